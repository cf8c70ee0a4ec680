/*
 * Shows ten fixed sample agent rows under the sub-brand name that ProductList saved. Tapping a row
 * opens PaiMing, and both Back and the back button return to ProductList. The rows carry no data,
 * so PaiMing is started without extras.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.myActivityManager;

import nes.controls.NESActivity;

/**
 * 核心售点: the agents of the sub-brand chosen in ProductList (its name comes in the "ymc"
 * preferences under "title"). A row opens PaiMing, whose Back comes back here.
 */
public class AgentList extends NESActivity {
	Button backButton;
	private TextView textstring;
	// 子品牌名称
	TextView toubu;
	ListView agentlist;
	private ArrayList<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daili);
		textstring = (TextView) findViewById(R.id.tvTitle);
		textstring.setText("代理商销存情况");
		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		// 子品牌名称由ProductList存入
		SharedPreferences sharedPreferences = getSharedPreferences("ymc", 0);
		toubu = (TextView) findViewById(R.id.xiaoxinghao);
		// An empty title is shown if the preference was never written.
		toubu.setText(sharedPreferences.getString("title", ""));
		agentlist = (ListView) findViewById(R.id.chanpd);
		agentlist.setOnItemClickListener(new AgentItemClick());
		GetList();
	}

	/**
	 * Ten rows in the same way as PaiMing and ChanPingXiang fill theirs; no web method for this
	 * list exists in SoapLib.
	 */
	public void GetList() {
		list = new ArrayList<Map<String, String>>();
		// i runs from 1 to 10; row 3, for example, reads "代理商3" with "3台" in both of the other two
		// columns.
		for (int i = 1; i < 11; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ming", "代理商" + i);
			map.put("xiao", i + "台");
			map.put("cun", i + "台");
			list.add(map);
		}
		// The keys map by position onto tvStore, xiao1 and cun1 in the moban row.
		SimpleAdapter chat = new SimpleAdapter(AgentList.this, list,
				R.layout.moban, new String[] { "ming", "xiao", "cun" },
				new int[] { R.id.tvStore, R.id.xiao1, R.id.cun1 });
		agentlist.setAdapter(chat);
	}

	// 进入核心售点销量排名
	class AgentItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Started without finish(), so this list stays on the stack behind PaiMing.
			Intent intent = new Intent();
			intent.setClass(AgentList.this, PaiMing.class);
			startActivity(intent);
		}
	}

	// 返回子品牌页面
	private void toBack() {
		// Restarts ProductList rather than popping the stack, then finishes so this page does not
		// remain behind it.
		Intent intent = new Intent();
		intent.setClass(this, ProductList.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The help image is closed only when it is visible; Back always leaves the page and
			// the key is consumed.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
