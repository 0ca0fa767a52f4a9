/*
 * Shows a list built from two parallel string arrays of titles and summaries, and acts only on
 * taps at positions 3, 4 and 5. Position 3 exports the text saved for every placed widget into a
 * dated folder on external storage, writing one file per widget id, then reports the file count
 * and folder in a toast. Positions 4 and 5 hand off to MioUtils to open the store page or share a
 * link to this app. Taps at other positions do nothing here.
 */
package jp.bellezo.TextMemoWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Positions count from 0 and must match the order of entries in R.array.main_titles.
	 */
	private static final int INDEX_EXPORT_MEMO = 3;

	private static final int INDEX_OPEN_GOOGLE_PLAY = 4;

	private static final int INDEX_SHARE_THIS_APP = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		setTitle(R.string.main_title);

		String[] titles = getResources().getStringArray(R.array.main_titles);
		// The summaries array needs at least as many entries as titles, or the loop below throws
		// when it indexes past its end.
		String[] summarys = getResources().getStringArray(R.array.main_summaries);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		Map<String, String> item = null;
		for (int i = 0; i < titles.length; i++) {
			item = new HashMap<String, String>();
			item.put(Constants.KEY_TITLE, titles[i]);
			item.put(Constants.KEY_SUMMARY, summarys[i]);
			list.add(item);
		}

		// The title value fills textView1 and the summary value fills textView2 in each main_item
		// row.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.main_item, new String[] {Constants.KEY_TITLE, Constants.KEY_SUMMARY},
				new int[] {R.id.textView1, R.id.textView2});
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (position) {
		case INDEX_EXPORT_MEMO:
			exportMemo();
			break;
		case INDEX_OPEN_GOOGLE_PLAY:
			MioUtils.showGooglePlay(this);
			break;
		case INDEX_SHARE_THIS_APP:
			MioUtils.shareThisApp(this, R.string.app_name);
			break;
		default:
			break;
		}
	}

	private void exportMemo() {
		// The path ends with a separator so that file names can be appended directly, giving for
		// example <storage root>/TextMemo/<date>/12.txt for widget id 12.
		StringBuilder sb = new StringBuilder(256);
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append(File.separator);
		sb.append("TextMemo");
		sb.append(File.separator);
		sb.append(ExportUtil.getCurrentDateString());
		sb.append(File.separator);
		String dir = sb.toString();
		try {
			// The mkdirs result is ignored; if the folder cannot be made, each file open below
			// fails and count stays 0.
			new File(dir).mkdirs();
		} catch (Exception e) {}
		int count = 0;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		// Each widget provider class is queried separately, and each placed id has its own
		// preferences file named "widget" plus the id.
		for (Class<?> clazz : Constants.APPWIDGET_CLASSES) {
			ComponentName componentName = new ComponentName(this, clazz);
			int[] ids = widgetManager.getAppWidgetIds(componentName);
			for (int id : ids) {
				SharedPreferences pref = getSharedPreferences("widget" + id, MODE_PRIVATE);
				// A widget with no saved text yields "", so an empty file is still written and
				// counted.
				String widgetText = pref.getString(Constants.KEY_WIDGET_TEXT, "");
				widgetText = ZSharedPreferencesTextUtil.removeTerminatorText(widgetText);
				FileOutputStream fos = null;
				OutputStreamWriter osw = null;
				try {
					// This overwrites any existing file with the same id, using the platform
					// default charset; count rises only after the write returns without throwing.
					fos = new FileOutputStream(dir + id + ".txt");
					osw = new OutputStreamWriter(fos);
					osw.write(widgetText);
					count++;
				} catch (Exception e) {} finally {
					// The writer is closed before its stream, and both closes run even when
					// opening or writing failed.
					ExportUtil.close(osw);
					ExportUtil.close(fos);
				}
			}
		}
		Resources resources = getResources();
		// count selects the plural form and fills the first format argument, and dir fills the
		// second.
		Toast.makeText(this, resources.getQuantityString(R.plurals.main_export_memo_format, count, count, dir),
				Toast.LENGTH_LONG).show();
	}

}
