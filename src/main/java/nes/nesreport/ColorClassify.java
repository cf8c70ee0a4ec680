/*
 * Shows eight generated color rows for a model named in "extra", with a running total of sales.
 * The heading from the previous screen arrives as "biaoti" and is kept so that back can restart
 * ChanPingXiang with it. Back, by button or key, finishes this screen.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
 * 颜色分类的页面
 */
public class ColorClassify extends NESActivity {

	// 标签
	private TextView textstring;
	ListView xiangdan;
	/**
	 * Accumulates across GetList0 calls and is never reset, so the total shown grows with each
	 * call.
	 */
	int sum = 0;
	Button backButton;
	// 合计销售的值
	TextView sumView;
	// 文件名
	TextView toubu;
	// 上一个点名字name
	private String vString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorfenlei);

		// 控件的初始化
		textstring = (TextView) findViewById(R.id.tvTitle);
		textstring.setText("型号分颜色销售情况");

		// 获得上一个传的值并赋值
		sumView = (TextView) findViewById(R.id.sunshu);
		toubu = (TextView) findViewById(R.id.tvfujia);

		Intent intent = getIntent();
		String string = intent.getStringExtra("extra");
		vString = intent.getStringExtra("biaoti");
		toubu.setText(string + "销售详情：");

		GetList0();

		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
	}

	public void GetList0() {

		list0 = new ArrayList<Map<String, String>>();

		// Eight placeholder rows for i = 1 to 8; sum grows by i each pass, giving 1 + 2 + … + 8 =
		// 36 on the first call.
		for (int i = 1; i < 9; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("xing", "第" + i + "种颜色");
			map.put("xiao", i + "台");
			map.put("cun", i + "台");
			list0.add(map);
			sum = sum + i;
		}
		// 设置合计的数
		sumView.setText("合计销售：" + sum + "台");

		xiangdan = (ListView) findViewById(R.id.colordan);

		SimpleAdapter chat = new SimpleAdapter(ColorClassify.this, list0,
				R.layout.xiangqingmoban,
				new String[] { "xing", "xiao", "cun" }, new int[] {
						R.id.xinghao1, R.id.xiao1, R.id.cun1 });
		xiangdan.setAdapter(chat);
	}

	// list0用于存储数据
	private ArrayList<Map<String, String>> list0;

	private void toBack() {
		showWait("等待数据读取...");
		Intent intent = new Intent();
		intent.setClass(ColorClassify.this, ChanPingXiang.class);
		// Returned under "extra" so ChanPingXiang can show the same heading again.
		intent.putExtra("extra", vString);
		startActivity(intent);
		finish();
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
}
