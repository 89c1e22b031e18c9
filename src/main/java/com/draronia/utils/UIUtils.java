/*
 * Stateless static helpers for the UI: toasts, progress and confirm dialogs, action bar titles,
 * text spans between marker tokens, opening web pages, dp and sp conversion, and a date picker.
 * Others hide the keyboard, format distances and draw a number onto a station icon. Overloads that
 * take resource ids resolve the strings through the context and delegate to the String versions.
 */
package com.draronia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.test.BrowserWebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UIUtils {

	public static void showShortToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int infoRes) {
		Toast.makeText(context, infoRes, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToastInCenter(Context context, int infoRes) {
		Toast toast = Toast.makeText(context, infoRes, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortToastInCenter(Context context, String info) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showLongToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int infoRes) {
		Toast.makeText(context, infoRes, Toast.LENGTH_LONG).show();
	}

	public static ProgressDialog showProgressDialog(Context context,
			int titleResId, int msgResId, DialogInterface.OnCancelListener listener) {
		return showProgressDialog(context, context.getResources().getString(
				titleResId), context.getResources().getString(msgResId),
				listener);
	}

	/**
	 * The dialog is indeterminate and cancelable, and the cancel listener may be null.
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String title, String message, DialogInterface.OnCancelListener listener) {
		return ProgressDialog
				.show(context, title, message, true, true, listener);
	}

	public static ProgressDialog showProgressDialog(Context context,
			String title, String message) {
		return showProgressDialog(context, title, message, null);
	}

	public static ProgressDialog showProgressDialog(Context context,
			int titleResId, int msgResId) {
		return showProgressDialog(context, context.getResources().getString(
				titleResId), context.getResources().getString(msgResId));
	}

	/**
	 * Null is ignored, and any exception from dismiss is swallowed, for example when the window is
	 * already gone.
	 */
	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Used when the activity is hosted as a child, to hide the parent's action bar.
	 */
	private static void hideActivityTitle(Activity activity) {
		View view = activity.findViewById(R.id.actionbar);
		if (view != null)
			view.setVisibility(View.GONE);
	}
	
	/**
	 * The title is set only if this activity's title view exists and is a TextView; otherwise
	 * nothing changes.
	 */
	public static void setActivityTitle(Activity activity, CharSequence title) {
		if (activity.isChild())
			hideActivityTitle(activity.getParent());
		View view = activity.findViewById(com.draronia.ablib.R.id.actionbar_title);
		if (view != null && view instanceof TextView) {
			TextView title_tv = (TextView) view;
			title_tv.setText(title);
		}
	}
	
	public static void setActivityLabelAsTitle(Activity activity) {
		if (activity.isChild())
			hideActivityTitle(activity.getParent());
		
		// The label comes from the activity's manifest entry. If the lookup fails, the trace is
		// printed and the title stays unchanged.
		try {
			CharSequence label = activity.getPackageManager()
					.getActivityInfo(activity.getComponentName(), 0)
					.loadLabel(activity.getPackageManager());
			
			setActivityTitle(activity, label);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sets a span between two tokens in the input String. The tokens can be of
	 * the same character or different characters eg: howdy partner (input) and @ 
	 * @param text
	 *            The input String
	 * @param token
	 *            The String to indicate the start and end occurrence of the
	 *            token
	 * @param cs
	 *            The spans which are to be applied
	 * @return String that has the span applied
	 */	
	public static CharSequence setSpanBetweenTokens(CharSequence text,
			String token, CharacterStyle... cs) {

		//Start and end refer to the points where the span will apply
		//delete the tokens and return the text as a spannable
        int tokenLen = token.length();
        // start points just past the first token. When the token is absent, start becomes tokenLen
        // - 1, so absence is caught by end being -1. For "a*bc*d" with token "*", start is 2 and
        // end is 4, so the span covers "bc".
        int start = text.toString().indexOf(token) + tokenLen;
        int end = text.toString().indexOf(token, start);

        // With fewer than two tokens, the text is returned unchanged.
        if (start > -1 && end > -1) {
        	SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	        for (CharacterStyle c : cs)
	        	ssb.setSpan(c, start, end, 0);
	        // delete the extra symbols from the text.
	        ssb.delete(end, end+tokenLen);
	        ssb.delete(start-tokenLen, start);
	        text = ssb;
        }

        return text;
	}
	
	public static void browse(Context ctx, String url) {
		browse(ctx, "", url);
	}
	
	/**
	 * URLs starting with "http", which includes https, open in the in-app web activity with title
	 * and URL extras. Anything else goes to a view intent, which fails with
	 * ActivityNotFoundException if no app handles it.
	 */
	public static void browse(Context ctx, String title, String url) {
		if (url.startsWith("http")) {
			Intent intent = new Intent(ctx, BrowserWebActivity.class);
			intent.putExtra("EXTRA_WEB_TITLE", title);
			intent.putExtra("EXTRA_WEB_URL", url);
			ctx.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. With density 1.5 and 11 dp, 16.5 +
	 * 0.5 = 17.
	 */
	public static int dpi2px(Context context, int dpi) {
		return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
	}

	/**
	 * scaledDensity also includes the user's font scale, so text sizes follow that setting.
	 */
	public static int sp2px(Context context, int sp) {
		return (int) (context.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
	}

	/**
	 * Empty content falls back to a built-in prompt. The theme wrapper forces a light dialog.
	 * okListener must be non-null when confirmed, while cancelListener may be null. Both listeners
	 * receive clickView.
	 */
	public static void popConfirmDialog(Activity activity,
			final View clickView, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener, String content) {
		final String s = TextUtils.isEmpty(content) ? "确认是否删除" : content;
		Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage(s)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								 okListener.onClick(clickView);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (cancelListener != null) {
									cancelListener.onClick(clickView);
								}
							}
						});
		builder.create().show();
	}

	/**
	 * Each UTF-16 char above 0x7F counts 2 and others count 1, so "ab中" gives 4. A surrogate pair
	 * counts as two chars.
	 */
	public static int getStrSizeChinese2(String str) {
		int size = 0;
		if (TextUtils.isEmpty(str)) {
			return size;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0x7f) {
				size += 1;
			}
			size += 1;
		}
		return size;
	}

	/**
	 * Each char above 0x7F counts 3 and others count 1, so "ab中" gives 5.
	 */
	public static int getStrSizeChinese3(String str) {
		int size = 0;
		if (TextUtils.isEmpty(str)) {
			return size;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0x7f) {
				size += 2;
			}
			size += 1;
		}
		return size;
	}

	/**
	 * A toast appears only for a non-null exception with a non-empty message.
	 */
	public static void showException(Activity activity, Exception e) {
		if (null != e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				UIUtils.showShortToast(activity, e.getMessage());
			}
		}
	}

	/**
	 * Negative values give an empty string. Values below 1000 are truncated to tens, so 987
	 * becomes "980m". Larger values become kilometres with one decimal in the default locale, so
	 * 1234 becomes "1.2km".
	 */
	public static String getFormatDistance(long distance) {

		if (distance < 0l) {
			return "";
		} else if (distance < 1000l) {
			return String.valueOf(distance / 10l * 10l) + "m";
		}

		return String.format("%.1fkm", distance / 1000.0d);
	}

	/**
	 * The picker opens on today's date, and the picked date is written to dataView as yyyy-MM-dd.
	 * The picker's zero-based month is passed straight to Calendar, which is also zero-based.
	 */
	public static void popupAndSetDateChoose(Activity context,
			final TextView dataView) {
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdf.format(dateAndTime.getTime());
				dataView.setText(dateStr);
			}
		};

		new DatePickerDialog(context, onDateSetListener,
				dateAndTime.get(Calendar.YEAR), dateAndTime
						.get(Calendar.MONTH), dateAndTime
						.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * The keyboard is hidden only when some view has focus and is attached to a window.
	 */
	public static void dismissInputmethod(Activity activity) {
		if (activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void popupSoftWareOfEditText(final EditText editText) {
		// The call runs on the Timer's own thread after 200 ms, by which time the field can hold
		// focus; the timer then ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * The neutral button has no listener and only closes the dialog. The positive button hands the
	 * activity to the application's exit routine.
	 */
	public static void confirmExitApplication(final Activity activity) {
		class ExitHandler implements android.content.DialogInterface.OnClickListener {

			private Activity mActivity;

			public ExitHandler(Activity activity) {
				mActivity = activity;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				NextBusApplication.getInstance().appExit(mActivity);
			}
		}

		new AlertDialog.Builder(activity).setTitle("退出").setMessage(
				R.string.exit_confirm).setNeutralButton("取消", null)
				.setPositiveButton("确定", new ExitHandler(activity)).show();
	}
	

	public static Drawable getStationDrawableWithNum(Context context,
			Bitmap bmp, int num) {
		return new BitmapDrawable(context.getResources(), getStationBitmapWithNum(context, bmp, num));
	}

	/**
	 * The icon is copied at its own size, so src and dst match and nothing scales. The number is
	 * drawn in white at 14 sp, scaled by the app's font scale.
	 */
	public static Bitmap getStationBitmapWithNum(Context context,
			Bitmap bmp, int num) {
		int stationBmpWidth = bmp.getWidth();
		int stationBmpHeight = bmp.getHeight();

		Bitmap stationBitmapTable = Bitmap.createBitmap(stationBmpWidth,
				stationBmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(stationBitmapTable);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect dst = new Rect(0, 0, stationBmpWidth, stationBmpHeight);
		canvas.drawBitmap(bmp, src, dst, iconPaint);

		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);

		countPaint.setTextSize(DisplayUtil.sp2px(14.0f, NextBusApplication
				.getInstance().getDisplayInfo().fontScale));
		countPaint.setTypeface(Typeface.DEFAULT);

		String txt = String.valueOf(num);
		Rect textRect = new Rect();
		countPaint.getTextBounds(txt, 0, txt.length(), textRect);
		Paint.FontMetrics fontMetrics = countPaint.getFontMetrics();

		// The text is centred horizontally by its measured width. The baseline centres the
		// ascent-plus-descent box, then moves up 1 pixel. For height 40, ascent -15 and descent 4:
		// (40 - 19) / 2 + 15 = 25.5, which becomes 25, then 24.
		int posX = (stationBmpWidth - textRect.width()) / 2;
		float height = Math.abs(fontMetrics.ascent)
				+ Math.abs(fontMetrics.descent);
		int posY = (int) ((stationBmpHeight - height) / 2.0f + Math
				.abs(fontMetrics.ascent)) - 1;
		canvas.drawText(txt, posX, posY, countPaint);
		return stationBitmapTable;
	}
	
	/**
	 * 跳转到手机设置
	 * @param activity
	 */
	public static void gotoSettings(Activity activity) {
		// A null activity does nothing. Above API 10 the main settings screen opens; otherwise the
		// wireless settings screen opens.
		if (activity != null) {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}else {
				activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
	}

}
