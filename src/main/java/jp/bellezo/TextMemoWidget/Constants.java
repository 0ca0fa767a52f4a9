/*
 * Holds the intent action and extras, the preference keys stored in each widget's file, the lookup
 * tables indexed by those stored values, and their defaults. The activities read and write these
 * keys in the file named "widget" plus the widget id, and the colour screen is told by
 * EXTRA_COLOR_TYPE whether it edits the text or the background colour.
 */
package jp.bellezo.TextMemoWidget;

import android.graphics.Color;
import android.text.Layout;

/**
 * Several tables are meant to be read by a stored index. DEFAULT_WIDGET_SIZE is FONT_SIZE.length /
 * 2 = 7 / 2 = 3, the middle entry 14. DEFAULT_WIDGET_BGALPHA is BG_STYLE_OVALS.length / 2 = 5 / 2
 * = 2, which ColorSelectionActivity uses as a spinner position. So adding entries moves these
 * defaults. APPWIDGET_CLASSES and APPWIDGET_SIZES both have nine entries, in matching order, with
 * TextWidget paired with "[1x1]", so they must grow together. BG_STYLE_OVALS and BG_STYLE_RECTS
 * both have five entries.
 */
public final class Constants {

	//////////////////////////////////////////////////
	// Intent
	//////////////////////////////////////////////////
	/**
	 * ウィジェットのクリック
	 */
	public static final String ACTION_APPWIDGET_ONCLICK = "ACTION_APPWIDGET_ONCLICK";

	/**
	 * ColorSelectionActivity loads, shows and saves the text colour and shadow for this value, and
	 * the background colour and transparency for COLOR_TYPE_BG; any other value leaves preferences
	 * untouched.
	 */
	public static final int COLOR_TYPE_FG = 0;
	public static final int COLOR_TYPE_BG = 1;
	/**
	 * When this extra is missing, ColorSelectionActivity reads -1, which matches neither type.
	 */
	public static final String EXTRA_COLOR_TYPE = "extra_color_type";

	/**
	 * ConfigActivity puts the widget id under this key on the share intent, alongside the text.
	 */
	public static final String EXTRA_TEXT_MEMO_APPWIDGET_ID = "jp.bellezo.TextMemoWidget/extra_appwidget_id";

	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";

	//////////////////////////////////////////////////
	//////////////////////////////////////////////////
	// 以下 SharedPreferences に使うキー
	//////////////////////////////////////////////////
	//////////////////////////////////////////////////

	//////////////////////////////////////////////////
	// ウィジェットの文字の設定
	//////////////////////////////////////////////////
	/**
	 * ウィジェットの文字表示が開始か終了かを保持。
	 */
	public static final String KEY_WIDGET_POSITION = "key_widget_position";

	/**
	 * ウィジェットの文字表示が開始の場合。
	 */
	public static final int WIDGET_POSITION_START = 0;

	/**
	 * ウィジェットの文字表示が終了の場合。
	 */
	public static final int WIDGET_POSITION_END = 1;

	/**
	 * ウィジェットの文字の色。
	 */
	public static final String KEY_WIDGET_COLOR = "key_widget_color";

	/**
	 * ウィジェットの文字に影を付ける場合。
	 */
	public static final String KEY_WIDGET_SHADOW = "key_widget_shadow";

	/**
	 * ウィジェットのサイズ。
	 */
	public static final String KEY_WIDGET_SIZE = "key_widget_size";

	/**
	 * ウィジェットのスタイル。
	 */
	public static final String KEY_WIDGET_STYLE = "key_widget_style";

	/**
	 * ウィジェットの背景色。
	 */
	public static final String KEY_WIDGET_BGCOLOR = "key_widget_bgcolor";

	/**
	 * ウィジェットの背景の透明度。
	 */
	public static final String KEY_WIDGET_BGALPHA = "key_widget_bgalpha";

	/**
	 * ウィジェットの文字の水平方向の位置。
	 */
	public static final String KEY_WIDGET_HALIGN = "key_widget_halign";

	/**
	 * ウィジェットの文字の垂直方向の位置。
	 */
	public static final String KEY_WIDGET_VALIGN = "key_widget_valign";

	/**
	 * ウィジェットのテキスト。
	 */
	public static final String KEY_WIDGET_TEXT = "key_widget_text";

	//////////////////////////////////////////////////
	// 文字サイズ
	//////////////////////////////////////////////////	
	/**
	 * 文字の大きさ。
	 */
	public static final float[] FONT_SIZE =
		{ 8, 10, 12, 14, 16, 18, 20 };

