/*
 * Colour constants and static helpers for the screens: a readable text colour for a given
 * background, the hue-bar gradient, and lookup into a twelve-entry palette.
 */
package jp.bellezo.TextMemoWidget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 画面で使う色の管理
 */
public final class ColorManager {

	// ボタンのアイコンの色
	public static final int COLOR_SAVE = 0xff33aa33;
	public static final int COLOR_CANCEL = 0xffdd3333;
	public static final int COLOR_SETTINGS = 0xff3377dd;

	// パレットの色
	private static final int[] PALETTE_COLORS = { Color.WHITE, Color.LTGRAY,
			Color.GRAY, Color.BLACK, Color.RED, 0xffff8000, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, 0xff804000 };

	private ColorManager() {
	}

	/**
	 * 指定色の上で読める文字色を返します。明るい色には黒、暗い色には白。
	 */
	public static int getTextColor(int r, int g, int b) {
		// Integer luma with weights that add up to 1000 keeps the result in 0..255. For example,
		// (255,128,0) gives 151381/1000 = 151, so the text is black.
		int luminance = (r * 299 + g * 587 + b * 114) / 1000;
		return luminance >= 128 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * 色相バーの虹色のDrawableを生成します。
	 */
	public static Drawable createRainbowDrawable() {
		// Red at both ends closes the hue circle, and the seven stops are spread evenly from left
		// to right.
		int[] colors = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
				Color.BLUE, Color.MAGENTA, Color.RED };
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gd.setCornerRadius(5);
		return gd;
	}

	/**
	 * パレットのindex番目の色を返します。
	 */
	public static int getPaletteColor(int index) {
		// Valid indexes are 0 to 11; any other index throws ArrayIndexOutOfBoundsException.
		return PALETTE_COLORS[index];
	}
}
