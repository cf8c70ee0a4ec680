/*
 * Contact list: each row shows the name, the "sort_key" value in the post field and the number
 * from a ContentValues, with buttons that call or text that number through system intents. Rows
 * are recycled, but their texts and both listeners are set again on every call, so a reused row
 * always acts on its current contact.
 */
package Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import nes.nesreport.R;

/**
 * 联系人列表：每行显示姓名、职务、电话，带拨打和短信按钮
 */
public class ListAdapter extends BaseAdapter {

	private Context context;
	private List<ContentValues> list;
	private LayoutInflater inflater;

	public ListAdapter(Context context, List<ContentValues> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
		}
		ContentValues cv = list.get(position);
		// Final so both click listeners can capture it.
		final String number = cv.getAsString("number");
		((TextView) convertView.findViewById(R.id.name)).setText(cv.getAsString("name"));
		((TextView) convertView.findViewById(R.id.post)).setText(cv.getAsString("sort_key"));
		((TextView) convertView.findViewById(R.id.number)).setText(number);

		// 拨打
		((Button) convertView.findViewById(R.id.btcall)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty number does nothing; ACTION_CALL places the call directly and needs the
				// call-phone permission.
				if (!number.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					context.startActivity(intent);
				}
			}
		});
		// 短信
		((Button) convertView.findViewById(R.id.btsms)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
				// Unlike the call button, this runs even when the number is empty.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:" + number));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
