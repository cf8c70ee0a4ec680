/*
 * Lets the user search materials, set a quantity for each found row and report them for the chosen
 * shop. A search runs SoapLib.GetProdInfoBy on a worker thread, stores the raw JSON in
 * strMaterials and signals mHandler, whose GetMaterials case calls BindData to fill mData and
 * attach CodeListAdapter. Row taps edit counts or remove rows in mData. ToReport packs mData into
 * a string and sends it through SoapLib.MaterialConfirm on another thread, posting the reply back
 * through mHandler. The shop name, dealer ID, server URL and user ID all come from the "data"
 * SharedPreferences, which SelectShops results and DeleteShop change.
 */
package nes.nesreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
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

public class MaterialsSales extends NESActivity {
	/**
	 * Stays null until the first BindData run; each search replaces it with a new list that the
	 * adapter, the row dialogs, showInfo and ToReport all read and change.
	 */
	private List<Map<String, Object>> mData;
	private ListView table;
	private CodeListAdapter myAdapter;
	private TextView tvShops;
	/**
	 * Builds the report string inside ToReport; count edits, row removal and the submission reply
	 * reset it to empty.
	 */
	private String strProductInfo = "";
	/**
	 * Non-null while a search is running; Runmythread starts nothing until the GetMaterials case
	 * sets it back to null.
	 */
	private Thread myThread;
	/**
	 * Holds the TypeName of the last parsed row; ToReport treats an empty value as "no search
	 * results yet".
	 */
	private String test = "";
	/**
	 * Raw JSON reply written by the search thread and read by BindData.
	 */
	private String strMaterials = "";
	private EditText editText;
	// 获取物料的信息
	private static final int GetMaterials = 0x00000000;
	private static final int GetShop = 0x00000001;
	private static final int ToReport = 0x00000002;

	/**
	 * Created on the activity's thread, so every message and posted Runnable runs on the main
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetMaterials:
				// BindData parses the result fetched by the worker thread on the handler's thread,
				// which is the main looper here, because this Handler was created in the activity.
				BindData();
				// Clearing myThread lets Runmythread start the next search; the thread being
				// interrupted has already sent this message.
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			case GetShop:
				ToSelectShop();
				break;
			case ToReport:
				ToReport();
				break;
			default:
				break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with myActivityManager before super.onCreate runs.
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.materials_sales);
		((TextView) findViewById(R.id.tvTitle)).setText("物料上报");
		tvShops = (TextView) findViewById(R.id.tvShops);

		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Shows the stored shop name, or nothing if no shop has been chosen or DeleteShop cleared
		// it.
		tvShops.setText(sharedata.getString("myShopName", "").trim());
		editText = (EditText) findViewById(R.id.materials_edittext_search);
		// 返回
		((Button) findViewById(R.id.btnback))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Same path as the back key in onKeyDown: open Default and close this
						// screen.
						Intent intent = new Intent(MaterialsSales.this,
								Default.class);
						startActivity(intent);
						finish();
					}
				});

		// 选择门店变更
		((Button) findViewById(R.id.btselectShop))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The picker opens from the handler on a later message-loop pass, not
						// inside the click.
						mHandler.sendEmptyMessage(GetShop);
					}
				});

		// 取消门店
		((Button) findViewById(R.id.delShops))
				.setOnClickListener(new DeleteShop());

		// 查询物料
		((Button) findViewById(R.id.materials_btn_search))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// An empty query only shows a hint; Runmythread still runs and sends the
						// empty string.
						if (editText.getText().toString().equals("")) {
							Toast.makeText(MaterialsSales.this,
									"请输入快捷编码或物料名称查询...", Toast.LENGTH_LONG)
									.show();
						}
						Runmythread();
					}
				});

		((Button) findViewById(R.id.btn_materials))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mHandler.sendEmptyMessage(ToReport);
			}
		});

		
	}

	/** 后台获取订单物料信息 */
	private void Runmythread() {
		// Allows one search at a time; taps while a fetch is running are dropped.
		if (myThread == null) {
			// The query is read on the main thread before the worker starts, so typing after the
			// tap does not change this search.
			final String query = editText.getText().toString();
			myThread = new Thread(new Runnable() {
				public void run() {
					// The wait display and the data fetch run off the main thread. The result
					// is shown later in BindData.
					showWait("等待数据读取...");
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					// Both settings fall back to "" when they are missing from preferences.
					strMaterials = SoapLib.GetProdInfoBy(
							sharedata.getString("IISUrl", ""),
							sharedata.getString("UserID", ""),
							query);
					mHandler.sendEmptyMessage(GetMaterials);
				}
			});
			myThread.start();
		}
	}

