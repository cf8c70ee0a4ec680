/*
 * Collects a retail customer's details on a form and submits them through
 * SoapLib.setRetailCustomersInfomationInput on a background thread. ToSubmit checks the required
 * fields, reads the user, server and shop values from the "data" preferences, and starts myThread.
 * The thread posts the reply string to mHandler as a Submitover message, which clears myThread,
 * closes the wait indicator and shows the reply in a dialog. myThread doubles as the busy flag, so
 * a second tap while a submission runs does nothing. Whether strCodes is null decides where back
 * and a successful submission lead.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

/**
 * 顾客管理（零售顾客信息录入）：姓名、电话、串码、邮箱、QQ、学校、年级、生日，
 * 用 set_RetailCustomersInfomationInput 提交。
 * 从主菜单进入时没有附加数据，返回主菜单；实销上报成功后由 Imei_Sales 带 "strCodes"
 * （上报返回的第一条 "串码|单号"）进入，串码预先填好，返回即回到实销上报。
 */
public class Input extends NESActivity {

	/**
	 * What code of the only message mHandler handles.
	 */
	private static final int Submitover = 0;

	/**
	 * Raw "strCodes" extra, null when the page was opened without it; that null test picks the
	 * path taken by toBack and after a successful submit.
	 */
	private String strCodes;
	private EditText etName;
	private EditText etPhone;
	private EditText etModel;
	private EditText etMail;
	private EditText etQQ;
	private EditText etSchool;
	private Spinner spGrade;
	private EditText etTime;
	private EditText etSui;
	/**
	 * Non-null while a submission is in flight; set in ToSubmit and cleared on the main thread in
	 * handleMessage.
	 */
	private Thread myThread;

	/**
	 * Date the picker opens on: today at first, then the last date picked. dtMonth is zero-based,
	 * as Calendar and DatePicker use it.
	 */
	private int dtYear;
	private int dtMonth;
	private int dtDay;

