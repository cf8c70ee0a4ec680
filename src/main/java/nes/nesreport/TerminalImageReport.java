/*
 * Runs a store "terminal image" report screen where the user picks a store, sets two radio
 * attributes, fills five count fields, optionally attaches one photo, and submits. Each field and
 * radio change is committed to the "optimization" preferences as a draft and restored on the next
 * launch. The store selection is read from the "data" preferences. The report button runs
 * ToShangBao on a worker thread, which validates the form, sends a '|'-joined record through
 * SoapLib and, on success, resizes and uploads the photo. Outcomes go to myHandler as codes 88, 99
 * or 100, which show dialogs and call ClearDate. The photo list is the static BitmapUtil.drr,
 * which the grid adapter, the grid click listener, onActivityResult and ToShangBao all read.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import lib.FileUtils;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.BitmapUtil;
import nes.controls.NESActivity;
import nes.controls.SPUtil;
import nes.controls.ToastUtil;
import nes.controls.UploadFile_image;

public class TerminalImageReport extends NESActivity {
	protected SPUtil preferences;
	protected String string;
	private Button btBack;
	ImageButton bt_Delete;
	private TextView tx_Title, storename;
	private Button bt_SelectShop;
	private RadioButton rd_tiyan, rd_core, rd_qita, rd_uncore;
	private EditText ed_door, ed_column, ed_zqs, ed_guide, ed_supernumerary;
	RadioGroup rdg_Door, rdg_sqsx;
	/** 判断用 的 */
	protected String strReturn = "失败";
	/**
	 * Empty when validation passed; a non-empty value is the text shown for a failed check.
	 * Handler case 88 treats an empty payload as a data-only success.
	 */
	protected String strMessage;
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	private List<String> img_url;
	private List<String> img_path;
	private GridView picture;
	private GridAdapter adapter;
	// 照相时图片的路径
	private String path = "";
	// 拍照的requestCode
	private static final int TAKE_PICTURE = 0;
	/**
	 * Handler code that puts the store name returned by SelectShops into the store label.
	 */
	private static final int SHOW_MD = 4;
	// 拍照图片的Uri
	Uri mPhotoUri;
	/**
	 * Holds the label text of the checked store-type radio button, as read by selectRadioBtno, and
	 * is saved under "mendianshuxing".
	 */
	private String Store_Style;
	/**
	 * Holds the label text of the checked trading-area radio button and is saved under
	 * "shangquanshuxing".
	 */
	private String Trading_Area;
	/**
	 * This and the next four fields are snapshots of the five count fields, taken in ToShangBao
	 * just before the record is built.
	 */
	private String str_Door;
	private String str_bz;
	private String str_zus;
	private String str_dgsl;
	private String str_bwdg;
	private static int WHERE_GO = 0;
	String strIISUrl;
	/**
	 * Assigned at the end of init; the grid click and touch handlers that use it can only run
	 * after that.
	 */
	InputMethodManager imm;
	/**
	 * Scratch value written by selectRadioBtno and read immediately by the radio listeners.
	 */
	private String waterIn;
	/**
	 * Store ID from the "data" preferences, re-read on each grid click and in ToShangBao; it also
	 * names the uploaded image file.
	 */
	private String strShopString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminalimagereport);
		/**
		 * 保存表单填写内容
		 */
		sharedPreferences = getSharedPreferences("optimization",
				Context.MODE_PRIVATE);
		// One editor is shared by all text watchers and radio listeners, and each change is
		// committed right away.
		editor = sharedPreferences.edit();
		String ac = sharedPreferences.getString("mentou", "");
		Log.d("测试", ac + "--------");
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		sharedata.getString("UserID", "").trim();
		strIISUrl = sharedata.getString("IISUrl", "").trim();
		// Views must be bound before init, which sets their text and listeners.
		FindView();
		init();
	}

	// 实例化组件
	private void FindView() {
		btBack = (Button) findViewById(R.id.btnback);
		bt_Delete = (ImageButton) findViewById(R.id.delShops);
		tx_Title = (TextView) findViewById(R.id.tvTitle);
		storename = (TextView) findViewById(R.id.tvShops);
		bt_SelectShop = (Button) findViewById(R.id.btSelectShop);
		rd_tiyan = (RadioButton) findViewById(R.id.tiyan);
		rd_core = (RadioButton) findViewById(R.id.core);
		rd_qita = (RadioButton) findViewById(R.id.other);
		rd_uncore = (RadioButton) findViewById(R.id.uncore);
		ed_door = (EditText) findViewById(R.id.mentou);
		ed_column = (EditText) findViewById(R.id.baozhu);
		ed_zqs = (EditText) findViewById(R.id.zhuanqu);
		ed_guide = (EditText) findViewById(R.id.daogou);
		ed_supernumerary = (EditText) findViewById(R.id.bianwai);
		rdg_Door = (RadioGroup) findViewById(R.id.radioGroup1);
		rdg_sqsx = (RadioGroup) findViewById(R.id.radioGroup2);
		bt_Report = (Button) findViewById(R.id.imei_sales_views_search);
		picture = (GridView) findViewById(R.id.gridView1);

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Shows whatever store name is currently stored under "myShopName"; ClearDate and the
		// delete dialog blank it.
		String strShopName = sharedata.getString("myShopName", "");
		storename.setText(strShopName);
		// The watchers are attached before the saved drafts are restored, so each setText below
		// triggers a commit of the value just read.
		edChangge();
		String s = sharedPreferences.getString("baozhu", "");
		ed_column.setText(s);
		String m = sharedPreferences.getString("mentou", "");
		ed_door.setText(m);
		String daogou = sharedPreferences.getString("daogoushuliang", "");
		ed_guide.setText(daogou);
		String bianwai = sharedPreferences.getString("bianwai", "");
		ed_supernumerary.setText(bianwai);
		String zhuanqu = sharedPreferences.getString("zhuanqushu", "");
		ed_zqs.setText(zhuanqu);

	}

	// 按钮设置
	private void init() {
		tx_Title.setText("终端形象上报");

		// Any saved value other than the first store-type label, including the empty value on a
		// first run, selects the other option. The radio listeners are registered later, so these
		// setChecked calls do not write back to preferences.
		String s = sharedPreferences.getString("mendianshuxing", "");
		if (s.equals("体验店")) {
			rd_tiyan.setChecked(true);
			rd_qita.setChecked(false);
			Store_Style = "体验店";
		} else {
			rd_tiyan.setChecked(false);
			rd_qita.setChecked(true);
			Store_Style = "其他";
		}
		String s1 = sharedPreferences.getString("shangquanshuxing", "");
		if (s1.equals("核心商圈")) {
			rd_core.setChecked(true);
			rd_uncore.setChecked(false);
			Trading_Area = "核心商圈";
		} else {
			rd_core.setChecked(false);
			rd_uncore.setChecked(true);
			Trading_Area = "非核心商圈";
		}
		// Back returns to Default and finishes, so this screen is rebuilt from the saved draft on
		// its next launch.
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TerminalImageReport.this,
						Default.class);
				startActivity(intent);
				finish();
			}
		});
		// 选择门店
		bt_SelectShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TerminalImageReport.this,
						SelectShops.class);
				// Request code 1110 is matched in onActivityResult, which reads the "return" extra
				// as the store name.
				startActivityForResult(intent, 1110);
			}
		});

		// 取消门点选择按钮
		bt_Delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirm dialog is only offered when a store name is shown.
				if (!storename.getText().toString().equals("")) {
					// 实例化Dialog
					final Dialog lDialog = new Dialog(TerminalImageReport.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page01);
					// 按钮确定，取消

					Button yesdelshop = (Button) lDialog
							.findViewById(R.id.Dialog_01_btn_01);
					Button nodelshop = (Button) lDialog
							.findViewById(R.id.Dialog_01_btn_02);
					// dialog中的文字信息
					TextView headline = (TextView) lDialog
							.findViewById(R.id.Dialog_01_title);
					headline.setText("取消门店选择");
					TextView content = (TextView) lDialog
							.findViewById(R.id.Dialog_01_text);
					content.setText("确定取消门店选择?");
					yesdelshop.setText("确定");
					// 设置确定按钮点击
					yesdelshop.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							lDialog.dismiss();
							storename.setText("");
							// Blanking these three keys means the grid click and ToShangBao treat
							// no store as selected until another is chosen. Each putString is
							// committed separately.
							SharedPreferences sharedata = getSharedPreferences(
									"data", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedata.edit();// 获取编辑器
							editor.putString("myShopName", "").commit();
							editor.putString("myShopID", "").commit();
							editor.putString("myDealerID", "").commit();

						}
					});
					nodelshop.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							lDialog.dismiss();
						}
					});
					lDialog.show();
				}
			}
		});
		rdg_Door.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// selectRadioBtno leaves the checked label in waterIn, which is then copied and
				// persisted.
				selectRadioBtno(rdg_Door);
				Store_Style = waterIn;

				editor.putString("mendianshuxing", Store_Style);
				editor.commit();
			}
		});
		rdg_sqsx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				selectRadioBtno(rdg_sqsx);
				Trading_Area = waterIn;

				editor.putString("shangquanshuxing", Trading_Area);
				editor.commit();
			}
		});

		bt_Report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The SOAP and upload calls block, so they run off the main thread; all results
				// return through myHandler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						ToShangBao();
					}
				});
				thread.start();
			}
		});

		picture.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		picture.setAdapter(adapter);

		// A store must be selected before photos can be added or viewed.
		picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences sharedata = getSharedPreferences("data",
						Context.MODE_PRIVATE);
				strShopString = sharedata.getString("myShopID", "").trim();
				if (strShopString.equals("") || strShopString == null) {
					Toast.makeText(getApplicationContext(), "请先选择门店", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The cell at index drr.size() is the add cell. With no photo, cell 0 opens
					// the popup. With one photo, cell 0 opens PhotoActivity with ID 0 and cell 1
					// is the hidden add cell.
					if (arg2 == BitmapUtil.drr.size()) {
						new PopupWindows(TerminalImageReport.this, picture);

						// Hides the keyboard so it does not cover the popup anchored at the
						// bottom.
						if (TerminalImageReport.this.getCurrentFocus() != null
								&& TerminalImageReport.this.getCurrentFocus()
										.getWindowToken() != null) {
							imm.hideSoftInputFromWindow(
									TerminalImageReport.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}

					} else {
						Intent intent = new Intent(TerminalImageReport.this,
								PhotoActivity.class);
						intent.putExtra("ID", arg2);
						intent.putExtra("status", 0);
						startActivity(intent);
					}
				}

			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Reads the text of the checked button in the group, so the stored value is the visible label,
	 * not an ID.
	 */
	private void selectRadioBtno(RadioGroup radioGroup) {
		RadioButton cheButton = (RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId());
		waterIn = cheButton.getText().toString();
		Log.i("radio", waterIn);

	}

	/*
	 * Handler负责主线程更新数据
	 */
	private Handler myHandler = new Handler() {

		// The Handler is created with the activity, so this runs on the main thread and may touch
		// views posted from the worker.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_MD://
				String md = (String) msg.obj;
				storename.setText(md.trim());
				break;
			// Code 88 covers validation failures, a rejected SOAP save, and a data-only success,
			// which is signalled by an empty string.
			case 88:
				waitClose();
				String strs = (String) msg.obj;
				Log.d("测试", strs + "--------");
				if (!strs.equals("")) {
					Toast.makeText(getApplicationContext(), strs, Toast.LENGTH_SHORT).show();
				} else {
					waitClose();
					ClearDate();
					// dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TerminalImageReport.this);
					builder.setMessage("基础资料上报成功")
							.setTitle("提示")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				break;
			// Both the record and the photo were accepted, so the form is cleared.
			case 99:
				waitClose();
				ClearDate();
				// dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TerminalImageReport.this);
				builder.setMessage("基础资料及附件上报成功")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			// The record was saved but the photo upload failed. ClearDate is not called, so the
			// fields, store and photo stay in place.
			case 100:
				waitClose();
				// dialog
				AlertDialog.Builder buildert = new AlertDialog.Builder(
						TerminalImageReport.this);
				buildert.setMessage("附件上传失败！")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								});
				AlertDialog alert = buildert.create();
				alert.show();
				break;
			}

		}
	};

	/**
	 * 拍照
	 */
	public void photo() {
		// 指定照片要保存的SD卡位置
		path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ System.currentTimeMillis() + ".jpeg";
		mPhotoUri = Uri.parse(path);
		// The camera writes the image to path, which onActivityResult later adds to drr under
		// request code TAKE_PICTURE.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store name is routed through myHandler like the other label updates.
		if (requestCode == 1110 && resultCode == RESULT_OK) {
			String str_md = data.getStringExtra("return");
			Message msg = Message.obtain();
			msg.what = SHOW_MD;
			msg.obj = str_md;
			myHandler.sendMessage(msg);
		}

		// The app locale is forced to simplified Chinese on every activity result, whatever the
		// request code.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration(); // 获取设置对象
		DisplayMetrics dm = resources.getDisplayMetrics(); // 获取屏幕参数：像素，dpi等
		config.locale = Locale.SIMPLIFIED_CHINESE;
		resources.updateConfiguration(config, dm);

		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ToastUtil.show(this, R.string.advance_detail_no_sd);
					break;
				} else {
					// Only one photo is kept. A second capture does not replace it, although the
					// adapter is still refreshed.
					if (BitmapUtil.drr.size() < 1) {
						BitmapUtil.drr.add(path);
					}
					adapter.notifyDataSetChanged();
				}
			}
		// A TAKE_PICTURE result falls through into default, so super.onActivityResult runs for
		// every request code.
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Shows each path in BitmapUtil.drr followed by one add cell, so getCount is always drr.size()
	 * + 1.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (BitmapUtil.drr.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled cells reuse their ViewHolder, so findViewById runs only when a cell is
			// first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add button sits at index drr.size(). It is hidden once one photo exists, so the
			// grid offers at most one picture, matching the single-photo limit in onActivityResult.
			if (position == BitmapUtil.drr.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 1) {
					holder.image.setVisibility(View.GONE);
				}

			} else {
				// BitmapUtils loads the image from the stored file path into the cell.
				BitmapUtils bitmapUtils = new BitmapUtils(
						TerminalImageReport.this);
				bitmapUtils.display(holder.image, BitmapUtil.drr.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;

		}
	}
	/*
	 * 拍照，选择照片对话框
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup shows itself from the constructor, so callers only need to construct it and do
		 * not keep the instance.
		 */
		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable lets the focusable, outside-touchable window be dismissed by
			// touching outside it on older Android versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtil.show(TerminalImageReport.this,
								R.string.payproof_toast_04);
					} else {
						// Opens the image picker with the extras it expects and finishes this
						// screen. The form comes back from the saved draft when it is reopened.
						Intent intent = new Intent(TerminalImageReport.this,
								ImageGridActivity.class);
						intent.putExtra("className", "PayProofActiviy");
						intent.putExtra("status", 0);
						startActivity(intent);
						finish();
						dismiss();
					}
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/** 以Touch 方式 监听 事件 */
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reaching the activity while a field has focus closes the keyboard before normal
		// handling continues.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& TerminalImageReport.this.getCurrentFocus() != null
				&& TerminalImageReport.this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(TerminalImageReport.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}

		return super.onTouchEvent(event);
	}

	// 上报
	private void ToShangBao() {
		// Runs on the worker thread started by the report button and reports back only through
		// myHandler messages.
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String strUserID = sharedata.getString("UserID", "").trim();
		String strIISUrl = sharedata.getString("IISUrl", "").trim();
		strShopString = sharedata.getString("myShopID", "").trim();
		str_Door = ed_door.getText().toString();
		str_bz = ed_column.getText().toString();
		str_zus = ed_zqs.getText().toString();
		str_dgsl = ed_guide.getText().toString();
		str_bwdg = ed_supernumerary.getText().toString();
		// 拼接上报数据，以“|”分隔
		string = strShopString.toString() + "|" + Store_Style + "|"
				+ Trading_Area + "|" + str_Door + "|" + str_bz + "|" + str_zus
				+ "|" + str_dgsl + "|" + str_bwdg;
		Log.d("测试66", string);
		// strReturn is reset before validation, so a failed check always takes the failure branch
		// below, whatever an earlier submission returned.
		strReturn = "失败";
		// Checks run in form order, and only the first empty field sets strMessage. The SOAP call
		// is made only when every check passes.
		if (sharedata.getString("myShopID", "").trim().equals("")
				|| sharedata.getString("myShopID", "").trim() == null) {
			strMessage = "请先选择门店!";
		} else if (Store_Style.equals("") || Store_Style == null) {
			strMessage = "请选择门店属性!";
		} else if (Trading_Area.equals("") || Trading_Area == null) {
			strMessage = "请选择商圈属性!";
		} else if (str_Door.equals("") || str_Door == null) {
			strMessage = "请填写门头数量!";
		} else if (str_bz.equals("") || str_bz == null) {
			strMessage = "请填写包柱数量!";
		} else if (str_zus.equals("") || str_zus == null) {
			strMessage = "请填写专区数量!";
		} else if (str_dgsl.equals("") || str_dgsl == null) {
			strMessage = "请填写导购数量!";
		} else if (str_bwdg.equals("") || str_bwdg == null) {
			strMessage = "请填写 编外导购数量!";
		} else {
			strMessage = "";
			showWait("资料上传中，请稍后...");
			strReturn = SoapLib.Mobile_SaveShopTerminalImage(strUserID, string,
					strIISUrl);
		}
		Log.d("测试678", strMessage + "1111111" + strReturn);

		// Success is detected by the reply containing the success text anywhere.
		if (!strReturn.contains("成功")) {
			if (strMessage.equals("")) {
				// An empty message here means validation passed but the server reply was not a
				// success, so a generic failure text is used.
				strMessage = "基础资料上报失败";
			}
			Message msgs = Message.obtain();
			msgs.what = 88;
			msgs.obj = strMessage;
			myHandler.sendMessage(msgs);
		} else {
			strMessage = "";
			// The reply's first and last characters are dropped; for example, a 10-character reply
			// keeps characters 1 through 8 as the upload address.
			String s = SoapLib.GetImageSaveURL(strIISUrl);
			s = s.substring(1, s.length() - 1);
			// With no photo, an empty code-88 message is sent, which the handler shows as a
			// data-only success.
			if (BitmapUtil.drr.size() == 0) {
				Message msg = Message.obtain();
				msg.what = 88;
				msg.obj = strMessage;
				myHandler.sendMessage(msg);
			} else {
				Bitmap bm = BitmapUtil.revitionImageSize(BitmapUtil.drr.get(0)
						.trim());
				// Takes the file name without directory or extension; for example, "/x/y/123.jpeg"
				// gives "123".
				String newStr = BitmapUtil.drr.get(0).substring(
						BitmapUtil.drr.get(0).lastIndexOf("/") + 1,
						BitmapUtil.drr.get(0).lastIndexOf("."));
				FileUtils.saveBitmap(bm, newStr);

				UploadFile_image uploadFile_image = new UploadFile_image();
				String result = "";
				// Uploads the saved copy under FileUtils.SDPATH and names the server file after
				// the store ID; for example, store "S01" becomes "S01.jpeg".
				result = uploadFile_image.uploadFile(s, FileUtils.SDPATH
						+ newStr + ".JPEG", strShopString.toString() + ".jpeg");
				if (result.contains("成功")) {
					// Reports the upload state for this store to the server before the success
					// message is sent.
					SoapLib.GetImageSaveUPState("", strShopString.toString(),
							strIISUrl);
					Message msg = Message.obtain();
					msg.what = 99;
					myHandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 100;
					myHandler.sendMessage(msg);
				}
			}
		}

	}

	private Button bt_Report;

	// 上报完成以后操作
	private void ClearDate() {
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();// 获取编辑器
		editor.putString("myShopName", "").commit();
		editor.putString("myShopID", "").commit();
		editor.putString("myDealerID", "").commit();
		BitmapUtil.drr.clear();
		// A fresh adapter is set so the grid immediately shows only the add cell.
		adapter = new GridAdapter(getApplicationContext());
		picture.setAdapter(adapter);
		strShopString = "";

		// Reset strReturn here because it is an activity field and ToShangBao reads it even when
		// validation stopped the SOAP call. If a previous success were left in place, a later
		// invalid form would skip straight to the image upload.
		strReturn = "失败";

		storename.setText("");
		ed_column.setText("");
		ed_door.setText("");
		ed_guide.setText("");
		ed_supernumerary.setText("");
		ed_zqs.setText("");
	}

	// 响应返回键盘
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backFlag = false;
		// The hardware Back key does the same as the back button: it opens Default and finishes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TerminalImageReport.this, Default.class);
			startActivity(intent);
			finish();
			backFlag = true;
		} else {
			backFlag = super.onKeyDown(keyCode, event);
		}
		return backFlag;
	}

	/**
	 * Mirrors each count field into "optimization" on every edit, using the keys "mentou",
	 * "baozhu", "zhuanqushu", "daogoushuliang" and "bianwai", which FindView reads back on launch.
	 */
	private void edChangge() {
		ed_door.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editor.putString("mentou", ed_door.getText().toString());
				editor.commit();
			}
		});
		ed_column.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editor.putString("baozhu", ed_column.getText().toString());
				editor.commit();
			}
		});
		ed_zqs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editor.putString("zhuanqushu", ed_zqs.getText().toString());
				editor.commit();
			}
		});
		ed_guide.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editor.putString("daogoushuliang", ed_guide.getText()
						.toString());
				editor.commit();
			}
		});
		ed_supernumerary.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editor.putString("bianwai", ed_supernumerary.getText()
						.toString());
				editor.commit();
			}
		});
	}

}
