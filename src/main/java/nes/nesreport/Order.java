/*
 * Builds an order from a chosen dealer, a chosen product and a remark, and sends it through
 * SoapLib. Both pickers are started for a result and write their choices into the "data"
 * preferences, and onActivityResult copies those choices onto the screen. The order button checks
 * that the dealer, remark and product fields are filled, then Runmythread sends the order on a
 * worker thread. When orderbegin arrives, mHandler on the main thread ends that thread and closes
 * the wait window. The back button returns RESULT_OK with an empty "return" extra.
 */
package nes.nesreport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

public class Order extends NESActivity {

	// 声明属性
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case orderbegin:
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			default:
				break;
			}
		}
	};
	// 属性值
	private static final int orderbegin = 0;

	private TextView textRemark;
	private Context myContext;
	/**
	 * Non-null while an order is being sent; Runmythread ignores taps until the handler clears it.
	 */
	private Thread myThread;
	private TextView textDealer;
	private Button btnDealer;
	private Button btnOrder;
	private Button btnProduct;
	private TextView textProduct;
	private RadioGroup rgRemark;
	private RadioButton rbKP;
	private RadioButton rbBKP;
	private RadioButton rbQT;
	private ListView listProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		Toast.makeText(this, "欢迎使用订单模块!", Toast.LENGTH_SHORT).show();
		// 标题处理
		TextView tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText("订单管理");
		// 内容
		btnOrder = (Button) findViewById(R.id.btn_order);
		btnDealer = (Button) findViewById(R.id.btn_dealer);
		textDealer = (TextView) findViewById(R.id.tv_dealer);
		textRemark = (TextView) findViewById(R.id.tv_remark);
		rgRemark = (RadioGroup) findViewById(R.id.rg_remark);
		// 单选钮选项集合
		rbKP = (RadioButton) findViewById(R.id.rb_kaipiao);
		rbBKP = (RadioButton) findViewById(R.id.rb_bukaipiao);
		rbQT = (RadioButton) findViewById(R.id.rb_qita);
		// 产品
		textProduct = (TextView) findViewById(R.id.myproduct_show);
		listProduct = (ListView) findViewById(R.id.lv_product);
		// 产品
		btnProduct = (Button) findViewById(R.id.btn_products);
		btnProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转查看产品类别
				Intent intent = new Intent(Order.this,
						SelectProductsOrder.class);
				// Both pickers use request code 0, and onActivityResult does not tell them apart.
				startActivityForResult(intent, 0);
			}
		});
		// 备注选项监听
		rgRemark.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// temp keeps its value across calls, so a checkedId that matches none of the three
			// buttons, such as -1 after clearCheck, leaves the previous remark shown.
			String temp = null;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbKP.getId() == checkedId) {
					temp = "开票";
				} else if (rbBKP.getId() == checkedId) {
					temp = "不开票";
				} else if (rbQT.getId() == checkedId) {
					temp = "其他";
				}
				textRemark.setText(temp);
			}
		});

		// 读取Android中保存的数据
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		String shopName = sharedata.getString("myShopName", "").trim();
		// Starts with the dealer saved by an earlier pick, so a stored name fills the field before
		// any new choice is made.
		textDealer.setText(shopName);
		// 代理商监听
		btnDealer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 实例化
				Intent intent = new Intent(Order.this, SelectDealersOrder.class);
				startActivityForResult(intent, 0);
			}
		});

		// 下单按钮监听
		btnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are read when the button is pressed, so later choices are seen.
				String strDealer = textDealer.getText().toString();
				String strRemark = textRemark.getText().toString();
				// The warning appears when any of the three fields is empty, and then no order is
				// sent.
				if (strDealer.equals("") || strRemark.equals("")
						|| textProduct.getText().toString().equals("")) {
					Toast.makeText(Order.this, "订单资料暂不齐全,请完善后再下单！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Runmythread();
			}
		});

		// 返回
		Button btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToBackPage("");
			}
		});

	}

	// 创建子线程
	private void Runmythread() {
		// A second tap while a send is running is dropped, because only the handler resets
		// myThread.
		if (myThread == null) {
			// The remark is read here on the UI thread and captured, so the worker never touches
			// the view.
			final String strRemark = textRemark.getText().toString().trim();
			myThread = new Thread(new Runnable() {
				@Override
				public void run() {
					showWait("等待下单...");// 打开等待窗口
					Toorder(strRemark);
					// Sent once SaveOrder returns, whatever it returned, so the wait window closes
					// after the call.
					mHandler.sendEmptyMessage(orderbegin);
				}
			});

			myThread.start();
		}
	}

	// 选择代理商、产品后显示所选
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request and result codes are ignored: after either picker, even a cancelled
		// one, the dealer and product text are reloaded from the preferences.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		textDealer.setText(sharedata.getString("myShopName", "").trim());
		textProduct.setText(sharedata.getString("myProdcutsInfo", "").trim());
	}

	/**
	 * 处理下单操作
	 */
	private void Toorder(String strRemark) {
		// The order fields are read from the "data" preferences (the pickers' choices), the remark
		// is read from the screen by Runmythread; missing keys are sent as empty strings.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		String strUserID = sharedata.getString("UserID", "").trim();
		String strIISUrl = sharedata.getString("IISUrl", "").trim();
		String strAmount = sharedata.getString("amount", "").trim();
		String str_ID = sharedata.getString("myColorID", "").trim();
		String strStoreID = sharedata.getString("storeID", "").trim();
		String strRemarks = sharedata.getString("remarks", "").trim();
		// The on-screen remark and the stored "remarks" value are passed to SaveOrder as separate
		// arguments.
		SoapLib.SaveOrder(strUserID, strIISUrl, strAmount, strRemark, str_ID,
				strStoreID, strRemarks);
	}

	// 返回上一级处理
	private void ToBackPage(String strValue) {
		// Sends RESULT_OK with the given text under "return" to the screen that started this one;
		// the back button passes an empty string.
		Intent intent = new Intent();
		// 把返回数据存入Intent
		intent.putExtra("return", strValue);
		// 设置返回数据
		this.setResult(RESULT_OK, intent);
		// 关闭Activity
		this.finish();
	}

	// 检查是否为数字(金额验证)
	private boolean checkString(String s) {
		// 每一次用 String的 matches 都会重新编译
		// 正则表达式，耗费资源并且速度比较慢
		return s.matches("^\\d*$");
	}

}
