/*
 * Rebuilds one widget's RemoteViews from its per-widget preferences, or opens the settings screen
 * when the widget is tapped. An intent with no action is a redraw request: the text is clipped and
 * aligned, the layout is chosen by vertical alignment, and one of two text views and one of two
 * background images is shown. The tap intent installed here returns to this service with
 * ACTION_APPWIDGET_ONCLICK and opens ConfigActivity. On the lock screen the tap opens
 * ConfigActivity directly instead.
 */
package jp.bellezo.TextMemoWidget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.RemoteViews;

/**
 * ウィジェットの内容を更新するIntentService
 */
public class WidgetService extends IntentService {

    /**
     * IntentService uses this name for its worker thread.
     */
    private static final String INTENT_SERVICE_NAME = "jp.bellezo.TextMemoWidget/WidgetService";

    /**
     * コンストラクタ
     */
    public WidgetService() {
        super(INTENT_SERVICE_NAME);
    }

    /**
     * コンストラクタ
     *
     * @param name
     */
    public WidgetService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Without an ID extra, the ID is INVALID_APPWIDGET_ID and the preferences file name is
        // built from it.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        String widgetName = "widget" + appWidgetId;

        if (action == null) {

            // SharedPreferencesからテキストデータを取得
            SharedPreferences sharedPreferences = getSharedPreferences(widgetName, MODE_PRIVATE);
            String text = sharedPreferences.getString(Constants.KEY_WIDGET_TEXT, "");
            int size = sharedPreferences.getInt(Constants.KEY_WIDGET_SIZE, Constants.DEFAULT_WIDGET_SIZE);
            int color = sharedPreferences.getInt(Constants.KEY_WIDGET_COLOR, Constants.DEFAULT_WIDGET_COLOR);
            int style = sharedPreferences.getInt(Constants.KEY_WIDGET_STYLE, Constants.DEFAULT_WIDGET_STYLE);
            boolean shadow = sharedPreferences.getBoolean(Constants.KEY_WIDGET_SHADOW, Constants.DEFAULT_WIDGET_SHADOW);
            int bgColor = sharedPreferences.getInt(Constants.KEY_WIDGET_BGCOLOR, Constants.DEFAULT_WIDGET_BGCOLOR);
            int bgAlpha = sharedPreferences.getInt(Constants.KEY_WIDGET_BGALPHA, Constants.DEFAULT_WIDGET_BGALPHA);
            int halign = sharedPreferences.getInt(Constants.KEY_WIDGET_HALIGN, Constants.DEFAULT_WIDGET_HALIGN);
            int valign = sharedPreferences.getInt(Constants.KEY_WIDGET_VALIGN, Constants.DEFAULT_WIDGET_VALIGN);

            // 表示する文字数を制限
            if (text.length() > Constants.MAX_WIDGET_TEXT_LENGTH) {
                // The displayed text is clipped to MAX_WIDGET_TEXT_LENGTH characters; the stored
                // text is left unchanged.
                text = text.substring(0, Constants.MAX_WIDGET_TEXT_LENGTH);
            }

            SpannableString spannableText = new SpannableString(text);
            // 横寄せを設定
            AlignmentSpan.Standard align = new AlignmentSpan.Standard(Constants.H_ALIGNMENTS[halign]);
            // A single span covering the whole text applies the horizontal alignment to every
            // paragraph.
            spannableText.setSpan(align, 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ウィジェットマネージャを取得
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            // ウィジェットのViewに設定するViewを生成
            RemoteViews views = new RemoteViews(getPackageName(), Constants.LAYOUT_IDS[valign]);

            float textSize = Constants.FONT_SIZE[size];

            PendingIntent pendingIntent;
            if (!RemoteViewsHelper.isOnLockScreen(appWidgetManager, appWidgetId)) {
                // タップされた時にこのサービスで受け取るIntentを設定
                Intent intentClick = new Intent();
                intentClick.setAction(Constants.ACTION_APPWIDGET_ONCLICK);
                // Kept to this package: a service intent with neither component nor package is refused.
                intentClick.setPackage(getPackageName());
                intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Together with the request code appWidgetId, the per-widget data URI keeps each
                // widget's intent distinct, so FLAG_UPDATE_CURRENT only refreshes this widget's
                // PendingIntent.
                intentClick.setData(Uri.parse("content://" + getPackageName() + "/0/" + appWidgetId));
                pendingIntent = PendingIntent.getService(this, appWidgetId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // ロック画面でタップされた時に設定画面を直接開くIntentを設定
                Intent intentClick = new Intent(this, ConfigActivity.class);
                intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(this, appWidgetId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Each layout holds two text views. shadow selects textView1; otherwise textView2 is
            // used, and the unused view is blanked and hidden so that only one shows the text and
            // takes the click.
            if (shadow) {
                // ViewにPendingIntentを設定
                views.setOnClickPendingIntent(R.id.textView1, pendingIntent);

                // TextViewにテキストを設定
                views.setTextViewText(R.id.textView1, spannableText);

                // テキストの色を設定
                views.setTextColor(R.id.textView1, color);

                // テキストのサイズを設定
                RemoteViewsHelper.setTextViewTextSize(views, R.id.textView1, textSize);

                // 線枠のあるView(textView1)を選択し、そうでないView(textView2)を非表示にする
                views.setTextViewText(R.id.textView2, "");

                // 線枠のあるTextViewを表示
                views.setViewVisibility(R.id.textView1, View.VISIBLE);

                // 線枠の無いTextViewを隠す
                views.setViewVisibility(R.id.textView2, View.GONE);
            } else {
                // ViewにPendingIntentを設定
                views.setOnClickPendingIntent(R.id.textView2, pendingIntent);

                // TextViewにテキストを設定
                views.setTextViewText(R.id.textView2, spannableText);

                // テキストの色を設定
                views.setTextColor(R.id.textView2, color);

                // テキストのサイズを設定
                RemoteViewsHelper.setTextViewTextSize(views, R.id.textView2, textSize);

                // 線枠の無いView(textView2)を選択し、そうであるView(textView1)を非表示にする
                views.setTextViewText(R.id.textView1, "");

                // 線枠のあるTextViewを隠す
                views.setViewVisibility(R.id.textView1, View.GONE);

                // 線枠の無いTextViewを表示する
                views.setViewVisibility(R.id.textView2, View.VISIBLE);
            }

            // Style decides which background image is shown; its drawable comes from the array
            // indexed by bgAlpha and is tinted with bgColor. A style value outside these cases
            // leaves both image views as the layout defines them.
            switch (style) {
            case Constants.WIDGET_STYLE_OVAL:
                // 楕円表示
                views.setImageViewResource(R.id.imageView1, Constants.BG_STYLE_OVALS[bgAlpha]);
                RemoteViewsHelper.setImageViewColorFilter(views, R.id.imageView1, bgColor);
                views.setViewVisibility(R.id.imageView1, View.VISIBLE);
                views.setViewVisibility(R.id.imageView2, View.GONE);
                break;

            case Constants.WIDGET_STYLE_RECTANGLE:
                // 矩形表示
                views.setImageViewResource(R.id.imageView2, Constants.BG_STYLE_RECTS[bgAlpha]);
                RemoteViewsHelper.setImageViewColorFilter(views, R.id.imageView2, bgColor);
                views.setViewVisibility(R.id.imageView1, View.GONE);
                views.setViewVisibility(R.id.imageView2, View.VISIBLE);
                break;

            case Constants.WIDGET_STYLE_NONE:
                // 非表示
                views.setViewVisibility(R.id.imageView1, View.GONE);
                views.setViewVisibility(R.id.imageView2, View.GONE);
                break;
            }

            // ウィジェットを更新
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {

            // Any action other than the tap action is ignored.
            if (action.equals(Constants.ACTION_APPWIDGET_ONCLICK)) {
                Intent intentClick = new Intent(this, ConfigActivity.class);
                intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK because there
                // is no calling task to join.
                startActivity(intentClick);
            }
        }
    }
}