	/**
	 * Runs on the thread that created the activity, so the views and dialogs can be touched here.
	 */
	public Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case Submitover:
				// Reset first, so the user can submit again once the reply arrives, whatever is
				// done with the dialog.
				myThread = null;
				waitClose();
				final String s = (String) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(Input.this);
				// The server separates lines with "|", and each one becomes a line break; for
				// example, "成功|已保存" shows as two lines.
				builder.setTitle("顾客信息录入提示").setMessage(s.replace("|", "\r\n"));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Success is judged only by the reply text containing "成功". Any other
						// reply leaves the form as it is, so the user can correct it and resend.
						if (s.contains("成功")) {
							if (strCodes != null) {
								// 实销上报后的录入：提交成功即回到实销上报
								finish();
							} else {
								ClearInput();
							}
						}
					}
				});
				builder.show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);

		((TextView) findViewById(R.id.tvTitle)).setText("顾客管理");

		etName = (EditText) findViewById(R.id.et_CName);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etModel = (EditText) findViewById(R.id.et_model);
		etMail = (EditText) findViewById(R.id.et_mail);
		etQQ = (EditText) findViewById(R.id.et_qq);
		etSchool = (EditText) findViewById(R.id.et_school);
		spGrade = (Spinner) findViewById(R.id.sp_grade);
		etTime = (EditText) findViewById(R.id.et_time);
		etSui = (EditText) findViewById(R.id.et_sui);

		// Grades come from the input_grade array resource; ClearInput goes back to item 0 of it.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.input_grade, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGrade.setAdapter(adapter);

		// 实销上报传来的是 "串码|单号"，取串码
		strCodes = getIntent().getStringExtra("strCodes");
		if (strCodes != null) {
			// split takes a regex, so "|" is escaped; "A123|B456" fills the field with "A123".
			// Text without "|" is used whole.
			etModel.setText(strCodes.split("\\|")[0].trim());
		}

		Calendar c = Calendar.getInstance();
		dtYear = c.get(Calendar.YEAR);
		dtMonth = c.get(Calendar.MONTH);
		dtDay = c.get(Calendar.DAY_OF_MONTH);
		etTime.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Id 0 is passed on to onCreateDialog, which ignores the id and always builds the
				// date picker.
				showDialog(0);
			}	
        });

		((Button) findViewById(R.id.btnback)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				toBack();
			}	
        });

		((Button) findViewById(R.id.bt_comit)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				ToSubmit();
			}	
        });
	}

	private void ToSubmit()
	{
		final String strName = etName.getText().toString().trim();
		final String strPhone = etPhone.getText().toString().trim();
		// Name and phone are the only required fields; other empty fields are sent as empty
		// strings.
		if (strName.equals("") || strPhone.equals("")) {
			Toast.makeText(Input.this, "姓名和电话不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after validation, so a missing field is still reported while a submission runs.
		if (myThread != null) {
			return;
		}
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		final String strUserID = sharedata.getString("UserID", "").trim();
		final String strIISUrl = sharedata.getString("IISUrl", "").trim();
		final String strShopName = sharedata.getString("myShopName", "").trim();
		final String strDealerID = sharedata.getString("myDealerID", "").trim();
		final String strQQ = etQQ.getText().toString().trim();
		final String strMail = etMail.getText().toString().trim();
		final String strBirthday = etTime.getText().toString().trim();
		// Guards a spinner with no selected item, which sends an empty grade.
		final String strGrade = spGrade.getSelectedItem() == null ? "" : spGrade.getSelectedItem().toString();
		final String strBarCode = etModel.getText().toString().trim();
		final String strSchool = etSchool.getText().toString().trim();
		// 实销上报后录入时，销售日期就是今天
		final String strSaleDate = strCodes != null ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : "";

		showWait("正在提交数据...");
		myThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				// Positions given "" are fields this form does not collect. String.valueOf turns a
				// null reply into the text "null", so the handler's cast and replace always get a
				// string.
				String s = SoapLib.setRetailCustomersInfomationInput(strUserID, strName, strPhone, strQQ, strMail,
						strBirthday, strShopName, strGrade, "", strBarCode, "", strSaleDate, "", strDealerID, "", "",
						strSchool, "", strIISUrl);
				mHandler.sendMessage(mHandler.obtainMessage(Submitover, String.valueOf(s)));
			}
		});
		myThread.start();
	}

	private void ClearInput()
	{
		etName.setText("");
		etPhone.setText("");
		etModel.setText("");
		etMail.setText("");
		etQQ.setText("");
		etSchool.setText("");
		// The spinner goes back to its first grade rather than keeping the last one chosen.
		spGrade.setSelection(0);
		etTime.setText("");
		etSui.setText("");
	}

	// 从主菜单进入的回到主菜单；实销上报后进入的回到实销上报（它没有关闭）
	private void toBack()
	{
		if (strCodes == null) {
			Intent intent = new Intent(Input.this, Default.class);      
			startActivity(intent); 
		}
		finish();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event )
	{
		boolean bret = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While the help image is showing, back only closes help and stays on the page.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
			{
				myhelp_close();
			}
			else
				toBack();
			bret = true ;
		} else
		bret = super .onKeyDown (keyCode, event );
		return bret ;
	}

	// 选择生日，同时算出年龄
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(Input.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						dtYear = year;
						dtMonth = month;
						dtDay = dayOfMonth;
						// The month is shown one-based with no zero padding: year 2000, month
						// index 2, day 5 gives "2000-3-5".
						etTime.setText(String.valueOf(year) + "-" + (month + 1) + "-" + dayOfMonth);
						Calendar now = Calendar.getInstance();
						// Age is the year difference, less one if the birthday has not yet come
						// this year. Born in June of year Y and checked in March of Y+26, this
						// gives 26 − 1 = 25.
						int age = now.get(Calendar.YEAR) - year;
						if (now.get(Calendar.MONTH) < month
								|| (now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < dayOfMonth)) {
							age--;
						}
						etSui.setText(String.valueOf(age));
					}
				}, dtYear, dtMonth, dtDay);
	}
}
