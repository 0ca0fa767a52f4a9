/*
 * Edits one widget's display settings, which are held in a SharedPreferences file named after its
 * widget ID. onCreate loads the saved size, style, position and alignments into spinners and
 * paints the two colour swatches. Tapping a swatch opens ColorSelectionActivity, and when it
 * returns the swatch is repainted from the stored colour. Pressing back, or lifting a touch that
 * no view handled, writes the spinner positions back and asks WidgetService to redraw the widget.
 */
package jp.bellezo.TextMemoWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 設定Activity
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    // 色選択要求コード
    private static final int REQUEST_CODE_COLOR_FG = 1;
    private static final int REQUEST_CODE_COLOR_BG = 2;

    private SharedPreferences mSharedPreferences;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no ID; the preferences file
     * name is then built from that value.
     */
    private int mWidgetId;
    private String mWidgetName;

    public SettingsActivity() {
        mWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 起動Intentを取得
        Intent intent = getIntent();

        if (intent != null) {
            // ウィジェットIDを取得
            mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // ウィジェット設定情報を取得
        mWidgetName = "widget" + mWidgetId;
        // There is one preferences file per widget, so ID 42 uses "widget42". WidgetService,
        // ShareActivity and TextWidget open the same name, so this prefix must stay identical to
        // theirs.
        mSharedPreferences = getSharedPreferences(mWidgetName, MODE_PRIVATE);

        // ウィジェット保存設定を取得
        int size = mSharedPreferences.getInt(Constants.KEY_WIDGET_SIZE, Constants.DEFAULT_WIDGET_SIZE);
        int style = mSharedPreferences.getInt(Constants.KEY_WIDGET_STYLE, Constants.DEFAULT_WIDGET_STYLE);
        int position = mSharedPreferences.getInt(Constants.KEY_WIDGET_POSITION, Constants.DEFAULT_WIDGET_POSITION);
        int halign = mSharedPreferences.getInt(Constants.KEY_WIDGET_HALIGN, Constants.DEFAULT_WIDGET_HALIGN);
        int valign = mSharedPreferences.getInt(Constants.KEY_WIDGET_VALIGN, Constants.DEFAULT_WIDGET_VALIGN);

        // レイアウトを設定
        setContentView(R.layout.settings);

        Spinner spinner;

        // サイズ
        spinner = (Spinner) findViewById(R.id.spinner1);
        // Spinner positions are stored as the setting values themselves, so the order of each
        // spinner's entries defines what the stored integers mean; saveData writes them back the
        // same way.
        spinner.setSelection(size);

        // 前景色を設定
        updateColorFg();

        // 背景色を設定
        updateColorBg();

        // スタイル
        spinner = (Spinner) findViewById(R.id.spinner3);
        spinner.setSelection(style);

        // 位置
        spinner = (Spinner) findViewById(R.id.spinner4);
        spinner.setSelection(position);

        // 縦寄せ
        spinner = (Spinner) findViewById(R.id.spinner5);
        spinner.setSelection(valign);

        // 横寄せ
        spinner = (Spinner) findViewById(R.id.spinner6);
        spinner.setSelection(halign);

        // textView5 and textView6 are the foreground and background colour swatches, and both are
        // routed to onClick.
        findViewById(R.id.textView5).setOnClickListener(this);
        findViewById(R.id.textView6).setOnClickListener(this);

        // The background swatch is hidden when RemoteViewsHelper reports that image-view colour
        // filters are unavailable, because WidgetService applies the background colour only
        // through that filter.
        if (!RemoteViewsHelper.isAvailableImageViewColorFilter()) {
            findViewById(R.id.textView6).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finishing after this call, but the save and the widget refresh below
        // still run in the same call.
        super.onBackPressed();
        // ウィジェット更新&終了
        saveData();
        updateAppWidget();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // Activity.onTouchEvent only sees touches that no view consumed, so lifting a finger
        // outside the controls saves, refreshes the widget and closes, much like back.
        case MotionEvent.ACTION_UP:                 // 離された場合
            // ウィジェット更新&終了
            saveData();
            updateAppWidget();
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textView5:
            {
                Intent intent = new Intent(this, ColorSelectionActivity.class);
                // 引数にWidget IDを指定
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                // The colour type tells the shared picker which colour to edit, and the request
                // code tells onActivityResult which swatch to repaint.
                intent.putExtra(Constants.EXTRA_COLOR_TYPE, Constants.COLOR_TYPE_FG);
                // 結果を要求
                startActivityForResult(intent, REQUEST_CODE_COLOR_FG);
            }
            break;

        case R.id.textView6:
            {
                Intent intent = new Intent(this, ColorSelectionActivity.class);
                // 引数にWidget IDを指定
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                intent.putExtra(Constants.EXTRA_COLOR_TYPE, Constants.COLOR_TYPE_BG);
                // 結果を要求
                startActivityForResult(intent, REQUEST_CODE_COLOR_BG);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the swatch is re-read from preferences either way, so a
        // cancelled pick just redraws the unchanged colour.
        switch (requestCode) {
        case REQUEST_CODE_COLOR_FG:     // 前景色選択の場合
            updateColorFg();
            break;

        case REQUEST_CODE_COLOR_BG:     // 背景色選択の場合
            updateColorBg();
            break;
        }
    }

    /**
     * Reads each spinner's current position and stores it with commit, which writes synchronously,
     * so the values are on disk before the service started by updateAppWidget reads them.
     */
    private void saveData() {
        Spinner spinner;

        // サイズ
        spinner = (Spinner) findViewById(R.id.spinner1);
        int size = spinner.getSelectedItemPosition();

        // スタイル
        spinner = (Spinner) findViewById(R.id.spinner3);
        int style = spinner.getSelectedItemPosition();

        // 位置
        spinner = (Spinner) findViewById(R.id.spinner4);
        int position = spinner.getSelectedItemPosition();

        // 縦寄せ
        spinner = (Spinner) findViewById(R.id.spinner5);
        int valign = spinner.getSelectedItemPosition();

        // 横寄せ
        spinner = (Spinner) findViewById(R.id.spinner6);
        int halign = spinner.getSelectedItemPosition();

        // 設定値を編集
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(Constants.KEY_WIDGET_SIZE, size);
        editor.putInt(Constants.KEY_WIDGET_STYLE, style);
        editor.putInt(Constants.KEY_WIDGET_POSITION, position);
        editor.putInt(Constants.KEY_WIDGET_VALIGN, valign);
        editor.putInt(Constants.KEY_WIDGET_HALIGN, halign);
        editor.commit();
    }

    /**
     * The intent has no action, which WidgetService treats as a request to rebuild this widget
     * from its saved preferences.
     */
    private void updateAppWidget() {
        // ウィジェットの内容を更新
        Intent updateWidgetIntent = new Intent(this, WidgetService.class);
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        startService(updateWidgetIntent);
    }

    /**
     * Fills the swatch's GradientDrawable with the stored colour and outlines it in the contrast
     * colour ColorManager picks from the red, green and blue parts; that contrast colour also
     * becomes the label colour. Other background types keep their look, and only the text colour
     * changes.
     */
    private void updateColor(int id, String key, int defaultColor) {
        int color = mSharedPreferences.getInt(key, defaultColor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int textColor = ColorManager.getTextColor(red, green, blue);

        TextView tv = (TextView) findViewById(id);
        Drawable bd = tv.getBackground();
        if (bd instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) bd;
            // mutate gives this view its own drawable state, so recolouring does not alter other
            // views that share the same background resource.
            gd.mutate();
            gd.setColor(color);
            gd.setStroke(1, textColor);
        }
        tv.setTextColor(textColor);
    }

    private void updateColorFg() {
        updateColor(R.id.textView5, Constants.KEY_WIDGET_COLOR, Constants.DEFAULT_WIDGET_COLOR);
    }

    private void updateColorBg() {
        updateColor(R.id.textView6, Constants.KEY_WIDGET_BGCOLOR, Constants.DEFAULT_WIDGET_BGCOLOR);
    }
}
