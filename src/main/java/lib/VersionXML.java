/*
 * Checks a remote XML feed for the entry whose PollCode matches this app's registration code,
 * saves that entry's server address, code and customer name to the "data" preferences, and decides
 * whether a newer APK exists. CheckUpdate starts a worker thread running getTextContent, which
 * reads the installed version, downloads and parses the XML, then posts one message code to
 * mHandler. mHandler is created while the object is constructed, so it runs on the constructing
 * thread; there it starts UpdateManager, shows a dialog, or calls myReturns. The worker and the
 * handler share apkUrl, eVersionName, versionName and CustomerName, and the handler reads them
 * only after the worker has set them.
 */
package lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nes.nesreport.splashScreen;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VersionXML {

	private String XMLUrl = "";
	private Context context=null;
	private String PollCode="";
	private String CustomerName = "";
	private String apkUrl = "";
	private String versionName = "1.0";
	private String eVersionName = "1.0";
	/**
	 * When true, a NoUpdate result also shows a dialog with the customer name and current version;
	 * set by CheckUpdate.
	 */
	private boolean statics = false;
	private Thread myThread;
	/**
	 * 0 means context is a splashScreen and every result is forwarded to its mHandler; any other
	 * value forwards nothing.
	 */
	private int pageflag = 0;
	
	public VersionXML (String XMLAddr,Context mycontext,String PollCodes,int Pageflags) {
		XMLUrl = XMLAddr;
		context = mycontext;
		pageflag = Pageflags;
		PollCode = PollCodes;
	}
	
	//定义消息
	private static final int IsUpdate = 1;
	/**
	 * NoCustomers is posted when no msg entry carries the registration code; Errors when the
	 * download or parse throws a checked exception.
	 */
	private static final int NoUpdate = 2;
	private static final int Errors = 3;
	private static final int NoCustomers = 4;
	
	/**
	 * Stops the worker thread, ignoring any failure, and passes the result code on to the splash
	 * screen only when pageflag is 0.
	 */
	private void myReturns(int handers) {
		try {
			myThread.stop();
		}
		catch(Exception e) {}
		
		if(pageflag == 0)
		{
			((splashScreen)context).mHandler.sendEmptyMessage(handers);
		}
	}
	//定义Handle
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//版本有更新
				case IsUpdate:
					// eVersionName and apkUrl were filled by the worker before IsUpdate was
					// posted, so UpdateManager gets the served version and download address.
					UpdateManager mUpdateManager = new UpdateManager(
							context, apkUrl.trim(),eVersionName,pageflag);
					 try {
			                // 检查软件更新信息
						 	mUpdateManager.checkUpdateInfo();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
					break;
				 //版本无需更新
				case NoUpdate:
				if(statics==true){
					new AlertDialog.Builder(context).setMessage(CustomerName+"您当前版本为Version:"+versionName+",不需要更新!").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								myReturns(NoUpdate);
							}
		                }).show();
				}			
				// Runs whether or not the dialog is shown, so with statics true the splash handler
				// gets NoUpdate now and again when the button is pressed.
				myReturns(NoUpdate);
					break;
				case NoCustomers:

					new AlertDialog.Builder(context).setMessage(""+PollCode+"注册码失败，请重新注册客户！").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								// Forwards code 5, which matches none of the message constants
								// declared here.
								myReturns(5);
							}
		                }).show();
				
						break;
				//有问题
				case Errors:
					// Failures are passed on as NoUpdate, so the caller continues as if the app
					// were current.
					myReturns(NoUpdate);
					break;
				}
			}
		};
		public Runnable getTextContent = new Runnable() {
			public void run() {
				//检测当前版本
				PackageManager manager = context.getPackageManager();
				try {
					// If the package lookup fails, versionName keeps its initial "1.0".
					PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
					versionName = info.versionName;
					int versionCode = info.versionCode;
				} catch (NameNotFoundException e) {
				}
				try{
					URL url = new URL(XMLUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Three-second connect timeout; for any status other than 200 the thread ends
					// without posting a message.
					conn.setConnectTimeout(3000);
						if(conn.getResponseCode() == 200){					
							InputStream in = conn.getInputStream();
							// 解析获取到的xml内容
							
						    DocumentBuilderFactory dbfactory=DocumentBuilderFactory.newInstance();
							 
						    DocumentBuilder db = dbfactory.newDocumentBuilder();
							 
						    Document doc = db.parse(in);
							 
						    Element root = doc.getDocumentElement();
							
						    // Each msg element is one customer entry with PollCode, CustomerName,
						    // VersionName, IISUrl and, when an update is offered, ApkUrl children.
						    NodeList books = root.getElementsByTagName("msg");
						    
						    boolean isCustomers = false;
					        // 遍历msg节点，查找匹配的注册码
					        for (int i = 0; i < books.getLength(); i++) {
					            Element book = (Element) books.item(i);
					            Element pollcode = (Element) book.getElementsByTagName("PollCode").item(0);
					            String ePollCode =  pollcode.getFirstChild().getNodeValue().trim();
					            //服务器是否有匹配客户
					            if(ePollCode.equals(PollCode) == true) {
						            isCustomers = true;
						            PollCode = ePollCode;
						            Element CustomerNames = (Element) book.getElementsByTagName("CustomerName").item(0);
						            CustomerName = CustomerNames.getFirstChild().getNodeValue().trim();
						            Element VersionNames = (Element) book.getElementsByTagName("VersionName").item(0);
								    eVersionName =  VersionNames.getFirstChild().getNodeValue().trim();
								    SharedPreferences sharedata = context.getSharedPreferences("data", 0); 
								    Editor sharedata_edit = sharedata.edit();	
								    
				           			String myIISUrl = ((Element) book.getElementsByTagName("IISUrl").item(0)).getFirstChild().getNodeValue().trim();
				           			// Drops one trailing slash, so a value ending in "app/" is
				           			// stored ending in "app" and later paths can be appended with
				           			// their own slash.
				           			if(myIISUrl.substring(myIISUrl.length()-1).equals("/")) {
				           				myIISUrl = myIISUrl.substring(0,myIISUrl.length()-1);
				           			}
				           			sharedata_edit.putString("IISUrl", myIISUrl).commit();	
				           			sharedata_edit.putString("PollCode", PollCode).commit();
				           			sharedata_edit.putString("CustomerName", ((Element) book.getElementsByTagName("CustomerName").item(0)).getFirstChild().getNodeValue().trim()).commit();
								   
									// Compares the values CommonLib.atod gives for the installed
									// and served versions; when the installed one is not lower,
									// apkUrl keeps its empty initial value.
									if(CommonLib.atod(versionName) >= CommonLib.atod(eVersionName))
									{
										break;
									}
									else {
										Element ApkUrl = (Element) book.getElementsByTagName("ApkUrl").item(0);
									    apkUrl =  ApkUrl.getFirstChild().getNodeValue().trim();
									    break;
									}
					            }
					        }
	
							// Order decides the result: no match gives NoCustomers, a match with
							// no ApkUrl read gives NoUpdate, otherwise IsUpdate.
							if(!isCustomers) {
								mHandler.sendEmptyMessage(NoCustomers);
							}
							else if(apkUrl==""){
								mHandler.sendEmptyMessage(NoUpdate);
							}
							else {
								mHandler.sendEmptyMessage(IsUpdate);
							}						
							in.close();
						}
						conn.disconnect();
					} catch (MalformedURLException e) {
						mHandler.sendEmptyMessage(Errors);
						e.printStackTrace();
					} catch (IOException e) {
						mHandler.sendEmptyMessage(Errors);
						e.printStackTrace();
					}catch (ParserConfigurationException e) {
						mHandler.sendEmptyMessage(Errors);
						e.printStackTrace();
					}catch (SAXException e) {
						mHandler.sendEmptyMessage(Errors);
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
		};
		
		// 检查更新
		public void CheckUpdate(boolean myin) {
			// Each call starts a new thread and replaces myThread, which myReturns later stops.
			statics = myin;
			myThread = new Thread(getTextContent);
			myThread.start();
		}
}
