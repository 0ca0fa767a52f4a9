/*
 * Edits the text memo of one widget: the text is loaded from the per-widget preference file
 * "widget" plus the id, stripped of its terminator for editing, and saved back with the terminator
 * appended. Save and Back both commit the text and start WidgetService with the widget id; Cancel
 * finishes without saving. The options menu copies the text to the clipboard, clears it after a
 * confirmation dialog, or shares it. The settings button opens SettingsActivity for a result, and
 * on return the keyboard is shown again after a short delay. Before any of this, onCreate ends the
 * activity when the signature check fails.
 */
package jp.bellezo.TextMemoWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ConfigActivity extends Activity implements View.OnClickListener {

	// アプリウィジットID
	private int mWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	// ウィジェット毎の設定のキー
	private String mWidgetName;

	// ウィジェット毎の設定
	private SharedPreferences mSharedPreferences;

	// リクエストコード
	private static final int REQUEST_CODE_SETTINGS = 1;

	// IMEの表示を遅らせる時間
	private static final int IME_DELAY_MILLIS = 50;

	// メニュー
	private static final int MENU_ITEM_COPY_TEXT = 0;
	private static final int MENU_ITEM_CLEAR_TEXT = 1;
	private static final int MENU_ITEM_SHARE_TEXT = 2;

	// ダイアログ
	private static final int DIALOG_ID_CLEAR_TEXT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ----------------------------------------
		// APKシグネチャのチェック
		// ----------------------------------------
		if (MioUtils.isSignatureMatched(this) == false) {
			// On failure the activity finishes before its fields or layout are set, so nothing
			// below runs.
			Toast.makeText(this, R.string.app_error_message, Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}

		// IMEの初期表示を制御
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// ----------------------------------------
		// ウィジェットIDの取得
		// ----------------------------------------
		Intent intent = getIntent();
		// Without the extra the id stays INVALID_APPWIDGET_ID and that value becomes part of the
		// preference file name.
		if (intent != null) {
			mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// ウィジェット毎のキー作成
		mWidgetName = "widget" + mWidgetId;

		// ウィジェット毎の設定の取得
		mSharedPreferences = getSharedPreferences(mWidgetName,
				Context.MODE_PRIVATE);

		// テキストメモの表示設定を読み込む
		String text = mSharedPreferences.getString(Constants.KEY_WIDGET_TEXT,
				"");

		// デリミタのテキストの削除
		text = ZSharedPreferencesTextUtil.removeTerminatorText(text);

		// テキスト表示位置を読み込む
		int position = mSharedPreferences.getInt(Constants.KEY_WIDGET_POSITION,
				Constants.DEFAULT_WIDGET_POSITION);

		// レイアウトの設定
		setContentView(R.layout.config);

		// ----------------------------------------
		// テキストの設定
		// ----------------------------------------
		EditText et = (EditText) findViewById(R.id.editText1);
		// The text is shown without the terminator; saveData appends it again, so every value this
		// class writes carries it.
		et.setText(text);

		// カーソル位置の設定
		switch (position) {
		// START puts the cursor at the beginning and END, the default, after the last character;
		// any other stored value leaves the EditText's own cursor.
		case Constants.WIDGET_POSITION_START:
			et.setSelection(0);
			break;
		case Constants.WIDGET_POSITION_END:
			et.setSelection(et.getText().length());
			break;
		default:
			break;
		}

		// ----------------------------------------
		// ボタンの設定
		// ----------------------------------------
		Button bt1 = (Button) findViewById(R.id.button1);
		Button bt2 = (Button) findViewById(R.id.button2);
		Button bt3 = (Button) findViewById(R.id.button3);
		// All three buttons share onClick, which tells them apart by view id.
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);

		// Each icon is tinted with its ColorManager colour by setButtonDrawable.
		setButtonDrawable(bt1, android.R.drawable.ic_menu_save,
				ColorManager.COLOR_SAVE);
		setButtonDrawable(bt2, android.R.drawable.ic_menu_close_clear_cancel,
				ColorManager.COLOR_CANCEL);
		setButtonDrawable(bt3, android.R.drawable.ic_menu_preferences,
				ColorManager.COLOR_SETTINGS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ITEM_COPY_TEXT, Menu.NONE,
				R.string.menu_item_copy_text).setIcon(
				android.R.drawable.ic_menu_add);
		menu.add(Menu.NONE, MENU_ITEM_CLEAR_TEXT, Menu.NONE,
				R.string.menu_item_clear_text).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, MENU_ITEM_SHARE_TEXT, Menu.NONE,
				R.string.menu_item_share_text).setIcon(
				android.R.drawable.ic_menu_share);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for every item, including ids not handled here.
		switch (item.getItemId()) {
		case MENU_ITEM_COPY_TEXT: {
			// テキストエディットの取得

			EditText et = (EditText) findViewById(R.id.editText1);
			CharSequence text = et.getText();
			// Falls back to an empty string so the clipboard never receives null.
			if (text == null) {
				text = "";
			}

			// クリップボードマネージャの取得
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			// テキストの設定
			cm.setText(text);

			// Toast
			Toast.makeText(this, R.string.menu_item_copy_text_message,
					Toast.LENGTH_SHORT).show();
			break;
		}

		case MENU_ITEM_CLEAR_TEXT: {
			// The confirmation dialog is built by onCreateDialog the first time this id is shown.
			showDialog(DIALOG_ID_CLEAR_TEXT);
			break;
		}

		case MENU_ITEM_SHARE_TEXT: {
			shareText();
			break;
		}

		}

		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id still returns a dialog, built with no title or buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_ID_CLEAR_TEXT: {
			builder.setTitle(R.string.menu_item_clear_text_dialog_title);
			builder.setMessage(R.string.menu_item_clear_text_dialog_message);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// テキストをクリア
							EditText et = (EditText) findViewById(R.id.editText1);
							// Only the edit box is cleared; stored text changes when the user
							// saves or presses Back.
							et.setText("");
						}
					});
			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// なにもしない
						}
					});
			break;
		}

		default:
			break;
		}

		return builder.create();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.button1:
			// Save commits, refreshes the widget and finishes; Cancel below only finishes,
			// discarding edits, while Back behaves like Save.
			saveData();

			// テキストメモの更新
			updateAppWidget();
			finish();
			break;

		case R.id.button2:
			finish();
			break;

		// Opened for a result so that onActivityResult can bring the keyboard back.
		case R.id.button3: {
			// 設定画面の表示
			showSettings();

			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// テキストの保存
		saveData();

		// テキストメモの更新
		updateAppWidget();
	}

	private void saveData() {
		// テキストの保存
		EditText et = (EditText) findViewById(R.id.editText1);
		// The terminator is added after reading the edit box, so the text loaded in onCreate and
		// the text saved here match once it is stripped again.
		String text = et.getText().toString();

		// デリミタのテキストを追加
		text = ZSharedPreferencesTextUtil.appendTerminatorText(text);

		// テキストの保存
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(Constants.KEY_WIDGET_TEXT, text);
		editor.commit();
	}

	// テキストメモの更新
	private void updateAppWidget() {
		// The service receives only the widget id and works from the committed preferences.
		Intent service = new Intent(this, WidgetService.class);
		service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		startService(service);
	}

	private void shareText() {
		// Any exception, such as no app accepting ACTION_SEND, falls through to the error toast;
		// the return skips the toast when the send succeeds.
		try {
			// テキストの取得
			EditText et = (EditText) findViewById(R.id.editText1);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, et.getText().toString());
			// The widget id goes out under this package-specific extra key as well as the text.
			intent.putExtra(Constants.EXTRA_TEXT_MEMO_APPWIDGET_ID, mWidgetId);
			startActivity(intent);
			return;
		} catch (Exception e) {
			// 例外が発生した場合はエラーを表示する
		}

		Toast.makeText(this, getString(R.string.menu_item_share_text_error),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 設定画面の表示。
	 */
	private void showSettings() {

		// 設定画面を表示する
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		startActivityForResult(intent, REQUEST_CODE_SETTINGS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The keyboard is requested for every result code, including cancellation.
		switch (requestCode) {
		case REQUEST_CODE_SETTINGS:
			// IMEの表示
			showIME();
			break;
		default:
			break;
		}
	}

	private void showIME() {
		// IMEの表示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					EditText et = (EditText) findViewById(R.id.editText1);

					// フォーカスの設定
					et.requestFocus();
					imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {
					// 例外の場合はなにもしない
				}
			}
		}, IME_DELAY_MILLIS);
	}

	private void setButtonDrawable(Button button, int res, int color) {
		// 画像サイズ(dp)
		int width = 32;
		int height = 32;

		// 密度
		float scale = getResources().getDisplayMetrics().density;

		// 画像サイズ(pixel)
		width = (int) (width * scale);
		height = (int) (height * scale);

		Drawable rd = getResources().getDrawable(res);
		rd.setBounds(0, 0, width, height);

		// 色を設定
		rd.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		button.setCompoundDrawables(rd, null, null, null);
	}
}
