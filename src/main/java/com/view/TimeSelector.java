/*
 * Dialog for picking one day. The constructor builds a dialog with no title bar, limits its
 * DatePicker to the range from startDate to endDate, and wires the cancel and confirm buttons. The
 * title and the confirm text can be changed before show. Confirm formats the chosen day, passes it
 * to the ResultHandler, and closes the dialog.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import nes.nesreport.R;

/**
 * 日期选择框：在 startDate 与 endDate（"yyyy-MM-dd HH:mm"）之间选一天，
 * 按确定后把 "yyyy-MM-dd" 交给 ResultHandler。
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(String time);
	}

	// 选择模式：年月日
	public enum MODE {
		YMD
	}

	private ResultHandler handler;
	private Dialog seletorDialog;
	private DatePicker datePicker;
	private TextView tv_title;
	private TextView tv_select;
	private MODE mode = MODE.YMD;

	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.handler = resultHandler;
		seletorDialog = new Dialog(context);
		seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		seletorDialog.setContentView(R.layout.dialog_selector);
		tv_title = (TextView) seletorDialog.findViewById(R.id.tv_title);
		tv_select = (TextView) seletorDialog.findViewById(R.id.tv_select);
		TextView tv_cancle = (TextView) seletorDialog.findViewById(R.id.tv_cancle);
		datePicker = (DatePicker) seletorDialog.findViewById(R.id.date_pv);

		// Both bounds must match this pattern including hours and minutes. If startDate fails to
		// parse, neither bound is set; if only endDate fails, only the minimum is set; in both
		// cases the exception is only printed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			datePicker.setMinDate(sdf.parse(startDate).getTime());
			datePicker.setMaxDate(sdf.parse(endDate).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				seletorDialog.dismiss();
			}
		});
		tv_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Calendar starts at the current time and only year, month and day are
				// replaced; the output pattern drops the time, so the leftover time does not
				// matter. getMonth is zero-based like Calendar's month, so it is passed unchanged.
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				handler.handle(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
				seletorDialog.dismiss();
			}
		});
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setNextBtTip(String tip) {
		tv_select.setText(tip);
	}

	public void show() {
		seletorDialog.show();
	}
}