	/** 显示搜索物料列表 */
	private void BindData() {

		// 按搜索内容获取物料信息
		String s = strMaterials;

		try {
			// Expects an object with a "resportBy" array whose elements have string keys TypeID,
			// TypeName, ColorID, ColorName and ShortCutColor. A missing key throws, leaving mData
			// with the rows parsed so far and the old adapter in place.
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.getJSONArray("resportBy");
			// JSONArray的解析过程同数组的解析过程
			mData = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("TypeID", jsonObject2.getString("TypeID").trim());
				map.put("TypeName", jsonObject2.getString("TypeName").trim());
				map.put("ColorID", jsonObject2.getString("ColorID").trim());
				map.put("ColorName", jsonObject2.getString("ColorName").trim());
				map.put("ShortCutColor", jsonObject2.getString("ShortCutColor")
						.trim());
				// Counts start as the string "0". Edits later store an Integer, and ToReport
				// compares toString() with "0", so both forms match (Integer 0 gives "0").
				map.put("MaterialsCount", "0");
				mData.add(map);
				// An empty array leaves test at its previous value.
				test = jsonObject2.getString("TypeName").trim();
			}

			// Each successful search binds a fresh adapter over the new mData.
			table = (ListView) findViewById(R.id.tablecodes);
			table.setCacheColorHint(0);
			myAdapter = new CodeListAdapter(MaterialsSales.this);
			table.setAdapter(myAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 处理子Activity的返回值 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with a "return" extra updates the label; an empty returned name keeps the
		// current one.
		if (data != null) {
			Bundle b = data.getExtras();
			switch (resultCode) {
			case RESULT_OK:
				String str = b.getString("return");
				if (!str.equals("")) {
					tvShops.setText(str);
				}
				break;
			}
		}
	}

	/** 选择门店变更 */
	private void ToSelectShop() {
		Intent intent = new Intent(MaterialsSales.this, SelectShops.class);
		startActivityForResult(intent, 0);
	}

	/** 转录物料信息 */
	private void ToReport() {
		// Needs an earlier non-empty search (test) and at least one row still in mData.
		if (test != null && test.length() != 0 && mData.size() != 0) {// 判断物料信息不为空
			SharedPreferences sharedata = getSharedPreferences("data", 0);
			// A dealer ID must be stored; DeleteShop clears it, which blocks reporting until a
			// shop is chosen again.
			if (!sharedata.getString("myDealerID", "").trim().equals("")) {
				// 将物料信息拼接成 ColorID|TypeName+ColorName|数量, 各条以逗号分隔
				for (int i = 0; i < mData.size(); i++) {
					// One zero-count row cancels the whole report. Text for rows before it stays
					// in strProductInfo until a count edit or a removal resets it.
					if (mData.get(i).get("MaterialsCount").toString().trim()
							.equals("0")) {
						Toast.makeText(MaterialsSales.this, "物料数量不能为0！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// Example row: ColorID "C1", TypeName "T", ColorName "Red", count 5 gives
					// "C1|TRed|5,". TypeName and ColorName are joined with no separator.
					strProductInfo += mData.get(i).get("ColorID").toString()
							+ "|"
							+ mData.get(i).get("TypeName").toString()
							+ mData.get(i).get("ColorName").toString()
							+ "|"
							+ mData.get(i).get("MaterialsCount").toString()
							+ ",";
				}
				// Drops the trailing comma; mData has at least one row here, so the string is
				// never empty. Two rows give "C1|TRed|5,C2|TBlue|3".
				strProductInfo = strProductInfo.substring(0,
						strProductInfo.length() - 1);

				// 转录物料信息WebService
				final String productInfo = strProductInfo;
				final String iisUrl = sharedata.getString("IISUrl", "").trim();
				final String dealerID = sharedata.getString("myDealerID", "").trim();
				final String userID = sharedata.getString("UserID", "").trim();
				strProductInfo = "";
				new Thread(new Runnable() {
					public void run() {
						final String s = SoapLib.MaterialConfirm(iisUrl, dealerID,
								productInfo, userID);
						// The toast and list changes run on the handler's thread, not on the
						// worker.
						mHandler.post(new Runnable() {
							public void run() {
								if (strProductInfo != null) {
									strProductInfo = "";
									myAdapter.notifyDataSetChanged();
								}
								Toast.makeText(MaterialsSales.this, s, Toast.LENGTH_LONG)
										.show();

								// 保存完成后清空物料列表
								if (s.contains("单据保存成功！") || s.contains("单据保存失败！")) {
									strProductInfo = "";
									mData.clear();
									myAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}).start();

			} else {
				Toast.makeText(MaterialsSales.this, "请选择门店后再上报！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(MaterialsSales.this, "物料信息为空！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 取消门店选择
	class DeleteShop implements View.OnClickListener {
		public void onClick(View v) {
			// The confirm dialog appears only while a shop name is shown.
			if (!tvShops.getText().toString().equals("")) {
				final Dialog lDialog = new Dialog(MaterialsSales.this,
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
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						tvShops.setText("");
						SharedPreferences sharedata = getSharedPreferences(
								"data", 0);
						// 清空当前所选门店
						SharedPreferences.Editor sharedata1 = sharedata.edit();
						// Each key is committed separately; afterwards ToReport refuses to send
						// because myDealerID is empty.
						sharedata1.putString("myShopName", "").commit();
						sharedata1.putString("myShopID", "").commit();
						sharedata1.putString("myDealerID", "").commit();
					}
				});
				nodelshop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

				lDialog.show();
			}
		}
	}

	/** 物料列表适配器 */
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			// Mirrored index: with 3 rows, position 0 returns mData index 2. getView reads
			// mData.get(position) directly for the name and count.
			return mData.get(mData.size() - position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		/*
		 * 得到一个用于显示定制列表的视图。 参数是要显示的条目位置，一个（可利用的）视图对象，以及该视图的父对象
		 * 使用一个View来描述每一个在列表中的条目。
		 * 把物料信息添加到TextView中，最后把图形元素返回
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				// Creates a ViewHolder and store references to the
				// children views
				// we want to bind data to.
				convertView = mInflater.inflate(R.layout.materials_sales_row,
						null);
				holder.img = (ImageButton) convertView
						.findViewById(R.id.ibdelete);
				holder.MaterialsCount = (TextView) convertView
						.findViewById(R.id.materials_sales_row_counts);
				holder.MaterialsName = (TextView) convertView
						.findViewById(R.id.materials_list_row_name);
				holder.img.setFocusable(false);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageButton.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.MaterialsName.setText(mData.get(position)
					.get("ShortCutColor").toString()
					+ "|"
					+ mData.get(position).get("TypeName").toString()
					+ "|"
					+ mData.get(position).get("ColorName").toString());
			// The tag uses the mirrored index. listener_delete passes it to showInfo as strCode,
			// and showInfo removes by position only.
			holder.img.setTag(mData.get(mData.size() - position - 1)
					.get("TypeName").toString());
			holder.MaterialsCount.setText(mData.get(position)
					.get("MaterialsCount").toString());
			// 删除按钮绑定事件
			View.OnClickListener listener_delete = new View.OnClickListener() {
				public void onClick(View v) {
					showInfo(position, v.getTag().toString());

					Log.v("Demo", "删除~~~~~~" + position);
				}
			};

			View.OnClickListener listener_count = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the name or the count opens a quantity dialog titled with the row's
					// displayed text.
					final Dialog lDialog = new Dialog(MaterialsSales.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page08);

					((TextView) lDialog.findViewById(R.id.Dialog_08_title))
							.setText(holder.MaterialsName.getText().toString());
					((EditText) lDialog.findViewById(R.id.Dialog_08_edit))
							.setText("");
					((EditText) lDialog.findViewById(R.id.Dialog_08_edit))
							.requestFocus();

					// The keyboard is requested 150 ms later from a Timer thread, once the dialog
					// has had time to appear.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) MaterialsSales.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.showSoftInput(
											(EditText) lDialog
													.findViewById(R.id.Dialog_08_edit),
											InputMethodManager.SHOW_FORCED);
							inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					}, 150);

					((Button) lDialog.findViewById(R.id.Dialog_08_btn_01))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Map<String, Object> map = mData.get(position);
									String myCount = ((EditText) lDialog
											.findViewById(R.id.Dialog_08_edit))
											.getText().toString().trim();
									holder.MaterialsCount.setText(myCount);
									// Empty input is stored as 0, which ToReport rejects, while
									// the row shows blank until the list rebinds.
									if (myCount.equals("")) {
										myCount = "0";
									}
									map.put("MaterialsCount", Integer.parseInt(myCount));// 获取物料数量
									// Rebinding the adapter redraws every row from mData.
									table.setAdapter(myAdapter);
									if (strProductInfo != null) {
										strProductInfo = "";
										myAdapter.notifyDataSetChanged();
									}
									Log.v("Demo", "数量~~~~~~" + position);
									lDialog.dismiss();
								}
							});
					((Button) lDialog.findViewById(R.id.Dialog_08_btn_02))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									lDialog.dismiss();
								}
							});

					lDialog.show();
				}
			};
			holder.img.setOnClickListener(listener_delete);
			holder.MaterialsName.setOnClickListener(listener_count);
			holder.MaterialsCount.setOnClickListener(listener_count);
			return convertView;
		}

		public class ViewHolder {
			public TextView MaterialsCount; // 物料数量
			public TextView MaterialsName; // 物料名称
			public ImageButton img;
		}
	}

	/** 删除 */
	public void showInfo(int position, String strCode) {
		// remove shifts later rows down by one; re-setting the adapter rebinds them so their
		// listeners capture the new positions.
		mData.remove(position);
		table.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		strProductInfo = "";
	}

	/** 退出页面 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		// The back key closes the help image if it is visible, then opens Default like the back
		// button. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			Intent intent = new Intent(MaterialsSales.this, Default.class);
			startActivity(intent);
			finish();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

}
