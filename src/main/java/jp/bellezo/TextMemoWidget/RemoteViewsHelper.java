/*
 * Wraps RemoteViews calls that invoke widget view methods by name, so the changes apply inside the
 * host process. The alpha and color filter setters apply only when SDK_INT is above ECLAIR_MR1 and
 * are skipped silently otherwise. Lock screen detection reads the widget options bundle through
 * reflection, so the code still runs on versions without getAppWidgetOptions.
 */
package jp.bellezo.TextMemoWidget;

import android.appwidget.AppWidgetManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

public class RemoteViewsHelper {

	/**
	 * These are the bundle key and category value the check below compares against.
	 */
	private static final String OPTION_APPWIDGET_HOST_CATEGORY = "appWidgetCategory";

	private static final int WIDGET_CATEGORY_KEYGUARD = 2;

	/**
	 * 指定されたTextViewに対して、setTextSizeを実行します。
	 */
	public static void setTextViewTextSize(RemoteViews views, int viewId, float value) {
		// value goes to TextView.setTextSize(float), which treats it as scaled pixel units.
		views.setFloat(viewId, "setTextSize", value);
	}

	/**
	 * 指定されたImageViewに対して、setAlphaを実行可能かを取得します。
	 */
	public static boolean isAvailableImageViewSetAlpha() {
		// SDK_INT must be above ECLAIR_MR1 (7), so this returns true from API 8 on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			return true;
        }
        return false;
	}

	/**
	 * ImageViewにアルファを設定します。
	 */
	public static void setImageViewAlpha(RemoteViews views, int viewId, int value) {
		if (RemoteViewsHelper.isAvailableImageViewSetAlpha()) {
			// value goes to ImageView.setAlpha(int), where 0 is transparent and 255 is opaque.
			views.setInt(viewId, "setAlpha", value);
		}
	}

	/**
	 * ImageViewに対してsetColorFilterを実行可能かを取得します。
	 */
	public static boolean isAvailableImageViewColorFilter() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			return true;
        }
        return false;
	}

	/**
	 * 指定されたImageViewに対してsetColorFilterを実行します。
	 */
	public static void setImageViewColorFilter(RemoteViews views, int viewId, int value) {
		if (RemoteViewsHelper.isAvailableImageViewColorFilter()) {
			// value is a packed ARGB color passed to ImageView.setColorFilter(int).
			views.setInt(viewId, "setColorFilter", value);
		}
	}


	 /**
	  * リフレクションを使用して、AppWidgetKeyguard上で表示されているかを判定します。
	  * AppWidgetKeyguard上で動作している場合、trueを返却します。
	 */
	public static boolean isOnLockScreen(AppWidgetManager appWidgetManager, int appWidgetId) {
		try {
			// Where the method is missing, getMethod throws, and the catch makes the result false.
			Method method = appWidgetManager.getClass().getMethod("getAppWidgetOptions", int.class);
			Bundle bundle = (Bundle) method.invoke(appWidgetManager, appWidgetId);
			// A missing category yields -1, which is not keyguard; a null bundle throws here,
			// which is caught and also gives false.
			int type = bundle.getInt(OPTION_APPWIDGET_HOST_CATEGORY, -1);
			if (type == WIDGET_CATEGORY_KEYGUARD) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
