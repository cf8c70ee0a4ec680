/*
 * Runs the startup checks as a chain of Handler messages and then opens LoginActivity. onCreate
 * reads the stored PollCode and IISUrl, shows the app version and posts BeginCustomer.
 * CheckCustomers then either opens the registration dialog or posts CustomerOver, which starts the
 * version check through VersionXML. UpdateOver and IISUrlOver both lead to the login screen.
 * CheckIISUrl probes the server address over HTTP and posts IISUrlOver on a 200 reply, or shows an
 * error dialog.
 */
package nes.nesreport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import lib.CustomerMsg;
import lib.VersionXML;
import lib.errormsg;
import lib.myActivityManager;

import nes.entiy.FinalManager;

/**
 * 进入系统首先执行的界面
 */

public class splashScreen extends Activity {
	// Handler参数
	private static final int BeginCustomer 		= 0;
	/**
	 * Message codes for the startup chain, each handled on the main thread by mHandler.
	 */
	private static final int CustomerOver 		= 1;
	private static final int UpdateOver 		= 2;
	private static final int IISUrlOver 		= 3;
	private static final int ErrorCustomer = 5;
	//POS机编号
	private String PollCode=""; 
	//WebService地址
	private String myIISUrl=""; 
	
	private TextView myTextver;
	public TextView myTextmsg;
	/**
	 * Passed to VersionXML; nothing in this class changes it from 0.
	 */
	private int flag = 0;
	private String kaiguan = "0";
	private String ss = "0";

	/** 像抽象接口一样接受线程消息 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each step posts the next code instead of calling it directly, so each check runs as
			// its own main-thread message.
			switch (msg.what) 
			{
				case BeginCustomer:
					// 检测客户注册信息
					CheckCustomers(false);
					break;
				// ErrorCustomer reopens the registration dialog even when a PollCode is stored,
				// this time with the error text.
				case ErrorCustomer:
					// 检测客户注册信息
					CheckCustomers(true);
					break;
				case CustomerOver:
					// 检测更新
					CheckUpdate();
					break;
				// UpdateOver and IISUrlOver end the same way: success text, a one-second sleep on
				// the main thread, then LoginActivity.
				case UpdateOver:
					myTextmsg.setText(getResources().getString(R.string.self_check_success));
					SystemClock.sleep(1000);
					Intent intent1= new Intent(splashScreen.this,
					LoginActivity.class);
					startActivity(intent1);
					break;
				case IISUrlOver:
					myTextmsg.setText(getResources().getString(R.string.self_check_success));
					SystemClock.sleep(1000);
					Intent intent= new Intent(splashScreen.this,
					LoginActivity.class);
					startActivity(intent);
					break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		// FLAG_SECURE, when the switch is on, is added after this registration and before the
		// layout is set.
		myActivityManager.getInstance().addActivity(this, true);
		// 截屏开关
		if (FinalManager.SCREENSHOT.equals("1")) {
			// 禁止截屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onCreate(icicle);
		setContentView(R.layout.splashscreen);
		SetmyViews();
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		PollCode = sharedata.getString("PollCode", "");
		myIISUrl = sharedata.getString("IISUrl", "");
		myTextver = (TextView) findViewById(R.id.splashVer);
		myTextmsg = (TextView) findViewById(R.id.splashmsg);
		// The version text comes from the package info; if the lookup fails, the label keeps its
		// layout text.
		try {
			myTextver.setText("Version:"
					+ getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
		}
		// 告诉主线程执行任务
		mHandler.sendEmptyMessage(BeginCustomer);
	}
	
	/** 设置窗口全屏、屏幕常亮、图片渲染 */
	private void SetmyViews() {
		/**
		 * 设置窗口图片渲染
		 */
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// 设置抖动
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置成全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/** 检测客户注册信息 */
	private void CheckCustomers(boolean status) {
		/**
		 * 自检,检测消费者信息
		 */
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// PollCode is read again from preferences, so a value saved since onCreate is the one
		// used.
		PollCode = sharedata.getString("PollCode", "");
		myTextmsg.setText(getResources().getString(
				R.string.self_check1));
		// With no stored code, the registration dialog opens and this method posts no further
		// message.
		if (PollCode == "") {
			myTextmsg.setText(getResources().getString(
					R.string.no_regcustomers));
			// 弹出注册框
			CustomerMsg cm = new CustomerMsg(splashScreen.this,PollCode);
			cm.SetCustomers();
		} else {
			if(status){
				myTextmsg.setText(getResources().getString(
					R.string.error_regcustomers));
				// 弹出注册框
				CustomerMsg cm = new CustomerMsg(splashScreen.this,PollCode);
				cm.SetCustomers();
			}
			else
			// 告诉主线程更新检测
			mHandler.sendEmptyMessage(CustomerOver);
		}
	}
	
	/** 检测更新 */
	private void CheckUpdate() {
		/**
		 * 自检,检测是否需要更新
		 */
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		PollCode = sharedata.getString("PollCode", "");
		myTextmsg.setText(getResources().getString(
				R.string.self_check2));
		// The update URL comes from the Versurl string resource, trimmed; flag and the current
		// PollCode are passed with it.
		VersionXML xml = new VersionXML(getResources().getString(
			R.string.Versurl).trim(),splashScreen.this,PollCode,flag);
		try {
			xml.CheckUpdate(false);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so it escapes handleMessage instead of reaching
			// the user as a message.
			throw new RuntimeException(e);
		}
	}

	/** 检测IISUrl是否能访问 */
	private void CheckIISUrl() {
		/**
		 * 自检,检测服务器地址是否可访问
		 */
		myTextmsg.setText(getResources().getString(
				R.string.self_check3));
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		myIISUrl = sharedata.getString("IISUrl", "");
		try {
			// 设置此类是否应该自动执行 HTTP 重定向
			HttpURLConnection.setFollowRedirects(false);
			//访问地址
			URL con = new URL(myIISUrl);
			HttpURLConnection httpcon = (HttpURLConnection) con
					.openConnection();
			//设置访问超时
			httpcon.setConnectTimeout(2000);
			// Only status 200 moves on to IISUrlOver. Any other code, or an exception such as an
			// empty or malformed URL, shows the error dialog.
			if (httpcon.getResponseCode() == 200) {
				//关闭连接
				httpcon.disconnect();
				mHandler.sendEmptyMessage(IISUrlOver);
			} else {
				httpcon.disconnect();
				myTextmsg.setText("服务器无法访问...");
				errormsg.errormsgshow(splashScreen.this, "出错", getResources()
						.getString(R.string.errormsg), "确定并退出");
			}
		} catch (Exception ex) {
			myTextmsg.setText("服务器无法访问...");
			errormsg.errormsgshow(splashScreen.this, "出错", getResources()
					.getString(R.string.errormsg), "确定并退出");
		}
	}

}
