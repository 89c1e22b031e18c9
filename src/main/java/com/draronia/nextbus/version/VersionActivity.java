/*
 * Screen that shows a fixed version label and a download button whose visibility follows
 * VersionChecker's cached result. The button is visible only when the checker already holds a
 * result with status E or O. Tapping it runs onGetNewVersion, which starts a non-silent check with
 * this activity hosting any dialog.
 */
package com.draronia.nextbus.version;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;

public class VersionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void ensureUI() {
        setTitle(R.string.version_message);
        showLeftImageButton();

        // findView must run first, because both view fields are null until it assigns them.
        findView();
        mVersionTv.setText("实时公交2.0.2");
        refreshDownloadBtn();
    }

    private void refreshDownloadBtn() {
        // hasNewVersion reads only cached data, so this reflects the last completed check rather
        // than a fresh one.
        if (VersionChecker.getInstance().hasNewVersion())
            mCheckVersionBtn.setVisibility(View.VISIBLE);
        else
            mCheckVersionBtn.setVisibility(View.GONE);
    }

    private Button mCheckVersionBtn;
    private TextView mVersionTv;

    private void findView() {
        mVersionTv = (TextView) findViewById(R.id.versionTv);
        mCheckVersionBtn = (Button) findViewById(R.id.checkVersionBtn);
    }

    /**
     * A non-silent check shows a progress dialog while it runs and a toast when no update is
     * found.
     */
    public void onGetNewVersion(View v) {
        VersionChecker.getInstance().check(this, false);
    }
}
