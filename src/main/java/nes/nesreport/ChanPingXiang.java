/*
 * Shows a detail list of ten generated rows under a heading passed in as "extra". Tapping a row
 * opens ColorClassify with that row's model text and the heading. Back, by button or key, returns
 * to PaiMing and closes this screen.
 */
package nes.nesreport;

import android.content.Intent;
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

import nes.controls.NESActivity;

/**
 * 产品单的响应页面
 */
public class ChanPingXiang extends NESActivity {

	// TextView
	private TextView textstring;
	ListView xiangdan;
	Button backButton;
	// 型号名称
	TextView paiming;

	// list0用于存储数据
	private ArrayList<Map<String, String>> list0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jutixiaoshou);
		// 标签
		textstring = (TextView) findViewById(R.id.tvTitle);
		textstring.setText("单售点销售详单");

		// 单击事件
		xiangdan = (ListView) findViewById(R.id.liebiao);
		// 返回按钮
		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});

		// 获得点哪个单的字段
		Intent intent = getIntent();
		// ColorClassify returns to this screen with the same heading under the same "extra" key.
		String string = intent.getStringExtra("extra");

		// 显示上一页传来的名称
		paiming = (TextView) findViewById(R.id.xiaoxinghao);
		paiming.setText(string);

		xiangdan.setOnItemClickListener(new XiangDan());

		// 调用listview的加载
		GetList0();
	}

	// 加载listview配件单
	public void GetList0() {

		list0 = new ArrayList<Map<String, String>>();
		// Placeholder rows for i = 1 to 10; for example i = 3 gives 3型号 / 3台 / 3台. Nothing is
		// loaded from a service.
		for (int i = 1; i < 11; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("xing", i + "型号");
			map.put("xiao", i + "台");
			map.put("cun", i + "台");
			list0.add(map);
		}

		xiangdan = (ListView) findViewById(R.id.liebiao);

		SimpleAdapter chat = new SimpleAdapter(ChanPingXiang.this, list0,
				R.layout.xiangqingmoban, new String[] { "xing", "xiao", "cun" },
				new int[] { R.id.xinghao1, R.id.xiao1, R.id.cun1 });
		xiangdan.setAdapter(chat);
	}

	// 返回排名页面
	private void toBack() {
		// PaiMing is started without extras.
		showWait("等待数据读取...");
		Intent intent = new Intent();
		intent.setClass(ChanPingXiang.this, PaiMing.class);
		startActivity(intent);
		finish();
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 0 is View.VISIBLE: an open help overlay is closed before leaving, and the back key
			// is always consumed.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0) {
				myhelp_close();
			}
			toBack();
			bFlag = true;
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}

	// 点到型号进入到颜色分类详情
	class XiangDan implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg4) {

			// Unlike toBack, this leaves the current screen open while ColorClassify is shown.
			showWait("等待数据读取...");
			Intent intent = new Intent();
			intent.setClass(ChanPingXiang.this, ColorClassify.class);
			intent.putExtra("extra", list0.get(arg2).get("xing"));
			intent.putExtra("biaoti", paiming.getText().toString());
			startActivity(intent);
		}
	}
}
