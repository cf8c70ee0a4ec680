/*
 * Screen where the user fills a list of alphanumeric serial codes (typed or scanned), picks a shop
 * and uploads the codes as sales through SoapLib. The upload button runs getSwitchData on a
 * background thread, which fetches six shop flags, checks them in a fixed order and, if all pass,
 * calls Runmythread; myThread then runs toShangBao and posts SHANGBAO_BEGIN to close the wait
 * dialog and reset state. Worker threads reach the UI only through handler or runOnUiThread. User,
 * shop, dealer and server address come from the "data" SharedPreferences, and the static
 * isshangbao and baoEntiys carry the rows across a back navigation to Default.
 */
package nes.nesreport;

import Adapters.ShangBaoListViewAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.FileUtils;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.entiy.FinalManager;
import nes.entiy.ShangBaoEntiy;

public class ShangBaoActivity extends NESActivity implements
		ShangBaoListViewAdapter.SaoMaListener {

	/**
	 * Message codes for handler; the values 21–24 and 44 used by getSwitchData must stay distinct
	 * from these five.
	 */
	private static final int SHANGBAO_BEGIN = 1;
	private static final int IsNOT_CODE = 2; // 字符校验
	private static final int NOTIFY = 0;
	private static final int NOTIFY_NUM = 3;// 序列号数量
	private static final int SHOW_MD = 4;
	Handler handler;
	ListView listView;
	TextView shangbao, more, shangbaoNum, show_md;
	ShangBaoListViewAdapter adapter;
	List<ShangBaoEntiy> list;
	/**
	 * Non-null while an upload thread exists; Runmythread uses it as its only guard against
	 * starting a second upload, and handler clears it on SHANGBAO_BEGIN.
	 */
	Thread myThread;
	LinearLayout select_md;
	ImageView delete;
	View myview;

	String sDealerID;
	String sstriString;
	String IsOpenCompetingProduct = "";// 经销商是否上报
	String get_SaleType_Choose = ""; // 是否进行“高、中、低端销量统计”系列手机地址上报
	String get_IsCustomerInfomationInput = "";// 是否进行消费者信息上报
	String IsExistCompetingProduct = "";// 经销商当日是否有进行竞品的上报
	String ShopUpBol = "";// 门店是否进行过门店信息上报
	String ShopTerminal_UPState = "";// 该门店是否进行当期间内的终端形象上报
	private boolean canshangbao = true;

	/**
	 * Static so it outlives finish(); both back actions set it false and onCreate then restores
	 * baoEntiys and the saved shop name, while a confirmed successful upload sets it back to true
	 * so the next entry clears the shop and starts with one empty row.
	 */
	private static boolean isshangbao = true; // 确认是否从菜单进入
	/**
	 * Both back actions assign it the list returned by adapter.getList(), and init adds its rows
	 * back to the new adapter when isshangbao is false.
	 */
	private static List<ShangBaoEntiy> baoEntiys = new ArrayList<ShangBaoEntiy>();// 保存进入别的页面的上报的数据集合

	/**
	 * These accumulate values each followed by '|', e.g. two codes give "ABC1|DEF2|", and
	 * toShangBao later turns '|' into ','.
	 */
	String strCodeList = "";
	protected String strPricelist = "";
	protected String strRemarklist = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shangbao);
		// The dealer ID read here is the one getSwitchData tests before allowing an upload.
		SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
		sDealerID = share.getString("myDealerID", "").trim();

		// Main-thread handler for the codes that worker threads post; toShangBao, which runs on
		// myThread, shows its own toasts and dialogs through runOnUiThread. Codes 21–24 and 44
		// are raw numbers sent from getSwitchData.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NOTIFY:
					adapter.notifyDataSetChanged();
					break;
				// Posted by myThread once the upload is done; resets myThread to null so
				// Runmythread can start a new one. It also empties the three accumulated lists so
				// the next upload starts from nothing.
				case SHANGBAO_BEGIN:
					myThread.interrupt();
					myThread = null;
					strCodeList = "";
					strPricelist = "";
					strRemarklist = "";
					waitClose();
					break;
				case IsNOT_CODE:
					showDialog();
					break;
				case NOTIFY_NUM:
					adapter.notifyDataSetChanged();
					shangbaoNum.setText(adapter.getList().size() + "个");
					break;
				case SHOW_MD:
					String str = (String) msg.obj;
					show_md.setText(str.trim());

					break;
				case 44:

					Toast.makeText(getApplicationContext(), "获取网络失败，请检查你的网络连接是否正常", Toast.LENGTH_LONG).show();

					break;
				case 21:
					Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();

					break;
				case 22:
					Toast.makeText(getApplication(), "该门店昨日未进行竞品上报，不能进行相关操作！", Toast.LENGTH_LONG).show();

					break;
				case 23:
					Toast.makeText(getApplication(), "该门店规定时间段内未进行终端形象上报，不能进行相关操作！", Toast.LENGTH_LONG).show();

					break;
				case 24:
					Toast.makeText(getApplicationContext(), "该门店尚未进行门店信息上报，请先进行门店信息上报", Toast.LENGTH_LONG).show();

					break;

				default:
					break;
				}
			}

		};
		// findView must run first because init attaches listeners to and reads the views it looks
		// up.
		findView();
		init();

		TextView title = (TextView) this.findViewById(R.id.tvTitle);
		title.setText("销量上报");

		// A fresh entry blanks the stored shop, dealer and name; returning from a back action
		// shows the shop name still in preferences.
		if (isshangbao) {
			clearShop();
		} else {
			SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
			show_md.setText(sharedata.getString("myShopName", ""));
		}
	}

	@Override
	public void onResume() {
		SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
		String strUserID = share.getString("UserID", "").trim();
		String strIISUrl = share.getString("IISUrl", "").trim();
		// Reloads the dealer ID on every resume so the empty-dealer check in getSwitchData sees a
		// shop chosen or cleared meanwhile.
		sDealerID = share.getString("myDealerID", "").trim();

		super.onResume();
	}

	// 启动消息线程
	private void Runmythread() {
		// A second tap while myThread exists does nothing, so only one upload runs at a time.
		if (myThread == null) {
			showWait("等待串码上报...");
			myThread = new Thread(new Runnable() {
				public void run() {
					toShangBao();
					// Sent however toShangBao returns, including its early returns, so the wait
					// dialog shown above is closed and the lists are cleared.
					handler.sendEmptyMessage(SHANGBAO_BEGIN);
				}
			});
			myThread.start();
		}
	}

	/**
	 * Collects codes, remarks and prices into '|'-terminated lists, converts them to comma lists,
	 * and calls the sales service. When STRTURNON contains "1", the price and remark variant is
	 * used. Runs on myThread; toasts and dialogs are shown through runOnUiThread.
	 */
	public void toShangBao() {
		// 获取原来的串码列表
		getCodes();
		// getCodes and getRemark append to the field accumulators; they start empty only because
		// handler cleared them after the previous upload.
		getRemark();

		// With no valid code in the rows the method stops here; the calling thread still posts
		// SHANGBAO_BEGIN.
		if (strCodeList == null || "".equals(strCodeList)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ShangBaoActivity.this, "没有可上报的串码", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		list = adapter.getList();
		for (ShangBaoEntiy shangBaoEntiy : list) {
			String strCode = shangBaoEntiy.getCode();
			String strprice = shangBaoEntiy.getPrice();
			// A blank price on a valid code aborts the whole upload, but only when STRTURNON
			// contains "1"; otherwise blank prices are just skipped.
			if (isCode(strCode) && (strprice == null || "".equals(strprice))) {
				if (FinalManager.STRTURNON.contains("1")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ShangBaoActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
			}
			// Only prices passing isNumeric are appended, with no de-duplication, so the price
			// list can have fewer entries than the code list.
			if (isNumeric(strprice)) {
				strPricelist += strprice + "|";
			}
		}

		SharedPreferences sharedatas = this.getSharedPreferences("data", MODE_PRIVATE);

		// 逗号分隔的串码
		String strCodes = strCodeList.replace('|', ',');
		String strPrice = strPricelist.replace('|', ',');
		String strRmark = strRemarklist.replace('|', ',');

		String strUserID = sharedatas.getString("UserID", "").trim();
		String strIISUrl = sharedatas.getString("IISUrl", "").trim();
		String sShopID = sharedatas.getString("myShopID", "").trim();
		// Read fresh from preferences for the call; this local hides the field of the same name.
		String sDealerID = sharedatas.getString("myDealerID", "").trim();
		String SaleType = sharedatas.getString("SaleType", "").trim();

		String sResult = "";

		String s = "";
		if (FinalManager.STRTURNON.contains("1") == true) {
			s = SoapLib.Imei_SalesNew(strUserID, sShopID, sDealerID,
					strCodes, strIISUrl, SaleType, strPrice, strRmark);
		} else {
			s = SoapLib.Imei_Sales(strUserID, sShopID, sDealerID, strCodes, strIISUrl, SaleType);
		}

		String ss = s;
		ss = ss.replace("|失败|", ":");
		ss = ss.replace("\u5931\u8d25|", ":");
		ss = ss.replace("\u6210\u529f|", "");
		ss = ss.replace("", "");

		// The untouched reply is kept to test for success text and to show in full in the failure
		// dialog.
		String Message = s;
		// 字符串替换
		s = s.replace("\u6210\u529f|", "");
		s = s.replace("|\u5931\u8d25|", ":");
		s = s.replace("\u5931\u8d25|", ":");
		// 字符串分割
		String[] mys = s.split("\\:");
		String strErr = "";
		// Without any ':' the reply has no failed part and strErr stays empty, so the dialog lists
		// no failures.
		if (mys.length > 1) {
			strErr = mys[1];
			strErr = strErr.replace(":", "");
		}

		String[] mys1 = mys[0].split("\\,");
		// String.split never returns an empty array, so an empty first part still counts as 1.
		int num = mys1.length;

		final String mys1num = num + "";

		if (strCodeList.length() > 1) {

			s = s.replace("|", "\r\n");
			// Any reply without the success text switches off the customer-information flag that
			// getSwitchData stored, so later loops skip that call.
			if (Message.contains("成功") == false) {
				FinalManager.get_IsCustomerInfomationInput = "0";
			}
			try {
				if (Message.contains("成功") == true) {
					// Cleared here as well as in handler, so a success leaves nothing behind even
					// before SHANGBAO_BEGIN arrives.
					strCodeList = "";
					strPricelist = "";
					strRemarklist = "";

					// One timestamp is shared by every line written for this upload, each line
					// being "timestamp>code".
					SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dates = new Date();
					String fileName = forma.format(dates);
					FileUtils myFiles = new FileUtils();
					int cout = 0;
					for (int i = 0; i < mys1.length; i++) {
						// The first '|' part is the code used to find the row; the second part is
						// passed on to the customer-information call.
						String[] mys2 = mys1[i].split("\\|");
						if (FinalManager.get_IsCustomerInfomationInput.equals("1")) {

							ShangBaoEntiy entiy = getEntiyByCode(mys2[0]);
							// Customer data is sent only for rows where at least one of name,
							// phone or sex was filled.
							if (entiy.getUserName() != null || entiy.getUserPhone() != null || entiy.getSex() != null) {
								SoapLib.setCustomerInfomationInput(strUserID, mys2[0], mys2[1], entiy.getUserName(),"", entiy.getSex(), entiy.getUserPhone(), strIISUrl);
							}
						}
						// cout counts only the writes that reported success, and the toast shows
						// that count rather than num.
						if (myFiles.write2SDcard("V2智能", "实销上报串码.txt", fileName + ">" + mys2[0], true)) {
							cout++;
						}
					}

					final String strErrs = strErr;
					final int iCout = cout;
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(ShangBaoActivity.this);
							String str = "本次成功上报" + mys1num + "个串码。";
							if (strErrs.isEmpty() == false) {
								str += "\r\n上报失败串码\r\n" + strErrs;
							}
							builder1.setTitle("提示").setMessage(str);

							builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									// Confirming resets to a fresh entry: saved rows and the
									// current list are dropped, one empty row is added and
									// NOTIFY_NUM refreshes the count label.
									isshangbao = true;
									baoEntiys.clear();
									list.clear();
									adapter.clearList();
									adapter.addData(new ShangBaoEntiy());
									adapter.notifyDataSetChanged();
									handler.sendEmptyMessage(NOTIFY_NUM);
								}
							});
							builder1.show();
							Toast.makeText(ShangBaoActivity.this, "已将本次成功上报串码" + iCout + "个串码，记录到SD卡V2智能目录下！", Toast.LENGTH_LONG).show();
						}
					});

				} else {
					// Separators become line breaks so each code and its error message appear on
					// their own lines.
					Message = Message.replace("失败|", "失败\r\n");
					Message = Message.replace("|", "\r\n");

					final String strMessage = Message;
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(ShangBaoActivity.this);
							builder1.setTitle("串码上报提示").setMessage(strMessage);
							builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder1.show();
						}
					});
				}
			} catch (final Exception ex) {
				// Only errors while handling the reply are caught here; an exception from the SOAP
				// call itself is outside this try.
				Log.e("ShangBaoActivity", "toShangBao", ex);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShangBaoActivity.this, "上报结果处理出错：" + ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		} else {
			sResult = "上报串码不能为空！";
		}

		// sResult is only set by the else branch above, so this toast appears only when the code
		// list was too short.
		if (sResult != "") {
			final String strResult = sResult;
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ShangBaoActivity.this, strResult, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// 获取列表中的串码。
	public void getCodes() {

		list = adapter.getList();
		for (ShangBaoEntiy shangBaoEntiy : list) {
			// 串码处理
			String strCode = shangBaoEntiy.getCode();

			// Codes are stored upper-cased; the repeat test looks for the code followed by '|', so
			// an exact repeat in the rows is sent once.
			if (isCode(strCode) && !strCodeList.contains(strCode + "|")) {
				strCodeList += strCode.toUpperCase() + "|";
			}
		}
	}

	// 获取列表中的价格。
	public void getPrice() {

		// Shows its toast directly, so it must run on the UI thread; it stops at the first valid
		// code with a blank price and appends each distinct numeric price once.
		list = adapter.getList();
		for (ShangBaoEntiy shangBaoEntiy : list)

		{
			// 串码处理
			String strCode = shangBaoEntiy.getCode();
			String strprice = shangBaoEntiy.getPrice();
			if (isCode(strCode) && (strprice == null || "".equals(strprice))) {
				Toast.makeText(ShangBaoActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (isNumeric(strprice) && !this.strPricelist.contains(strprice + "|")) {
				strPricelist += strprice + "|";
			}
		}
	}

	/**
	 * 判断是否以数字开头（可带负号）
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 匹配返回true,否则返回false
	 */
	public static boolean isNumeric(String str) {
		if (str == null || "".equals(str))
			return false;
		// The pattern needs an optional minus and at least one leading digit, then accepts
		// anything, e.g. "12.5" and "-3" match, "1a" also matches, "abc" does not.
		Boolean strResult = str.matches("-?[0-9]+.*[0-9]*");
		return strResult;
	}

	// 获取备注
	public void getRemark() {
		list = adapter.getList();
		for (ShangBaoEntiy shangBaoEntiy : list) {
			// 串码处理
			String strremark = shangBaoEntiy.getRemark();
			String strCode = shangBaoEntiy.getCode();
			// A missing remark becomes a single space so that a row with a valid code still
			// contributes an entry, e.g. two bare rows give " | |".
			if (strremark == null) {
				strremark = " ";
			}

			if (isCode(strCode) && !strPricelist.contains(strremark + "|")) {
				strRemarklist += strremark + "|";
			}
		}
	}

	/**
	 * Blanks the selected shop in preferences with a separate commit for each key; onCreate and
	 * the delete icon both use it.
	 */
	public void clearShop() {
		SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor sharedata = share.edit();
		sharedata.putString("myShopName", "").commit();
		sharedata.putString("myShopID", "").commit();
		sharedata.putString("myDealerID", "").commit();
	}

	private boolean isCode(String strCode) {
		if (strCode == null || "".equals(strCode))
			return false;

		// Letters and digits only; empty input was already rejected, so the "*" never lets an
		// empty code pass.
		Pattern pPass = Pattern.compile("[0-9a-zA-Z]*");
		Matcher mPass = pPass.matcher(strCode);
		if (mPass.matches())
			return true;
		return false;
	}

	/**
	 * Searches the current adapter list by code, ignoring case, and returns null when
	 * nothing matches.
	 */
	public ShangBaoEntiy getEntiyByCode(String code) {
		// Searches the list field last set by getCodes, getPrice, getRemark or toShangBao, so it
		// sees the adapter's current rows.
		for (ShangBaoEntiy shangBaoEntiy : list)
			if (code.equalsIgnoreCase(shangBaoEntiy.getCode()))
				return shangBaoEntiy;

		return null;
	}

	private void init() {
		adapter = new ShangBaoListViewAdapter(ShangBaoActivity.this);

		if (isshangbao) {
			// A fresh entry starts with one empty row; otherwise the rows saved by a back action
			// are added again.
			adapter.addData(new ShangBaoEntiy());

		} else {
			for (ShangBaoEntiy baoEntiy : baoEntiys) {
				adapter.addData(baoEntiy);
			}

		}

		shangbaoNum.setText(adapter.getList().size() + "个");
		adapter.setSaoMaListener(this); // 设置点击事件
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.addData(new ShangBaoEntiy());
				handler.sendEmptyMessage(NOTIFY_NUM);
			}
		});

		TextView shangbaoTV = (TextView) findViewById(R.id.id_shangbao_btn);
		shangbaoTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitchData();
			}
		});

		select_md.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShangBaoActivity.this, SelectShops.class);
				// 1110 is the request code onActivityResult uses to tell a shop choice from a
				// scan, whose request code is a row position.
				startActivityForResult(intent, 1110);

			}
		});

		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the rows and marks a return so the next onCreate restores them instead of
				// clearing.
				baoEntiys = adapter.getList();
				isshangbao = false;

				Intent intent = new Intent(ShangBaoActivity.this, Default.class);
				startActivity(intent);
				ShangBaoActivity.this.finish();
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both the stored shop and the field copy of the dealer ID, so
				// getSwitchData refuses the upload with code 21 until a shop is chosen again.
				clearShop();
				sDealerID = "";
				show_md.setText("");
			}
		});

		show_md.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					// 4 and 0 are View.INVISIBLE and View.VISIBLE: the delete icon shows only
					// while a shop name is displayed.
					delete.setVisibility(4);
				} else {
					delete.setVisibility(0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.length() == 0) {
					delete.setVisibility(4);
				} else {
					delete.setVisibility(0);
				}
			}
		});

		// The footer with the add-row button exists only when STRTURNON lacks "1", and it is added
		// before setAdapter.
		if (!FinalManager.STRTURNON.contains("1")) {
			listView.addFooterView(myview);
		}
		listView.setAdapter(adapter);
	}

	private void findView() {
		select_md = (LinearLayout) findViewById(R.id.id_shangbao_selectmd);
		show_md = (TextView) findViewById(R.id.id_shangbao_showmd);
		listView = (ListView) findViewById(R.id.id_shangbao_viewgroup);
		myview = LayoutInflater.from(this).inflate(R.layout.layout_shangbao_moerbtn, null);
		more = (TextView) myview.findViewById(R.id.id_shangbao_more);
		shangbaoNum = (TextView) findViewById(R.id.id_shangbao_number);
		shangbao = (TextView) findViewById(R.id.id_shangbao_btn);
		delete = (ImageView) findViewById(R.id.id_shangbao_delete);

	}

	/**
	 * @Description 接口回调，点击扫码，
	 * @param id
	 *            列表项位置，作为扫码页面的请求码。
	 */
	@Override
	public void onSaoMaListener(int id) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("myPage", "ShangBaoActivity");
		// The row position becomes the request code, so onActivityResult can write the scanned
		// code into that row.
		startActivityForResult(intent, id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1110 && resultCode == RESULT_OK) {
			String str_md = data.getStringExtra("return");
			Message msg = Message.obtain();
			msg.what = SHOW_MD;
			msg.obj = str_md;
			// Routed through handler rather than set directly, and trimmed there before display.
			handler.sendMessage(msg);
		} else {
			// 291 is the result code the scan screen returns with the code in "codez"; a code
			// passing isCode is stored upper-cased in the row at position requestCode.
			if (resultCode == 291) {
				String code = data.getStringExtra("codez");
				// 字符校验
				if (isCode(code)) {
					ShangBaoEntiy entity = adapter.getList().get(requestCode);
					entity.setCode(code.toUpperCase());
					handler.sendEmptyMessage(NOTIFY);
				} else {// 扫码失败，提示
					handler.sendEmptyMessage(IsNOT_CODE);
				}
			}
		}

	}

	public void showDialog() {
		new AlertDialog.Builder(this).setTitle("串码扫码提示").setMessage("扫码错误，包含非法字符！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public void showDialognew() {
		new AlertDialog.Builder(this).setTitle("串码扫码提示").setMessage("串码长度不合法！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Does the same saving and navigation as the back button, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			baoEntiys = adapter.getList();
			isshangbao = false;

			Intent intent = new Intent(this, Default.class);
			startActivity(intent);
			this.finish();

		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onOrderNumber() {
		// Called by the adapter so the row-count label follows rows it adds or removes itself.
		shangbaoNum.setText(adapter.getList().size() + "个");
	}

	private void getSwitchData() {
		SharedPreferences shared = getSharedPreferences("data", MODE_PRIVATE);
		final String strDealerID = shared.getString("myDealerID", "").trim();
		final String data_IISUrl = shared.getString("IISUrl", "").trim();
		// 86400000 ms is 24 hours, so the check is made for the day before today, formatted
		// yyyy-MM-dd.
		Date now = new Date(new Date().getTime() - 86400000); // 前一天
		final String sShopIDs = shared.getString("myShopID", "").trim();
		SimpleDateFormat timedata = new SimpleDateFormat("yyyy-MM-dd");
		final String strData = timedata.format(now);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs on this separate thread; results reach the UI only through
				// handler codes or Runmythread.
				String msg = SoapLib.CheckSalesReport(strDealerID, strData, sShopIDs, data_IISUrl);
				Log.d("测试", msg + "-----------------" + strData + "-----" + strDealerID + sShopIDs + "```````"
						+ data_IISUrl);

				// The reply is read as six comma-separated flags in fixed order: competing-product
				// switch, sale type, customer info, competing report exists, shop info reported,
				// terminal image state. Any non-null reply containing 0, 1 or 2 with at least six
				// fields is treated as valid.
				if (msg != null && (msg.contains("0") || msg.contains("1") || msg.contains("2"))) {
					String[] strings = msg.split(",");
					if (strings.length < 6) {
						handler.sendEmptyMessage(44);
						return;
					}

					FinalManager.IsOpenCompetingProduct = strings[0];
					FinalManager.get_SaleType_Choose = strings[1];
					FinalManager.get_IsCustomerInfomationInput = strings[2];
					FinalManager.IsExistCompetingProduct = strings[3];
					FinalManager.ShopUpBol = strings[4];
					FinalManager.ShopTerminal_UPState = strings[5];
					Log.d("开关测试7", FinalManager.IsOpenCompetingProduct + "--" + get_SaleType_Choose + "---"
							+ FinalManager.get_IsCustomerInfomationInput + "----" +

							FinalManager.IsExistCompetingProduct + "-----" + FinalManager.ShopUpBol + "------"
							+ FinalManager.ShopTerminal_UPState);

					// Tests the field copy of the dealer ID, not the value just read, so a shop
					// cleared by the delete icon blocks the upload.
					if (sDealerID.equals("")) {
						handler.sendEmptyMessage(21);
						return;

					}

					// Checks run in order: with the competing-product switch at "1" a missing
					// report ("0") gives 22, then a terminal state containing "2" gives 23, then
					// shop info containing "0" gives 24, else the upload starts; e.g. flags
					// "1,x,x,0,1,1" stop at 22.
					if (FinalManager.IsOpenCompetingProduct.equals("1")) {
						sstriString = FinalManager.IsExistCompetingProduct;
						if (sstriString.equals("0")) {

							handler.sendEmptyMessage(22);
							return;

						} else {
							if (FinalManager.ShopTerminal_UPState.contains("2")) {

								handler.sendEmptyMessage(23);
								return;

							} else {

								if (FinalManager.ShopUpBol.contains("0")) {

									handler.sendEmptyMessage(24);
									return;

								} else {
									Runmythread();
									return;
								}
							}
						}

					} else {
						// With the switch off the competing-report check is skipped, but the
						// terminal-image and shop-info checks still apply in the same order.
						if (FinalManager.ShopTerminal_UPState.contains("2")) {

							handler.sendEmptyMessage(23);
							return;

						} else {

							if (FinalManager.ShopUpBol.contains("0")) {

								handler.sendEmptyMessage(24);
								return;

							} else {
								Runmythread();
								return;
							}
						}
					}

				} else {
					handler.sendEmptyMessage(44);

				}

			}
		});
		thread.start();

	}

}
