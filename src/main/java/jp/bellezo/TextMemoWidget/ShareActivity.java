/*
 * Receives text shared from another app and merges it into one chosen memo widget. onCreate
 * finishes at once if no text arrived. Otherwise UpdateListTask collects, on a background thread,
 * each placed widget of every class in Constants.APPWIDGET_CLASSES except the excluded ID, then
 * shows them as a list. Picking a row records its widget ID, and an operation dialog records
 * append, prepend or overwrite. Confirming rewrites that widget's stored text, asks WidgetService
 * to redraw it and closes.
 */
package jp.bellezo.TextMemoWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共有Activity
 */
public class ShareActivity extends Activity implements AdapterView.OnItemClickListener {

    // ダイアログID
    private static final int DIALOG_SHARE_OPERATION = 0;
    private static final int DIALOG_CHANGE_CONFIRMATION = 1;

    // 共有テキスト
    private String mSharedText;
    // 共有除外ウィジェットID
    private int mExcludeWidgetId;
    // リスト項目データ
    private List<Map<String, String>> mItemData = new ArrayList<Map<String, String>>();
    // 選択されたウィジェットID
    private int mWidgetId;
    /**
     * Position picked in the operation dialog: 0 appends, 1 prepends and 2 overwrites.
     */
    private int mShareOperation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウィンドウタイトルを設定
        setTitle(R.string.share_title);

        setContentView(R.layout.share);

