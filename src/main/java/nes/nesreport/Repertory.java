/*
 * Fills a list from rows handed over at launch and makes no server call. MyAdapter reads list2
 * directly, one row per entry, and reuses recycled rows through ViewHolder. The back button and
 * the back key both finish and return to the screen below; help only shows a toast.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.entiy.Table1;

/**
 * 机型分颜色库存: the colour rows of the model tapped in AgencyRepertory(BDA), handed over in the
 * extras "list2" (the Table1 rows), "title" (banner) and "strSupplyName" (单位名称).
 */
public class Repertory extends NESActivity {
	private ListView list;
	protected List<Table1> list2;//颜色数据源
	private String title,strSupplyName;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency);
		//获取传来的value值
		Intent intent = getIntent();
		// Unchecked cast of the serialized rows. getCount calls size on list2, so the caller has
		// to supply this extra.
		list2 = (List<Table1>) intent.getSerializableExtra("list2");
		title = intent.getStringExtra("title");
		strSupplyName = intent.getStringExtra("strSupplyName");
		//banner
		TextView tvsj = (TextView) this.findViewById(R.id.tvagsj);
		tvsj.setText(title);
		//单位名称
		TextView tvp = (TextView) this.findViewById(R.id.tvTitle);
		tvp.setText(strSupplyName);
		//返回按钮
		Button btnBack = (Button) this.findViewById(R.id.btnback);
		btnBack.setOnClickListener(new MyOnClickListener());
		//帮助按钮
		Button btnhelp = (Button) this.findViewById(R.id.bthelp);
		btnhelp.setOnClickListener(new MyOnClickListener());
		list = (ListView) findViewById(R.id.agencylist);
		list.setAdapter(new MyAdapter());
	}

	//自定义ListView的适配器
	public class MyAdapter extends BaseAdapter
	{
		public int getCount() {
			return list2.size();
		}

		public Object getItem(int position) {
			return list2.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When convertView is new, the holder is built once and stored with setTag; recycled rows
		 * take it back with getTag and skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold;
			//item布局
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.store_lists, null);
				hold = new ViewHolder();
				hold.tvStore = (TextView) convertView.findViewById(R.id.tvStore);
				hold.tvUStock = (TextView) convertView.findViewById(R.id.tvUStock);
				hold.tvNStock = (TextView) convertView.findViewById(R.id.tvNStock);
				hold.tvSStock = (TextView) convertView.findViewById(R.id.tvSStock);
				convertView.setTag(hold);
			}
			else
			{
				hold = (ViewHolder) convertView.getTag();
			}
			//颜色、可用、坏机、总库存
			Table1 node = list2.get(position);
			hold.tvStore.setText(node.ColorName);
			hold.tvUStock.setText(node.UseableStock);
			hold.tvNStock.setText(node.BadStock);
			hold.tvSStock.setText(node.SumStock);
			return convertView;
		}
	}

	//点击监听事件
	public class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnback:
					finish();
					break;
				case R.id.bthelp:
					// No help content is loaded on this page; the toast is the only response.
					Toast.makeText(getApplicationContext(), "暂无帮助信息", Toast.LENGTH_LONG).show();
					break;
			}
		}
	}

	private class ViewHolder {
		TextView tvStore,tvUStock,tvNStock,tvSStock;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Help is closed if it is showing, and the page finishes in the same press.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
				myhelp_close();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
