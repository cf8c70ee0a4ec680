/*
 * Lets a user file or amend yesterday's competing-product sales counts for the selected shop
 * through SoapLib calls to a backend. On start and after a shop is picked, IsExistCompetingProduct
 * picks the data source. If a bill already exists, get_myCompetitionProducts loads its saved rows
 * into mData; otherwise BindData loads a blank product list with zero counts into mData. The
 * adapter reorders mData into a parent-child tree (PaiXu, kept in myData), and while binding rows
 * it refreshes the shared total fields that ToReport checks before saving. Server URL, user,
 * dealer and shop all come from the "data" shared preferences.
 */
package nes.nesreport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Competing_goods_report1 extends NESActivity {

	ListView MyListview;
	/**
	 * mData holds rows in server order, each a map with TypeID, FatherID, TypeName, MaterialsCount
	 * (a String when loaded, an Integer after an edit) and BeiZhu; mdatar is the tree-ordered list
	 * last built by PaiXu.
	 */
	private List<Map<String, Object>> mData, mdatar;
	/**
	 * Set to the Name of the last row loaded; ToReport treats an empty value as nothing loaded.
	 */
	private String test = "";
	/**
	 * Last IsExistCompetingProduct result: "0" means no bill yet for this dealer and date, "1"
	 * means one exists and may be overwritten after confirmation, anything else blocks reporting.
	 */
	String ssString = "";
	/**
	 * Non-null while a load is pending; Runmythread and Run_get_CompetitionProducts start nothing
	 * while it is set, and the handler clears it once the load has run.
	 */
	private Thread myThread;
	/**
	 * Tree-ordered rows rebuilt by PaiXu on each getView; row positions, edits and the report
	 * payload all index this list, and it holds the same map objects as mData, so edits reach
	 * both.
	 */
	private List<Map<String, Object>> myData;
	private CodeListAdapter myAdapter;
	private String strProductInfo = "";
	/**
	 * Totals shared between getView and ToReport: s and dianmsun come from GetSum, sumV/sumO/sumH
	 * from GetBrandSum, dz from the first tree row, and vz/oz/hz from the rows named as the V, O
	 * and H brand totals.
	 */
	private int dianmsun=0,s=0,sumV=0,dz=0,sumO=0,sumH=0,vz=0,oz=0,hz=0;
	TextView tvShops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competing_goods_report);
		SharedPreferences shared = getSharedPreferences("data", 0);
		String strDealerID = shared.getString("myDealerID", "").trim();
		String data_IISUrl = shared.getString("IISUrl", "").trim();
		shared.getString("UserID", "").trim();
		// Every server query on this screen uses yesterday's date in yyyy-MM-dd form, taken from
		// ReportDate.
		Date date = ReportDate();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String myTime = format.format(date);
		ssString = SoapLib.IsExistCompetingProduct(data_IISUrl, strDealerID,
				myTime);
		// Any status other than "0" means a bill exists, so its saved counts and remarks are
		// loaded; with no bill the blank list is loaded via the wait thread and the handler.
		if (!ssString.equals("0")) {
			get_myCompetitionProducts();
		} else {
			Runmythread();
		}
		TextView textTitle = (TextView) findViewById(R.id.tvTitle);
		textTitle.setText("竞品补报");
		 
		tvShops = (TextView) findViewById(R.id.tvShops);
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		tvShops.setText(sharedata.getString("myShopName", "").trim());
		
		Button btn_back = (Button) findViewById(R.id.btnback);
	    btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same navigation as the back key in onKeyDown: open Default and finish this
				// screen.
				Intent intent=new Intent(Competing_goods_report1.this,Default.class);
				startActivity(intent);
				Competing_goods_report1.this.finish();
			}
	    	});
		
		Button btselectShop = (Button) findViewById(R.id.btselectShop);
		btselectShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through mHandler rather than called directly, like the report button
				// below.
				mHandler.sendEmptyMessage(GetShop);
			}
		});

		Button btnDelShop = (Button) findViewById(R.id.delShops);
		btnDelShop.setOnClickListener(new DeleteShop());

		Button Btotal = (Button) findViewById(R.id.btn_materials);
		Btotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mHandler.sendEmptyMessage(ToReport);
			}
		});

	}

	/**
	 * Starts a short thread that only shows the wait indicator and posts GetMaterials; BindData
	 * then runs in the handler, which also clears myThread and closes the wait. A call while
	 * myThread is still set does nothing.
	 */
	private void Runmythread() {
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				@Override
				public void run() {
					showWait("等待数据读取...");
					mHandler.sendEmptyMessage(GetMaterials);
				}
			});
			myThread.start();
		}

	}

	/**
	 * Message codes for mHandler; handleMessage switches on the literal values 0 to 3, so changing
	 * a value here needs the matching case changed too.
	 */
	private static final int GetShop = 1;
	private static final int GetMaterials = 0;
	private static final int ToReport = 2;
	private static final int get_CompetitionProducts = 3;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BindData();
				// Clearing myThread lets a later Runmythread or Run_get_CompetitionProducts start
				// a new load.
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			case 1:
				ToSelectShop();
				break;
			case 2:
				ToReport();
				break;
			case 3:
				// Same cleanup as case 0, after loading the saved bill instead of the blank list.
				get_myCompetitionProducts();
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the SelectShops result; with no data, or a code other than RESULT_OK, nothing
		// changes.
		if (data != null) {
			Bundle b = data.getExtras();
			switch (resultCode) {
			case RESULT_OK:

				// The "return" extra is the chosen shop name; an empty name leaves the shown name
				// unchanged.
				String str = b.getString("return");
				SharedPreferences shared = getSharedPreferences("data", 0);
				String strDealerID = shared.getString("myDealerID", "").trim();
				String data_IISUrl = shared.getString("IISUrl", "").trim();
				shared.getString("UserID", "").trim();
				Date date = ReportDate();
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String myTime = format.format(date);
				// Re-checks for an existing bill so the list switches between saved and blank data
				// for the new selection.
				ssString = SoapLib.IsExistCompetingProduct(data_IISUrl,
						strDealerID, myTime);
				if (!str.equals(""))
					tvShops.setText(str);
				Log.d("测试4", ssString);
				if (!ssString.equals("0"))
					get_myCompetitionProducts();
				else
					// 如果无补报内容则刷新
					// 读取商品数据
					Runmythread();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads the full product list for the user from GetCompetingProduct, giving each row a count
	 * of "0" and an empty remark, then attaches a new adapter. If the JSON cannot be parsed the
	 * stack trace is printed, and rows added before the failure stay in mData with no new adapter
	 * attached.
	 */
	private void BindData() {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		sharedata.getString("myDealerID", "").trim();
		Date date = ReportDate();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.format(date);
		String s = SoapLib.GetCompetingProduct(sharedata.getString("IISUrl", ""),
				sharedata.getString("UserID", ""));
		try {
			JSONObject jsonObject1 = new JSONObject(s);
			JSONArray ass = jsonObject1
					.getJSONArray("CompetingProduct");
			mData = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < ass.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) ass.opt(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("TypeID", jsonObject2.getString("ID").trim());
				map.put("FatherID", jsonObject2.getString("FatherID").trim());
				map.put("TypeName", jsonObject2.getString("Name").trim());
				map.put("MaterialsCount", "0");
				map.put("BeiZhu", "");
				mData.add(map);
				test = jsonObject2.getString("Name").trim();
			}
			MyListview = (ListView) findViewById(R.id.expandableListView1);
			myAdapter=new CodeListAdapter(this);
			// A fresh adapter makes the list redraw, which runs getView and so recomputes the
			// totals.
			MyListview.setAdapter(myAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("测试8",(mData == null ? 0 : mData.size())+"");
	}

	/**
	 * The report date: yesterday. 86400000 ms is one day, so a device time of 2024-05-02 10:00
	 * gives "2024-05-01".
	 */
	protected Date ReportDate() {
		return new Date(new Date().getTime() - 86400000);
	}

	/** BillDateType sent with SaveCompetingProductBill: "1", the late report. */
	protected String BillDateType() {
		return "1";
	}

	// 选择门店
	private void ToSelectShop() {
		Intent intent = new Intent(this, SelectShops.class);
		startActivityForResult(intent, 0);
	}

	// 上报
	private void ToReport() {
		// Validates the totals left by the latest getView calls, then saves the tree-ordered rows
		// with SaveCompetingProductBill. Checks run in order: shop total, brand totals, data
		// loaded, dealer selected; the existence status then chooses between save,
		// confirm-and-overwrite, or refuse.
		SharedPreferences shared = getSharedPreferences("data", 0);
		String strDealerID = shared.getString("myDealerID", "").trim();
		String data_IISUrl = shared.getString("IISUrl", "").trim();
		String myUserId = shared.getString("UserID", "").trim();
		Date date = ReportDate();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String myTime = format.format(date);
		// s is the GetSum result and dz the count on the first tree row; for example s of 65
		// against dz of 60 stops the report.
		if (s>dz) {
			Toast.makeText(getApplication(),"所有品牌销量总和不能大于店总量",Toast.LENGTH_LONG).show();
		}else if (sumV>vz||sumO>oz||sumH>hz) {
			Toast.makeText(getApplication(),"品牌机型销量总和不能大于该品牌总销量",Toast.LENGTH_LONG).show();
		}else {
			if (test == null || test.length() == 0 || mData.size() == 0)
				Toast.makeText(this, "竞品信息为空！", Toast.LENGTH_SHORT).show();
			else {
				// An empty dealer ID means no shop is selected. Inside this branch the existence
				// status is fetched again, so the choice below follows the server's answer at
				// report time rather than the one from onCreate.
				if (!strDealerID.equals("")) {
					// 是否已经填报
					ssString = SoapLib.IsExistCompetingProduct(data_IISUrl,
							strDealerID, myTime);
					strProductInfo = "";
					// Each row becomes TypeName|TypeID|MaterialsCount|BeiZhu plus a comma; rows A
					// (ID 1, 5, remark x) and B (ID 2, 3, no remark) give "A|1|5|x,B|2|3|," and
					// the substring drops the final comma.
					for (int i = 0; i < myData.size(); i++) {
						strProductInfo = strProductInfo
								+ myData.get(i).get("TypeName").toString() + "|"
								+ myData.get(i).get("TypeID").toString() + "|"
								+ myData.get(i).get("MaterialsCount").toString()
								+ "|" + myData.get(i).get("BeiZhu").toString()
								+ ",";
					}
					strProductInfo = strProductInfo.substring(0,
							strProductInfo.length() - 1);
					// Status "0": nothing saved yet for this dealer and date, so the payload is
					// saved directly.
					if (ssString.equals("0")) {
						Log.d("测试99", data_IISUrl + myUserId + strDealerID
								+ strProductInfo);
						String s = SoapLib.SaveCompetingProductBill(
								data_IISUrl, myUserId, strDealerID,
								strProductInfo, "", BillDateType());				
						if (strProductInfo != null) {
							strProductInfo = "";
							myAdapter.notifyDataSetChanged();
							// The service answers "1" for success and "0" for failure; any other
							// text is shown to the user as is.
							if (s.equals("1"))
								Toast.makeText(this, "上报竞品数据成功", Toast.LENGTH_LONG)
										.show();
							else if (s.equals("0"))
								Toast.makeText(this, "上报竞品数据失败", Toast.LENGTH_LONG)
										.show();
							else
								Toast.makeText(this, s, Toast.LENGTH_LONG).show();
						}
						
					} else if (ssString.equals("1")) {
						// Status "1": a bill already exists, so the user must confirm before the
						// payload is saved again over it.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("提示");
						builder.setMessage("该门店已上报一次竞品信息，是否覆盖?");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Log.d("测试999", data_IISUrl + myUserId
												+ strDealerID+strProductInfo);
										// strProductInfo is read when the button is pressed, so it
										// holds the payload built above unless a row edit has
										// reset it in the meantime.
										String sss = SoapLib
												.SaveCompetingProductBill(
														data_IISUrl, myUserId,
														strDealerID,
														strProductInfo, "", BillDateType());
										if (strProductInfo != null) {
											strProductInfo = "";
											myAdapter.notifyDataSetChanged();
											if (sss.equals("1"))
												Toast.makeText(
														Competing_goods_report1.this,
														"上报成功",
														Toast.LENGTH_LONG).show();
											else if (sss.equals("0"))
												Toast.makeText(
														Competing_goods_report1.this,
														"上报竞品数据失败",
														Toast.LENGTH_LONG).show();
											else
												Toast.makeText(
														Competing_goods_report1.this,
														sss, Toast.LENGTH_LONG)
														.show();
										}

									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog dlg = builder.create();
						dlg.show();
					} else {
						// Any other status refuses a second report for this shop.
						Toast.makeText(this, "该门店已经上报，不能重复上报",
								Toast.LENGTH_LONG).show();

					}

				} else {
					// 如果门店为空弹出信息
					Toast.makeText(this, "请选择门店后再上报！", Toast.LENGTH_LONG)
							.show();
				}

			}
		}
	}

	
	//查询单个门店信息
	private void get_myCompetitionProducts() {
		// Loads the bill already saved for the dealer and yesterday, including ProductCount and
		// Remark, into mData and attaches a new adapter. With no stored shop ID nothing is loaded
		// and the list keeps its previous rows; a parse failure is printed as in BindData.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		String myShopID = sharedata.getString("myShopID", "").trim();
		if (!myShopID.equals("")) {
			Date date = ReportDate();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String myTime = format.format(date);
			String s = SoapLib.GetCompetingProductBill(sharedata.getString(
					"IISUrl", "").trim(), sharedata.getString("UserID", "")
					.trim(), sharedata.getString("myDealerID", "").trim(), myTime);
			try {
				JSONObject jsonObject1 = new JSONObject(s);
				JSONArray jsonArray = jsonObject1
						.getJSONArray("CompetingProduct");
				mData = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("TypeID", jsonObject2.getString("ID").trim());
					map.put("FatherID", jsonObject2.getString("FatherID").trim());
					map.put("TypeName", jsonObject2.getString("Name").trim());
					map.put("MaterialsCount", jsonObject2.getString("ProductCount").trim());
					map.put("BeiZhu", jsonObject2.getString("Remark").trim());
					mData.add(map);
					test = jsonObject2.getString("Name").trim();
				}
				MyListview = (ListView) findViewById(R.id.expandableListView1);
				myAdapter = new CodeListAdapter(this);
				MyListview.setAdapter(myAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as Runmythread, but posts get_CompetitionProducts, so the handler loads the
	 * saved bill instead of the blank list.
	 */
	private void Run_get_CompetitionProducts() {
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				@Override
				public void run() {
					showWait("等待门店竞品读取...");
					mHandler.sendEmptyMessage(get_CompetitionProducts);
				}
			});
			myThread.start();
		}
	}

	// 点销量总和
	public int GetSum() {
		// Once a second FatherID "0" row has been seen, the result is the sum of all FatherID "0"
		// rows so far minus the count of mData's first row; before that, rows with FatherID
		// "CP0000" are added up. Example: A(F 0, 100), B(F CP0000, 30), C(F 0, 40), D(F 0, 25)
		// give 30 after B, then 140-100=40 at C and 165-100=65 at D, so 65.
		dianmsun = 0;
		int k = 0,j=0;
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).get("FatherID").toString().equals("0")) {
				k++;
				j += Integer.parseInt(mData.get(i).get("MaterialsCount")
						.toString());
			}
			// After k passes 1 the else branch is skipped, so CP0000 rows further down are never
			// added, and sums from earlier ones are overwritten.
			if (k>1) {
				dianmsun=j-Integer.parseInt(mData.get(0).get("MaterialsCount")
						.toString());
			}else
			 if (mData.get(i).get("FatherID").toString().equals("CP0000")) {
				dianmsun += Integer.parseInt(mData.get(i)
						.get("MaterialsCount").toString());
			}
		}
		return dianmsun;
	}

	// 品牌总销量
	public int GetBrandSum(String s) {
		// Adds the counts of rows whose FatherID equals the TypeID of the latest row whose
		// TypeName contains s, so order matters: only children listed after their brand row count.
		// Example: V总 (ID 7), then V1 (F 7, 3) and V2 (F 7, 4) gives 7. Before any match ss is
		// empty, so rows with an empty FatherID are added.
		int ii = 0;
		String ss = "";
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).get("TypeName").toString().contains(s))
				ss = mData.get(i).get("TypeID").toString();
			if (mData.get(i).get("FatherID").toString().equals(ss))
				ii += Integer.parseInt(mData.get(i).get("MaterialsCount")
						.toString());
		}
		return ii;

	}

	// 品牌|机型|折叠 排序
	public List<Map<String, Object>> PaiXu(List<Map<String, Object>> mData) {
		// Builds a three-level order: each FatherID "0" row, then each of its children, each child
		// directly followed by its own children. Rows not reachable from a FatherID "0" row within
		// two steps are left out, and the same map objects are added, not copies. Each root and
		// child rescans the whole list, and getView calls this for every row it draws.
		int i, j, j2;
		mdatar = new ArrayList<Map<String, Object>>();
		for (i = 0; i < mData.size(); i++) {
			if (mData.get(i).get("FatherID").toString().equals("0")) {
				mdatar.add(mData.get(i));
				String ss = mData.get(i).get("TypeID").toString();
				for (j = 0; j < mData.size(); j++) {
					if (mData.get(j).get("FatherID").toString().equals(ss)) {
						mdatar.add(mData.get(j));
						String sss = mData.get(j).get("TypeID").toString();
						for (j2= 0; j2 < mData.size(); j2++) {
							if(mData.get(j2).get("FatherID").toString().equals(sss))
							mdatar.add(mData.get(j2));
						}	
					}
				}
			}
		}
		return mdatar;
	}

	/**
	 * Back key opens Default and finishes this screen, consuming the event; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent(Competing_goods_report1.this,Default.class);
			startActivity(intent);
			Competing_goods_report1.this.finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}  

	// adapter
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count comes from mData, while getView reads each row's contents from myData by
		 * position.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns mData rows in reverse order; getView does not call this.
			return mData.get(mData.size() - arg0 - 1);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// myData is rebuilt from mData for every row drawn, and the totals below are
			// recomputed each time, so ToReport sees the counts after the latest edit.
			myData = new ArrayList<Map<String, Object>>();
			myData = PaiXu(mData);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.child_item, null);
				holder.mModle = (TextView) convertView
						.findViewById(R.id.id_child_txt);
				holder.mSum = (TextView) convertView.findViewById(R.id.ed1);
				holder.mBeizhu = (TextView) convertView.findViewById(R.id.ed2);
				holder.mID = (TextView) convertView
						.findViewById(R.id.id_child_ID);
				holder.mModle.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 当补报数量变化时变化
			sumV=GetBrandSum("V总");
			sumH=GetBrandSum("H总");
			sumO=GetBrandSum("O总");
			s=GetSum();
			holder.mSum.setText(myData.get(position).get("MaterialsCount")
					.toString());
			holder.mID.setText(myData.get(position).get("FatherID").toString());
			holder.mID.setVisibility(View.GONE);
			holder.mModle.setText(myData.get(position).get("TypeName")
					.toString());
			holder.mBeizhu.setText(myData.get(position).get("BeiZhu")
					.toString());
			holder.mBeizhu.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			holder.mBeizhu.setSingleLine(true);
			holder.mBeizhu.setMaxEms(6);
			holder.mBeizhu.setMaxWidth(90);

			// A final copy lets the click listener reach this row's views.
			final ViewHolder holder1 = holder;

			// Opens the edit dialog for this row's count and remark, prefilled from the row's
			// views; the same listener is set on both the count and the remark view.
			final View.OnClickListener listener_count = new View.OnClickListener() {
				public void onClick(View v) {
					final Dialog lDialog = new Dialog(Competing_goods_report1.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page_10);
					TextView title02 = (TextView) lDialog
							.findViewById(R.id.Dialog_08_title);
					title02.setText(holder1.mModle.getText().toString());
					((EditText) lDialog.findViewById(R.id.Dialog_08_edit))
							.setText(holder1.mSum.getText().toString()); // 数量
					((EditText) lDialog.findViewById(R.id.Dialog_09_edit))
							.setText(holder1.mBeizhu.getText().toString()); // 备注
					((EditText) lDialog.findViewById(R.id.Dialog_08_edit))
							.requestFocus();
					// After 150 ms, on the Timer's own thread, asks the input method to show the
					// keyboard for the two edit fields.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) Competing_goods_report1.this
									.getSystemService("input_method");
							inputManager.showSoftInput(
									(EditText) lDialog
											.findViewById(R.id.Dialog_08_edit),
									2);
							inputManager.toggleSoftInput(2,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
							inputManager.showSoftInput(
									(EditText) lDialog
											.findViewById(R.id.Dialog_09_edit),
									2);
							inputManager.toggleSoftInput(2,
									InputMethodManager.HIDE_IMPLICIT_ONLY);

						}

					}, 150);
					((Button) lDialog.findViewById(R.id.Dialog_08_btn_01))
							.setOnClickListener(new View.OnClickListener() {
		
								public void onClick(View arg0) {
									// This map is the same object held in mData, so the updates
									// below also change the list that GetSum and GetBrandSum read.
									Map<String, Object> map = (Map<String, Object>) myData
											.get(position);
									String myCount = ((EditText) lDialog
											.findViewById(R.id.Dialog_08_edit))
											.getText().toString().trim();			
									holder1.mSum.setText(myCount);
									String myBeizhu = ((EditText) lDialog
											.findViewById(R.id.Dialog_09_edit))
											.getText().toString().trim();
									holder1.mBeizhu.setText(myBeizhu);
									// An empty count is stored as 0. Input that is not a valid
									// integer is rejected and the dialog stays open.
									myCount=myCount.equals("")?"0":myCount;
									int myNum;
									try {
										myNum = Integer.parseInt(myCount);
									} catch (NumberFormatException e) {
										holder1.mSum.setText(map.get("MaterialsCount").toString());
										Toast.makeText(Competing_goods_report1.this, "请输入有效数量", Toast.LENGTH_SHORT).show();
										return;
									}
									// Stored as an Integer; every reader calls toString before
									// parsing, so both the String and Integer forms work.
									map.put("MaterialsCount",
											myNum);
									map.put("BeiZhu", myBeizhu);
									// Reattaching the adapter redraws every row, which re-runs
									// PaiXu and the totals.
									MyListview.setAdapter(myAdapter);
									if (holder1.mModle != null) {
										strProductInfo = "";
										myAdapter.notifyDataSetChanged();
									}
									Log.v("Demo", "数量~~~~~~" + position);
									lDialog.dismiss();
								}
							});
					((Button) lDialog.findViewById(R.id.Dialog_08_btn_02))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									lDialog.dismiss();
								}
							});
					lDialog.show();
				}
			};
			
			//为变色做准备
			String st=myData.get(0).get("TypeID").toString();
			// The first tree row is the shop total: its count becomes dz for the shop-total check
			// and it gets the darkest shade. Rows whose FatherID is that row's TypeID, or "0", get
			// the lighter shade; all others are white.
			if (position==0) {
				dz=Integer.parseInt(myData.get(0).get("MaterialsCount").toString());
				convertView.setBackgroundColor(Color.parseColor("#66B3FF"));
			}else {
				if(holder.mID.getText().toString().equals(st)||holder.mID.getText().toString().equals("0"))
					convertView.setBackgroundColor(Color.parseColor("#ACD6FF"));
				else
					convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			//品牌(V总,H总,O总)相关变量赋值
			if(holder.mModle.getText().toString().contains("V总")||holder.mModle.getText().toString().contains("v总"))
				vz=Integer.parseInt(myData.get(position).get("MaterialsCount")
						.toString());
			// Like the V总 check above, these totals change only when the matching row is bound, so
			// ToReport compares against values from rows already drawn.
			if(holder.mModle.getText().toString().contains("O总")||holder.mModle.getText().toString().contains("o总"))
				oz=Integer.parseInt(myData.get(position).get("MaterialsCount")
						.toString());
			if(holder.mModle.getText().toString().contains("H总")||holder.mModle.getText().toString().contains("华总")||holder.mModle.getText().toString().contains("h总"))
				hz=Integer.parseInt(myData.get(position).get("MaterialsCount")
						.toString());
			
			// Set on every bind, so a recycled view always edits the row at its current position.
			holder.mSum.setOnClickListener(listener_count);
			holder.mBeizhu.setOnClickListener(listener_count);
			return convertView;
		}

		public class ViewHolder {
			public TextView mModle;
			public TextView mSum;
			public TextView mBeizhu;
			public TextView mID;
		}
	}

	/**
	 * After confirmation, clears the selected shop from the screen and from the shop name, shop ID
	 * and dealer ID preferences; with no shop shown, nothing happens. After that, ToReport asks
	 * for a shop and get_myCompetitionProducts loads nothing until a shop is chosen again.
	 */
	class DeleteShop implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!tvShops.getText().toString().equals("")) {
				final Dialog lDialog = new Dialog(Competing_goods_report1.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.dialog_page01);
				Button yesdelshop = (Button) lDialog
						.findViewById(R.id.Dialog_01_btn_01);
				Button nodelshop = (Button) lDialog
						.findViewById(R.id.Dialog_01_btn_02);
				((TextView) lDialog.findViewById(R.id.Dialog_01_title))
						.setText("取消门店选择");
				((TextView) lDialog.findViewById(R.id.Dialog_01_text))
						.setText("确定取消门店选择?");
				yesdelshop.setText("确定");
				yesdelshop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
						tvShops.setText("");
						SharedPreferences.Editor sharedata = getSharedPreferences(
								"data", 0).edit();
						sharedata.putString("myShopName", "").commit();
						sharedata.putString("myShopID", "").commit();
						sharedata.putString("myDealerID", "").commit();
					}
				});
				nodelshop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
				lDialog.show();
			}
		}
	}
}
