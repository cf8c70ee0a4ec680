/*
 * Fills in the NesSalePoint hooks for the salesman-area page. MyInit sets the title, wires the two
 * view buttons and back, and starts the first query in the 销点 view. AnalysisOfData passes each
 * reply to JsonToEntity. SkipPage stores the tapped row's ID and name through editor, then opens
 * StoreList.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import lib.ButtonView;
import lib.myActivityManager;

import nes.controls.NesSalePoint;

import org.json.JSONObject;

/*****************************
 业务员区域：各销点实销及库存页面
 ******************************/
public class SalesManSalePointList extends NesSalePoint {

	final String STRTITLE = "业务员区域";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		SetMyTitle(STRTITLE);
		/*初始化句柄，查询日期*/
		btStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching views queries with strrnm, while the first load in MyInit uses
				// strDate.
				StartThreadOfQuery(strrnm, "销点");
				//----销点
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
			}
		});
		btDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "区域");
				//----区域
				btStore.setBackgroundResource(R.drawable.day2);
				btDay.setBackgroundResource(R.drawable.month);
			}
		});
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		// 默认显示销点
		StartThreadOfQuery(strDate, "销点");
	}

	@Override
	protected void AnalysisOfData(JSONObject jsonObject) {
		JsonToEntity(jsonObject);
	}

	@Override
	protected void SkipPage(ListView listView, int position) {
		ButtonView data = (ButtonView) listView.getItemAtPosition(position);
		// 所点的销点（或区域）交给售点页面，售点页面从 optimization 中读取
		editor.putString("ShopID", data.GetID());
		editor.putString("ShopName", data.GetName());
		// Committed before startActivity, so StoreList reads the new ShopID and ShopName.
		editor.commit();
		Intent intent = new Intent(this, StoreList.class);
		startActivity(intent);
	}

	@Override
	protected void toBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Called whether or not help is showing, then the page finishes.
			myhelp_close();
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
