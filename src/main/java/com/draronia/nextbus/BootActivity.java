/*
 * Shows the boot screen, asks for storage, phone state and coarse location permissions, then
 * starts the crash catcher and a version check before opening MainActivity. checkPermission either
 * requests the three permissions, with the answer handled in doNext, or, when all are already
 * held, starts the crash catcher and version check at once. Completion of the version check posts
 * a delayed switch to MainActivity through mHandler, and onDestroy drops any switch still pending.
 */
package com.draronia.nextbus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.draronia.utils.UIUtils;
import com.draronia.common.crash.CatchCrash;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.types.VersionCheckResult;
import com.draronia.nextbus.version.VersionChecker;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.requestBase.TaskListener;

public class BootActivity extends BaseActivity{
    public static String TAG = BootActivity.class.getSimpleName();

    private SettingsManager settingsManager;
    /**
     * Ties the permission request to its answer in doNext; doNext ignores any other request code.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        // The field is filled from the application, while initView reads its settings through
        // SettingsManager.getInstance().
        settingsManager = NextBusApplication.getInstance().getSettingsManager();
        initView();
        checkPermission();
    }

    /**
     * Loads a boot image URL from settings with Picasso, showing the bundled image as a
     * placeholder until it arrives. An empty or null URL shows the bundled image alone.
     */
    private void initView() {
        ImageView rootView = bindView(R.id.root_view);
        SettingsManager sm = SettingsManager.getInstance();
        String url = sm.getBootDrawableUrl();
        Log.d(TAG, "url" + url);
        if (TextUtils.isEmpty(url)) {
            rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_boot));
        } else {
            Picasso picasso = Picasso.with(this);
            picasso.load(url).placeholder(getResources().getDrawable(R.drawable.ic_boot)).into(rootView);
        }
    }

    private void checkPermission (){
        // One missing permission is enough to request all three, so the answer array keeps the
        // order storage, phone state, location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
            // 权限未全部授予，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            CatchCrash.getInstance().init(this);
            VersionChecker.getInstance().check(new CheckVersionListener());

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        doNext(requestCode,grantResults);
    }
    /**
     * Result indexes follow the request order: 0 is storage, 1 is phone state, 2 is location. Only
     * storage decides whether the crash catcher starts; phone state is only logged, and location
     * only triggers a prompt.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // A null or empty result (an interrupted request) counts as a denial and closes the
            // boot screen.
            if (grantResults==null || grantResults.length == 0){
                UIUtils.showShortToastInCenter(BootActivity.this, "权限拒绝");
                finish();
            }else if (grantResults.length == 3) {
                Log.d(TAG,"grantResults.length == 2");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 允许存储权限则启动崩溃日志
                    Log.d(TAG, "crash init success");
                    com.draronia.common.crash.CatchCrash.getInstance().init(this);
                } else {
                    // 拒绝存储权限就不启动崩溃日志
                    Log.d("info", "crash init faild! permission denied");
                    Log.d(TAG, "active faild! permission denied");
                }

                // Moving to MainActivity happens only from the version check callback, so the
                // check starts whatever the answers were.
                VersionChecker.getInstance().check(new CheckVersionListener());
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 用户允许获取设备信息
                    Log.d(TAG, "active success");
                } else {
                    Log.d(TAG, "active faild! permission denied");
                }
                if (grantResults[2]!=PackageManager.PERMISSION_GRANTED){
                    // 未授予定位权限时提示用户
                    UIUtils.showShortToastInCenter(BootActivity.this, "请打开手机定位权限");
                }
            } else if (grantResults.length == 1) {
                // With a single result only storage is read; when it is denied, no version check
                // starts from this branch, so nothing here moves the screen on.
                Log.d(TAG,"grantResults.length == 1");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "crash init success");
                    com.draronia.common.crash.CatchCrash.getInstance().init(this);
                    VersionChecker.getInstance().check(new CheckVersionListener());
                } else {
                    Log.d(TAG, "active faild! permission denied");
                }
            }
        }
    }

    /**
     * Created together with the activity, on its thread, so the delayed switch runs on that thread
     * and onDestroy can cancel it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        // A boot screen left before the delay ends opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each call posts its own switch after 2000 ms. The switch adds a FIRST_IN extra to the intent
     * and finishes the boot screen, so going back does not return to it.
     */
    private synchronized void goToMainActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BootActivity.this, MainActivity.class);
                intent.putExtra("FIRST_IN","FIRST_IN");
                startActivity(intent);
                finish();
            }
        }, 2000);

    }

    /**
     * onTaskComplete ignores both the result and the exception, so a failed check still leads on
     * to MainActivity.
     */
    private class CheckVersionListener implements TaskListener<VersionCheckResult> {


        @Override
        public void onTaskStart(TaskListener<VersionCheckResult> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<VersionCheckResult> listener, VersionCheckResult result, Exception e) {
            goToMainActivity();
        }
    }
}
