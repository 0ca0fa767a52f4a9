/*
 * Provides the AppWidgetProvider behaviour shared by all the size subclasses. Update broadcasts
 * are forwarded to WidgetService one widget ID at a time. Deleted widgets have their text dumped
 * to a dated file under TextMemo/deleted on external storage before their preferences are cleared
 * and the XML file removed. When no widget of any listed class remains, the service is stopped.
 */
package jp.bellezo.TextMemoWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Textウィジットクラス
 */
public class TextWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // ウィジェットの更新を要求
        Intent widgetServiceIntent = new Intent(context, WidgetService.class);
        // One Intent object is reused; each startService call queues a request carrying the ID set
        // just before it.
        for (int appWidgetId : appWidgetIds) {
            widgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startService(widgetServiceIntent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // 削除ダンプの出力先を作成
        StringBuilder sb = new StringBuilder(256);
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append("TextMemo");
        sb.append(File.separator);
        sb.append("deleted");
        sb.append(File.separator);
        String targetDir = sb.toString();
        // A mkdirs failure is ignored; the file write below then fails and is also ignored, so
        // deletion goes ahead without a dump.
        try {
            new File(targetDir).mkdirs();
        } catch (Exception e) {
            // ignore
        }

        String path = context.getApplicationInfo().dataDir + "/shared_prefs/";
        for (int id : appWidgetIds) {
            // ウィジェット設定情報を取得
            String widgetName = "widget" + id;
            SharedPreferences sharedPreferences = context.getSharedPreferences(widgetName, Context.MODE_PRIVATE);
            String widgetText = sharedPreferences.getString(Constants.KEY_WIDGET_TEXT, "");

            widgetText = ZSharedPreferencesTextUtil.removeTerminatorText(widgetText);

            // ファイルに出力
            OutputStreamWriter osw = null;
            FileOutputStream fos = null;
            try {
                String separator = "_";
                // The name is the current date string, "_", the widget ID and ".txt", so widget 12
                // produces a name ending in "_12.txt".
                fos = new FileOutputStream(targetDir + ExportUtil.getCurrentDateString() + separator + id + ".txt");
                osw = new OutputStreamWriter(fos);
                osw.write(widgetText);
            } catch (Exception e) {
                // ignore
            } finally {
                ExportUtil.close(osw);
                ExportUtil.close(fos);
            }

            // Clearing and committing empties the in-memory preferences for this name, and
            // deleting the XML afterwards removes the file itself.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();

            // sharedファイルの削除
            File file = new File(path + widgetName + ".xml");
            try {
                file.delete();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        int count = 0;
        // onDisabled fires when the last widget of this provider class goes, so the widgets of
        // every size class are counted and the service is stopped only when none remain.
        for (Class<?> cls : Constants.APPWIDGET_CLASSES) {
            ComponentName componentName = new ComponentName(context, cls);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] widgetIds = mgr.getAppWidgetIds(componentName);
            count += widgetIds.length;
        }
        if (count == 0) {
            // ウィジェットが存在しない場合、サービスを終了する
            Intent intent = new Intent(context, WidgetService.class);
            context.stopService(intent);
        }
    }
}
