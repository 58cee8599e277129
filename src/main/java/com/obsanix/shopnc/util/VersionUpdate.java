/*
 * versionUpdate sends the installed versionName and the client type to the update endpoint and
 * posts the outcome to mHandler. On the main thread, mHandler either shows a toast or calls
 * updateVersionCode to ask the user. Accepting shows a ProgressDialog held in pbar and starts a
 * background thread running downLoadFile. That method streams the response into the cache file,
 * checks it with isSignedLikeThisApp, and then calls update and updateAPK to hand the file to the
 * installer. Every failure path dismisses pbar and posts code 100.
 */
package com.obsanix.shopnc.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Asks the server for a newer build, prompts the user, downloads the APK to the app's own cache
 * folder (no other app can replace it there), and installs it only if the package name and
 * signing certificates match the running app.
 */
public class VersionUpdate {
    /**
     * Used to build AlertDialogs and start the installer, so it should be an Activity context.
     */
    private Context mContext;

    public VersionUpdate(Context context) {
        this.mContext = context;
    }

    public void versionUpdate() throws Exception {
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(
                mContext.getPackageName(), 0);
        String versionname = packInfo.versionName;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", versionname + "");
        map.put("client", "Android");
        Log.e("VersionUpdate -==== ", versionname + "ssss");
        HttpUtils utils = new HttpUtils(mContext);
        JSONObject json = utils.lianJie(Constant.update, map);
        // The reply must contain a "datas" object with a "data" string; otherwise getJSONObject or
        // getString throws JSONException, which reaches the caller through the throws clause.
        String apkurl =json.getJSONObject("datas").getString("data");
        // The sentinel "无需更新" (no update needed) leads to code 200. Any other non-empty value is
        // treated as the APK URL and posted as 300. An empty value posts nothing.
        if (json != null&&!"无需更新".equals(apkurl)) {
            if (!TextUtils.isEmpty(apkurl)) {

                Message msg = new Message();
                msg.what = 300;
                msg.obj = apkurl;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(200);
        }

    }

    /**
     * Created on the UI thread when the user accepts, then updated and dismissed from the download
     * thread.
     */
    private ProgressDialog pbar;

    /**
     * Codes: 100 the download or its signature check failed, 200 already up to date, 300 offer the
     * update with the URL in obj. The main looper keeps toasts and dialogs on the UI thread even
     * when messages come from the download thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Toast.makeText(mContext, "Error , Try Install B Again!",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                    break;
                case 300:
                    // Runs on the main looper, so it is safe to build the dialog here.
                    updateVersionCode((String) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    public void updateVersionCode(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新");
        builder.setMessage("服务器君发现最新版已经发布了，赶紧看看多了什么东东？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                pbar = new ProgressDialog(mContext);
                pbar.setTitle("版本更新");
                pbar.setMessage("下载中..");
                pbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable: only update() or a failed download or signature check dismisses it.
                pbar.setCancelable(false);
                pbar.show();
                // The download runs on its own thread so the UI can keep drawing the progress
                // dialog.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        downLoadFile(url);
                    }
                };
                thread.start();
            }
        });
        builder.setNegativeButton("强行取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Back and outside taps are ignored, so the user must pick a button; the negative button
        // only closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 得到安装包
     */
    public void downLoadFile(String path) {
        try {

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(path);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity he = response.getEntity();
                InputStream is = he.getContent();
                // For a 5,000,000-byte body, max is 5000000 and progress reaches it after the last
                // read. An unknown length makes getContentLength return -1.
                pbar.setMax((int) he.getContentLength());
                // updateAPK rebuilds this same fixed path, so the two names must stay equal. Each
                // download overwrites the previous file.
                File file = new File(mContext.getCacheDir(), "youchebang.apk");
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int all = 0;
                // Reads up to 1024 bytes per pass; all holds the running total that drives the
                // progress bar.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    all += len;
                    pbar.setProgress(all);
                }
                fos.close();
                is.close();
                // Both streams are closed before the check so the package manager parses the
                // complete file.
                if (isSignedLikeThisApp(file)) {
                    // the installer reads the checked file by path
                    file.setReadable(true, false);
                    update();
                } else {
                    // A file that fails the check is deleted rather than left in the cache.
                    file.delete();
                    if (pbar != null && pbar.isShowing()) {
                        pbar.dismiss();
                    }
                    mHandler.sendEmptyMessage(100);
                }
            } else {
                if (pbar != null && pbar.isShowing()) {
                    pbar.dismiss();
                }
                mHandler.sendEmptyMessage(100);
            }

        } catch (Exception e) {
            // Any exception, including an I/O error partway through the stream, ends in the same
            // dismiss-and-post-100 path.
            e.printStackTrace();
            if (pbar != null && pbar.isShowing()) {
                pbar.dismiss();
            }
            mHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and both
     * signature arrays are non-empty and equal as sets. For example, {A} against {A} gives true,
     * and {A,B} against {A} gives false. Any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates in the two signature arrays.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    public void update() {
        if (pbar != null && pbar.isShowing()) {
            pbar.dismiss();
            pbar.cancel();
        }
        updateAPK();

    }

    public void updateAPK() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mContext.getCacheDir(),
                "youchebang.apk")), "application/vnd.android.package-archive");
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        mContext.startActivity(intent);

    }
}
