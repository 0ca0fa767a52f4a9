/*
 * Static helpers for writing memo files: a timestamp string for naming folders and files, and a
 * close that swallows every failure.
 */
package jp.bellezo.TextMemoWidget;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * メモの書き出し用ユーティリティ
 */
public final class ExportUtil {

	private ExportUtil() {
	}

	/**
	 * 現在日時をフォルダ名・ファイル名に使える文字列で返します。例: 20260801_123456
	 */
	public static String getCurrentDateString() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Writer・Streamを閉じます。nullの場合と例外は無視します。
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			// ignore
		}
	}
}
