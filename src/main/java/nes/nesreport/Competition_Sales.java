/*
 * Lets the user report sales of competing products for the currently selected shop. On creation it
 * shows the saved shop name and loads that shop's competing products on a worker thread. The JSON
 * reply becomes the list of maps in mData, which a ListView adapter shows. Tapping a row's count
 * or price opens a dialog that writes the new value back into mData. The report button sends every
 * row with a nonzero count, and both network calls hand their replies to one Handler, which
 * updates the screen and clears the thread field.
 */
package nes.nesreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Every network call runs on its own Thread and reports back through mHandler, so views and mData
 * are only changed from the handler's thread.
 */
public class Competition_Sales extends NESActivity {
	private ListView table;
	private TextView tvShops;

	/**
	 * Each map holds the keys CompetitionID, CompetitionName, CompetitionCount and
	 * CompetitionPrice; it stays null until a product reply parses, and the upload loop allows for
	 * that.
	 */
	private List<Map<String, Object>> mData;
	CodeListAdapter myAdapter = null;

	/**
	 * Message codes for mHandler; each value picks one case in handleMessage.
	 */
	private static final int set_CompettitionBillss = 0;
	private static final int get_CompetitionProducts = 1;
	private static final int selectshop = 3;
	/**
	 * Non-null while a load (myThread) or an upload (myshangbao) is pending; the handler sets them
	 * back to null, which allows the next run.
	 */
	private Thread myThread;
	private Thread myshangbao;

	/**
	 * The activity is registered with myActivityManager before super.onCreate runs; the product
	 * load starts at the end, after the views it fills have been found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_sales);

		((TextView) findViewById(R.id.tvTitle)).setText("竞品上报");

		tvShops = (TextView) findViewById(R.id.tvShops);
		// Shared preferences file "data" holds the session values read here and by the worker
		// threads: UserID, myShopID, myShopName, myDealerID and IISUrl.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		tvShops.setText(sharedata.getString("myShopName", "").trim());
		Button btSelectShop = (Button) findViewById(R.id.btSelectShop);
		btSelectShop.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Shop selection goes through the handler, so ToSelectShop always runs on the
				// handler's thread.
				mHandler.sendEmptyMessage(selectshop);
			}
		});

		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Competition_Sales.this,
						Default.class);
				startActivity(intent);
				Competition_Sales.this.finish();
			}
		});

		Button btn_competitionsales = (Button) findViewById(R.id.btn_competitionsales);
		btn_competitionsales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uploads whatever counts and prices are in mData at the moment of the click.
				Run_set_CompetitionBills();
			}
		});

		Run_get_CompetitionProducts();

	}

	// Shows the wait dialog, loads the products on the worker thread, then lets the handler show them
	private void Run_get_CompetitionProducts() {
		// The null check keeps a second load from being queued while one is pending; the handler
		// clears myThread after the load finishes. The worker thread shows the wait dialog, makes
		// the SOAP call and posts the reply, so the JSON parsing runs on the thread that owns
		// mHandler.
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				public void run() {
					showWait("等待门店竞品读取...");
					Message msg = mHandler.obtainMessage(get_CompetitionProducts);
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					if (!sharedata.getString("myShopID", "").trim().equals("")) {
						msg.obj = SoapLib.Get_CompetitionProducts(sharedata
								.getString("UserID", "").trim(), sharedata.getString(
								"myShopID", "").trim(), sharedata.getString("IISUrl", "")
								.trim());
						msg.arg1 = 1;
					}
					mHandler.sendMessage(msg);
				}
			});
			myThread.start();
		}
	}

	/**
	 * Builds the report string from mData on a worker thread and sends it. A second click is
	 * ignored until the handler has cleared myshangbao.
	 */
	private void Run_set_CompetitionBills() {
		if (myshangbao == null) {
			myshangbao = new Thread(new Runnable() {
				public void run() {
					showWait("数据上报中...");
					Message msg = mHandler.obtainMessage(set_CompettitionBillss);
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					// Both the dealer and the shop id must be set, or no request is made and
					// msg.obj stays null.
					if (!sharedata.getString("myDealerID", "").trim().equals("")
							&& !sharedata.getString("myShopID", "").trim().equals("")) {
						String myProducts = "";
						for (int i = 0; mData != null && i < mData.size(); i++) {
							// Rows whose count reads "0" are left out. This holds both for the
							// loaded string and for the Integer 0 that the count dialog stores.
							if (!mData.get(i).get("CompetitionCount").toString().trim()
									.equals("0")) {
								// Each kept row adds "ID,Name,Count,Price|". For example, ID A1,
								// name X, count 3 and price 2.5 give "A1,X,3,2.5|".
								myProducts = myProducts
										+ mData.get(i).get("CompetitionID").toString()
												.trim() + ","
										+ mData.get(i).get("CompetitionName").toString()
												.trim() + ","
										+ mData.get(i).get("CompetitionCount")
												.toString().trim() + ","
										+ mData.get(i).get("CompetitionPrice")
												.toString().trim() + "|";
							}
						}
						msg.obj = SoapLib
								.Set_CompetitionSales(sharedata.getString("UserID", "")
										.trim(), sharedata.getString("myDealerID", "")
										.trim(), sharedata.getString("myShopID", "")
										.trim(), myProducts, sharedata.getString(
										"IISUrl", "").trim());
					}
					// The message is sent even when the checks failed, so the handler always runs,
					// closes the wait dialog and frees the upload.
					mHandler.sendMessage(msg);
				}
			});
			myshangbao.start();
		}

	}