        // 起動Intentからテキストを取得する
        Intent intent = getIntent();
        mSharedText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);

        // Without EXTRA_TEXT there is nothing to share, so the activity closes before any list is
        // built.
        if (mSharedText == null) {
            finish();
        } else {
            // 共有から除外するウィジェットIDを取得
            mExcludeWidgetId = intent.getIntExtra(Constants.EXTRA_TEXT_MEMO_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // リスト更新タスクを開始
            UpdateListTask updateListTask = new UpdateListTask();
            // mItemData is filled off the UI thread and is only handed to an adapter in
            // onPostExecute.
            updateListTask.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Each row's map carries its widget ID as a string under "appWidgetId". The position
        // indexes mItemData directly because the adapter wraps that same list.
        mWidgetId = Integer.parseInt(mItemData.get(position).get("appWidgetId"));

        // ダイアログを表示
        showDialog(DIALOG_SHARE_OPERATION);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        case DIALOG_SHARE_OPERATION:  // 動作選択ダイアログ
            builder.setTitle(R.string.share_dialog_operation_title);
            builder.setItems(R.array.dialog_share_operation, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mShareOperation = which;
                    showDialog(DIALOG_CHANGE_CONFIRMATION);
                }
            });
            break;

        case DIALOG_CHANGE_CONFIRMATION:    // 変更確認ダイアログ
            builder.setTitle(R.string.share_dialog_confirmation_title);
            builder.setMessage(R.string.share_dialog_confirmation_message);

            // OK
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ウィジェット設定情報を取得
                    String widgetName = "widget" + mWidgetId;
                    SharedPreferences sharedPreferences = getSharedPreferences(widgetName, MODE_PRIVATE);
                    // The stored text is unwrapped with removeTerminatorText before merging and is
                    // rewrapped with appendTerminatorText when saved below.
                    String text = ZSharedPreferencesTextUtil.removeTerminatorText(sharedPreferences.getString(Constants.KEY_WIDGET_TEXT, ""));
                    String newText = "";

                    switch (mShareOperation) {
                    case 0: // 並べて共有
                        // A newline is inserted only when the existing text is non-empty and does
                        // not already end in one. For example, "a" plus "b" gives "a\nb", "a\n"
                        // plus "b" gives "a\nb", and "" plus "b" gives "b".
                        if (text.length() != 0 && !text.endsWith("\n")) {
                            newText = text + "\n" + mSharedText;
                        } else {
                            newText = text + mSharedText;
                        }
                        break;

                    case 1: // 逆順に並べて共有
                        // Same rule with the shared text first: "b" shared onto "a" gives "b\na",
                        // and onto "" gives "b".
                        if (text.length() != 0 && !mSharedText.endsWith("\n")) {
                            newText = mSharedText + "\n" + text;
                        } else {
                            newText = mSharedText + text;
                        }
                        break;

                    case 2: // 上書き共有
                        newText = mSharedText;
                        break;
                    }

                    // テキストを変更
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(Constants.KEY_WIDGET_TEXT, ZSharedPreferencesTextUtil.appendTerminatorText(newText));
                    // commit writes synchronously, so the service started next reads the new text.
                    editor.commit();

                    updateAppWidget();

                    Toast.makeText(ShareActivity.this, R.string.share_dialog_completed_message, Toast.LENGTH_SHORT).show();

                    // Activityを終了
                    finish();
                }
            });

            // Cancel
            builder.setNegativeButton(android.R.string.no, null);
            break;
        }
        return builder.create();
    }

    /**
     * ウィジェットの表示内容を更新
     */
    private void updateAppWidget() {
        Intent updateIntent = new Intent(this, WidgetService.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        startService(updateIntent);
    }

    /**
     * Shows a cancellable spinner dialog and scans widgets in the background. It then either binds
     * the list or reveals the help text when none were found. Cancelling the dialog cancels the
     * task, and onCancelled closes the activity.
     */
    private class UpdateListTask extends AsyncTask<Void, Void, Void>
            implements DialogInterface.OnCancelListener {

        // 進捗ダイアログ
        private ProgressDialog mProgressDialog;

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) makes isCancelled() return true for the loop below, and onCancelled
            // then runs instead of onPostExecute.
            cancel(true);
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ShareActivity.this);
            mProgressDialog.setMessage(getString(R.string.share_dialog_loading_message));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setOnCancelListener(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // ウィジェットマネージャを取得
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ShareActivity.this);

            // Index i pairs each widget class with its label in Constants.APPWIDGET_SIZES, so the
            // two arrays must stay in the same order.
            for (int i = 0; i < Constants.APPWIDGET_CLASSES.length; i++) {
                // ウィジェットクラスを取得
                Class<?> cls = Constants.APPWIDGET_CLASSES[i];

                // ウィジェットを取得
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(ShareActivity.this, cls));

                // ウィジェットIDを走査
                for (int appWidgetId : ids) {

                    // Cancellation is checked once per widget; whatever was collected is discarded
                    // because onCancelled finishes the activity.
                    if (isCancelled()) {
                        return null;
                    }

                    // 除外ウィジェットIDでなければ
                    if (appWidgetId != mExcludeWidgetId) {

                        // ウィジェット設定情報を取得
                        String widgetName = "widget" + appWidgetId;
                        SharedPreferences sharedPreferences = getSharedPreferences(widgetName, MODE_PRIVATE);
                        String text = sharedPreferences.getString(Constants.KEY_WIDGET_TEXT, "");

                        // リスト表示用に文字数を制限
                        if (text.length() > Constants.MAX_PREVIEW_TEXT_LENGTH) {
                            // The preview is cut to MAX_PREVIEW_TEXT_LENGTH characters; the full
                            // text is read again from preferences when the merge is confirmed.
                            text = text.substring(0, Constants.MAX_PREVIEW_TEXT_LENGTH);
                        }

                        Map<String, String> listDataMap = new HashMap<String, String>();
                        listDataMap.put(Constants.KEY_TITLE, Constants.APPWIDGET_SIZES[i]);
                        listDataMap.put(Constants.KEY_SUMMARY, text);
                        // The ID is stored as a string because SimpleAdapter rows are string maps,
                        // and onItemClick parses it back.
                        listDataMap.put("appWidgetId", String.valueOf(appWidgetId));

                        // リスト項目データに追加
                        mItemData.add(listDataMap);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            mProgressDialog.dismiss();

            // Activityを終了
            finish();
        }

        @Override
        protected void onPostExecute(Void result) {
            ListView listView = (ListView) findViewById(R.id.listView1);
            TextView textView = (TextView) findViewById(R.id.textView1);

            // リスト項目が存在した場合
            if (mItemData.size() != 0) {
                // Only the title and summary keys are bound, to the row's two text views; the ID
                // entry is never displayed.
                SimpleAdapter simpleAdapter = new SimpleAdapter(
                        ShareActivity.this,
                        mItemData,
                        R.layout.share_item,
                        new String[] { Constants.KEY_TITLE, Constants.KEY_SUMMARY },
                        new int[] { R.id.textView1, R.id.textView2, });
                listView.setAdapter(simpleAdapter);
                listView.setOnItemClickListener(ShareActivity.this);
            } else {    // リスト項目が存在しない場合
                // リストを非表示にする
                listView.setVisibility(View.GONE);

                // 作成方法表示用TextViewを表示する
                textView.setVisibility(View.VISIBLE);
            }

            // The progress dialog is dismissed on both the empty and the non-empty paths.
            mProgressDialog.dismiss();
        }
    }
}
