/*
 * Singleton that fetches the version-check result over HTTP, caches it, and picks an update dialog
 * from the result's status. The listener overload always sends a request, caches whatever comes
 * back, and forwards it to the caller. The Activity overload sends a request only when nothing is
 * cached and passes the result to dealUpdate. dealUpdate offers an optional update for status O,
 * shows a non-cancelable forced update for status E, and ignores A. mActivity comes from the last
 * Activity-based call and hosts both dialogs. clear drops the cache, and hasNewVersion answers
 * from the cache alone.
 */
package com.draronia.nextbus.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.utils.UIUtils;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.types.VersionCheckResult;
import com.draronia.nextbus.types.VersionNewest;
import com.draronia.utils.SystemUtils;
import com.zhy.http.okhttp.requestBase.TaskListener;

public class VersionChecker {
    private VersionDataTask mVersionCheckLoader;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static VersionChecker sInstance = new VersionChecker();

    private VersionChecker() {
    }

    public static VersionChecker getInstance() {
        return sInstance;
    }

    /**
     * Ignores any cached result and always issues a new request. The response replaces
     * mVersionData before the caller's listener runs, even when it is null, so hasNewVersion
     * reflects this response.
     */
    public void check(TaskListener<VersionCheckResult> outListener) {
        mVersionCheckLoader = new VersionDataTask(new TaskListener<VersionCheckResult>() {
            @Override
            public void onTaskStart(TaskListener<VersionCheckResult> listener) {

            }

            @Override
            public void onTaskComplete(TaskListener<VersionCheckResult> listener, VersionCheckResult result, Exception e) {
                mVersionData = result;
                outListener.onTaskComplete(listener,result,e);
            }
        },VersionCheckResult.class);

        mVersionCheckLoader.execute();
    }

    /**
     * Cached result shared by both check overloads, dealUpdate and hasNewVersion; null means there
     * is nothing to reuse.
     */
    private VersionCheckResult mVersionData;
    /**
     * Set on every call of check(Activity, boolean) and later used by dealUpdate and
     * showUpdateDialog as the dialog host.
     */
    private Activity mActivity;

    public void check(final Activity activity,
                      final boolean isSlient) {
        mActivity = activity;
        // When a result is cached, its dialog is shown again straight away with no request. A new
        // request happens only before the first usable result or after clear().
        if (mVersionData == null) {
            mVersionCheckLoader = new VersionDataTask(new TaskListener<VersionCheckResult>() {
                // Assigned only for non-silent checks; in silent mode it stays null but is still
                // passed to dismissProgressDialog.
                public ProgressDialog mProgressDialog;

                @Override
                public void onTaskStart(TaskListener<VersionCheckResult> listener) {
                    Log.d("VersionChecker", "测试升级");

                    if (!isSlient) {
                        mProgressDialog = UIUtils.showProgressDialog(activity, "升级", "正在检查更新...", null);
                    }
                }

                @Override
                public void onTaskComplete(TaskListener<VersionCheckResult> listener, VersionCheckResult result, Exception e) {
                    UIUtils.dismissProgressDialog(mProgressDialog);
                    // A missing result or a result without a version object counts as no update. A
                    // silent check shows nothing in that case, and the exception argument is not
                    // examined.
                    if (result != null && result.version != null) {
                        dealUpdate(result);
                    } else if (!isSlient) {
                        Toast.makeText(NextBusApplication.mINSTANCE, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }

            }, VersionCheckResult.class);
            mVersionCheckLoader.execute();
        } else {
            dealUpdate(mVersionData);
        }
    }

    /**
     * Only O and E results are stored here. An A result is therefore not cached through the
     * Activity path, and the next such check requests again. Any other status does nothing.
     */
    private void dealUpdate(VersionCheckResult result) {
        if ("A".equals(result.status)) {
            // 不需要处理
        } else if ("O".equals(result.status)) {
            mVersionData = result;
            VersionNewest version = result.version;
            final String url = version.url;
            Log.d("temp", "" + url);
            showUpdateDialog(version, url);
        } else if ("E".equals(result.status)) {
            mVersionData = result;
            VersionNewest version = result.version;
            final String url = version.url;
            Log.d("temp", url + "test");
            showForcedUpdateDialog(mActivity, version, url);
        }
    }

    /**
     * Static, so the host context is passed in; the caller supplies mActivity. The only button
     * sends a broadcast with a fixed action and then opens the URL through SystemUtils.browse.
     * With no negative button and setCancelable(false), back presses and outside taps cannot close
     * it.
     */
    private static void showForcedUpdateDialog(final Context context, VersionNewest version,
                                               final String url) {
        Dialog dlg = new AlertDialog.Builder(context)
                .setTitle(version.title)
                .setMessage(version.getDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.sendBroadcast(new Intent("com.draronia.nextbus.action.check_version.receiver"));
                        SystemUtils.browse(context, url);
                    }
                }).show();
        dlg.setCancelable(false);
        // The message view exists only after show(), so the lookup follows it. The check guards
        // against a missing or non-TextView view before left-aligning the text.
        View v = dlg.findViewById(android.R.id.message);
        if (v != null && v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Optional update: the positive button opens url in a viewing activity only when url is
     * non-empty, and the negative button just closes the dialog.
     */
    private void showUpdateDialog(VersionNewest version, final String url) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(version.title).setMessage(version.getDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(url));
                            mActivity.startActivity(it);
                        }
                    }
                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Afterwards hasNewVersion returns false, and the next Activity-based check issues a new
     * request.
     */
    public void clear() {
        mVersionData = null;
    }

    /**
     * True only for a cached O or E result; it never touches the network.
     */
    public boolean hasNewVersion() {
        return mVersionData != null && ("E".equals(mVersionData.status) || "O".equals(mVersionData.status));
    }
}
