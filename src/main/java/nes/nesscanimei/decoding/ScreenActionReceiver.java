/*
 * Logs the user out after the screen has stayed off for more than two minutes. A screen-off
 * broadcast starts a background loop that posts one tick per second to a Handler. The Handler
 * counts the ticks, and once the count passes 120 it runs a logout request on a worker thread. The
 * reply is posted back to the Handler; on success it stops ExitService, calls myActivityManager
 * exit and opens LoginActivity.
 */
package nes.nesscanimei.decoding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import lib.SoapLib;
import lib.myActivityManager;

import nes.nesreport.LoginActivity;

public class ScreenActionReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by all receiver instances; a live thread blocks a second logout
     * request.
     */
    private static Thread thread;

    /**
     * Seconds counted since the last screen-off; reset on screen-on or on a successful logout.
     */
    int send = 0;

    private Context context;

    public boolean bool;

    protected static final int Sd = 0;

    /**
     * Runs on the looper of the thread that built the receiver, so tick counting and the logout
     * result are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {// 每秒一次的计时消息，累计锁屏秒数，超过120秒则注销并回到登录界面
                case Sd:

                    send++;
                    Log.i("i", "关闭了" + send + "秒");

                    // After 120 ticks, about two minutes with the screen off, logout is tried on
                    // later ticks, one request at a time, until the reply contains "Success".
                    if (send > 120 && (thread == null || !thread.isAlive())) {
                        SharedPreferences sharedata = context.getSharedPreferences("data", 0);
                        final String UserID = sharedata.getString("UserID", "").trim();
                        final String url = sharedata.getString("IISUrl", "").trim();
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String rt = SoapLib.LoginOut(UserID, url);// 向服务器提交注销请求
                                // The reply goes back through the Handler, so state changes and
                                // the activity start happen off the worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any other reply leaves send above 120, so the next tick
                                        // after the worker ends retries.
                                        if (rt.contains("Success")) {
                                            Log.i("i", "退出程序");
                                            send = 0;
                                            bool = false;
                                            Intent intent = new Intent();
                                            intent.setClass(context, ExitService.class);
                                            context.stopService(intent);
                                            // 让活动管理器一键完成
                                            myActivityManager.getInstance().exit();

                                            Intent Logactivity = new Intent(context, LoginActivity.class);
                                            // NEW_TASK is needed because the context comes from a
                                            // broadcast, not from an activity.
                                            Logactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(Logactivity);
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                    }
                    break;

            }
        }
    };


    public Runnable run = new Runnable() {
        @Override
        public void run() {
            // One tick per pass. The 121st tick is the first that tries a logout, and the loop
            // stops within a second of bool turning false.
            while (bool) {
                System.out.println(handler == null);
                handler.sendEmptyMessage(Sd);// 发送一个消息，用于激活这个Handler，以来调用handleMessage函数
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.i("i", "错误信息InterruptedException");
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;

        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // 锁屏后开始计时
            Log.i("i", "锁屏啦");
            bool = true;
            // Each screen-off starts a fresh loop thread.
            new Thread(run).start();


        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // Turning the screen on stops the counting, but a logout already in flight still
            // completes.
            send = 0;
            bool = false;
        }

    }

}
