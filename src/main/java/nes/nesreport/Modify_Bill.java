/*
 * Edits an existing stock transfer bill. onCreate reads the service URL and user id from the
 * "data" preferences, fills the header fields from Intent extras, and calls GetModify_Bills to
 * fetch the bill's product lines on a worker thread. myHandler then runs BindData on the main
 * thread, which parses those lines into mData and shows them through Product_Adpater. The OK
 * button joins mData into one delimited string and sends it with the remark and the in/out ids
 * through UpdateBill_TDS on another thread. The reply comes back to myHandler as message 1 (toast
 * and close) or message 2 (show the reply).
 */
package nes.nesreport;

import Adapters.Product_Adpater;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class Modify_Bill extends NESActivity {
	private String data_IISUrl;
	private String strUserID;
	private Button btn_Back;
	private TextView btn_OK, btn_Cancel, tv_Title, tv_TransferNm, tv_DocumentStatus; // 调拨单号 调拨状态
	private TextView tv_Call_point, tv_Transfer_point, tv_Person; // 调拨单调出点
																	// 调拨单调入点
																	// 调拨人
	private EditText ed_Remark; // 备注
	private TextView tv_Total;
	private ListView tv_List;
	private String strReturn, strBillID;
	/**
	 * mData stays null until BindData parses a reply, and GetshangbaoList returns at once while it
	 * is null.
	 */
	private List<AddTransfer> mData;
	private Product_Adpater adpater;
	private String strResult;
	private String TransferOrderList, liString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_document);
		// 获取IIS路径
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		// 获取用户ID
		strUserID = sharedata.getString("UserID", "").trim();
		FindViews();
		// getDatas reads the views that FindViews looked up, so FindViews has to run first.
		getDatas();
		// 获取数据
		GetModify_Bills();
	}

	private void FindViews() {
		btn_Back = (Button) findViewById(R.id.btnback);// 返回
		btn_OK = (TextView) findViewById(R.id.tv_modify);// 确定
		btn_Cancel = (TextView) findViewById(R.id.order_submit);// 取消
		tv_Title = (TextView) findViewById(R.id.tvTitle);// 常规
		tv_TransferNm = (TextView) findViewById(R.id.order_serial_number);// 调拨单号
		ed_Remark = (EditText) findViewById(R.id.order_serial_remark);// 备注
		tv_DocumentStatus = (TextView) findViewById(R.id.order_state);// 调拨状态
		tv_Call_point = (TextView) findViewById(R.id.order_srder_gong);// 调拨单_调出点
		tv_Transfer_point = (TextView) findViewById(R.id.order_shou);// 调拨单_调入点
		tv_Total = (TextView) findViewById(R.id.tv_TransferNm);// 调拨总台数
		tv_Person = (TextView) findViewById(R.id.order_serial_person);// 调拨人
		tv_List = (ListView) findViewById(R.id.bill_list);// 数据集合
		// The "num" extra is the bill number. It is shown in the header and used as the bill id
		// for both the query and the update.
		strBillID = getIntent().getStringExtra("num");
	}

	private void getDatas() {
		tv_Title.setText("调拨单修改");

		btn_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_TransferNm.setText(getIntent().getStringExtra("num")); // 调拨单号
		tv_DocumentStatus.setText(getIntent().getStringExtra("status")); // 调拨状态
		tv_Call_point.setText(getIntent().getStringExtra("out")); // 调出
		tv_Transfer_point.setText(getIntent().getStringExtra("in")); // 调入
		tv_Total.setText(getIntent().getStringExtra("total")); // 总台数
		ed_Remark.setText(getIntent().getStringExtra("remark")); // 备注
		tv_Person.setText(getIntent().getStringExtra("person")); // 送货人
		btn_OK.setOnClickListener(new View.OnClickListener() {// 确定按钮事件

			@Override
			public void onClick(View v) {
				GetshangbaoList();
			}
		});
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 客户单信息
	public void GetModify_Bills() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// The blocking service call runs off the main thread. Its result is kept in
				// strReturn, and BindData reads it after message 0 arrives.
				strReturn = SoapLib.QueryBillInfo_TDS(data_IISUrl,
						strBillID, strUserID);
				myHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	private void BindData() {
		Log.d("测试", strReturn + "-----" + strBillID + "----" + strUserID);
		// strReturn comes from the service and is only checked for being empty; a bad reply leaves
		// mData null, and tapping OK then does nothing.
		if (!strReturn.equals("")) {
			try {
				// Each parse builds a new list, so rows from an earlier reply are not kept.
				mData = new ArrayList<AddTransfer>();
				JSONObject object = new JSONObject(strReturn);
				JSONArray jsonArray = object.getJSONArray("Table");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.opt(i);
					AddTransfer at = new AddTransfer();
					// ProductID is stored as the color id and Info as the model, and both go back
					// into the submit string in GetshangbaoList.
					at.setColorID(item.getString("ProductID").trim());
					at.setModle(item.getString("Info").trim());
					at.setNumber(item.getString("ProductCount").trim());
					at.setRemarks(item.getString("infoRemark").trim());
					mData.add(at);
				}
				// A cache color hint of 0 makes the list's scrolling background transparent.
				tv_List.setCacheColorHint(0);
				adpater = new Product_Adpater(getApplicationContext(), mData);
				tv_List.setAdapter(adpater);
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
			case 1:
				ToastUtil.show(getApplicationContext(), "单据修改成功");
				finish();
				break;
			case 2:
				// msg.obj is always a String here because the sender wraps the reply with
				// String.valueOf.
				ToastUtil.show(getApplicationContext(), msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	// 客户单提交信息
	private void GetshangbaoList() {
		if (mData == null) {
			return;
		}
		TransferOrderList = "";
		for (int i = 0; i < mData.size(); i++) {

			// An empty remark is set to "", so the replace calls in the join below always have a
			// string to work on.
			if (TextUtils.isEmpty(mData.get(i).getRemarks())) { // 备注为空

				mData.get(i).setRemarks("");
			}
			// Rows with an empty count are left out of the submitted list.
			if (!TextUtils.isEmpty(mData.get(i).getNumber())) // 台数不为空
			{
				// Each row becomes model^colorID^count^remark/. The remark has "^" and "/" removed
				// so it cannot split fields, e.g. model A, id 7, count 3, remark x/y gives
				// "A^7^3^xy/".
				TransferOrderList += mData.get(i).getModle() + "^" + mData.get(i).getColorID() + "^" + mData.get(i).getNumber() + "^" + mData.get(i).getRemarks().replace("^", "").replace("/", "") + "/";

				// 연결자로 문자열 결합 (String + string)

			}
		}

		// 去掉末尾的分隔符
		if (TransferOrderList.length() > 0) {
			// This drops the final "/". If no row had a count, the list stays "" and is still
			// sent.
			TransferOrderList = TransferOrderList.substring(0,
					TransferOrderList.length() - 1);
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d("测试", data_IISUrl + strBillID
						+ getIntent().getStringExtra("inid")
						+ getIntent().getStringExtra("outid") + strUserID
						+ "----------" + TransferOrderList
						+ ed_Remark.getText().toString().trim());
				// The in and out point ids come from the "inid" and "outid" extras, and the remark
				// is read trimmed from the edit box.
				strResult = SoapLib.UpdateBill_TDS(data_IISUrl,
						strBillID, getIntent().getStringExtra("inid"),
						getIntent().getStringExtra("outid"), strUserID, ed_Remark
								.getText().toString().trim(), TransferOrderList);

				// Only the reply "1" means success; any other reply is shown to the user as it
				// is, and a missing one as "null".
				if ("1".equals(strResult)) {
					myHandler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.obj = String.valueOf(strResult);
					message.what = 2;
					myHandler.sendMessage(message);
				}
			}
		});
		thread.start();

	}
}
