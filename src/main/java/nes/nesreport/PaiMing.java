/*
 * Shows a two-page ranking screen: a ViewPager holds two inflated list pages, and each page's
 * ListView is filled with ten generated rows. onCreate wires the title, the back button, the two
 * page buttons and the pager, and then calls GetList to fill both lists. pageIndex is shared by
 * the swipe listener and the button handler, and SetClick redraws the header text and button
 * backgrounds from it. Tapping a row opens ChanPingXiang with a label built from that row. The
 * back button and the back key both return to AgentList.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nes.controls.NESActivity;

public class PaiMing extends NESActivity {
	Button backButton;
	private TextView textstring;
	TextView toubu;
	ViewPager paiPager;
	Button button1, button2;
	View view1, view2;
	List<View> viewList;
	private ArrayList<Map<String, String>> list, list1;
	/**
	 * Holds 0 for the first page and 1 for the second; PageClick and SetClick0 write it before
	 * calling SetClick, which reads it.
	 */
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiming);
		textstring = (TextView) findViewById(R.id.tvTitle);
		textstring.setText("核心售点销量排名");
		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});

		toubu = (TextView) findViewById(R.id.tvfujia);
		paiPager = (ViewPager) findViewById(R.id.paim);
		button1 = (Button) findViewById(R.id.menuday);
		button2 = (Button) findViewById(R.id.menumonth);
		button1.setOnClickListener(new SetClick0());
		button2.setOnClickListener(new SetClick0());
		// The order in viewList fixes the page numbers: view1 becomes page 0 and view2 becomes
		// page 1, matching the values SetClick checks.
		view1 = LayoutInflater.from(this).inflate(R.layout.riliebiaoymc, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.yueliebiaoymc, null);
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		ListViewPager lvp = new ListViewPager(viewList);
		paiPager.setAdapter(lvp);
		paiPager.setOnPageChangeListener(new PageClick());
		// GetList has to run after view1 and view2 are inflated, because it finds the ListViews
		// inside those pages.
		GetList();
	}

	public void GetList() {
		list = new ArrayList<Map<String, String>>();
		list1 = new ArrayList<Map<String, String>>();
		// i runs from 1 to 10, so each list gets exactly ten rows; for i = 3 the rank, name and
		// both quantity strings all carry the number 3.
		for (int i = 1; i < 11; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("img", "第" + i + "名");
			map.put("ming", "传统渠道" + i);
			map.put("xiao", String.valueOf(i) + "台");
			map.put("cun", String.valueOf(i) + "台");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("img", "第" + i + "名");
			map1.put("ming", "手机渠道" + i);
			map1.put("xiao", String.valueOf(i) + "台");
			map1.put("cun", String.valueOf(i) + "台");
			list1.add(map1);
		}
		ListView listri = (ListView) view1.findViewById(R.id.ribaobiao);
		ListView listyue = (ListView) view2.findViewById(R.id.yuebaobiao);
		// SimpleAdapter pairs the keys and view IDs by position: img goes to tvStore, ming to
		// mingcheng, xiao to xiao1 and cun to cun1.
		SimpleAdapter chat = new SimpleAdapter(PaiMing.this, list,
				R.layout.paimingmoban, new String[] { "img", "ming", "xiao",
						"cun" }, new int[] { R.id.tvStore, R.id.mingcheng,
						R.id.xiao1, R.id.cun1 });
		SimpleAdapter chat1 = new SimpleAdapter(PaiMing.this, list1,
				R.layout.paimingmoban, new String[] { "img", "ming", "xiao",
						"cun" }, new int[] { R.id.tvStore, R.id.mingcheng,
						R.id.xiao1, R.id.cun1 });
		listri.setAdapter(chat);
		listyue.setAdapter(chat1);
		listri.setOnItemClickListener(new DayItemClick());
		listyue.setOnItemClickListener(new MonthItemClick());
	}

	public class PageClick implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			pageIndex = arg0;
			SetClick();
		}

	}

	/**
	 * Only indexes 0 and 1 change anything. The two cases swap the drawables so that the button
	 * for the shown page gets the day background.
	 */
	public void SetClick() {
		if (pageIndex == 0) {
			toubu.setText("传统渠道销量排行");
			button1.setBackgroundResource(R.drawable.day);
			button2.setBackgroundResource(R.drawable.month2);
		}
		if (pageIndex == 1) {
			toubu.setText("手机渠道销量排行");
			button1.setBackgroundResource(R.drawable.month2);
			button2.setBackgroundResource(R.drawable.day);
		}
	}

	class SetClick0 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.menuday) {
				pageIndex = 0;
				// When the pager is on the other page, setCurrentItem also fires onPageSelected,
				// so SetClick can run twice; both runs set the same state.
				paiPager.setCurrentItem(0);
				SetClick();
			}
			if (v.getId() == R.id.menumonth) {
				pageIndex = 1;
				paiPager.setCurrentItem(1);
				SetClick();
			}
		}
	}

	class DayItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			showWait("等待数据读取...");
			Intent intent = new Intent();
			intent.setClass(PaiMing.this, ChanPingXiang.class);
			// arg2 is the row position, and it indexes list directly because the day adapter was
			// built from that same list in the same order.
			intent.putExtra("extra", list.get(arg2).get("img") + ":"
					+ list.get(arg2).get("ming") + "的销售详单");

			startActivity(intent);
		}

	}

	class MonthItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			intent.setClass(PaiMing.this, ChanPingXiang.class);
			intent.putExtra("extra", list.get(arg2).get("img") + ":"
					+ list1.get(arg2).get("ming") + "的销售详单");

			startActivity(intent);
		}

	}

	/**
	 * Starts AgentList and finishes, so this screen is not left on the back stack.
	 */
	private void toBack() {
		showWait("等待数据读取...");
		Intent intent = new Intent();
		intent.setClass(this, AgentList.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 0 is View.VISIBLE, so the help image is closed before leaving whenever it is
			// showing.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0) {
				myhelp_close();
			}
			toBack();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