	/**
	 * A Handler created with no Looper argument binds to the thread that builds this activity. The
	 * workers' replies are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case set_CompettitionBillss: {
				set_myCompettitionBillss((String) msg.obj);
				// Nulling the field after the reply is handled is what lets
				// Run_set_CompetitionBills start a new upload.
				myshangbao.interrupt();
				myshangbao = null;
				waitClose();
				break;
			}
			case get_CompetitionProducts: {
				get_myCompetitionProducts(msg);
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			}
			// This case has no break, but it is the last case, so control just leaves the switch.
			case selectshop: {
				ToSelectShop();
			}

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Rebuilds mData from the product reply and redraws the list; when arg1 is not 1 the list and
	 * mData are left as they were.
	 */
	private void get_myCompetitionProducts(Message msg) {
		// arg1 is 1 when the worker thread found a shop id and sent the request; the reply is in obj.
		if (msg.arg1 == 1) {
			String strReturn = (String) msg.obj;

			JSONArray jsonArray;

			try {
				JSONObject jsonObject = new JSONObject(strReturn);
				jsonArray = jsonObject.getJSONArray("CompetitionProducts");
				JSONObject jsonObject2;

				// The old rows are thrown away before parsing, so edits made earlier in the
				// dialogs do not carry over to a reload.
				mData = new ArrayList<Map<String, Object>>();
				((TextView) findViewById(R.id.competition_views_listtitle))
						.setText("共 " + jsonArray.length() + " 个竞品");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject2 = (JSONObject) jsonArray.opt(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CompetitionID", jsonObject2.getString(
							"CompetitionID").trim());
					map.put("CompetitionName", jsonObject2.getString(
							"CompetitionName").trim());
					// The reply field is CompetitionCounts but the map key is CompetitionCount,
					// the key the adapter and the upload read.
					map.put("CompetitionCount", jsonObject2.getString(
							"CompetitionCounts").trim());
					map.put("CompetitionPrice", jsonObject2.getString(
							"CompetitionPrice").trim());
					mData.add(map);

					// The adapter is rebuilt and reattached on every loop pass, so the list ends
					// up bound to the full mData after the last item. With an empty array, no
					// adapter is set and the existing adapter is notified of the emptied list.
					table = (ListView) findViewById(R.id.competition_codes);
					table.setCacheColorHint(0);
					myAdapter = new CodeListAdapter(Competition_Sales.this);
					table.setAdapter(myAdapter);
				}

			} catch (JSONException e) {
				// On a parse error mData keeps whatever rows were added before the error, and the
				// code below still refreshes the current adapter.
				e.printStackTrace();
			}
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Picks the toast for the upload result. It reads the same preference checks again and shows
	 * the server reply only when both ids were present.
	 */
	private void set_myCompettitionBillss(String strReturn) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		if (sharedata.getString("myDealerID", "").trim().equals("")) {
			Toast.makeText(this, "门店选择异常，请重新选择门店...", Toast.LENGTH_SHORT)
					.show();

		} else {
			if (!sharedata.getString("myShopID", "").trim().equals("")) {
				// The worker thread built the products and sent the request under the same checks.
				Toast.makeText(this, strReturn, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(this, "门店未选择，请重新选择门店...", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Back returns to Default and finishes this screen, closing the help image first if it is
	 * showing. The key counts as handled; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean m = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			Intent intent = new Intent(Competition_Sales.this, Default.class);
			startActivity(intent);
			Competition_Sales.this.finish();
		} else {
			boolean m2 = super.onKeyDown(keyCode, event);
			m = m2;
		}
		return m;
	}

	/**
	 * Only a RESULT_OK result with an intent is handled. An empty "return" string leaves the shop
	 * label as it is, but the products are reloaded in either case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			Bundle b = data.getExtras();
			switch (resultCode) {
			// 选择门店的返回
			case RESULT_OK:
				String str = b.getString("return");
				if (!str.equals("")) {
					tvShops.setText(str);
				}
				Run_get_CompetitionProducts();
				break;
			}
		}
	}

	/**
	 * Request code 0 is not checked in onActivityResult; only the result code is.
	 */
	private void ToSelectShop() {
		Intent i = new Intent(this, SelectShops.class);
		this.startActivityForResult(i, 0);
	}

	/**
	 * 
	 * listview适配器
	 * 
	 */
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		/**
		 * Counts from the end of mData: with 3 rows, position 0 returns the item at index 2.
		 */
		public Object getItem(int position) {
			return mData.get(mData.size() - position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row from mData.get(position) and attaches the count and price click handlers,
		 * which capture this position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a row is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.competition_sales_row, null);

				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.CompetitionName.setText(mData.get(position).get(
					"CompetitionName").toString());
			holder.CompetitionCount.setText(mData.get(position).get(
					"CompetitionCount").toString());
			holder.CompetitionPrice.setText(mData.get(position).get(
					"CompetitionPrice").toString());

			// A final copy so the listeners can read this row's name view when they are clicked.
			final ViewHolder holder1 = holder;
			holder.CompetitionCount
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final TextView hh = (TextView) v;
							final Dialog lDialog = new Dialog(
									Competition_Sales.this,
									android.R.style.Theme_Translucent_NoTitleBar);
							lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							lDialog.setContentView(R.layout.dialog_page08);

							((TextView) lDialog
									.findViewById(R.id.Dialog_08_title))
									.setText(holder1.CompetitionName.getText()
											.toString());
							((EditText) lDialog
									.findViewById(R.id.Dialog_08_edit))
									.setText(hh.getText().toString());
							((EditText) lDialog
									.findViewById(R.id.Dialog_08_edit))
									.requestFocus();

							// Shows the keyboard for the edit field 150 ms later, from a Timer
							// thread, after the dialog has been shown.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) Competition_Sales.this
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
										public void onClick(View v) {
											// Edits go straight into the map in mData, so the next
											// upload sends the new value.
											Map<String, Object> map = mData
													.get(position);
											String mytext = ((EditText) lDialog
													.findViewById(R.id.Dialog_08_edit))
													.getText().toString()
													.trim();
											// An empty entry is stored as 0, which leaves the row
											// out of the next report.
											if (mytext.equals(""))
												mytext = "0";
											map.put("CompetitionCount",
													Integer.parseInt(mytext));

											// Setting the adapter again makes the list redraw
											// every row, so the new value appears.
											table.setAdapter(myAdapter);
											lDialog.dismiss();
										}

									});

							((Button) lDialog.findViewById(R.id.Dialog_08_btn_02))
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											lDialog.dismiss();
										}

									});

							lDialog.show();
						}
					});

			holder.CompetitionPrice
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final TextView hh = (TextView) v;
							final Dialog lDialog = new Dialog(
									Competition_Sales.this,
									android.R.style.Theme_Translucent_NoTitleBar);
							lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// The price field gets a DigitsKeyListener with no sign and with a
							// decimal point, so only unsigned decimals can be typed.
							lDialog.setContentView(R.layout.dialog_page02);

							((TextView) lDialog
									.findViewById(R.id.Dialog_02_title))
									.setText(holder1.CompetitionName.getText()
											.toString());
							((EditText) lDialog
									.findViewById(R.id.Dialog_02_edit))
									.setText(hh.getText().toString());
							((EditText) lDialog
									.findViewById(R.id.Dialog_02_edit))
									.setKeyListener(new DigitsKeyListener(
											false, true));
							((EditText) lDialog
									.findViewById(R.id.Dialog_02_edit))
									.requestFocus();
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) Competition_Sales.this
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager
											.showSoftInput(

													(EditText) lDialog
															.findViewById(R.id.Dialog_02_edit),
													InputMethodManager.SHOW_FORCED);
									inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
											InputMethodManager.HIDE_IMPLICIT_ONLY);
								}
							}, 150);

							((Button) lDialog.findViewById(R.id.Dialog_02_btn_01))
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Map<String, Object> map = mData
													.get(position);
											String mytext = ((EditText) lDialog
													.findViewById(R.id.Dialog_02_edit))
													.getText().toString()
													.trim();
											if (mytext.equals(""))
												mytext = "0";
											// The price is stored as a Double, so an empty entry
											// becomes 0.0, and an entry of 12 is reported as
											// "12.0".
											map.put("CompetitionPrice",
													Double.parseDouble(mytext));
											table.setAdapter(myAdapter);
											lDialog.dismiss();
										}

									});

							((Button) lDialog.findViewById(R.id.Dialog_02_btn_02))
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											lDialog.dismiss();
										}

									});

							lDialog.show();
						}
					});

			return convertView;
		}

		/**
		 * Holds a row's three TextViews so that getView can rebind them without looking them up
		 * again.
		 */
		public final class ViewHolder {
			public TextView CompetitionName, CompetitionCount, CompetitionPrice;

			public ViewHolder(View convertView) {
				CompetitionName = (TextView) convertView
						.findViewById(R.id.competition_sales_row_CompetitionName);
				CompetitionCount = (TextView) convertView
						.findViewById(R.id.competition_sales_row_counts);
				CompetitionPrice = (TextView) convertView
						.findViewById(R.id.competition_sales_row_Prices);
			}

		}
	}

}
