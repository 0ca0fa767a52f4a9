/*
 * Tests the launcher menu: its six-row list, the export row, and the rows that open the store page
 * and share the app. The export row writes each placed widget's memo to external storage.
 * placeWidget is shared with the other test classes; it sets up a widget and its stored memo the
 * way the editor leaves them. Rows are tapped with performItemClick on a freshly built row view,
 * so the list's listener gets the same position a real tap would give.
 */
package jp.bellezo.TextMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the launcher intent first checks that the manifest makes MainActivity the
        // launcher entry.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static void tapRow(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Places a widget of the class and stores its memo as the editor does. */
    static int placeWidget(Class<? extends TextWidget> cls, String memo) {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow manager places a widget of the given provider class and returns its new id.
        // The memo is then stored with the terminator appended, as the editor saves it.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(cls, R.layout.text_widget);
        context.getSharedPreferences("widget" + id, Context.MODE_PRIVATE).edit()
                .putString(Constants.KEY_WIDGET_TEXT, ZSharedPreferencesTextUtil.appendTerminatorText(memo)).commit();
        return id;
    }

    @Test
    public void launcherShowsTheMenu() {
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.main_title), activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        String[] titles = activity.getResources().getStringArray(R.array.main_titles);
        String[] summaries = activity.getResources().getStringArray(R.array.main_summaries);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertEquals(summaries[i], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        }
        // Row 0 does nothing: no activity starts and no toast appears.
        tapRow(activity, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exportWritesEachPlacedMemo() throws Exception {
        int first = placeWidget(TextWidget.class, "first memo");
        int second = placeWidget(TextWidget4x2.class, "second\nmemo");
        MainActivity activity = launch();
        // Row 3 exports. Its toast is the only place the generated folder name appears, so the
        // folder path is cut out of the toast text.
        tapRow(activity, 3);

        String toast = ShadowToast.getTextOfLatestToast();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TextMemo/";
        assertTrue(toast, toast.startsWith("2 memos were exported to " + root));
        String dir = toast.substring(toast.indexOf(root));
        // Each memo goes to a file named after its widget id plus .txt. The file has no
        // terminator, and newlines are kept.
        assertEquals("first memo", new String(Files.readAllBytes(new File(dir + first + ".txt").toPath())));
        assertEquals("second\nmemo", new String(Files.readAllBytes(new File(dir + second + ".txt").toPath())));
    }

    @Test
    public void exportWithNoWidgetWritesNothing() {
        tapRow(launch(), 3);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("0 memos were exported to "));
        // File.list() returns null when the path is not a directory. A zero length therefore shows
        // that the folder is created even when nothing is exported.
        String[] files = new File(toast.substring(toast.indexOf('/'))).list();
        assertEquals(0, files.length);
    }

    @Test
    public void storePageAndTellAFriend() {
        MainActivity activity = launch();
        // Row 4 opens the app's store page with FLAG_ACTIVITY_NEW_TASK set.
        tapRow(activity, 4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.bellezo.TextMemoWidget", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Row 5 shares a text that starts with the app name and a space and contains the store
        // page's details path.
        tapRow(activity, 5);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.app_name) + " "));
        assertTrue(text, text.contains("details?id=jp.bellezo.TextMemoWidget"));
    }
}
