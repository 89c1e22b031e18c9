/*
 * Plays the app under Robolectric as a scripted user, keeping its own stack of activity
 * controllers whose head is the screen every action reads and acts on. Each script line is split
 * into an action word and at most two arguments, carried out by run, then followed by settle.
 * settle advances the main looper in slices and calls follow after each slice to push started
 * activities, print new toasts and pop finished ones. The touch helpers call settle between finger
 * down and up, so a held or dragged finger also lets activities start and finish. The run stops
 * early once the stack is empty.
 */
package com.draronia.nextbus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * The start, as Android would run the app: BootActivity started as the launcher does, its permission dialog
 * allowed, and every activity the app starts followed through its lifecycle (the one it covers paused and
 * stopped, a finished one destroyed and the one below restarted and resumed). A script (-Dscript=FILE) gives
 * the user's actions, one a line: tap ID [ROW] | hold ID ROW | touch ID X Y | drag ID DX DY | type ID TEXT
 * | back | dialog positive|negative|neutral | pinch in|out | wait SECONDS | texts | png NAME. Toasts are
 * printed as they show. The clock moves in step with real time, and frames come only as it moves, so every
 * run ends. Without a script it saves the boot and the main screen. PNGs go to target/screens.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dscript=FILE]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTest {
    /**
     * Controllers of the live activities, foreground one at the head: push and peek work on the
     * head, so iterating runs from the top activity down to BootActivity.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    /**
     * The toast already printed, compared by identity so each toast is reported once although
     * follow runs every 50 ms.
     */
    private android.widget.Toast mToast;

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Refused at first, so any permission check BootActivity makes finds these not granted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup takes the activity through create, start and resume and makes it visible before
        // its permission request is read.
        mStack.push(Robolectric.buildActivity(BootActivity.class).setup());
        Activity boot = top();
        // The user allows all that the permission dialog asks.
        ShadowActivity.PermissionsRequest request = shadowOf(boot).getLastRequestedPermission();
        // Null when BootActivity asked for nothing; then no answer is given.
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
            // requested permission is reported granted.
            int[] granted = new int[request.requestedPermissions.length];
            boot.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle(200);
        String script = System.getProperty("script");
        List<String> lines = script == null ? Arrays.asList("png boot", "wait 3", "png main")
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : lines) {
            // A '#' marks a comment only in the first column, since the untrimmed line is tested.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                // The limit of 3 keeps the rest whole: "type search bus 302" gives {"type",
                // "search", "bus 302"}, and "touch map 10 20" leaves "10 20" for run to split
                // again.
                run(line.trim().split("\\s+", 3));
                settle(200);
                // A back or finish on the last activity empties the stack in follow, and no later
                // line could find a view.
                if (mStack.isEmpty()) {
                    System.out.println("the app has closed");
                    return;
                }
            }
        }
    }

    /**
     * Callers run only while the stack holds a controller; peek on an empty deque gives null.
     */
    private Activity top() {
        return mStack.peek().get();
    }

    private void run(String[] a) throws Exception {
        // Read once: an activity started by this action reaches the stack only in the next follow.
        Activity top = top();
        switch (a[0]) {
            case "tap": {
                View view = find(a[1]);
                // With a row on a list, the click goes straight to the list's item-click handling
                // with a fresh adapter view and row as both position and id, so the row need not
                // be on screen; any other tap is a touch at the view's centre.
                if (a.length > 2 && view instanceof AbsListView) {
                    AbsListView list = (AbsListView) view;
                    int row = Integer.parseInt(a[2]);
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                } else {
                    press(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
                }
                break;
            }
            case "hold": {
                AbsListView list = (AbsListView) find(a[1]);
                // Children cover only the visible rows: row 12 with first visible 10 is child 2.
                View row = list.getChildAt(Integer.parseInt(a[2]) - list.getFirstVisiblePosition());
                // Row coordinates in the list; the hold lasts tap timeout plus long-press timeout
                // plus 100 ms, so the long press fires before the finger lifts.
                press(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f,
                        ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
                break;
            }
            case "touch": {
                String[] at = a[2].split("\\s+");
                press(find(a[1]), Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0);
                break;
            }
            case "drag": {
                String[] by = a[2].split("\\s+");
                drag(find(a[1]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                break;
            }
            // With no text the field is cleared.
            case "type":
                ((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
                break;
            case "back":
                // Both halves are sent because Activity handles back on the key-up of a tracked
                // key-down.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "dialog": {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // Any word other than negative or neutral presses the positive button.
                int which = "negative".equals(a[1]) ? AlertDialog.BUTTON_NEGATIVE
                        : "neutral".equals(a[1]) ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
                dialog.getButton(which).performClick();
                break;
            }
            case "pinch":
                pinch(top, "out".equals(a[1]));
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" lets 1500 ms pass.
                settle((long) (Double.parseDouble(a[1]) * 1000));
                break;
            case "texts":
                // Bottom window first, so a dialog's texts print after the screen under it.
                for (View window : windows()) {
                    printTexts(window);
                }
                break;
            case "png":
                png(top, a[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    /** The screen's windows, topmost last: the activity, then a dialog or popup shown over it. */
    private List<View> windows() {
        List<View> windows = new java.util.ArrayList<>();
        windows.add(top().getWindow().getDecorView());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        // Only the latest dialog and popup are looked at.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            windows.add(popup.getContentView());
        }
        return windows;
    }

    private View find(String name) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> windows = windows();
        // Topmost window first, so a dialog's view wins over an activity view with the same id.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            // isShown needs the view and all its ancestors visible, so a view in a hidden layout
            // is passed over.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    /** Lets ms pass, in real time and on the main looper's clock, following the activities as Android does. */
    private void settle(long ms) throws Exception {
        long begun = System.nanoTime();
        for (long t = 0; t < ms && !mStack.isEmpty(); ) {
            // Slices of at most 50 ms: 120 ms runs as 50, 50, 20, with follow after each; 0 ms
            // runs none.
            long step = Math.min(50, ms - t);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
            follow();
            t += step;
            // Sleeps until real time reaches t; when the slice's work took longer, no sleep.
            Thread.sleep(Math.max(0, t - (System.nanoTime() - begun) / 1000000));
        }
    }

    /** Starts the activity asked for over the top one, and destroys the finished ones, resuming the one below. */
    private void follow() throws Exception {
        Intent next = nextStarted(top());
        // An intent with a component names an activity to build; one without is only printed.
        if (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> covered = mStack.peek();
            // Pause the covered one, create and resume the new one, then stop the covered one, the
            // order Android uses.
            covered.pause();
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent goes to buildActivity, so the new activity's getIntent returns it.
            mStack.push(Robolectric.buildActivity(cls, next).setup());
            covered.stop();
            System.out.println("started " + cls.getSimpleName());
        } else if (next != null) {
            System.out.println("sent to the system: " + next);
        }
        if (ShadowToast.getLatestToast() != mToast) {
            mToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Finished activities are dropped wherever they sit; only the head gets pause and stop
        // first, and its removal exposes the next. If that one is finishing too, it is resumed,
        // then taken down on the next pass of the loop.
        for (Iterator<ActivityController<? extends Activity>> it = mStack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                // Checked before removal, which changes the head.
                boolean wasTop = controller == mStack.peek();
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                it.remove();
                if (wasTop && !mStack.isEmpty()) {
                    // restart runs onRestart and onStart before resume.
                    mStack.peek().restart().resume();
                }
            }
        }
    }

    /** A finger put down at x, y of the view, held for ms, then lifted. */
    private void press(View view, float x, float y, long ms) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Clock and activities move while the finger is down; with 0 ms the up follows at once.
        settle(ms);
        // Same down time as the down event, so both belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down on the middle of the view, moved by dx, dy in steps, then lifted. */
    private void drag(View view, float dx, float dy) throws Exception {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each i/10 of the way: dx 100 puts x+10, x+20, up to x+100, 200 ms
        // in all.
        for (int i = 1; i <= 10; i++) {
            settle(20);
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static void pinch(Activity activity, boolean out) {
        View root = activity.getWindow().getDecorView();
        // Two fingers spread horizontally about the centre; out widens the gap from 40 to 200 px,
        // in narrows it from 200 to 40.
        float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f, from = out ? 40 : 200, to = out ? 200 : 40;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[0].id = 0;
        p[1].id = 1;
        // One spacing for each event in actions: down and second finger down at from, the move and
        // both ups at to.
        float[][] steps = {{from}, {from}, {to}, {to}, {to}};
        // The pointer index 1 goes into the action's index bits, so the second finger goes down
        // and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The first and last events carry one finger, the middle three two.
            int count = i == 0 || i == 4 ? 1 : 2;
            MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
            for (int k = 0; k < count; k++) {
                c[k] = new MotionEvent.PointerCoords();
                // Finger 0 left, finger 1 right: cx 180, out gives 160 and 200 at the start, 80
                // and 280 after the move.
                c[k].x = cx + (k == 0 ? -steps[i][0] : steps[i][0]) / 2;
                c[k].y = cy;
            }
            // Event times step 20 ms, but the clock is not advanced and nothing is settled between
            // events.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], count, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private static void printTexts(View view) {
        // Hidden views and pages of a ViewPager other than the current one are skipped with all
        // their children.
        if (!view.isShown() || (view.getParent() instanceof android.support.v4.view.ViewPager
                && !isCurrentPage((android.support.v4.view.ViewPager) view.getParent(), view))) {
            return;
        }
        // Empty texts are skipped; typed EditText content prints, as EditText is a TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean isCurrentPage(android.support.v4.view.ViewPager pager, View page) {
        // Pages sit side by side at a stride of width plus margin: width 360, margin 0, item 2 has
        // left 720.
        return page.getLeft() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
    }

    private static void png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap the size of the activity's decor view; native graphics mode gives real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the working directory, the project folder under Maven.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