	//////////////////////////////////////////////////
	// 背景のオプション
	//////////////////////////////////////////////////	

	/**
	 * 背景 スタイル(楕円)のID。
	 */
	public static final int[] BG_STYLE_OVALS =
		{ R.drawable.bg_oval1, R.drawable.bg_oval2, R.drawable.bg_oval3,
				R.drawable.bg_oval4, R.drawable.bg_oval5 };

	/**
	 * 背景 スタイル(四角)のID。
	 */
	public static final int[] BG_STYLE_RECTS =
		{ R.drawable.bg_rect1, R.drawable.bg_rect2, R.drawable.bg_rect3,
				R.drawable.bg_rect4, R.drawable.bg_rect5 };

	//////////////////////////////////////////////////
	// 背景のスタイル
	//////////////////////////////////////////////////	

	/**
	 * 背景のスタイル (楕円)の場合。
	 */
	public static final int WIDGET_STYLE_OVAL = 0;

	/**
	 * 背景のスタイル (四角)の場合。
	 */
	public static final int WIDGET_STYLE_RECTANGLE = 1;

	/**
	 * 背景のスタイル (なし)の場合。
	 */
	public static final int WIDGET_STYLE_NONE = 2;

	//////////////////////////////////////////////////
	// 水平方向・垂直方向 整列設定
	//////////////////////////////////////////////////	

	/**
	 * 水平方向の整列設定。
	 */
	public static final Layout.Alignment[] H_ALIGNMENTS =
		{ Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER,
				Layout.Alignment.ALIGN_OPPOSITE };
	
	//////////////////////////////////////////////////
	// ウィジェット・レイアウト
	//////////////////////////////////////////////////	

	/**
	 * ウィジェットのレイアウト一覧。
	 */
	public static final int[] LAYOUT_IDS =
		{ R.layout.text_widget, R.layout.text_widget_middle,
			R.layout.text_widget_bottom };

	//////////////////////////////////////////////////
	// デフォルト値
	//////////////////////////////////////////////////	

	/**
	 * デフォルトの文字色。
	 */
	public static final int DEFAULT_WIDGET_COLOR = Color.WHITE;

	/**
	 * デフォルトの文字表示。
	 */
	public static final int DEFAULT_WIDGET_POSITION = WIDGET_POSITION_END;

	/**
	 * デフォルトの文字に影を付ける設定。
	 */
	public static final boolean DEFAULT_WIDGET_SHADOW = true;

	/**
	 * デフォルトのサイズ。
	 */
	public static final int DEFAULT_WIDGET_SIZE = Constants.FONT_SIZE.length / 2;

	/**
	 * デフォルトのスタイル。(楕円)
	 */
	public static final int DEFAULT_WIDGET_STYLE = WIDGET_STYLE_OVAL;

	/**
	 * デフォルトの透過設定
	 */
	public static final int DEFAULT_WIDGET_BGALPHA =
			Constants.BG_STYLE_OVALS.length / 2;

	/**
	 * デフォルトの背景色。
	 */
	public static final int DEFAULT_WIDGET_BGCOLOR = Color.BLACK;

	/**
	 * デフォルトの水平方向。
	 */
	public static final int DEFAULT_WIDGET_HALIGN = 0;

	/**
	 * デフォルトの垂直方向。
	 */
	public static final int DEFAULT_WIDGET_VALIGN = 0;

	/**
	 * プレビューのテキストの最大長。
	 */
	public static final int MAX_PREVIEW_TEXT_LENGTH = 1024;

	/**
	 * ウィジェットのテキストの最大長。
	 */
	public static final int MAX_WIDGET_TEXT_LENGTH = 32768;

	//////////////////////////////////////////////////
	// アプリウィジェット プロバイダ クラス一覧
	//////////////////////////////////////////////////

	/**
	 * アプリウィジェット プロバイダ クラス一覧
	 */
	public static final Class<?>[] APPWIDGET_CLASSES =
		{ TextWidget.class, TextWidget1x2.class, TextWidget2x1.class,
				TextWidget2x2.class, TextWidget4x1.class, TextWidget4x2.class,
				TextWidget4x4.class, TextWidget5x5.class, TextWidgetNxN.class };

	/**
	 * ウィジェットの大きさの一覧。[] を付けること。
	 */
	public static final String[] APPWIDGET_SIZES =
		{ "[1x1]", "[1x2]", "[2x1]", "[2x2]", "[4x1]", "[4x2]", "[4x4]",
				"[5x5]", "[NxN]" };
}
