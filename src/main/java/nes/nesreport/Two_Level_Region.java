/*
 * Lists second-level regions for a date kept in the "optimization" preferences. onCreate reads
 * that date and its date type, formats a display date and a query date in SetDate, and starts a
 * worker thread. The worker calls the SOAP service, turns each "Table" row into a ButtonView and
 * hands the list to a Handler that fills the list on the UI thread. myThread is cleared after each
 * query ends so a new one can be started. Tapping a row stores the query date and region in
 * preferences and opens AreaMonthDetail.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONObject;

//二级区域列表
public class Two_Level_Region extends NESActivity {
    /**
     * Preferences shared with the screen this one opens. The editor writes the chosen date and
     * region before navigation.
     */
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;

    protected String strUserID;
    protected String data_IISUrl;
    protected String strTempDate;
    protected String strDate;
    protected String sReturn;
    /**
     * This default is replaced in onCreate by the "datetype" preference, which is empty if the key
     * is missing.
     */
    protected String strOpFlag = "月";
    protected String SupplyID;
    protected String strZoneID;
    protected String strTypeID;
    protected String strSupplyName;
    protected String strName;
    protected String strCompanyID;


    protected TextView tvDate, tvTitle, tvSum;
    protected Button btBack, btDay, btStore;
    protected LinearLayout llDaoHang;
    protected ArrayList<StoreView> listStore;
    protected String strzoID;
    protected ArrayList<ButtonView> listPrexy, list;
    protected String strrnm;
    protected ListView myList = null;
    protected String strOpetionFlag = "仓库";
    protected NesBaseAdapter adapter;
    protected Thread myThread;
    Intent intent;
    protected Handler myHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        myActivityManager.getInstance().addActivity(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_level_region);
        sharedPreferences = getSharedPreferences("optimization", 0);
        editor = sharedPreferences.edit();
        SharedPreferences sha = getSharedPreferences("data", 0);
        strDate = sharedPreferences.getString("date", "");
        strOpFlag = sharedPreferences.getString("datetype", "");
        data_IISUrl = sha.getString("IISUrl", "").trim();
        strUserID = sha.getString("UserID", "").trim();
        //获取id
        btBack = (Button) findViewById(R.id.btnback);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        SetDate();
        tvTitle.setText("二级区域");
        myList = (ListView) findViewById(R.id.listViewMonth);
        myList.setOnItemClickListener(new ItemClickListener());
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created on the main thread, so handleMessage runs there. It shows the list, clears
        // myThread so a later query can create a new thread, and closes the wait dialog.
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                ArrayList<ButtonView> obj = (ArrayList<ButtonView>) msg.obj;
                DisplayInfo(obj);
                myThread = null;
                waitClose();
            }
        };
        // The query starts only after myHandler exists, because the worker posts its result to it.
        StartThreadOfQuery();
    }

    /**
     * SetDate converts in both directions. In month mode, "A-B-C" displays as "A年B月", and a value
     * with fewer than three parts is shown unchanged. For the query, "A年B月" becomes "A-B-" and
     * then "A-B-01". strrnm keeps the query form for saving on click.
     */
    private void SetDate() {
        strTempDate = strDate;
        // 获得日期显示格式
        if (strDate.contains("-") && strOpFlag.equals("月")) {
            String[] sTemp = strTempDate.split("-");
            if (sTemp.length > 2) {
                strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
            }
        }
        tvDate.setText(strTempDate);

        // 获得查询日期
        if (strDate.contains("年")) {
            strDate = strDate.replace('年', '-');
            strDate = strDate.replace('月', '-');
            strDate += "01";
        }
        strrnm = strDate;
    }

    /*查询二级区域数据*/
    private void QueryMonthInfo() {
        Log.d("测试", data_IISUrl + strUserID + strDate + strOpFlag);
        sReturn = SoapLib.GetMobile_TwoZone_Data(data_IISUrl, strUserID, strDate, strOpFlag);
        // For a null or empty reply, or any reply containing "[]", no message is sent, so the
        // handler never runs. The worker clears myThread and closes the wait dialog itself, and
        // the list keeps its previous adapter.
        if (sReturn == null || sReturn.equals("") || sReturn.contains("[]")) {
            myThread = null;
            waitClose();
        } else {
            list = new ArrayList<ButtonView>();
            // If parsing fails partway, the rows already parsed are still sent to the handler.
            try {
                JSONObject jsonObject = new JSONObject(sReturn);
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

                    // Each row must have all five fields, and a missing one throws and ends the
                    // loop.
                    ButtonView cv = new ButtonView(jsonObject2.get("ZoneID").toString(), jsonObject2.get("ZoneName").toString(), jsonObject2.get("Sales").toString(),
                            jsonObject2.get("ChannelStock").toString(), jsonObject2.get("zhouzhuan").toString());
                    list.add(cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message m = Message.obtain();
            m.obj = list;
            myHandler.sendMessage(m);
        }
    }

    /**
     * 列表项点击
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View v, int pos,
                                long arg3) {
            // Marks the tapped row as selected and invalidates the list so the highlight is
            // redrawn.
            adapter.setSelectedPosition(pos);//设置选中
            adapter.notifyDataSetInvalidated();
            ListView v1 = (ListView) adapterView;
            ButtonView data = (ButtonView) v1.getItemAtPosition(pos);
            String strID = data.GetID();
            String strname = data.GetName();

            //保存日期与区域
            editor.putString("date", strrnm);
            editor.putString("twolevelregionID", strID);
            editor.putString("twolevelregionName", strname);
            editor.commit();
            //通过Intent跳转Activity
            intent = new Intent(Two_Level_Region.this, AreaMonthDetail.class);
            startActivity(intent);
        }
    }

    /**
     * 显示数据
     */
    private void DisplayInfo(ArrayList<ButtonView> list) {
        adapter = new TxlDeptListAdapter(list, Two_Level_Region.this.getLayoutInflater());
        myList.setAdapter(adapter);
    }


    /**
     * 查询线程
     */
    private void StartThreadOfQuery() {

        // A new thread is built only when none is held; then myThread is started.
        if (myThread == null) {
            myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The wait message is shown, then the query runs on this same worker thread.
                    showWait("正在加载数据...");
                    QueryMonthInfo();
                }
            });
        }

        myThread.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key and does not call the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
