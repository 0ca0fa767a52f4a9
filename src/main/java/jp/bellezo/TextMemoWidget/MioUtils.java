/*
 * Static helpers: one compares the package signature with a stored key, and two launch other apps
 * through intents, either the market details page for this package or a plain-text share of the
 * app name plus its store web link. Launch failures are swallowed, so nothing happens when no app
 * handles the intent.
 */
package jp.bellezo.TextMemoWidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.util.Arrays;

public class MioUtils {

	// 署名のチェック用
	private static final byte[] SIGNATURE_KEY = { 0x00 /* SIGNATURE_KEY_PLACEHOLDER */ };

	/**
	 * Takes the first signing certificate in character form, encodes it as UTF-8, XORs every byte
	 * with 0x53 and compares the result with SIGNATURE_KEY. A mismatch returns false, but any
	 * exception leaves result true.
	 */
	public static boolean isSignatureMatched(Context context) {
		boolean result = true;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = pi.signatures[0];
			byte[] data = sign.toCharsString().getBytes("UTF-8");
			for (int i = 0; i < data.length; i++) {
				data[i] ^= 0x53;
			}
			result = Arrays.equals(SIGNATURE_KEY, data);
			return result;
		} catch (Exception e) {}
		return result;
	}

	public static void showGooglePlay(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets a non-Activity context start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// UI上にメッセージ出してもいいかも。
		}
	}

	/**
	 * appName is a string resource id, not the text itself.
	 */
	public static void shareThisApp(Context context, int appName) {
		String appText = context.getString(appName);
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is the app name, a space, the store URL and a trailing space.
		intent.putExtra(Intent.EXTRA_TEXT, appText + " https://play.google.com/store/apps/details?id=" + packageName
				+ " ");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// UI上にメッセージ出してもいいかも。
		}
	}

}
