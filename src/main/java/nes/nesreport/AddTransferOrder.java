/*
 * Lets the user pick shipping and receiving dealers, search models, enter quantities and submit a
 * transfer bill over SOAP. Dealer picks go through Select_Page for a result; the search and the
 * save each run on a new worker thread that posts a message to myHandler, which updates the list
 * or shows a toast on the main thread. The search reply passes through the shared field Return and
 * the submitted detail through TransferOrderList, each written before its reader runs.
 */
package nes.nesreport;

import Adapters.AddTransferOrderAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.controls.ToastUtil;
import nes.entiy.AddTransfer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增调拨单
 * 
 * @ClassName: AddTransferOrder
 * @Description: 新增调拨单
 * 
 */

public class AddTransferOrder extends NESActivity {

	Button btn_Back;
	TextView btn_Sure;
	Button btn_Search;
	private TextView tv_Title;
	private TextView sp_Receiving;// 收货单位
	private TextView auto_Sponsor;// 发货单位
	private EditText ed_remark;//备注信息
	private EditText sp_Modle;
	
	private List<AddTransfer> mData;//机型数据
	private AddTransferOrderAdapter adpter;
	private ListView myListView;
	
	private String str_ReceivingID;
	private String str_SponsorID;
	private String strUserID;

	private String Return;//返回数据
	private String data_IISUrl;//IIS服务器地址
	private String TransferOrderList = "";//调拨单下单明细：机型^颜色^数量^备注，以/分隔
	String queryStr;
	String strType = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(AddTransferOrder.this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtransferorder);
		// Must exist before any search or submit, since BindData and BuildTransferOrder iterate
		// it; the first search filters this empty list.
		mData = new ArrayList<AddTransfer>();
		FindViews();
		initView();
	}

	private void FindViews() {
		btn_Back = (Button) findViewById(R.id.btnback); 
		sp_Receiving =(TextView)findViewById(R.id.spinner01);
		auto_Sponsor = (TextView) findViewById(R.id.autotext);	
		myListView =(ListView)findViewById(R.id.chanps);
		sp_Modle = (EditText) findViewById(R.id.modeltext);
		ed_remark = (EditText) findViewById(R.id.ed_remark);
		tv_Title = (TextView) findViewById(R.id.tvTitle);
		btn_Search = (Button) findViewById(R.id.btn_search);
		btn_Sure = (TextView) findViewById(R.id.id_shangbao_btn);
	}
	
	private void initView() {
		
		tv_Title.setText("新增调拨单");
		
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		btn_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Returns by starting Default and finishing, the same as the hardware back key in
				// onKeyDown.
				Intent intent = new Intent(AddTransferOrder.this, Default.class);
				startActivity(intent);
				finish();
			}
		});
		
		//发货点事件
		auto_Sponsor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddTransferOrder.this, Select_Page.class);
				// queryType "2" opens the shipping-side choice; onActivityResult tells the two
				// picks apart by the returned style extra, not by request code.
				intent.putExtra("queryType", "2");
				startActivityForResult(intent, 0);
			}
		});

		//收货点事件
		sp_Receiving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(AddTransferOrder.this, Select_Page.class);
				intent1.putExtra("queryType", "1");
				startActivityForResult(intent1, 1);
			}
		});
		
		//搜索机型事件
		btn_Search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getModelList();
			}
		});

		//生成调拨单事件
		btn_Sure.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View view) {
				SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
				// The IDs are read from preferences at submit time, not from the views; both IDs
				// and both displayed names must be non-empty to proceed.
				str_SponsorID = sharedata.getString("outCustomerID", "").trim();
				str_ReceivingID = sharedata.getString("inCustomerID", "").trim();
				if (TextUtils.isEmpty(str_SponsorID) || TextUtils.isEmpty(str_ReceivingID) 
						|| TextUtils.isEmpty(sp_Receiving.getText().toString().trim()) || TextUtils.isEmpty(auto_Sponsor.getText().toString().trim())){
					ToastUtil.show(getApplicationContext(), "请选择收货售点或者发货售点");
				}else {
					//生成调拨单明细并提交
					BuildTransferOrder();
				}
				
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick closed without returning data ends here; only RESULT_OK is handled below.
		if (data == null ){
			return;
		}
		Bundle b = data.getExtras(); // data为选择页回传的Intent
		switch (resultCode) {
		case RESULT_OK:
			String str = b.getString("return");
			Log.d("测试",b.getString("style")+"---0000000");
			if (!str.equals("")) {
				// "2" is tested first, so a style such as "12" fills the shipping field.
				if(b.getString("style").contains("2")){
					auto_Sponsor.setText(str);
				}else if(b.getString("style").contains("1")){
					sp_Receiving.setText(str);
				}
				
			}
			break;
		}
	}
	
	//获取查询机型列表
	private void getModelList(){
	
		// 开启线程获取机型列表
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Read inside the worker, so the text present when the thread runs is sent;
				// strType stays "3".
				queryStr = sp_Modle.getText().toString().trim();
				// Return is shared with BindData; the message sent after this write makes the main
				// thread read it only afterwards.
				Return=SoapLib.GetDealers_TDD(data_IISUrl, strUserID, strType, queryStr);
				Log.d("测试1111",Return+"--------"+queryStr);
				// 发送消息到主线程
				myHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	private void BindData() {
		// An empty reply keeps the current list.
		if (!Return.equals("")) {
			try {
				JSONArray jsonArray;
				// A reply without a Table array throws here, before mData is replaced, so the
				// shown rows stay.
				jsonArray = new JSONObject(Return).getJSONArray("Table");

				// 保留已填写数量的机型
				List<AddTransfer> lTransfer = new ArrayList<AddTransfer>();
				// Rows with a quantity survive a new search and come first: one kept row plus a
				// two-model reply gives three rows, and a model already kept appears twice.
				for (AddTransfer aTransfer : mData) {
					if (!TextUtils.isEmpty(aTransfer.getNumber())) {
						lTransfer.add(aTransfer);
					}
				}
				mData = new ArrayList<AddTransfer>();
				mData.addAll(lTransfer);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					AddTransfer addTransfer = new AddTransfer();
					addTransfer.setModle(jsonObject2.getString("ProductInfo").trim());
					addTransfer.setColorID(jsonObject2.getString("ColorID").trim());
					mData.add(addTransfer);
				}
				myListView.setCacheColorHint(0);
				// A new adapter is built per search; BuildTransferOrder reads quantities and
				// remarks from the AddTransfer objects held in mData.
				adpter = new AddTransferOrderAdapter(getApplicationContext(), mData);
				myListView.setAdapter(adpter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				BindData();
				break;
			case 99:
				// obj holds the server reply or the generic failure text set in
				// BuildTransferOrder.
				String str=msg.obj.toString().trim();
				ToastUtil.show(getApplicationContext(), str);
				break;
			case 88:
				ToastUtil.show(getApplicationContext(), "新增调拨单成功");
				// Empties the list and remark after a successful save; the dealer names and their
				// preference IDs stay set.
				mData.removeAll(mData);
				ed_remark.setText("");
				myListView.setAdapter(null);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddTransferOrder.this, Default.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void BuildTransferOrder(){
		// Reset per tap so a failed or repeated submit does not append to the previous detail.
		TransferOrderList ="";
		for (int i = 0; i < mData.size(); i++) {
			if (!TextUtils.isEmpty(mData.get(i).getNumber())) {
				if (TextUtils.isEmpty(mData.get(i).getRemarks())) {
					// Null remarks become empty so the replace calls below can run.
					mData.get(i).setRemarks("");
				}
				// Remarks lose ^ and / so they cannot break the separators; model and colour are
				// copied as they are. Example: model A1, colour 02, quantity 5, remark "x/y" gives
				// "A1^02^5^xy/".
				TransferOrderList += mData.get(i).getModle() + "^"+ mData.get(i).getColorID()+ "^"+ mData.get(i).getNumber()+ "^"+ mData.get(i).getRemarks().replace("^", "").replace("/", "")+ "/";
			}
		}
		if (TextUtils.isEmpty(TransferOrderList.trim())) {
			ToastUtil.show(getApplicationContext(), "请选择机型并输入数量!");
		}else {
			// 去掉末尾的分隔符
			TransferOrderList=TransferOrderList.substring(0,TransferOrderList.length()-1);
			
			// The trailing slash is cut just above: two rows give "A1^02^5^xy/B2^01^3^", with an
			// empty last remark.
			Log.d("测试888",TransferOrderList+"------------"+this.str_ReceivingID+"----"+this.str_SponsorID+"--"+this.strUserID);
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// 调用调拨单保存服务
					String strReturn = SoapLib.SaveBill_TDS(data_IISUrl, str_ReceivingID, str_SponsorID, 
							strUserID, ed_remark.getText().toString().trim(), TransferOrderList);
	                // Only the reply "1" counts as success.
	                if ("1".equals(strReturn)){
	                	myHandler.sendEmptyMessage(88);
	                } else{
	                	// Any other reply containing "0", such as "10", becomes a generic failure
	                	// text; other replies are shown verbatim.
	                	if (strReturn.contains("0")) {
	                		strReturn="新增调拨单失败";
						}
	                	Message msg=new Message();
	                	msg.obj=strReturn;
	                	msg.what=99;
	                	myHandler.sendMessage(msg);
	                }
				}
			});
			thread.start();
		}
		
	}
}
