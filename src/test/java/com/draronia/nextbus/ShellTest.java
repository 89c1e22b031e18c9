/*
 * Tests the app shell. It covers the boot screen with permissions denied, the crash handler's
 * chaining to the previous handler, the exit confirmation on back, the version check, the
 * new-version marks, the feedback form, the subway image pinch and screens fed only by an intent.
 * Version outcomes are chosen through the server's status: "O" gives a cancelable dialog, "E" a
 * dialog that cannot be cancelled, and "A" no new version. checkVersion clears VersionChecker
 * before each check so that every status is fetched fresh.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.common.crash.CatchCrash;
import com.draronia.nextbus.busnews.BusNews;
import com.draronia.nextbus.busnews.BusnewsDeailActivity;
import com.draronia.nextbus.busnews.BusnewsImageDeailActivity;
import com.draronia.nextbus.feedback.FeedbackActivity;
import com.draronia.nextbus.subway.SubwayActivity;
import com.draronia.nextbus.test.TestCustomViewGroupActivity;
import com.draronia.nextbus.version.VersionActivity;
import com.draronia.nextbus.version.VersionChecker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTest {
    /**
     * These are the three permissions the boot test denies at once.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void bootGoesOnWithStorageAndPhoneDeniedWithoutTheCrashHandler() throws Exception {
        // Every permission is denied, and the result callback is fed three denials. Boot must
        // still start the next screen, and the default uncaught handler must be the one that was
        // in place before.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        BootActivity boot = launch(BootActivity.class, null);
        boot.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请打开手机定位权限", ShadowToast.getTextOfLatestToast());
        waitFor(() -> nextStarted(boot) != null);
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void theCrashHandlerHandsTheCrashOn() {
        // A one-element array lets the lambda store the throwable it receives.
        Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = (t, e) -> handed[0] = e;
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CatchCrash.getInstance().init(RuntimeEnvironment.getApplication());
        // init installs a handler of its own. The crash below must still reach the previous
        // handler unchanged.
        assertNotSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, handed[0]);
        // The default handler is global, so it is cleared here to keep it out of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void backAsksBeforeLeavingTheMainScreen() {
        MainActivity main = launch(MainActivity.class, null);
        // The first back press only shows the dialog. Its positive button finishes the screen
        // after a frame.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        assertTrue(main.isFinishing());
    }

    private AlertDialog checkVersion(String status) throws Exception {
        server.setVersionStatus(status);
        VersionChecker.getInstance().clear();
        VersionActivity version = launch(VersionActivity.class, null);
        // The reset comes after the launch, so dialogs raised while the screen starts are not
        // counted.
        ShadowDialog.reset();
        version.onGetNewVersion(null);
        // Progress dialogs are skipped. The wait ends on any other dialog or on the up-to-date
        // toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                || "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theVersionCheckAnswersEachStatus() throws Exception {
        AlertDialog optional = checkVersion("O");
        assertEquals("新增地图查看\n修复已知问题\n", ((TextView) optional.findViewById(android.R.id.message)).getText().toString());
        assertTrue(VersionChecker.getInstance().hasNewVersion());
        // For "O", the message carries the release notes line by line, and the dialog can be
        // dismissed.
        assertTrue(shadowOf(optional).isCancelable());

        AlertDialog forced = checkVersion("E");
        assertFalse(shadowOf(forced).isCancelable());
        // For "E", the positive button starts an activity whose data is the APK's URL on the test
        // server.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/download/nextbus-2.1.0.apk", download.getDataString());

        server.setVersionStatus("A");
        VersionChecker.getInstance().clear();
        ShadowDialog.reset();
        launch(VersionActivity.class, null).onGetNewVersion(null);
        // For "A", the wait ends once a dialog exists but is no longer showing. The checker then
        // reports no new version.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(VersionChecker.getInstance().hasNewVersion());
    }

    @Test
    public void theNewVersionDotAndMarkerFollowTheLastCheck() throws Exception {
        // "A" runs after "O", so the second pass checks that a newer check also hides the dot and
        // the mark that the earlier "O" showed.
        for (String status : new String[] {"O", "A"}) {
            server.setVersionStatus(status);
            RequestLayerTest.Answer<com.draronia.nextbus.types.VersionCheckResult> answer = new RequestLayerTest.Answer<>();
            VersionChecker.getInstance().check(answer);
            waitFor(() -> answer.done);
            MainActivity main = launch(MainActivity.class, null);
            int shown = "O".equals(status) ? View.VISIBLE : View.INVISIBLE;
            assertEquals(shown, main.findViewById(R.id.newVersion).getVisibility());
            ((android.widget.RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(R.id.tab_more);
            // The more tab's mark exists only after that tab's content is in place, so the test
            // waits for it.
            waitFor(() -> main.findViewById(R.id.new_version_mark) != null);
            assertEquals("O".equals(status), main.findViewById(R.id.new_version_mark).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheForm() throws Exception {
        FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        // An empty submit is refused with a toast.
        feedback.findViewById(R.id.btn_right).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = feedback.findViewById(R.id.suggestionEt);
        // 600 characters are typed but only 500 are kept, and the prompt shows at that limit.
        text.setText(new String(new char[600]).replace('\0', '好'));
        assertEquals(500, text.getText().length());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.promptTv).getVisibility());
        text.setText("站牌太小");
        ((EditText) feedback.findViewById(R.id.contactEt)).setText("13800000000");
        // A valid text and contact are then sent, and the server's last kept request must carry
        // the text as "content".
        feedback.findViewById(R.id.btn_right).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("站牌太小", server.kept.get(server.kept.size() - 1).get("content"));
    }

    @Test
    public void theSubwayMapIsShownAndAPinchScalesIt() {
        SubwayActivity subway = launch(SubwayActivity.class, null);
        ImageView map = subway.findViewById(R.id.subwayIv);
        // The test image is 800 px wide. A pinch outward sets the image matrix's horizontal scale
        // to 5.
        assertEquals(800, map.getDrawable().getIntrinsicWidth());
        Start.pinch(subway, true);
        float[] values = new float[9];
        map.getImageMatrix().getValues(values);
        assertEquals(5f, values[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void theIntentOnlyScreensShowTheirContent() throws Exception {
        BusNews news = new BusNews();
        news.mId = 1003;
        news.mTitle = "雨雪天气公交出行提示";
        // The time is a millisecond count kept as a string, and mPic names the picture.
        news.mNewstime = "1765259200000";
        news.mPic = "rain";
        BusnewsDeailActivity detail = launch(BusnewsDeailActivity.class, new Intent().putExtra(NextBusIntent.EXTRA_BUSNEWS, news));
        assertEquals("雨雪天气公交出行提示", ((TextView) detail.findViewById(R.id.busnewsTitleTv)).getText().toString());
        TextView content = detail.findViewById(R.id.busnewsContentTv);
        // The content loads after the screen starts and opens with the news title.
        waitFor(() -> content.getText().toString().startsWith("雨雪天气公交出行提示："));
        com.draronia.common.widget.WebImageView picture = detail.findViewById(R.id.busnewsWebIv);
        waitFor(picture::isLoaded);
        // onLoadBigImage starts the image screen, which shows the 320 px wide picture.
        detail.onLoadBigImage(picture);
        BusnewsImageDeailActivity image = launch(BusnewsImageDeailActivity.class, nextStarted(detail));
        assertEquals(320, ((ImageView) image.findViewById(R.id.busNewsImageIv)).getDrawable().getIntrinsicWidth());
        // The first save succeeds. The second save of the same picture is refused with a toast
        // saying it already exists.
        image.onClick(image.findViewById(R.id.actionRightBtn));
        assertEquals("图片已成功保存到您的相册中", ShadowToast.getTextOfLatestToast());
        image.onClick(image.findViewById(R.id.actionRightBtn));
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());

        // Starting it fails while its onCreate skips super.onCreate.
        launch(TestCustomViewGroupActivity.class, null);
    }
}
