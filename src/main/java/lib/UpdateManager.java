/*
 * Runs an in-app update. checkUpdateInfo validates the download URL, a notice dialog offers the
 * update, and accepting opens a progress dialog and starts a background thread that streams the
 * APK to a fixed file on external storage. The thread touches no views. It writes the shared
 * progress field and posts message codes to mHandler, which moves the bar and, when the file is
 * complete, closes the dialog and starts the installer. Declining or cancelling posts
 * INSTALL_OVER, which notifies the splash screen when pageflag is 0.
 */
package lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nes.nesreport.R;
import nes.nesreport.splashScreen;

public class UpdateManager {
    //进度条对话框
    public Dialog lDialog;
    /**
     * Assigned in showDownloadDialog and updated only from mHandler.
     */
    private ProgressBar mProgress;
    //更新提示信息
    private String updateMsg = "存在软件更新，是否下载更新~";
    //APK下载地址
    private String apkUrl = "";
    //下载保存路径
    private static final String savePath = Environment.getExternalStorageDirectory() + "/V2智能/";
    //APK全路径
    private static final String saveFileName = savePath + "UpdateNESReports.apk";

    //消息号
    private static final int DOWN_UPDATE = 1;//更新进度
    private static final int DOWN_OVER = 2;//下载完成
    /**
     * Posted by the decline and cancel-download buttons, not after installation. Its only effect
     * is a call to myReturns.
     */
    private static final int INSTALL_OVER = 3;//安装完毕

    //下载当前进度
    private int progress;
    private Context mContext;
    private Thread downLoadThread;
    /**
     * Set only by the cancel-download button. The download loop checks it after each chunk it
     * writes.
     */
    private boolean interceptFlag = false;
    /**
     * 0 means mContext is a splashScreen that must be told when the update flow ends. Any other
     * value skips that notice.
     */
    private int pageflag = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateManager.
     * Build it on a thread with a Looper, normally the main thread, where the view calls below are
     * allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    lDialog.cancel();
                    installApk();
                    break;
                case INSTALL_OVER:
                    myReturns();
                    break;
                default:
                    break;
            }
        }
    };

    //在进度条取消或下载对话框关闭后，通知启动页
    private void myReturns() {
        // With pageflag 0, mContext is cast to splashScreen, so any other context type throws
        // ClassCastException here.
        if (pageflag == 0) {
            ((splashScreen) mContext).mHandler.sendEmptyMessage(2);
        }

    }

    //构造函数
    public UpdateManager(Context context, String updateAddr, String eVersionName, int pageflags) {
        this.updateMsg = "存在新版本Version:" + eVersionName + ",是否下载更新?";
        this.apkUrl = updateAddr;
        this.pageflag = pageflags;
        this.mContext = context;
    }

    //检查更新信息
    public void checkUpdateInfo() throws Exception {
        // A URL that is not http or https is only logged. No dialog appears and nothing is posted
        // to mHandler, so myReturns is never reached on this path.
        if (URLUtil.isNetworkUrl(apkUrl) == false) {
            Log.i("出错", "更新文件不存在！");
        } else {
            showNoticeDialog();
        }
    }

    //更新提示
    private void showNoticeDialog() {
        // 构造对话框
        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        // The local lDialog hides the public field. Only the download dialog is stored in the
        // field, and that is the one the DOWN_OVER case cancels.
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_page01);

        Button update_ok = (Button) lDialog.findViewById(R.id.Dialog_01_btn_01);
        Button update_cancel = (Button) lDialog.findViewById(R.id.Dialog_01_btn_02);
        TextView update_title = (TextView) lDialog.findViewById(R.id.Dialog_01_title);
        TextView update_text = (TextView) lDialog.findViewById(R.id.Dialog_01_text);

        update_title.setText("软件版本更新");
        update_text.setText(this.updateMsg);
        update_ok.setText("下载");

        //确定按钮
        update_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });

        //取消按钮
        update_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();
                // Declining ends the flow through the same INSTALL_OVER path as cancelling a
                // download.
                mHandler.sendEmptyMessage(INSTALL_OVER);
            }
        });
        lDialog.show();
    }

    //更新进度条
    private void showDownloadDialog() {
        // 构造软件下载对话框
        lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_page03);

        Button update_download_cancel = (Button) lDialog.findViewById(R.id.Dialog_03_btn);
        update_download_cancel.setText("取消下载");

        TextView update_title = (TextView) lDialog.findViewById(R.id.Dialog_03_title);
        update_title.setText("新版本下载中...");

        // mProgress is assigned before downloadApk starts the thread, so the first DOWN_UPDATE
        // already finds a bar to update.
        mProgress = (ProgressBar) lDialog.findViewById(R.id.Dialog_03_progress);

        // 取消下载按钮
        update_download_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();
                // When the loop stops on this flag it posts no DOWN_OVER. installApk is then not
                // called, and the partly written file stays at saveFileName.
                interceptFlag = true;
                mHandler.sendEmptyMessage(INSTALL_OVER);
            }
        });

        lDialog.show();
        // 下载文件
        downloadApk();
    }


    //下载apk的线程
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The body size in bytes from the response header, used only as the divisor for
                // the percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);

                if (!file.exists()) {
                    // mkdir creates only the last directory of savePath, so its parent must
                    // already exist.
                    file.mkdir();
                }

                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                // Any earlier download is removed first so the new file starts empty.
                if (ApkFile.exists()) {
                    ApkFile.delete();
                }
                ApkFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    //每次读1KB数据
                    int numread = is.read(buf);
                    count += numread;
                    // The float cast keeps integer division from truncating the ratio to 0.
                    // Example: with length 4096, after two full 1 KB reads count is 2048, giving
                    // (2048/4096)*100 = 50.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A non-positive read means the stream has ended. This is the only place
                    // DOWN_OVER is posted.
                    if (numread <= 0) {
                        //下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }

                    // Writes only numread bytes, because the last read before end of stream can
                    // fill the buffer partly.
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);//点击取消就停止下载

                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                // On a bad URL or an I/O failure the trace is printed and no message is posted, so
                // the progress dialog stays open until its cancel button is pressed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    //下载apk
    private void downloadApk() {
        // Each call starts a new thread; downLoadThread keeps only the latest one.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();

    }

    //安装apk
    private void installApk() {
        File apkfile = new File(saveFileName);
        // Returns without any message when no file exists at saveFileName.
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }


    public void delApk() {

        // Removes the same fixed file the download writes, and does nothing when that file is
        // absent.
        File myFile = new File(saveFileName);
        if (myFile.exists()) {
            myFile.delete();
        }
    }


}
