/*
 * Lets the user pick either the text colour or the background colour of one widget, chosen by the
 * colour-type extra, using three RGB bars, three HSV bars and a row of palette swatches. Values
 * are read from and written to the per-widget preference file named "widget" plus the widget id.
 * Moving a bar runs update, which recomputes the other bar group and then updateColor refreshes
 * the number labels, the hex preview and the saturation bar's gradient. Listeners are detached
 * around every programmatic setProgress so that the two groups do not keep resetting each other.
 * Choices are saved, and WidgetService started, only on Back.
 */
package jp.bellezo.TextMemoWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class ColorSelectionActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Stays INVALID_APPWIDGET_ID when the extra is absent, and the preference file name is then
	 * built from that value.
	 */
	private int mWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Holds COLOR_TYPE_FG or COLOR_TYPE_BG, or -1 when the extra is missing; any other value sends
	 * every switch below to default, so nothing is loaded, hidden or saved.
	 */
	private int mType;
	private String mWidgetName;
	private SharedPreferences mSharedPreferences;

	/**
	 * The array index is passed to ColorManager.getPaletteColor both when the swatches are painted
	 * and in onClick, so the order of these ids decides which palette colour each view shows and
	 * picks.
	 */
	private static final int[] PALETTE_IDS = { R.id.textView14,
			R.id.textView15, R.id.textView16, R.id.textView17, R.id.textView18,
			R.id.textView19, R.id.textView20, R.id.textView21, R.id.textView22,
			R.id.textView23, R.id.textView24, R.id.textView25, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ----------------------------------------
		// ウィジェットIDの取得
		// ----------------------------------------
		Intent intent = getIntent();
		if (intent != null) {
			mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// ウィジェット毎のキー作成
		mWidgetName = "widget" + mWidgetId;

		// タイプの取得
		mType = intent.getIntExtra(Constants.EXTRA_COLOR_TYPE, -1);

		// ウィジェット毎の設定を読み込む
		mSharedPreferences = getSharedPreferences(mWidgetName,
				Context.MODE_PRIVATE);

		// デフォルト値を設定
		int color = 0;
		boolean shadow = false;
		int alpha = Constants.DEFAULT_WIDGET_BGALPHA;
		// For an unknown type color stays 0, so the RGB bars start at zero; alpha is a spinner
		// position, not a 0-255 alpha value.
		switch (mType) {
		case Constants.COLOR_TYPE_FG:
			color = mSharedPreferences.getInt(Constants.KEY_WIDGET_COLOR,
					Constants.DEFAULT_WIDGET_COLOR);
			shadow = mSharedPreferences.getBoolean(Constants.KEY_WIDGET_SHADOW,
					Constants.DEFAULT_WIDGET_SHADOW);
			break;
		case Constants.COLOR_TYPE_BG:
			color = mSharedPreferences.getInt(Constants.KEY_WIDGET_BGCOLOR,
					Constants.DEFAULT_WIDGET_BGCOLOR);
			alpha = mSharedPreferences.getInt(Constants.KEY_WIDGET_BGALPHA,
					Constants.DEFAULT_WIDGET_BGALPHA);
			break;
		default:
			break;
		}

		// ------------------------------
		// UIの部品を初期化
		// ------------------------------
		// レイアウトの設定
		setContentView(R.layout.color);

		// チェックボックスの初期化
		CheckBox cb = (CheckBox) findViewById(R.id.checkBox1);
		switch (mType) {
		case Constants.COLOR_TYPE_FG:
			// 前景色
			cb.setChecked(shadow);
			break;
		case Constants.COLOR_TYPE_BG:
			// 背景色
			// 影の設定は無い
			cb.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// スピナーの初期化
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		switch (mType) {
		case Constants.COLOR_TYPE_FG:
			// 前景色
			// 背景の透過の設定は無い
			sp.setVisibility(View.GONE);
			break;
		case Constants.COLOR_TYPE_BG:
			// 背景色
			// 透過の設定を読み込む
			sp.setSelection(alpha);
			break;
		default:
			break;
		}

		// RGB
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		// No listener is attached yet, so these calls trigger no update; updateRGB then derives
		// the HSV bars and the preview from them.
		sb1.setProgress(Color.red(color));
		sb2.setProgress(Color.green(color));
		sb3.setProgress(Color.blue(color));

		// ------------------------------
		// HSV
		// ------------------------------
		updateRGB();

		SeekBar sb4 = (SeekBar) findViewById(R.id.seekBar4);
		// The hue bar gets a fixed rainbow once, while the saturation bar's background is rebuilt
		// on every colour change in updateColor.
		Drawable dr = ColorManager.createRainbowDrawable();
		sb4.setProgressDrawable(dr);

		// change listener
		setChangeListener(true);

		// ------------------------------
		// パレット
		// ------------------------------
		for (int ii = 0; ii < PALETTE_IDS.length; ii++) {
			// Each swatch shows its palette colour and shares this activity's onClick.
			TextView tv = (TextView) findViewById(PALETTE_IDS[ii]);
			tv.setBackgroundColor(ColorManager.getPaletteColor(ii));
			tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// パレット
		for (int idx = 0; idx < PALETTE_IDS.length; idx++) {
			if (id != PALETTE_IDS[idx]) {
				continue;
			}

			// Listeners are off while the six bars are set, otherwise every setProgress would run
			// onProgressChanged and a full update.
			setChangeListener(false);
			int color = ColorManager.getPaletteColor(idx);

			// RGB
			SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
			SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
			SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
			sb1.setProgress(Color.red(color));
			sb2.setProgress(Color.green(color));
			sb3.setProgress(Color.blue(color));

			// ------------------------------
			// HSV
			// ------------------------------
			updateRGB();
			setChangeListener(true);
			// The ids are distinct, so the first match ends the search.
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// update calls setProgress on the other bar group; with listeners attached that would come
		// back here and convert in the opposite direction, bouncing between RGB and HSV.
		setChangeListener(false);
		update(seekBar);
		setChangeListener(true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// なにもしない
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Repeats the update for the bar's final position, again with listeners detached.
		setChangeListener(false);
		update(seekBar);
		setChangeListener(true);
	}

	@Override
	public void onBackPressed() {
		// saveData is called only from here, so leaving the screen any other way keeps the stored
		// colour; the service then gets the widget id to refresh it.
		super.onBackPressed();

		// 設定を保存
		saveData();

		// ウィジットの更新
		updateAppWidget();
	}

	/**
	 * RGB bars drive the HSV bars and HSV bars drive the RGB bars; unknown ids do nothing.
	 */
	private void update(SeekBar seekBar) {
		int id = seekBar.getId();
		switch (id) {
		case R.id.seekBar1:
		case R.id.seekBar2:
		case R.id.seekBar3:
			// RGB
			updateRGB();
			break;
		case R.id.seekBar4:
		case R.id.seekBar5:
		case R.id.seekBar6:
			// HSV
			updateHSV();
			break;
		default:
			break;
		}
	}

	private void updateRGB() {
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		SeekBar sb4 = (SeekBar) findViewById(R.id.seekBar4);
		SeekBar sb5 = (SeekBar) findViewById(R.id.seekBar5);
		SeekBar sb6 = (SeekBar) findViewById(R.id.seekBar6);
		int r = sb1.getProgress();
		int g = sb2.getProgress();
		int b = sb3.getProgress();

		// Hue is kept in degrees, while saturation and value in 0..1 are scaled to 0..100 and
		// truncated; for example (128,128,128) gives h 0, s 0, v 50.
		float[] hsv = new float[3];
		Color.RGBToHSV(r, g, b, hsv);
		int h = (int) hsv[0];
		int s = (int) (hsv[1] * 100);
		int v = (int) (hsv[2] * 100);

		sb4.setProgress(h);
		sb5.setProgress(s);
		sb6.setProgress(v);

		// 色の更新
		updateColor();
	}

	private void updateHSV() {
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		SeekBar sb4 = (SeekBar) findViewById(R.id.seekBar4);
		SeekBar sb5 = (SeekBar) findViewById(R.id.seekBar5);
		SeekBar sb6 = (SeekBar) findViewById(R.id.seekBar6);
		int h = sb4.getProgress();
		int s = sb5.getProgress();
		int v = sb6.getProgress();

		// The reverse of updateRGB: saturation and value go back to 0..1, so h 0, s 0, v 100 gives
		// white, and the RGB bars become 255, 255, 255.
		float[] hsv = new float[3];
		hsv[0] = h;
		hsv[1] = (float) s / 100;
		hsv[2] = (float) v / 100;
		int color = Color.HSVToColor(hsv);

		sb1.setProgress(Color.red(color));
		sb2.setProgress(Color.green(color));
		sb3.setProgress(Color.blue(color));

		// 色の更新
		updateColor();
	}

	private void updateColor() {
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		SeekBar sb4 = (SeekBar) findViewById(R.id.seekBar4);
		SeekBar sb5 = (SeekBar) findViewById(R.id.seekBar5);
		SeekBar sb6 = (SeekBar) findViewById(R.id.seekBar6);

		TextView tv1 = (TextView) findViewById(R.id.textView2);
		TextView tv2 = (TextView) findViewById(R.id.textView4);
		TextView tv3 = (TextView) findViewById(R.id.textView6);
		TextView tv4 = (TextView) findViewById(R.id.textView8);
		TextView tv5 = (TextView) findViewById(R.id.textView10);
		TextView tv6 = (TextView) findViewById(R.id.textView12);

		// Each label shows the matching bar's integer progress.
		tv1.setText(String.valueOf(sb1.getProgress()));
		tv2.setText(String.valueOf(sb2.getProgress()));
		tv3.setText(String.valueOf(sb3.getProgress()));
		tv4.setText(String.valueOf(sb4.getProgress()));
		tv5.setText(String.valueOf(sb5.getProgress()));
		tv6.setText(String.valueOf(sb6.getProgress()));

		// 色
		int r = sb1.getProgress();
		int g = sb2.getProgress();
		int b = sb3.getProgress();

		// 文字色
		int textColor = ColorManager.getTextColor(r, g, b);

		// hsv
		float[] hsv = new float[3];

		// ---------------
		// テキスト
		// ---------------
		TextView tv = (TextView) findViewById(R.id.textView13);
		// Two lowercase hex digits per channel, for example (255,128,0) becomes "#ff8000".
		tv.setText(String.format("#%02x%02x%02x", r, g, b));

		// 背景の色
		Drawable bd = tv.getBackground();
		if (bd instanceof GradientDrawable) {
			GradientDrawable gd = (GradientDrawable) bd;
			// mutate
			gd.mutate();
			gd.setColor(Color.rgb(r, g, b));
			gd.setStroke(1, textColor);
		}
		tv.setTextColor(textColor);

		// ---------------
		// HSV
		// ---------------
		hsv[0] = sb4.getProgress();
		hsv[1] = 0F;
		hsv[2] = sb6.getProgress() / 100F;
		Drawable pd = sb5.getProgressDrawable();
		if (pd instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) pd;

			// バウンダリーの保存
			Rect bounds = ld.copyBounds();

			int start = Color.HSVToColor(hsv);
			hsv[1] = 1F;
			int end = Color.HSVToColor(hsv);
			int[] colors = new int[2];
			colors[0] = start;
			colors[1] = end;

			GradientDrawable gd = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, colors);
			gd.setCornerRadius(5);

			// バウンダリーの設定
			gd.setBounds(bounds);
			ld.setDrawableByLayerId(android.R.id.background, gd);
			// Requests a redraw so the replaced layer shows.
			sb5.postInvalidate();
		}
	}

	private void saveData() {
		CheckBox cb = (CheckBox) findViewById(R.id.checkBox1);
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		int r = sb1.getProgress();
		int g = sb2.getProgress();
		int b = sb3.getProgress();

		// Colours are stored opaque via Color.rgb, and the background transparency is stored
		// separately as the spinner position; for an unknown type nothing is put, but commit still
		// writes synchronously.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		switch (mType) {
		case Constants.COLOR_TYPE_FG:
			editor.putInt(Constants.KEY_WIDGET_COLOR, Color.rgb(r, g, b));
			editor.putBoolean(Constants.KEY_WIDGET_SHADOW, cb.isChecked());
			break;
		case Constants.COLOR_TYPE_BG:
			editor.putInt(Constants.KEY_WIDGET_BGCOLOR, Color.rgb(r, g, b));
			editor.putInt(Constants.KEY_WIDGET_BGALPHA,
					sp.getSelectedItemPosition());
			break;
		default:
			break;
		}
		editor.commit();
	}

	// テキストメモの更新
	private void updateAppWidget() {
		// The service receives only the widget id, so it works from the values just committed.
		Intent service = new Intent(this, WidgetService.class);
		service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		startService(service);
	}

	/**
	 * All six bars share this activity as listener; passing null detaches it so programmatic
	 * setProgress calls cause no callbacks.
	 */
	private void setChangeListener(boolean enable) {

		// RGB
		SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sb3 = (SeekBar) findViewById(R.id.seekBar3);
		SeekBar sb4 = (SeekBar) findViewById(R.id.seekBar4);
		SeekBar sb5 = (SeekBar) findViewById(R.id.seekBar5);
		SeekBar sb6 = (SeekBar) findViewById(R.id.seekBar6);

		if (enable) {
			sb1.setOnSeekBarChangeListener(this);
			sb2.setOnSeekBarChangeListener(this);
			sb3.setOnSeekBarChangeListener(this);

			sb4.setOnSeekBarChangeListener(this);
			sb5.setOnSeekBarChangeListener(this);
			sb6.setOnSeekBarChangeListener(this);
		} else {
			sb1.setOnSeekBarChangeListener(null);
			sb2.setOnSeekBarChangeListener(null);
			sb3.setOnSeekBarChangeListener(null);

			sb4.setOnSeekBarChangeListener(null);
			sb5.setOnSeekBarChangeListener(null);
			sb6.setOnSeekBarChangeListener(null);
		}
	}
}
