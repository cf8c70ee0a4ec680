/*
 * Shows a home screen of five swipeable pages, each holding a grid of up to nine menu entries
 * built from the role list stored in the "data" preferences. onCreate parses that JSON into
 * meumList, fills the first page's grid, sets up the ViewPager and its indicator dots, starts a
 * worker thread whose title result reaches the UI through mHandler, and starts ExitService.
 * Selecting a page rebuilds that page's grid from its nine-entry slice. Tapping an entry maps its
 * text to an Animal constant, writes any settings to the "defa" preferences, opens the matching
 * activity and finishes this one.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.entiy.FinalManager;
import nes.nesscanimei.decoding.ExitService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Default extends NESActivity {

	/**
	 * Page roots inflated from item01 to item05. Each page holds a GridView with the same id, so
	 * the grid is always looked up through its page view.
	 */
	private View v1, v2,v3,v4,v5;
	private ViewGroup group, main;
	private ImageView imageView;
	/**
	 * One indicator dot per page, sized from pageViews; the focused drawable marks the current
	 * page.
	 */
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private GridView gridview;
	/**
	 * Every menu entry the stored role allows, in JSON order. Page n shows entries (n-1)*9 up to
	 * n*9-1.
	 */
	private ArrayList<HashMap<String, Object>> meumList;
	/**
	 * Editor for the "defa" preferences. Grid clicks put values into it, and it is committed
	 * before the chosen activity starts.
	 */
	private SharedPreferences.Editor et;
	private final static int DefaultTitle = 0;
	/**
	 * Set by the worker thread before it sends DefaultTitle, and read in handleMessage.
	 */
	private String myTitle = "";
	private Thread TitleThread;
	/* 从服务器获取首页标题 */
	private Runnable Get_Default_Title = new Runnable() {
		@Override
		public void run() {
			// Runs on TitleThread. UserID and IISUrl default to empty strings and are trimmed
			// before the call.
			SharedPreferences sharedata = getSharedPreferences("data", 0);

			myTitle = SoapLib.Get_Default_Title(sharedata.getString("UserID",
					"").trim(), sharedata.getString("IISUrl", "").trim());

			// A reply containing "failed" sends no message, so the title view keeps its layout
			// text.
			if (!myTitle.contains("failed"))
				mHandler.sendEmptyMessage(DefaultTitle);
		}
	};
	/**
	 * Created as a field with the no-argument constructor, so it binds to the looper of the thread
	 * that builds the activity, and handleMessage can touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DefaultTitle:
				TextView txtName = (TextView) findViewById(R.id.default_title_text);
				txtName.setText(myTitle);
				// run sends this message as its final step, so the interrupt only sets a flag. The
				// field is then cleared.
				TitleThread.interrupt();
				TitleThread = null;
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the shared myActivityManager before the base class is set
		// up.
		myActivityManager.getInstance().addActivity(this, true);
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();

		v1 = inflater.inflate(R.layout.item01, null);
		v2 = inflater.inflate(R.layout.item02, null);

		v3 = inflater.inflate(R.layout.item03, null);
		v4= inflater.inflate(R.layout.item04, null);
		v5= inflater.inflate(R.layout.item05, null);
		pageViews = new ArrayList<View>();
		pageViews.add(v1);
		pageViews.add(v2);
		pageViews.add(v3);
		pageViews.add(v4);
		pageViews.add(v5);
		// The dot array always has the same length as pageViews, but onPageSelected only has cases
		// for positions 0 to 4.
		imageViews = new ImageView[pageViews.size()];
		// The root is inflated by hand so that group and viewPager can be found through main
		// before setContentView(main).
		main = (ViewGroup) inflater.inflate(R.layout.main_default, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		SharedPreferences spf = getSharedPreferences("defa", 0);
		et = spf.edit(); // 创建编辑器

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(Default.this);
			// The LinearLayout params set below replace these, so each dot's size follows its
			// background drawable, with 5-pixel side margins.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(1, 1, 1, 1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			// Only the first dot starts focused, which matches the pager's initial position 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}

		gridview = (GridView) v1.findViewById(R.id.GridView);
		meumList = new ArrayList<HashMap<String, Object>>();
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Role holds JSON array text. It is wrapped as {"rose": ...} so it can be parsed and read
		// back by that key. An empty Role gives {"rose":}, which throws JSONException, leaving the
		// menu empty.
		String strRole = sharedata.getString("Role", "");
		Log.d("测试", strRole);
		try {
			JSONObject jsonObjet = new JSONObject("{\"rose\":" + strRole + "}");
			JSONArray jsonArray = jsonObjet.getJSONArray("rose");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				// Entries whose p_FunctionName equals any of the four listed names are skipped.
				// All others are added, duplicates included. A missing key makes get throw, which
				// ends the loop but keeps the entries already added.
				if(jsonObject2.get("p_FunctionName").equals("手机功能")==false&& jsonObject2.get("p_FunctionName").equals("调拨审核")==false
						&& jsonObject2.get("p_FunctionName").equals("调拨废除")==false&& jsonObject2.get("p_FunctionName").equals("调拨查看")==false){
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The icon is found by name. For example, p_FunctionID " A01 " becomes
					// drawable "a011". If no drawable has that name, the id is 0.
					map.put("ItemImage", GetValueByName(jsonObject2
							.get("p_FunctionID").toString().trim().toLowerCase()+"1"));
					map.put("ItemText", jsonObject2.get("p_FunctionName"));
					meumList.add(map);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the first page is filled here. The other pages get their adapters when
		// onPageSelected runs.
		SetViewAdapter(gridview, meumList, 1);
		setContentView(main);
		
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// This findViewById lookup needs setContentView(main), which is done just above.
		TextView txtName = (TextView) findViewById(R.id.default_title_name);
		txtName.setText(sharedata.getString("UserName", "").trim());

		// The title loads off the UI thread. The text arrives through mHandler only on a reply
		// without "failed".
		TitleThread = new Thread(Get_Default_Title);
		TitleThread.start();
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(Default.this, ExitService.class);
		this.startService(serviceIntent);
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Marks the selected dot as focused and resets every other dot. For example, selecting
			// position 2 leaves dots 0, 1, 3 and 4 plain.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			// The page number passed is position + 1, and the adapter is rebuilt on every
			// selection. Any position not listed falls to the default and shows page one.
			switch (arg0) {
			case 1:
				gridview = (GridView) v2.findViewById(R.id.GridView);
				SetViewAdapter(gridview, meumList, 2);
				break;
			case 2:
				gridview = (GridView) v3.findViewById(R.id.GridView);
				SetViewAdapter(gridview, meumList, 3);
				break;
			case 3:
				gridview = (GridView) v4.findViewById(R.id.GridView);
				SetViewAdapter(gridview, meumList, 4);
				break;
			case 4:
				gridview = (GridView) v5.findViewById(R.id.GridView);
				SetViewAdapter(gridview, meumList, 5);
				break;
			default:
				gridview = (GridView) v1.findViewById(R.id.GridView);
				SetViewAdapter(gridview, meumList, 1);
				break;
			}
		}
	}

	// 指引页面数据适配器
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// There is one pager page per stored view, five here.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Only detaches the stored view. Pages are kept in pageViews and added again later, not
		 * recreated.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// The pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	/**
	 * super is not called, so Back always shows the confirmation dialog instead of finishing the
	 * activity.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("您确定要退出智能平台？")
				.setIcon(R.drawable.v2icon)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int whichButton) {
								// The preferences are read on the UI thread, and the final copies
								// are handed to the worker.
								SharedPreferences sharedata = getSharedPreferences(
										"data", 0);
								// LoginOut is called on a worker thread. The app exits, back on
								// the UI thread, only when the reply contains "Success";
								// otherwise the dialog is left to the platform's default button
								// handling.
								final String strUserID = sharedata.getString("UserID",
										"").trim();
								final String strIISUrl = sharedata.getString("IISUrl",
										"").trim();
								new Thread(new Runnable() {
									public void run() {
										String sTemp = SoapLib
												.LoginOut(strUserID, strIISUrl);
										if (sTemp.contains("Success")) {
											runOnUiThread(new Runnable() {
												public void run() {
													dialog.dismiss();
													myActivityManager.getInstance().exit();
												}
											});
										}
									}
								}).start();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog and leaves the home screen as it was.
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Fills gridview with the nine-entry slice for ipage. For example, with 12 entries, ipage 2
	 * covers indices 9 to 17 but adds only 9, 10 and 11. A page past the end gets an empty
	 * adapter, and entries after index 44 are never shown.
	 */
	private void SetViewAdapter(GridView gridview,
			ArrayList<HashMap<String, Object>> meumList, int ipage) {
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		for (int i = (ipage-1)*9; i < ipage*9; i++) {
			if (i < meumList.size())
				mylist.add(meumList.get(i));
		}

		// Each map's ItemImage resource id and ItemText name are bound to the menu_item views.
		SimpleAdapter saItem = new SimpleAdapter(this, mylist,
				R.layout.menu_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saItem);
		// Replaces any earlier listener, so each rebuilt page gets a fresh handler.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This is the map taken from mylist, so ItemText is the function name shown on the
				// tile.
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				showWait("等待数据读取...");
				Intent intent = null;
				// Only the scoring cases put extras into this bundle. The other cases start their
				// activity without it.
				Bundle bundle = new Bundle();

				// getAnimal returns 未知 when the item text matches no Animal constant, so a role
				// name missing from the enum reaches the default branch, as do constants with no
				// case of their own.
				switch (Animal.getAnimal((String) item.get("ItemText"))) {
				case 机型省级:
				 intent = new Intent(Default.this, TypeSaleStockNew.class);
					// The "copany" string is staged in the editor and written by the commit after
					// the switch.
					et.putString("copany", "others"); // 存入数据
					break;
				case 实销上报:
					intent = new Intent(Default.this, Imei_Sales.class);
					break;
				case 上报查询:
					intent = new Intent(Default.this, Imei_Sales_myviews.class);
					break;
				case 实销退回:
					// STRTURNON containing "1" picks the newer return screen, and any other value
					// picks the older one.
					if (FinalManager.STRTURNON.contains("1"))
						intent = new Intent(Default.this,
								Imei_Sales_Return_New.class);
					else
						intent = new Intent(Default.this,
								Imei_Sales_Return.class);
					break;
				case 区域省级:
					intent = new Intent(Default.this, ChannelSolidpinNew.class);
					et.putString("copany", "others"); // 存入数据
					break;
				case 层级区域:
					intent = new Intent(Default.this, ChannelSolidpinNew.class);
					et.putString("copany", "shanxi"); // 存入数据
					break;
				case 区域1:
					intent = new Intent(Default.this, RegionalOffices.class);
					et.putString("copany", "gansu"); // 存入数据
					break;
				// Each report entry stores its own "d" and "e" pair. For example, 区域 stores d=0,
				// e=5, 二级区域 stores d=8, e=8, and 业务员区域 stores d=0, e=0.
				case 机型:
					et.putInt("e", 5);
					et.putInt("d", 1);
					intent = new Intent(Default.this, TypeSaleStock.class);
					break;
				case 区域:
					et.putInt("d", 0);
					et.putInt("e", 5);
					intent = new Intent(Default.this, ChannelSolidpin.class);
					break;
				case 二级区域:
					et.putInt("d", 8);
					et.putInt("e", 8);
					intent = new Intent(Default.this, ChannelSolidpin.class);
					break;
				case 顾客管理:
					intent = new Intent(Default.this, Input.class);
					break;
				case 串码核对:
					intent = new Intent(Default.this, Imei_compare.class);
					break;
				case 通讯录:
					intent = new Intent(Default.this, Maillist.class);
					break;
				case 新增调拨:
					intent = new Intent(Default.this, AddTransferOrder.class);
					break;
				case SIM管理:
					intent = new Intent(Default.this, SimCardsNew.class);
					break;
				case IMEI管理:
					intent = new Intent(Default.this, SimCards.class);
					break;
				case 竞品上报:
					intent = new Intent(Default.this, Competition_Sales.class);
					break;
				case 串码盘点:
					intent = new Intent(Default.this, CheckStore.class);
					break;
				case 订单管理:
					intent = new Intent(Default.this, Order.class);
					break;
				case 调拨跟踪:
					intent = new Intent(Default.this, Allocation_Query.class);
					break;
				case 物料上报:
					intent = new Intent(Default.this, MaterialsSales.class);
					break;
				case 彩信模板:
					intent = new Intent(Default.this, MMSActivity.class);
					break;
				// The three Mutation entries differ only by myflag values "1", "2" and "3".
				case 业绩评分:
					intent = new Intent(Default.this, Mutation.class);
					bundle.putString("myflag", "1");
					intent.putExtras(bundle);
					break;
				case 区域评分:
					intent = new Intent(Default.this, Mutation.class);
					bundle.putString("myflag", "2");
					intent.putExtras(bundle);
					break;
				case 业务员评分:
					intent = new Intent(Default.this, Mutation.class);
					bundle.putString("myflag", "3");
					intent.putExtras(bundle);
					break;
				case 业务大区区域:
					intent = new Intent(Default.this, BusinessDistrictArea.class);
					break;
				case 业务大区机型:
					intent = new Intent(Default.this, BusinessDistrictType.class);
					break;
				case 业务大区打分:
					intent = new Intent(Default.this, GroupAgent.class);
					bundle.putString("myflag", "3");
					intent.putExtras(bundle);
					break;
				case 业务片区区域:
					intent = new Intent(Default.this, BusinessDistrict.class);
					break;
				case 销量上报:
					intent = new Intent(Default.this, ShangBaoActivity.class);
					break;
				case 组内打分:
					intent = new Intent(Default.this, MarkActivity.class);
					bundle.putString("myflag", "4");
					intent.putExtras(bundle);
					break;
				case 核心售点:
					intent = new Intent(Default.this, SellPoint.class);
					break;
				case 上报竞品:
					intent = new Intent(Default.this,
							Competing_goods_report.class);
					break;
				case 竞品补报:
					intent = new Intent(Default.this,
							Competing_goods_report1.class);
					break;
				case 业务员区域:
					et.putInt("d", 0);
					et.putInt("e", 0);
					intent = new Intent(Default.this, ChannelSolidpin.class);
					break;
				case 门店信息上报:
					intent = new Intent(Default.this,
							StoresInformationReport.class);
					break;
				case 业务员机型:
					et.putInt("d", 1);
					et.putInt("e", 1);
					intent = new Intent(Default.this, TypeSaleStock.class);
					break;
				// AgentScoring receives flag values "1" to "4", which select among the four new
				// scoring entries.
				case 新业绩评分:
					intent = new Intent(Default.this, AgentScoring.class);
					bundle.putString("flag", "1");
					intent.putExtras(bundle);
					break;
				case 新业务员评分:
					intent = new Intent(Default.this, AgentScoring.class);
					bundle.putString("flag", "2");
					intent.putExtras(bundle);
					break;
				case 新区域评分:
					intent = new Intent(Default.this, AgentScoring.class);
					bundle.putString("flag", "3");
					intent.putExtras(bundle);
					break;
				case 新业务大区打分:
					intent = new Intent(Default.this, AgentScoring.class);
					bundle.putString("flag", "4");
					intent.putExtras(bundle);
					break;
				case 终端形象上报:
					intent = new Intent(Default.this,
							TerminalImageReport.class);
					break;
				
				// Unmatched names and constants without a case open Imei_Sales, the same screen as
				// 实销上报.
				default:
					intent = new Intent(Default.this, Imei_Sales.class);
					break;
				}
				// commit writes synchronously, so the target activity sees the staged values. It
				// runs even when nothing was put. finish removes the home screen from the back
				// stack.
				et.commit(); // 提交数据
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Looks up a drawable in package nes.nesreport by name and returns 0 when none matches.
	 */
	private int GetValueByName(String strName) {
		int value = getResources().getIdentifier(strName, "drawable",
				"nes.nesreport");
		return value;
	}

	/**
	 * 自定义枚举
	 * 
	 */
	public enum Animal {

		/**
		 * Constant names must equal the function names character for character, because getAnimal
		 * matches them with valueOf.
		 */
		区域, 机型, SIM管理, 业绩评分, 调拨跟踪, 区域评分, 二级区域, 新增调拨, 业务员评分, IMEI管理, 通讯录, 实销上报, 实销退回, 上报查询, 串码核对, 竞品上报, 串码盘点, 订单管理, 区域省级, 机型省级,  顾客管理, 物料上报, 彩信模板, 业务大区区域, 业务大区机型, 业务片区区域, 销量上报, 组内打分, 核心售点, 业务大区打分, 层级区域,区域1 ,上报竞品,竞品补报,业务员区域,门店信息上报
				, 业务员机型, 新业绩评分, 新业务员评分, 新区域评分, 新业务大区打分, 终端形象上报, 未知
		;
		/**
		 * Turns a menu entry name into its constant. Any text that is not an exact constant name
		 * becomes 未知 instead of throwing.
		 */
		public static Animal getAnimal(String animal) {
			try {
				return valueOf(animal);
			} catch (IllegalArgumentException e) {
				return 未知;
			}
		}
	}
	 //模拟按下物理键
	 @Override
	 public void click_set(View v) {
		simulateKey(KeyEvent.KEYCODE_MENU);
	 }
	
	 /**
	  * Instrumentation's synchronous key injection may not run on the main thread, so it gets its
	  * own thread. Any failure is only printed.
	  */
	 public static void simulateKey(final int KeyCode) {
		  new Thread() {
		   public void run() {
		    try {
		     Instrumentation inst = new Instrumentation();
		     inst.sendKeyDownUpSync(KeyCode);
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		   }
		  }.start();
	
		 }
}
