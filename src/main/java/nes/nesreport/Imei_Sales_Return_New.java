/*
 * A screen for returning serial codes from recorded sales. The user picks a shop, fills rows of
 * code, price and remark in an adapter-backed list, and submits them. Scanned codes come back from
 * a scanner activity, are checked, and are written into the row whose index was used as the
 * request code; the shop choice comes back under request 1104. Submitting joins the valid codes,
 * remarks and prices into pipe-delimited strings, turns the pipes into commas and calls SoapLib on
 * a worker thread, whose reply reaches the UI thread through myHandler as message 88 or 99. Static
 * fields keep the rows when the user leaves with back, so the next instance restores them.
 */
package nes.nesreport;

import Adapters.ImeiSalesReturnNewAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.entiy.ShangBaoEntiy;

//串码实销退回
public class Imei_Sales_Return_New extends NESActivity implements ImeiSalesReturnNewAdapter.SaoMaListener {
	
	// 门店码
	// MD扫码按键
	LinearLayout select_md;
	
	TextView show_md;// 门店信息 名称+DealerID

	/**
	 * Read again from the "data" preferences before each add-row and submit click, so the value
	 * loaded in onCreate is only a starting point.
	 */
	private String sDealerID;// 经销商代码

	View myview;// 更多按钮
	
	ListView listView;// 上报成列表

	ImeiSalesReturnNewAdapter adapter;
	
	private String strUserID;
	private String strIISUrl;

	/**
	 * These three builders collect entries of the form "value|"; they are emptied after each
	 * submit click and again when reply 88 arrives.
	 */
	protected String strPricelist = "";
	protected String strRemarklist = "";
	protected String strCodeList = "";
	
	 List<ShangBaoEntiy> list;
	// 上报数量
	TextView shangbaoNum;

