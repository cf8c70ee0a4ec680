/*
 * Lets a user pick a shop and fill in its classification (administrative area, business district,
 * operators, store type, sales, signage, size and display counts), then sends it to a web service
 * as one pipe-delimited string. onCreate binds views, starts a background fetch of the attribute
 * list, wires listeners, parses a bundled province/city/county/town JSON asset and fills the
 * region spinners. The fetched attribute list comes back through myHandler, which fills the
 * attribute spinners and relabels the radio buttons and checkboxes. The listeners copy each choice
 * into a string field, and toShangbao validates those fields, builds the payload and submits it.
 * On success ClearDate resets them.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class StoresInformationReport extends NESActivity {
	
	Button store;
	private TextView storename;
	protected TextView tvTitle;
	protected Button btBack;
	protected Spinner e1,e2,e3,e4;
	protected RadioGroup dianxin,liantong,yidong,liansuo,proportion,guomei,mentou,salestyle,yunyingshang;
	protected LinearLayout shangquanming,mianji,tiyantai,mianji2,zhangui,diaohuakuang,ly_liansuo,ly_yingyeting,ly_yunyingshnagsx;
	protected TextView tiyandianxinxi,tishi;
	protected RadioButton rdcore,rduncore,rdmi1,rdmi2,rdmi3,rdmi4,rdmj1,rdmj2,rdmj3,rdmj4,rdmj5,rdmt1,rdmt2;
	public static final int SELECT_CITY=1002;
	protected Button tijiao;
	/**
	 * Scratch value written by selectRadioBtno and read straight after by the caller; both the
	 * business-district group and the signage group share it.
	 */
	protected String waterIn,waterIn2;// 点击选择radio时的内容；
	private JSONObject mJsonObj;
	private String[] mProvinceDatas;
	protected RadioGroup shangquanshuxing;
	protected String[] list;
	protected CheckBox cx_yidong,cx_dianxin,cx_liantong;
	protected String strMenu="";
	private String strShopString="";
    /**
     * Current form selections. Each starts at a default that matches a real option, and each
     * spinner listener sets it to "" when the "请选择" placeholder is chosen; toShangbao then treats
     * "" as missing.
     */
    private String  strAdministrative="市区",strBusinessDistrict="非核心商圈",strBusinessAreaName="";
    private String strYysx="移动",strQgls="国美", strOperator="",strStoreStyle="全国连锁",strSales="月店总5000+",strSignage="有",strProportion="50平以下",
    		strHuakuang="0",strTiyantais="0",strTiyantaid="0",strZhanguiString="0";
	/**
	 * Attribute rows from the service in response order; myHandler reads them by fixed index, so
	 * the server's row order decides which spinner gets which option.
	 */
	private ArrayList<StoreDate> listType;
	private ArrayAdapter<String> mE1Adapter, BusinessAdapter;
	private ArrayAdapter<String> mProvinceAdapter, mCityAdapter,mAreaAdapter;
	private ArrayAdapter<String> mTownAdapter;
	private ArrayAdapter<String> mMjAdapter, mLsAdapter, mYytAdapter, mMdAdapter, mXlAdapter, mXzAdapter;
	/**
	 * Region lookup tables from initDatas: province name to its cities, city name to its counties,
	 * county name to its towns.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mTownsDatasMap = new HashMap<String, String[]>();
	private String mCurrentProviceName;
	private String strProvince,strCity,strCounty,strTown;
	private Spinner mSpProvince,mSpCity,mSpBusinessAreaName,mSpArea,sp_Town,sp_mendian,sp_xiaoliang,sp_xingzheng,sp_yingyeting,sp_mianji,sp_liansuo;
    private String data_IISUrl;
    private String strResult,strLongString;
    String town;
    /**
     * Message code for showing the shop name returned by the shop picker; code 1 is the attribute
     * list being ready.
     */
    private static final int SHOW_MD = 4;
    /**
     * Runs on the main thread, so the background fetch in GetDate and onActivityResult post here
     * instead of touching views directly.
     */
    private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				waitClose();// 取消等待对话框；
				// The fixed slices below reach index 29, so fewer than 30 rows leaves the
				// attribute spinners unfilled and keeps the layout's own labels.
				if (listType.size() < 30) {
					break;
				}
				
				// Rows 3 and 4 label the core/non-core radio buttons and rows 5 to 7 the three
				// operator checkboxes; strOperator is built from these labels, so the submitted
				// text is whatever the server sends.
				rdcore.setText(listType.get(3).Name);
				rduncore.setText(listType.get(4).Name);
				

             cx_yidong.setText(listType.get(5).Name);
             cx_liantong.setText(listType.get(6).Name);
             cx_dianxin.setText(listType.get(7).Name);
				
				mXzAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				mMdAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				mXlAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				mLsAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				mYytAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				mMjAdapter = new ArrayAdapter<String>(StoresInformationReport.this, android.R.layout.simple_spinner_item);
				//行政属性
                mXzAdapter.add("请选择");
				// Slices by index: 0-2 administrative, 8-13 store type, 21-25 sales, 14-17 chain,
				// 18-20 business hall, 26-29 floor area.
				for (int i=0;i<3;i++){
					mXzAdapter.add(listType.get(i).Name);
					
				}
				//门店属性
				mMdAdapter.add("请选择");
				for (int i=8;i<14;i++){
					mMdAdapter.add(listType.get(i).Name);
				}
				//销量属性
				mXlAdapter.add("请选择");
				for (int i=21;i<26;i++){
					mXlAdapter.add(listType.get(i).Name);
				}
				//连锁属性
				mLsAdapter.add("请选择");
				for (int i=14;i<18;i++){
					mLsAdapter.add(listType.get(i).Name);
				}
				//营业厅属性
				for (int i=18;i<21;i++){
					mYytAdapter.add(listType.get(i).Name);
				}
			
				//面积属性
				mMjAdapter.add("请选择");
				for (int i=26;i<30;i++){
					mMjAdapter.add(listType.get(i).Name);
				}
				
				
				
				
				mXzAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_xingzheng.setAdapter(mXzAdapter);
				
				
				mMdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_mendian.setAdapter(mMdAdapter);
				
				
				mXlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_xiaoliang.setAdapter(mXlAdapter);
				
				mLsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_yingyeting.setAdapter(mYytAdapter);
				
				mYytAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_liansuo.setAdapter(mLsAdapter);
				
				mMjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_mianji.setAdapter(mMjAdapter);
	
			break;
			case SHOW_MD:
				// 门店名称
				String name = (String) msg.obj;
				// Shows the picked shop name; the shop ID used for submission is read from shared
				// preferences in toShangbao, not from this message.
				storename.setText(name.trim());
				break;
			}

		};
	};


	@Override
	protected void onCreate(Bundle arg0) {
		// Registers this activity with the app's activity manager before the usual setup.
		myActivityManager.getInstance().addActivity(this, false);    
		super.onCreate(arg0);
		setContentView(R.layout.storesinformationreport);   
		// GetView must run first because every later step uses the fields it binds. initJsonData
		// must precede initDatas, which reads mJsonObj, and initDatas must precede initView, which
		// reads mProvinceDatas.
		GetView();
		GetDate();
		init();
		initJsonData();
		initDatas();
		initView();
		
	}

	// 获取门店属性数据
	private void GetDate() {
		 // The service base URL comes from shared preferences key "IISUrl"; an empty string is
		 // passed on unchanged.
		 SharedPreferences shared =getSharedPreferences("data", MODE_PRIVATE);
		  data_IISUrl=shared.getString("IISUrl","").trim();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking service call made on this worker thread; the JSON reply is expected to
				// hold a "Table" array of attribute rows.
				strMenu = SoapLib.GetMobile_GetShopAttribute(data_IISUrl,"").toString();
				// A fresh list is built for each fetch. If parsing fails part-way, the rows read
				// so far are kept and the message is still sent, so the handler's size check
				// decides what is shown.
				listType=new ArrayList<StoreDate>();
				
				try {
					// 开始解析
					JSONArray jsonArray = new JSONObject(strMenu).getJSONArray("Table");
					
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						StoreDate sDate=new StoreDate();
						sDate.ID = jsonObject2.getString("ID");
						sDate.Name = jsonObject2.getString("Name");
						sDate.Level = jsonObject2.getString("Level");
						sDate.FatherID = jsonObject2.getString("FatherID");
						sDate.TypeName = jsonObject2.getString("TypeName");
						sDate.OrderBy = jsonObject2.getString("OrderBy");
						listType.add(sDate);	
					}	
				} catch (JSONException e) {
	
					e.printStackTrace();
				}
				// Always signals the handler, even after a parse error, so the wait dialog is
				// closed either way.
				myHandler.sendEmptyMessage(1);

			}
		});
		thread.start();// 开启线程；
		
	}

	/**
	 * One attribute row from the service; only Name is read in this class.
	 */
	class StoreDate {
		String ID,Level,FatherID,TypeName,OrderBy;
		String Name;
		
	}
	private RadioButton mentouw,mentouy;
	/**
	 * Looks up all the form's views by id; R.id.you and R.id.wu are each bound to two fields
	 * (mentouy/rdmt1 and mentouw/rdmt2).
	 */
	private void GetView() {
		mentouy =(RadioButton) findViewById(R.id.you);
		     mentouw =(RadioButton) findViewById(R.id.wu);
		     shangquanming=(LinearLayout)findViewById(R.id.shangquanming);
		     shangquanshuxing =(RadioGroup) findViewById(R.id.shangquanshuxing11);
		     btBack = (Button) findViewById(R.id.btnback);
		     storename = (TextView) findViewById(R.id.tvShops);
		     store = (Button) findViewById(R.id.btSelectShop);
		     sp_Town=(Spinner)findViewById(R.id.town);
		     tvTitle = (TextView) findViewById(R.id.tvTitle);
		     tvTitle.setText("门店分类信息提报");
		     cx_yidong=(CheckBox)findViewById(R.id.cxbox1);
		     cx_dianxin=(CheckBox)findViewById(R.id.cxbox3);
		     cx_liantong=(CheckBox)findViewById(R.id.cxbox2);
		     sp_xingzheng=(Spinner)findViewById(R.id.spxiangzheng);
		     sp_mendian=(Spinner)findViewById(R.id.spmendian);
		     sp_xiaoliang=(Spinner)findViewById(R.id.spxiaoliang);
		     sp_yingyeting=(Spinner)findViewById(R.id.spyingyeting);
		     sp_mianji=(Spinner)findViewById(R.id.sp_mianji);
		     sp_liansuo=(Spinner)findViewById(R.id.spliansuoshuxing);
		     mentou=(RadioGroup)findViewById(R.id.mentou);
		     tiyandianxinxi=(TextView)findViewById(R.id.tiyandianxinxi);
		     mianji=(LinearLayout)findViewById(R.id.mianji);
		     zhangui=(LinearLayout)findViewById(R.id.zhangui);
		     diaohuakuang=(LinearLayout)findViewById(R.id.diaohuakuang);
		     tiyantai=(LinearLayout)findViewById(R.id.tiyantai);
		     rdcore = (RadioButton) findViewById(R.id.hexin);
		     rduncore = (RadioButton) findViewById(R.id.feihexin);
		     rdmt1 =(RadioButton) findViewById(R.id.you);
		     rdmt2 =(RadioButton) findViewById(R.id.wu);
		     tijiao=(Button)findViewById(R.id.imei_sales_views_search);
		     e1=(Spinner)findViewById(R.id.huak);
		     e2=(Spinner)findViewById(R.id.shuangmian);
		     e3=(Spinner)findViewById(R.id.danmian);
		     e4=(Spinner)findViewById(R.id.zhanguige);
		     
		     
		     
		     mSpBusinessAreaName=(Spinner)findViewById(R.id.shangquanmingzi);
		     
		     ly_liansuo=(LinearLayout)findViewById(R.id.ly_liansuo);
		     ly_yingyeting=(LinearLayout)findViewById(R.id.ly_yyt);
		     ly_yunyingshnagsx=(LinearLayout)findViewById(R.id.yunyingshnagsx);
	}
	private void init() {
		// One shared adapter for the four count spinners: position 0 is "请选择" and positions 1 to
		// 10 are the digits 0 to 9, so a count can only be 0-9.
		mE1Adapter = new ArrayAdapter<String>(StoresInformationReport.this,  R.layout.item_spinner);
		mE1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mE1Adapter.add("请选择");
		for (int i = 0; i < 10; i++) {
	
			mE1Adapter.add("" + i);
		}

		e1.setAdapter(mE1Adapter);
		e2.setAdapter(mE1Adapter);
		e3.setAdapter(mE1Adapter);
		e4.setAdapter(mE1Adapter);
		
	       Button btnDel = (Button) this.findViewById(R.id.delShops); 
	       		btnDel.setOnClickListener(new View.OnClickListener(){
				   public void onClick(View v) { 
					   // The confirmation dialog opens only when a shop name is showing.
					   if (!"".equals(storename.getText().toString())){
							final Dialog lDialog = new Dialog(StoresInformationReport.this, android.R.style.Theme_Translucent_NoTitleBar);
							lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							lDialog.setContentView(R.layout.dialog_page01);
								
							Button yesdelshop = (Button) lDialog.findViewById(R.id.Dialog_01_btn_01);
							Button nodelshop=(Button)lDialog.findViewById(R.id.Dialog_01_btn_02);
								
							TextView Dialog_01_title=(TextView)lDialog.findViewById(R.id.Dialog_01_title);
						    Dialog_01_title.setText("取消门店选择");
						    ((TextView)lDialog.findViewById(R.id.Dialog_01_text)).setText("确定取消门店选择?");
						    
							yesdelshop.setText("确定");						
							yesdelshop.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										lDialog.dismiss();
									    storename.setText("");
									    // Clears the saved shop name, shop ID and dealer ID;
									    // toShangbao reads "myShopID", so after this a submission
									    // is refused with the pick-a-shop toast.
									    SharedPreferences sharedata = getSharedPreferences("data", 0);
									    sharedata.edit().putString("myShopName", "").commit();
									    sharedata.edit().putString("myShopID", "").commit();
									    sharedata.edit().putString("myDealerID", "").commit();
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
		
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back opens the Default screen and finishes this one instead of returning
				// to the back stack.
				Intent intent = new Intent(StoresInformationReport.this, Default.class);
				startActivity(intent);
				StoresInformationReport.this.finish();
			}

		});
		store.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StoresInformationReport.this,SelectShopsNew.class);

				// Request code 1110 must match the check in onActivityResult, or the picked shop
				// is ignored.
				StoresInformationReport.this.startActivityForResult(intent,1110);
			}
		});
		
            // 选择商圈属性
				shangquanshuxing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Also fires when updateBusinessAreaList or ClearDate toggles
						// rdcore/rduncore in code, so strBusinessDistrict and the district-name
						// row follow those changes too.
						selectRadioBtno(shangquanshuxing);
							strBusinessDistrict= waterIn;
							if (waterIn.equals("核心商圈")) {
								shangquanming.setVisibility(View.VISIBLE);
							} else {
								shangquanming.setVisibility(View.GONE);
							}
						
							
							// The experience-store detail rows show only when the store type is
							// "体验店", the administrative area is "市区" and the core district is
							// checked. The same test is repeated in the administrative and
							// store-type listeners so any of the three changes refreshes them.
							if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()){
								tiyandianxinxi.setVisibility(View.VISIBLE);
								mianji.setVisibility(View.VISIBLE);
								diaohuakuang.setVisibility(View.VISIBLE);
								tiyantai.setVisibility(View.VISIBLE);
								zhangui.setVisibility(View.VISIBLE);
						    }else{
						    	tiyandianxinxi.setVisibility(View.GONE);
								mianji.setVisibility(View.GONE);
								diaohuakuang.setVisibility(View.GONE);
								tiyantai.setVisibility(View.GONE);
								zhangui.setVisibility(View.GONE);
						    }
						
						
						
					}
				});

	                // 行政属性
					sp_xingzheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The placeholder becomes "" so toShangbao reports the administrative
							// area as missing.
							strAdministrative = "" + parent.getSelectedItem();
							if (strAdministrative.equals("请选择")) {
								strAdministrative = "";
							}
							
							
							if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()){
								tiyandianxinxi.setVisibility(View.VISIBLE);
								mianji.setVisibility(View.VISIBLE);
								diaohuakuang.setVisibility(View.VISIBLE);
								tiyantai.setVisibility(View.VISIBLE);
								zhangui.setVisibility(View.VISIBLE);
						    }else{
						    	tiyandianxinxi.setVisibility(View.GONE);
								mianji.setVisibility(View.GONE);
								diaohuakuang.setVisibility(View.GONE);
								tiyantai.setVisibility(View.GONE);
								zhangui.setVisibility(View.GONE);
						    }
							
							
							
							
							
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					
					
					
					
					cx_yidong.setOnClickListener(new  View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							// Checked operators are joined with "-" in click order; for example
							// checking the first box then the second gives "A-B", and unchecking
							// the second removes "-B" to leave "A".
							if (cx_yidong.isChecked()==true) {
								if(!strOperator.equals("")){
								  strOperator=strOperator+"-"+cx_yidong.getText().toString();
								}else{
								strOperator=cx_yidong.getText().toString();
								}
								ly_yingyeting.setVisibility(View.GONE);
							}else{						
								// The "-"-prefixed form is removed first so a joined entry loses
								// its separator; the bare form then removes an entry with no
								// separator before it.
								strOperator=strOperator.replace("-"+cx_yidong.getText(), "");
								strOperator=strOperator.replace(cx_yidong.getText().toString(), "");
								}
							}
					});
								
					
					cx_liantong.setOnClickListener(new  View.OnClickListener() {		
						@Override
						public void onClick(View v) {
								if (cx_liantong.isChecked()==true) {
									if(!strOperator.equals("")){
									  strOperator=strOperator+"-"+cx_liantong.getText().toString();
									}else{
									strOperator=cx_liantong.getText().toString();
									}
									ly_yingyeting.setVisibility(View.GONE);
								}else{						
									strOperator=strOperator.replace("-"+cx_liantong.getText(), "");
									strOperator=strOperator.replace(cx_liantong.getText().toString(), "");
									}
								}
					});
					
					cx_dianxin.setOnClickListener(new  View.OnClickListener() {		
						@Override
						public void onClick(View v) {
								if (cx_dianxin.isChecked()==true) {
									if(!strOperator.equals("")){
									  strOperator=strOperator+"-"+cx_dianxin.getText().toString();
									}else{
									strOperator=cx_dianxin.getText().toString();
									}
									ly_yingyeting.setVisibility(View.GONE);
								}else{						
									strOperator=strOperator.replace("-"+cx_dianxin.getText(), "");
									strOperator=strOperator.replace(cx_dianxin.getText().toString(), "");
									}
								}
					});

					// 门店属性
					sp_mendian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							// Store type decides which extra rows show: "全国连锁" shows the chain
							// row, "运营商营业厅" shows the business-hall row and hides the operator
							// row. Any other type hides both and shows the operator row.
							strStoreStyle = "" + parent.getSelectedItem();
							if (strStoreStyle.equals("请选择")) {
								strStoreStyle = "";
							}
							// The second check below runs after this one, so for "全国连锁" the
							// business-hall row ends hidden by its else branch as well.
							if (strStoreStyle.equals("全国连锁")) {
								ly_liansuo.setVisibility(View.VISIBLE);
								ly_yingyeting.setVisibility(View.GONE);
							}else{
								ly_liansuo.setVisibility(View.GONE);
							}
							if (strStoreStyle.equals("运营商营业厅")) {
								ly_yingyeting.setVisibility(View.VISIBLE);
								ly_yunyingshnagsx.setVisibility(View.GONE);
								ly_liansuo.setVisibility(View.GONE);
							}else{
								ly_yingyeting.setVisibility(View.GONE);
								ly_yunyingshnagsx.setVisibility(View.VISIBLE);
							}
							
							
							if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()){
								tiyandianxinxi.setVisibility(View.VISIBLE);
								mianji.setVisibility(View.VISIBLE);
								diaohuakuang.setVisibility(View.VISIBLE);
								tiyantai.setVisibility(View.VISIBLE);
								zhangui.setVisibility(View.VISIBLE);
						    }else{
						    	tiyandianxinxi.setVisibility(View.GONE);
								mianji.setVisibility(View.GONE);
								diaohuakuang.setVisibility(View.GONE);
								tiyantai.setVisibility(View.GONE);
								zhangui.setVisibility(View.GONE);
						    }
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

					// 联索属性
					sp_liansuo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							strQgls = "" + parent.getSelectedItem();
							if (strQgls.equals("请选择")) {
								strQgls = "";
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

					// 运营商业厅属性
					sp_yingyeting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							strYysx = "" + parent.getSelectedItem();
						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

					
					// 销量属性
					sp_xiaoliang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							strSales = "" + parent.getSelectedItem();
							if (strSales.equals("请选择")) {
								strSales = "";
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

					
					// 卖场面积属性
					sp_mianji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							strProportion = "" + parent.getSelectedItem();
							if (strProportion.equals("请选择")) {
								strProportion = "";
								}
						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					
					mentou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Copies the checked signage button's text into strSignage by way of
							// waterIn.
							selectRadioBtno(mentou);
							strSignage = waterIn;
						}
					});
					
					
					
					//画框个数
					e1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							strHuakuang = "" + parent.getSelectedItem();
							// contains() is used here, but the only entry holding the placeholder
							// text is position 0, so it matches the same case as equals().
							if (strHuakuang.contains("请选择")) {
								strHuakuang = "";
							}
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
                    //双面
					e2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							strTiyantais = "" + parent.getSelectedItem();
							if (strTiyantais.contains("请选择")) {
								strTiyantais = "";
							}
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					
					//单面
					
					
					e3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							strTiyantaid = "" + parent.getSelectedItem();
							if (strTiyantaid.contains("请选择")) {
								strTiyantaid = "";
							}
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					
					//展柜
					e4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							strZhanguiString = "" + parent.getSelectedItem();
							if (strZhanguiString.contains("请选择")) {
								strZhanguiString = "";
							}
						}
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					
					
					
					

			
				tijiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// All validation and the upload happen in toShangbao.
						toShangbao();
					}
				});
                      	
	
					

				
			
	
	}
	

	
	
	
	
	
	
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only the shop picker's result with RESULT_OK is handled; the name is posted through
	        // myHandler rather than set here.
	        if (requestCode == 1110) {
	            if (resultCode == RESULT_OK) {
	                String str_md = data.getStringExtra("return");
	                Message msg = Message.obtain();
	                msg.what = SHOW_MD;
	                msg.obj = str_md;
	                this.myHandler.sendMessage(msg);
	            }
	        }
	    }
	    
	
	
	   private void toShangbao(){
		 //获取数据集 
		  SharedPreferences sharedata = getSharedPreferences("data", 0);
		    // User ID and service URL come from shared preferences; the shop ID is read from
		    // "myShopID", which the shop picker and the delete button maintain.
		    String strUserID = sharedata.getString("UserID", "").trim();		   
		    String strIISUrl = sharedata.getString("IISUrl", "").trim();	
		    strShopString= sharedata.getString("myShopID", "").trim();

				
				// Fields that do not apply to the current choices are blanked before building the
				// payload, so stale values from hidden rows are not sent.
				if (rduncore.isChecked()){
					strBusinessAreaName="";
				}
				
				
				if (!strStoreStyle.equals("全国连锁")) {
					strQgls="";
				} 
				if (!strStoreStyle.equals("运营商营业厅")) {
					strYysx="";
				}
				
				// Floor area is kept only for an urban, core-district experience store; any other
				// mix sends an empty area field.
				if (strAdministrative.equals("市区")&&strBusinessDistrict.equals("核心商圈")&&strStoreStyle.equals("体验店")){
					
				}else{
					strProportion="";
				}
					
			// 将获取的数据拼接成上报参数；	
				String data = (strShopString + "|" + strProvince + "-" + strCity + "-"
					  + strCounty + "-" + strTown + "|" + strAdministrative + "|" + strBusinessDistrict
				      + "|" + strBusinessAreaName + "|" + strOperator + "|" + strStoreStyle + "|" + strQgls + "|"
				       + strYysx + "|" + strSales + "|" + strSignage + "|" + strProportion + "|"
		+ strHuakuang + "|" + strTiyantaid + "|" + strTiyantais + "|"+strZhanguiString)
				.replaceAll("\\s*", "").trim();
				

		// data holds sixteen "|"-separated fields, the region as "province-city-county-town", with
		// every whitespace run removed; for example a shop "S1" in regions P, C, Q, T starts
		// "S1|P-C-Q-T|市区|…" and ends with the four display counts.
		Log.d("测试", data);
		
        // Checks run in order and only the first failing one shows its toast; the last five apply
        // only to an urban, core-district experience store.
        if (strShopString.equals("") || strShopString == null) {
					Toast.makeText(getApplicationContext(), "请先选择门店", Toast.LENGTH_LONG).show();

				}else if(strAdministrative.equals("") || strAdministrative == null){
					Toast.makeText(getApplicationContext(), "请选择门店行政属性", Toast.LENGTH_SHORT).show();
				}  else if(strBusinessDistrict.equals("") || strBusinessDistrict == null){
					Toast.makeText(getApplicationContext(), "请选择门店商圈属性", Toast.LENGTH_SHORT).show();
				}else if(strStoreStyle.equals("") || strStoreStyle == null){
					Toast.makeText(getApplicationContext(), "请选择门店属性", Toast.LENGTH_SHORT).show();
				}else if(strSales.equals("") || strSales == null){
					Toast.makeText(getApplicationContext(), "请选择门店销量属性", Toast.LENGTH_SHORT).show();
				}else if(strSignage.equals("") || strSignage == null){
					Toast.makeText(getApplicationContext(), "请选择门店是否有门头", Toast.LENGTH_SHORT).show();
				}else if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()&&(strProportion.equals("") || strProportion == null)){
					Toast.makeText(getApplicationContext(), "请选择门店面积属性", Toast.LENGTH_SHORT).show();
		
				}else if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()&&(strHuakuang.equals("") || strHuakuang == null)){
					Toast.makeText(getApplicationContext(), "请输入2.0悬吊画框个数", Toast.LENGTH_SHORT).show();
				}else if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()&&(strTiyantais.equals("") || strTiyantais == null)){
					Toast.makeText(getApplicationContext(), "请输入2.0体验台双面个数", Toast.LENGTH_SHORT).show();
				}else if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()&&(strTiyantaid.equals("") || strTiyantaid == null)){
					Toast.makeText(getApplicationContext(), "请输入2.0体验台单面个数", Toast.LENGTH_SHORT).show();
				}else if(strStoreStyle.equals("体验店")&&strAdministrative.equals("市区")&&rdcore.isChecked()&&(strZhanguiString.equals("") || strZhanguiString == null)){
					Toast.makeText(getApplicationContext(), "请输入展柜个数", Toast.LENGTH_SHORT).show();
				}
				else { 
					
					
					
					
					// Sends the user ID and payload to the save service; the reply string is shown
					// as-is unless it contains "成功".
					strResult = SoapLib.GetMobile_SaveShopAttribute(strIISUrl, strUserID, data);
					Log.d("测试6868", strResult);	
					// On success the form is reset and the message replaced by a fixed success
					// text before the dialog shows.
					if (strResult.contains("成功")){	
					    ClearDate();	
					    strResult="上报成功";
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this); 
				    builder.setMessage(strResult)
				           .setTitle("提示")
				           .setPositiveButton("确定",new DialogInterface.OnClickListener()
				           {
				               public void onClick(DialogInterface dialog, int which)
				               {
				                   dialog.dismiss(); 
				               }
				           });     
				    builder.create().show();
				}
			
	    }
   
	   //选择单选按钮
		private void selectRadioBtno(RadioGroup radioGroup){
				// The group must have a checked button: with none, getCheckedRadioButtonId gives
				// -1, findViewById finds nothing and getText cannot be called.
				RadioButton cheButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				waterIn = cheButton.getText().toString();
				Log.i("radio", waterIn);
		}
		
		//上报以后清零
		private void ClearDate(){

			// Restores the declared field defaults and resets the controls after a successful
			// submit.
			storename.setText("");
			strShopString="";
			strAdministrative="市区";
			strOperator="";
			strStoreStyle="全国连锁";
			strQgls="国美";
			strYysx="移动";
			strSales="月店总5000+";
			strProportion="50平以下";
		    strHuakuang="0";
			strTiyantaid="0";
			strTiyantais="0";
			strZhanguiString="0";
			strBusinessAreaName="";
			
			// Moving a spinner to position 0 later triggers its listener when the position really
			// changes, so most of these fields end up "" (placeholder) instead of the defaults set
			// above; sp_yingyeting's position 0 is a real option.
			sp_xiaoliang.setSelection(0);
			sp_liansuo.setSelection(0);
			sp_mianji.setSelection(0);
			sp_mendian.setSelection(0);
			sp_xingzheng.setSelection(0);
			sp_yingyeting.setSelection(0);
			
			e1.setSelection(0);
			e2.setSelection(0);
			e3.setSelection(0);
			e4.setSelection(0);
			 // Checking the "有" button fires the signage group listener, which sets strSignage
			 // from its text; the line after sets the same default directly.
			 mentouy .setChecked(true);
		     mentouw.setChecked(false);
		     strSignage="有";
		    cx_dianxin.setChecked(false);		     
		     cx_liantong.setChecked(false);
		     cx_yidong.setChecked(false);
		     rdcore.setChecked(false);
			 rduncore.setChecked(true);
			 strBusinessDistrict= "非核心商圈";
			 shangquanming.setVisibility(View.GONE);
		}
		
		
		/** 初始化view 控件 */
		private void initView() {
			// Called after initDatas, so mProvinceDatas is already filled; the city, county and
			// town adapters start empty and are filled by the province listener.
			mSpProvince = (Spinner) findViewById(R.id.province);
			mSpCity = (Spinner) findViewById(R.id.city);
			mSpArea = (Spinner) findViewById(R.id.county_spinner);
			
			mProvinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			for (int i = 0; i < mProvinceDatas.length; i++) {
				mProvinceAdapter.add(mProvinceDatas[i]);
			}
			mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpProvince.setAdapter(mProvinceAdapter);
			// Selecting position 0 lets the province listener fire once the layout runs, which
			// fills the cascade for the first province.
			mSpProvince.setSelection(0);
		
			mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpCity.setAdapter(mCityAdapter);
			
			mAreaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpArea.setAdapter(mAreaAdapter);
			
			mTownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			mTownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_Town.setAdapter(mTownAdapter);
			// 设置监听
			setupViewsListener();
		}

		
		/** 初始化监听器 */
		private void setupViewsListener() {
			// A province change picks that province's first city and the first county of that
			// city, then reloads the district-name list if the core district is checked.
			mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				  
					
					mCurrentProviceName = "" + parent.getSelectedItem();
					showWait("加载中......");// 显示等待对话框；	
					
					
					// Both lookups take element [0], so a province needs at least one city in
					// mCitisDatasMap, and that city at least one county in mAreaDatasMap.
					updateCitiesAndAreas(mCurrentProviceName, mCitisDatasMap.get(mCurrentProviceName)[0],mAreaDatasMap
							.get(mCitisDatasMap.get(mCurrentProviceName)[0])[0],null);
					strProvince=mCurrentProviceName;
		    		updateTowns(mAreaDatasMap.get(mCitisDatasMap
		    								.get(mCurrentProviceName)[0])[0],null);
		    		
		    		waitClose();
		    		// District names depend on province and city, so they are reloaded on a region
		    		// change only while the core button is checked.
		    		if(rdcore.isChecked()){
		    		updateBusinessAreaList();
		    		}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

	                
	                
	                // 城市级联
		    		mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Uses the chosen city's first county to refill counties and towns.
							strCity= "" + parent.getSelectedItem();
							updateAreasAndTown(strCity, mAreaDatasMap.get(strCity)[0],null);
				            updateTowns(mAreaDatasMap.get(strCity)[0],null);
				            if(rdcore.isChecked()){
				    		updateBusinessAreaList();
				            }
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
		    		
		    		
		    		
	                // 乡镇级联
		    		mSpArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// A county change refills only the town spinner; with no towns listed,
							// the spinner is emptied and strTown keeps its earlier value.
							strCounty= "" + parent.getSelectedItem();
							updateTowns(strCounty,null);
						}
					
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
					
							
						}
					});
		    		
		    		sp_Town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							strTown= "" + parent.getSelectedItem();
					
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		    		
	
	                	
	                	// Clicking the core button fetches district names; if there are none
	                	// updateBusinessAreaList switches back to non-core.
	                	rdcore.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								updateBusinessAreaList();
							}
						});
	
		}

		
		
		

		private void updateCitiesAndAreas(Object object, Object city,
				Object myArea, Object myTown) {
			// Refills the city spinner for the given province and sets strCity to its first city,
			// matching setSelection(0).
			String[] cities = mCitisDatasMap.get(object);
			mCityAdapter.clear();

			for (int i = 0; i < cities.length; i++) {
				if (city != null && city.toString().equals(cities[i])) {
				}
				mCityAdapter.add(cities[i]);
			}
			strCity=cities[0];
			mCityAdapter.notifyDataSetChanged();
			mSpCity.setSelection(0);
			// Passes the first city name on so its counties are loaded as well.
			updateAreasAndTown(city, null,null);
		
		}

		private void updateAreasAndTown(Object object,Object myArea, Object myTown) {
			// Cities with no "a" array in the asset have no entry, in which case the county
			// spinner is left empty and strCounty unchanged.
			String[] area = mAreaDatasMap.get(object);
			mAreaAdapter.clear();
			if (area != null) {
				for (int i = 0; i < area.length; i++) {
					if (myArea != null && myArea.toString().equals(area[i])) {
					}
					mAreaAdapter.add(area[i]);
				}
				
				// strCounty tracks position 0 here because the county listener may not fire before
				// the form is read.
				strCounty=area[0];
				mAreaAdapter.notifyDataSetChanged();
				mSpArea.setSelection(0);
				updateTowns(area,null);
			}
		}
		
		
		private void updateTowns(Object object,Object myTown) {
			// Towns are keyed by county name; a missing key empties the adapter and leaves strTown
			// as it was.
			String[] town = mTownsDatasMap.get(object);
			mTownAdapter.clear();
			if (town != null) {
				for (int i = 0; i < town.length; i++) {
					if (myTown != null && myTown.toString().equals(town[i])) {
					}
					mTownAdapter.add(town[i]);
				}
				
				strTown=town[0];
				mTownAdapter.notifyDataSetChanged();
				sp_Town.setSelection(0);
				
			}
		}

		/** 解析省市区的Json数据 */
		private void initDatas() {
			try {
				// Expects
				// {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":county,"b":[{"d":town}]}]}]}]}.
				JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
				mProvinceDatas = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonP = jsonArray.getJSONObject(i);
					String province = jsonP.getString("p");// 省名字
					mProvinceDatas[i] = province;
                   
					JSONArray jsonCs = null;
					try {
						// A province without a "c" array keeps its name in mProvinceDatas but gets
						// no city map entry.
						jsonCs = jsonP.getJSONArray("c");
					} catch (Exception e1) {
						continue;
					}
				
					// A city's name is stored before its "a" lookup, so a city lacking counties
					// still appears in the list but has no county entry.
					String[] mCitiesDatas = new String[jsonCs.length()];
					for (int j = 0; j < jsonCs.length(); j++) {
						JSONObject jsonCity = jsonCs.getJSONObject(j);
						String city = jsonCity.getString("n");// 市名字
						mCitiesDatas[j] = city;
						JSONArray jsonAreas = null;
						try {
							jsonAreas = jsonCity.getJSONArray("a");
						} catch (Exception e) {
							continue;
						}

						String[] mAreasDatas = new String[jsonAreas.length()];// 当前市的所有区

				
						for (int k = 0; k < jsonAreas.length(); k++) {
							JSONObject jsonAe = jsonAreas.getJSONObject(k);
							String area = jsonAe.getString("s");// 区域名称
							mAreasDatas[k] = area;
							JSONArray jsonTowns = null;
							try {
								jsonTowns =jsonAe.getJSONArray("b");
							} catch (Exception e) {
								continue;
							}
								
							
						    // Likewise a county without "b" is listed but gets no town entry.
						    String[] mTownsDatas = new String[jsonTowns.length()];
						    for (int l = 0; l < mTownsDatas.length; l++) {
						    	JSONObject jsonTn = jsonTowns.getJSONObject(l);
						    	String towns = jsonTn.getString("d");						    	
						    	mTownsDatas[l] = towns;
						    
						    }								    
						    mTownsDatasMap.put(area, mTownsDatas);
						}
						mAreaDatasMap.put(city, mAreasDatas);
					}
					mCitisDatasMap.put(province, mCitiesDatas);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The parsed tree is dropped once the three maps are built, as only they are used
			// afterwards.
			mJsonObj = null;
		}

	
		/** 从asserts文件夹中获取省市区json的文件数据 */
		private void initJsonData() {
			try {
				StringBuffer sb = new StringBuffer();
				// Reads the bundled asset city.json and decodes it as GB2312 text.
				InputStream is = getAssets().open("city.json");
				// The buffer is sized from available(); the loop still appends every chunk that
				// read returns until end of stream.
				byte[] buf = new byte[is.available()];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					sb.append(new String(buf, 0, len, "gb2312")); // gb2312
				}
				is.close();
				mJsonObj = new JSONObject(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		
		
		
		 //商圈名称

	    private void updateBusinessAreaList() {

	    	// A new adapter is built on each call, so the previous list of district names is
	    	// replaced, not added to.
	    	BusinessAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
	    	
	    	// Each call to GetBusinessAreaName makes a fresh network request, so this branch and
	    	// the loop below issue it several times. It runs on the UI thread, and if the reply
	    	// cannot be parsed it returns an empty list.
	    	if(GetBusinessAreaName().length==0){
	    		// Unchecking core here fires the business-district group listener, which hides the
	    		// district-name row and sets strBusinessDistrict to the non-core label.
	    		rdcore.setChecked(false);
	    		rduncore.setChecked(true);
	    	}else{
	    		rdcore.setChecked(true);
	    		rduncore.setChecked(false);
	    		 for (int i = 0; i < GetBusinessAreaName().length; i++) {
	                   BusinessAdapter.add(GetBusinessAreaName()[i]);
	               }
	    	}

            BusinessAdapter.notifyDataSetChanged();
            BusinessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpBusinessAreaName.setAdapter(BusinessAdapter);

            
            mSpBusinessAreaName.setSelection(0);
            // Only this listener writes strBusinessAreaName; toShangbao blanks it when non-core is
            // checked.
            mSpBusinessAreaName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {                              
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					strBusinessAreaName = "" + parent.getSelectedItem();                      	
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		
	    }

		


		/** 商圈列表的名称集合 *   */
		    private String[] GetBusinessAreaName() {

		    	// The query key is "province|city" from the current cascade values.
		    	strLongString=strProvince+"|"+strCity;
		         SharedPreferences shared =getSharedPreferences("data", MODE_PRIVATE);
		         data_IISUrl=shared.getString("IISUrl","").trim();
		        String ss=SoapLib.GetMobile_GetSQNameAttribute(data_IISUrl, strLongString);
		 
		    	try {	
		            // 解析返回的商圈数据
		            JSONArray jsonArray = new JSONObject(ss).getJSONArray("Table");
		            
		            // The "FatherID" value of each row in the reply's "Table" array becomes one
		            // district name; list is a field, so it also keeps the last result.
		            list = new String[jsonArray.length()];			
		           String[] list1 = new String[jsonArray.length()]; 
		            for (int j = 0; j < jsonArray.length(); j++) {
		            	JSONObject jsonObject = (JSONObject) jsonArray.opt(j);
		            	list1[j] = jsonObject.getString("FatherID");	  
		            	Log.d("测试", list1[j]+jsonArray.length());
		            }
			
		            for (int i = 0; i < list1.length; i++) {
		                list[i] = list1[i];
		            }
		            
		    	} catch (JSONException e) {
		            e.printStackTrace();
		            // A reply that is not valid JSON, or has no "Table", yields an empty array,
		            // which updateBusinessAreaList treats as no districts.
		            list = new String[0];
		        }
			return list;
		    }

	
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret1 = false;
	    	// Back is handled like the back button: open Default, finish, and report the key as
	    	// consumed; other keys go to the superclass.
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(StoresInformationReport.this, Default.class);
	    	    startActivity(intent);
				StoresInformationReport.this.finish();
	    	ret1=true;
	        } else {
	    		ret1 = super.onKeyDown(keyCode, event);
	    	}
	    		return ret1;
	    	}



	
}
