/*
 * Shows a feedback form with a suggestion box and a contact box, and sends their text to the
 * server through FeedbackTask. The right title button submits, but only if the suggestion is
 * non-empty and DevicesUtil reports a valid network. A progress dialog covers the request, and the
 * screen closes on success. Leaving by the left button or the back key closes at once when both
 * boxes are blank; otherwise a dialog asks for confirmation first. A watcher on the suggestion box
 * shows a prompt when the box holds exactly 500 characters.
 */
package com.draronia.nextbus.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.utils.DevicesUtil;
import com.draronia.utils.UIUtils;
import com.draronia.common.types.HttpResult;
import com.zhy.http.okhttp.requestBase.TaskListener;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSuggestionEt;
    private EditText mContactEt;
    private FeedbackTask mFeedbackTask;
    private TextView mPromptTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ensureUI();
    }

    private void ensureUI() {
        setTitle(R.string.feedback);
        setLeftImageButton(R.drawable.ic_back, this);
        setRightImageButton(R.drawable.ic_commit, this);
        mPromptTv = (TextView) findViewById(R.id.promptTv);
        mSuggestionEt = (EditText) findViewById(R.id.suggestionEt);
        mContactEt = (EditText) findViewById(R.id.contactEt);
        // The watcher field is assigned during construction, before onCreate runs, so it is
        // non-null when registered here.
        mSuggestionEt.addTextChangedListener(mSuggestionEditTextWatcher);
    }

    private TextWatcher mSuggestionEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // The length is compared to exactly 500, so the prompt shows only at that length and hides
        // at any other. For example, 499 characters hide it and 500 show it.
        @Override
        public void afterTextChanged(Editable s) {
            // 达到字数上限时显示提示
            if (s.toString().length() == 500) {
                mPromptTv.setVisibility(View.VISIBLE);
            } else {
                mPromptTv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // feedback() may only show a toast instead of sending, if validation fails.
            case R.id.btn_right:
                feedback();
                break;
            case R.id.btn_left:
                // Both fields are trimmed, so whitespace-only input counts as empty and the screen
                // closes without asking.
                boolean isSuggestionEmpty = TextUtils.isEmpty(mSuggestionEt
                        .getText().toString().trim());
                boolean isContactEmpty = TextUtils.isEmpty(mContactEt.getText()
                        .toString().trim());
                if (isSuggestionEmpty && isContactEmpty) {
                    finish();
                } else {
                    onBack();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isSuggestionEmpty = TextUtils.isEmpty(mSuggestionEt
                    .getText().toString().trim());
            boolean isContactEmpty = TextUtils.isEmpty(mContactEt.getText()
                    .toString().trim());
            // Only a non-blank form intercepts the back key. Returning true consumes the key so
            // the dialog decides, while a blank form falls through to the default back handling.
            if (!(isSuggestionEmpty && isContactEmpty)) {
                onBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        showGiveUpFeedbackDialog();
    }

    /**
     * Confirming finishes the activity. The neutral button has a null listener, so it only
     * dismisses the dialog and the typed text stays.
     */
    private void showGiveUpFeedbackDialog() {
        new AlertDialog.Builder(this).setTitle("您要放弃提交反馈？")
                .setNeutralButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Both strings are sent trimmed. Only the content is required; an empty contact is still sent
     * as an empty phone value.
     */
    private void feedback() {
        String content = mSuggestionEt.getText().toString().trim();
        String contact = mContactEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtils.showShortToastInCenter(FeedbackActivity.this, "反馈内容不能为空");
        } else {
            if (DevicesUtil.isNetWorkValid()) {
                FeedbackTask.FeedbackTaskParams params = new FeedbackTask.FeedbackTaskParams();
                params.phone = contact;
                params.content = content;
                // The listener shows a progress dialog when the task starts and judges success
                // only by whether the result is non-null.
                mFeedbackTask = new FeedbackTask(new FeedbackTaskListener(),
                        HttpResult.class, params);
                mFeedbackTask.execute();
            } else {
                UIUtils.showShortToastInCenter(FeedbackActivity.this,
                        R.string.check_net_work);
            }

        }
    }

    private class FeedbackTaskListener implements
            TaskListener<HttpResult> {

        /**
         * Created in onTaskStart and dismissed in onTaskComplete, so the start callback must come
         * before completion.
         */
        private ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            mProgressDialog = UIUtils.showProgressDialog(FeedbackActivity.this,
                    R.string.sending, R.string.sending);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener,
                HttpResult result, Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            // The exception argument is not inspected. Any non-null result counts as success and
            // closes the screen; null shows the failure toast and keeps the typed text.
            if(result!=null){
                UIUtils.showLongToast(FeedbackActivity.this, R.string.commit_success);
                finish();
            }else{
                UIUtils.showShortToastInCenter(FeedbackActivity.this, R.string.commit_fail);
             }
        }

    }
}
