/*
 * Lets the user report a total for one store on one date. onCreate reads the server URL and user
 * ID from the "data" preferences, then fetches a date list and a shop list by SOAP on a worker
 * thread. It parses both on the UI thread and fills the two spinners. Selection listeners index
 * the dates and stores lists by spinner position and store the chosen date name and dealer ID in
 * fields. The submit button sends those fields with the typed total to Report_DealerStoreTotal on
 * another worker thread and shows the reply as a toast.
 */
package nes.nesreport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalStoreReport extends NESActivity {

    /**
     * Shown in tvTitle when the screen is created.
     */
    private String title = "Total store report";
    private String strDate;
    Button btSB;
    Spinner spDate, spStore;
    TextView tvTitle;
    EditText txEditText;
    /**
     * Both lists are rebuilt by the parsers and read by the spinner listeners at the clicked
     * position. They must stay in the same order as the name lists given to the adapters.
     */
    private List<Data> dates;
    private List<Store> stores;
    private ArrayAdapter<String> adapter, adapter1;
    private String strDealerID, strShopName;
    protected String data_IISUrl, strUserID;
    /**
     * Holds the ID (the Sales field) of the currently selected date entry.
     */
    private String sp1;
    protected String strresult, result;
    protected String strTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diansum);
        spStore = (Spinner) findViewById(R.id.spstore);
        spDate = (Spinner) findViewById(R.id.spdate);
        btSB = (Button) findViewById(R.id.button1);
        txEditText = (EditText) findViewById(R.id.editText1);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        // Missing keys give empty strings, which are passed unchanged to the SOAP calls.
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        data_IISUrl = sharedata.getString("IISUrl", "").trim();
        strUserID = sharedata.getString("UserID", "").trim();
        // Both SOAP calls run on a worker thread; the spinners are filled on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // The two SOAP calls run one after the other on the same worker thread, and their
                // raw strings are parsed only after the switch to the UI thread.
                strresult = SoapLib.GetAreaMonths(data_IISUrl, strUserID, "日", "");
                result = SoapLib.GetShops(strUserID, data_IISUrl);
                runOnUiThread(new Runnable() {
                    public void run() {

                        List<String> lists = new ArrayList<String>();
                        // HuoQuStyle also assigns the dates field itself, so the field and this
                        // local result are the same new list.
                        dates = HuoQuStyle(strresult);
                        Log.d("测试", dates.toString());
                        for (int i = 0; i < dates.size(); i++) {
                            lists.add(dates.get(i).Name);
                        }
                        List<String> list = new ArrayList<String>();
                        stores = HuoQuStyle1(result);
                        Log.d("测试", dates.toString());
                        for (int i = 0; i < stores.size(); i++) {
                            list.add(stores.get(i).Name);
                        }


                        // The name lists are built in the same order as dates and stores, so
                        // spinner position i maps to dates.get(i) or stores.get(i).
                        adapter = new ArrayAdapter<String>(TotalStoreReport.this, R.layout.spinner_item, lists);
                        adapter.setDropDownViewResource(R.layout.drop_list);
                        spDate.setAdapter(adapter);
                        adapter1 = new ArrayAdapter<String>(TotalStoreReport.this, R.layout.spinner_item, list);
                        adapter1.setDropDownViewResource(R.layout.drop_list);
                        spStore.setAdapter(adapter1);
                    }
                });
            }
        }).start();

        // Until a selection callback has run, strDate and strDealerID stay null, and the submit
        // button passes them as they are.
        spDate.setOnItemSelectedListener(new SpinnerClick());
        spStore.setOnItemSelectedListener(new SpinnerClick1());

        btSB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The typed total is sent as raw text, with no numeric check.
                strTotal = txEditText.getText().toString();
                Log.d("测试", new StringBuilder(String.valueOf(strTotal)).append(strDealerID).append(strDate).toString());
                Toshangbao(strDealerID, strTotal, strDate);
            }
        });

    }

    /**
     * Copies the selected date entry's ID into sp1 and its RecordDate text into strDate, which the
     * submit button sends.
     */
    class SpinnerClick implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            sp1 = dates.get(pos).ID;
            strDate = dates.get(pos).Name;
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Copies the selected shop's DealerID into strDealerID, the value sent with the report, and
     * its ShopName into strShopName.
     */
    class SpinnerClick1 implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            strDealerID = stores.get(pos).ID;
            strShopName = stores.get(pos).Name;
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    class Data {
        String ID, Name;
    }

    class Store {
        String ID, Name;
    }

    /**
     * The response is expected to be a bare JSON array, so it is wrapped as {"Month": ...} before
     * parsing. For example, [{"Sales":12,"RecordDate":"X"}] gives one Data with ID "12" and Name
     * "X". A null response becomes {"Month":null}, which makes getJSONArray throw, so an empty
     * list is returned. On a failure partway through, the entries already added are kept.
     */
    protected List<Data> HuoQuStyle(String response) {
        dates = new ArrayList<Data>();
        try {
            JSONObject jsonObject = new JSONObject("{\"Month\":" + response + "}");
            JSONArray jsonArray = jsonObject.getJSONArray("Month");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                    Data sj = new Data();
                    sj.ID = jsonObject2.get("Sales").toString();
                    sj.Name = jsonObject2.get("RecordDate").toString();
                    dates.add(sj);
                    Log.d("测试", dates.get(i).Name.toString());
                }
            }
            Log.d("测试", "zhixingzheli");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dates;
    }

    /**
     * Expects an object with a "shops" array and maps each element's DealerID to ID and ShopName
     * to Name. On a JSON error, the shops parsed so far are returned.
     */
    protected List<Store> HuoQuStyle1(String response) {
        stores = new ArrayList<Store>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("shops");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                    Store sj = new Store();
                    sj.ID = jsonObject2.get("DealerID").toString();
                    sj.Name = jsonObject2.get("ShopName").toString();
                    stores.add(sj);
                    Log.d("测试", stores.get(i).Name.toString());
                }
            }
            Log.d("测试", "zhixingzheli");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stores;
    }

    /**
     * The server URL and user ID are read again from preferences just before the report is sent.
     */
    private void Toshangbao(final String strDealerID, final String strTotal, final String strDate) {

        SharedPreferences sharedata = getSharedPreferences("data", 0);
        strUserID = sharedata.getString("UserID", "");
        data_IISUrl = sharedata.getString("IISUrl", "").trim();

        new Thread(new Runnable() {
            public void run() {
                // The report call runs off the UI thread. A reply of exactly "1" shows the success
                // toast, and any other reply string is shown as the toast text.
                final String result = SoapLib.Report_DealerStoreTotal(data_IISUrl, strUserID, strDealerID, strTotal, strDate);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result.equals("1")) {
                            Toast.makeText(TotalStoreReport.this.getApplication(), "上报成功", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(TotalStoreReport.this.getApplication(), result, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();

    }

}