	// 上报按钮
	TextView shangbao;
	//删除按钮
	ImageView delete;
	//更多按钮
	TextView more;
	/**
	 * When true, init starts with one blank row; both back paths set it to false so the next
	 * instance copies baoEntiys instead.
	 */
	private static boolean isshangbao=true;//防止再次进入该界面，上报列表时空的。true:空，false：有内容
	/**
	 * Assigned whatever adapter.getList() returns at the moment the user leaves with back; it is
	 * read in init when isshangbao is false.
	 */
	private static List<ShangBaoEntiy> baoEntiys=new ArrayList<ShangBaoEntiy>();//记录上报列表
	private static final int SHANGBAO_BEGIN = 1;
	private static final int NOTIFY = 0;
	private static final int IsNOT_CODE = 2;
	private static final int NOTIFY_NUM = 3;
	private static final int SHOW_MD = 4;
	/**
	 * 上报条码
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY:
				// 刷新列表
				adapter.notifyDataSetChanged();
				break;
			case IsNOT_CODE:
				// 条码格式不正确
				showDialog();
				break;
			case NOTIFY_NUM:
				// 刷新列表
				adapter.notifyDataSetChanged();
				// 上报数量
				shangbaoNum.setText(adapter.getList().size() + "个");
				break;
			case SHOW_MD:
				// 门店名称+经销商代码
				String str_md = (String) msg.obj;
				show_md.setText(str_md.trim());
				break;
			// 88 and 99 are literal codes sent by the worker thread in toShangBao: 88 carries the
			// server text, 99 means SoapLib returned null.
			case 88: // 上报返回结果
				strCodeList="";
				strPricelist="";
				strRemarklist="";
				String sResult = (String) msg.obj;
				// Success is detected only by the substring "成功" in the reply; on success the list
				// is reset to a single blank row, while any other reply leaves the rows for
				// correction.
				if(sResult.contains("成功")){//发送成功 删除之前列表
					adapter.clearList();
					adapter.addData(new ShangBaoEntiy());
					adapter.notifyDataSetChanged();
				}

				new AlertDialog.Builder(Imei_Sales_Return_New.this)
				.setTitle("串码退回提示")
				.setMessage(sResult)
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface di,
									int i) {

							}
						})
				.show();
				break;
			case 99://网络错误
				waitClose();
				Toast.makeText(Imei_Sales_Return_New.this.getApplication(), "串码退回失败，请检查网络！", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imei_sales_return_new);// 串码实销填充
		//初始化门店信息
		clearShop();
		// 读取用户信息
		SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
		strUserID = share.getString("UserID", "").trim();
		strIISUrl = share.getString("IISUrl", "").trim();
		sDealerID = share.getString("myDealerID", "").trim();
		findView();

		// 初始化默认显示
		init();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		// 选择门店
		select_md = (LinearLayout) findViewById(R.id.id_shangbao_selectmd);

		// 显示门店
		show_md = (TextView) findViewById(R.id.id_shangbao_showmd);

		// 上报列表
		listView = (ListView) findViewById(R.id.id_shangbao_viewgroup);

		//加载更多控件
		myview=LayoutInflater.from(this).inflate(R.layout.layout_shangbao_moerbtn, null);
		more=(TextView)myview.findViewById(R.id.id_shangbao_more);
		// 上报数量
		shangbaoNum = (TextView) findViewById(R.id.id_shangbao_number);

		// 上报
		shangbao = (TextView) findViewById(R.id.id_shangbao_btn);

		//删除
		delete=(ImageView)findViewById(R.id.id_shangbao_delete);
		
		((TextView) findViewById(R.id.tvTitle)).setText("实销退回");
	
	}

	/**
	 * 初始化默认显示
	 */
	private void init() {
		adapter = new ImeiSalesReturnNewAdapter(Imei_Sales_Return_New.this);
		if(isshangbao){
			adapter.addData(new ShangBaoEntiy());
		}else{
			for (ShangBaoEntiy entiy : baoEntiys) {
				adapter.addData(entiy);
			}
		}
		// 上报列表显示条数
		shangbaoNum.setText(adapter.getList().size() + "个");

		//上报列表扫码按钮
		adapter.setSaoMaListener(this);

		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//是否已经选择门店
				SharedPreferences sharedata = getSharedPreferences("data",
						MODE_PRIVATE);
				sDealerID = sharedata.getString("myDealerID", "").trim();


				// A new blank row is added only once a dealer is stored; NOTIFY_NUM then refreshes
				// both the list and the counter.
				if (sDealerID.equals("")) {
					Toast.makeText(getApplication(), "请先选择门店再进行上报！",
							Toast.LENGTH_LONG).show();
				} else {
					adapter.addData(new ShangBaoEntiy());
					myHandler.sendEmptyMessage(NOTIFY_NUM);
				}
			}
		});

		// 上报按钮
		((TextView) findViewById(R.id.id_shangbao_btn))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//是否已经选择门店
						SharedPreferences sharedata = getSharedPreferences("data",
								MODE_PRIVATE);
						sDealerID = sharedata.getString("myDealerID", "").trim();

						//若没有选择就用户选择他们
						if (sDealerID.equals("")) {
							Toast.makeText(getApplication(), "请先选择门店再进行上报！",
									Toast.LENGTH_LONG).show();
						}
						else {
							// toShangBao copies the joined strings into final locals before
							// starting its thread, so clearing the fields right after does not
							// change the request already under way.
							toShangBao();
							//上报之后，清空所有上报记录
							strCodeList="";
							strPricelist="";
							strRemarklist="";
						}

						
					}
				});

		// 选择门店监听器
		select_md.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(Imei_Sales_Return_New.this,
						SelectShops.class);
				// 1104 marks a shop selection; scans use the row index as their request code
				// instead.
				startActivityForResult(intent, 1104);
				
			}
		});
		
		//返回监听集聚
		((Button)findViewById(R.id.btnback)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the hardware back key in onKeyDown: save the rows, flag them for
				// restore, go to Default and finish.
				baoEntiys=adapter.getList();
				isshangbao=false;
				Intent intent=new Intent(Imei_Sales_Return_New.this,Default.class);
				startActivity(intent);
				finish();
			}
		});
		
		//清空门店
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//清空SharedPreferences
				clearShop();
				show_md.setText("");
			}
		});
		
		//门店显示改变时 显示右边的删除图标
		show_md.addTextChangedListener(new TextWatcher() {
            // Both this callback and afterTextChanged show the delete icon while the shop text is
            // non-empty and hide it when it is empty.
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (null != s && s.length() > 0) {
                	delete.setVisibility(View.VISIBLE);
                } else {
                    // 清除文本框后，把那个删除的X去掉
                	delete.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                if (null != s && s.length() > 0) {
                	delete.setVisibility(View.VISIBLE);
                } else {
                    // 清除文本框后，把那个删除的X去掉
                	delete.setVisibility(View.INVISIBLE);
                }
            }
        });
		listView.setAdapter(adapter);// 填充

	}

	@Override
	public void onSaoMaListener(int index) {
		Intent intent = new Intent(Imei_Sales_Return_New.this,
				CaptureActivity.class);
		intent.putExtra("myPage", "ShangBaoActivity");
		// The row index is the request code, which onActivityResult uses to find the row that
		// receives the scanned code.
		startActivityForResult(intent, index);
	}

	// 获得选择门店和扫条码返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; 291 is the result code the scanner returns along with the
		// "codez" extra.
		if (requestCode == 1104 && resultCode == -1) {
			// 选择门店回调
			String str_md = data.getStringExtra("return");
			Message msg = Message.obtain();
			msg.what = SHOW_MD;
			msg.obj = str_md;
			myHandler.sendMessage(msg);

		} else if (resultCode == 291) {
			// 获得扫码结果
			String code = data.getStringExtra("codez");

			//验证条码是否只包含大小写字母和数字
			if (isCode(code)) {
				// The code is stored on the row at the requestCode index, and the redraw goes
				// through the handler.
				adapter.getList().get(requestCode).setCode(code);
				myHandler.sendEmptyMessage(NOTIFY);
			} else {
				myHandler.sendEmptyMessage(IsNOT_CODE);
			}

		}

	}
	
	/**
	 * 条码包含非法字符提示框
	 */
	public void showDialog(){
		new AlertDialog.Builder(Imei_Sales_Return_New.this)
		.setTitle("串码扫码提示")
		.setMessage("扫码错误，包含非法字符！")
		.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface di,
							int i) {
					}
					
					
				})
		.show();
	}

	//回退按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			baoEntiys=adapter.getList();
			isshangbao=false;
			Intent intent=new Intent(Imei_Sales_Return_New.this,Default.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOrderNumber() {
		// Callback from the adapter that refreshes the row counter after the adapter changes its
		// list.
		shangbaoNum.setText(adapter.getList().size() + "个");

	}
	/**
	 * 清空门店信息
	 */
	public void clearShop(){
		// Each put is committed on its own; this blanks the shop name, shop id and dealer id that
		// the submit and add-row checks read.
		SharedPreferences sharedata = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedata.edit();
		edit.putString("myShopName", "").commit();
		edit.putString("myShopID", "").commit();
		edit.putString("myDealerID", "").commit();
	}
	/**
	 * 验证条码是否只包含大小写字母和数字
	 * 
	 * @param strCode 需要验证的字符串
	 */
	private boolean isCode(String strCode) {
		// Null or empty gives false; otherwise the whole string must be ASCII letters and digits,
		// so "AB12" passes and "AB-12" fails.
		if (strCode == null || "".equals(strCode)) {
			return false;
		} else {
			Pattern pPass;
			Matcher mPass;
			pPass = Pattern.compile("[0-9a-zA-Z]*");
			mPass = pPass.matcher(strCode);
			if (mPass.matches()) {
				return true;
			} else {
				return false;
			}

		}

	}

	/**
	 * 获取备注
	 */
	public void getRemark(){
		// 条码
		list = adapter.getList();
		// Only rows with a valid code add a remark entry; a null remark becomes a single space, so
		// such a row still adds " |".
		for (ShangBaoEntiy shangBaoEntiy : list) {
			String strremark = shangBaoEntiy.getRemark();

			// 条码
			String strCode = shangBaoEntiy.getCode();
			if(strremark==null){
				strremark=" ";
			}
			if (isCode(strCode)) {
				if (!strPricelist.contains(strremark + "|")) {
					if (isCode(strCode)) {
						strRemarklist =strRemarklist+ strremark
								+ "|";
					}
				}
			}
			}
	}

	/**
	 * 获取价格
	 */
	public void getPrice() {
		// 价格
		// 条码
		list = adapter.getList();
		// Shows a toast and stops at the first valid-code row with an empty price; before that,
		// each numeric price not already in the list is appended once.
		for(ShangBaoEntiy shangBaoEntiy:list){
				String strCode = shangBaoEntiy.getCode();
				String strprice = shangBaoEntiy.getPrice();
				// 判断条码有效性以及价格是否为空
				if(isCode(strCode)){
					if(strprice==null||"".equals(strprice)){
						Toast.makeText(Imei_Sales_Return_New.this, "价格不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (isNumeric(strprice)) {
					if (!strPricelist.contains(strprice + "|")) {
						if (isCode(strCode)) {
							strPricelist = strPricelist
									+ strprice + "|";						}
					}
				}
		}

	}

	/**
	 * 校验是否为数字格式
	 */
	public static boolean isNumeric(String str) {

		if (str == null || "".equals(str)) {
			return false;
		} else {
			// Needs an optional minus sign followed by at least one digit, so "12.50" and "-3"
			// match and "abc" does not.
			Boolean strResult = str.matches("-?[0-9]+.*[0-9]*");
			if (strResult) {
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * 获取串码
	 */
	public void getCodes(){
		// 条码
		list = adapter.getList();
		// A code is skipped when "code|" is already in the list, and it is upper-cased when
		// appended, so rows "A1", "A1", "B2" give "A1|B2|".
		for(ShangBaoEntiy shangBaoEntiy:list){
			// 条码
			String strCode = shangBaoEntiy.getCode();

			if (isCode(strCode))
			{
				if (!strCodeList.contains(strCode + "|")) {
					if (isCode(strCode)) {
						strCodeList = strCodeList
								+ strCode.toUpperCase()
								+ "|";
					}
				}
			}
		}
	}

	/**
	 * 退回实销
	 */
	private void toShangBao(){
		//获取串码列表
		getCodes();
		//获取退货原因
		getRemark();
		// 判断上报条码是否为空
		if (strCodeList != null && !"".equals(strCodeList)) {
			// 获取列表条码信息和价格信息
			// 条码
			list = adapter.getList();
			for (ShangBaoEntiy shangBaoEntiy : list) {
				String strCode = shangBaoEntiy.getCode();
				String strprice = shangBaoEntiy.getPrice();

				// 判断条码有效性以及价格是否为空
				if (isCode(strCode)) {
					// A valid code with an empty price stops the whole submission before any
					// request is sent.
					if (strprice == null || "".equals(strprice)) {
						Toast.makeText(Imei_Sales_Return_New.this, "价格不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				// A price is added only when it is numeric and its row has a valid code.
				if (isNumeric(strprice)) {
					// Each row with a valid code adds its price, so two rows at 100 give
					// "100|100|".
					if (isCode(strCode)) {
						strPricelist = strPricelist
								+ strprice + "|";
					}
				}
			}

			SharedPreferences sharedata = getSharedPreferences("data",
					MODE_PRIVATE);
			//转换
			final String strCodes = strCodeList.replace('|',
					',');
			final String strPrice = strPricelist
					.replace('|', ',');

			final String strRmark = strRemarklist.replace('|', ',');
			// The shop id is read at submit time from the preferences that SelectShops is expected
			// to fill.
			final String sShopID = sharedata.getString("myShopID", "").trim();
			// 3.上报
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// A blocking network call, which is why it runs off the UI thread; the fifth
					// argument is always an empty string here.
					String msg = SoapLib.Imei_Sales_ReturnNew(strUserID, sShopID,
							sDealerID, strCodes, "", strPrice, strRmark,strIISUrl);

					if (msg != null) {

						// Pipes in the server text become line breaks so each part shows on its
						// own line in the result dialog.
						msg = msg.replace("|", "\r\n");
						Message message = new Message();
						message.what = 88;
						message.obj = msg;
						myHandler.sendMessage(message);

					} else {
						// A null result is reported as a network failure through handler case 99.
						myHandler.sendEmptyMessage(99);
					}
				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "没有可上报的串码", Toast.LENGTH_SHORT).show();
		}
	}

}
