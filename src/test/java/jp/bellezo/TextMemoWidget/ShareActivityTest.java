/*
 * Tests the screen that receives text shared from other apps and merges it into a chosen widget's
 * memo. Each case builds an ACTION_SEND intent and lets the widget list load. It then uses choose
 * to pick a row, an operation and the confirmation, and reads back the stored memo. The widget the
 * text came from is passed as an extra and is left out of the list.
 */
package jp.bellezo.TextMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * These are the item positions of the operation dialog, in the order the dialog lists them.
     */
    private static final int APPEND = 0, PREPEND = 1, OVERWRITE = 2;

    private final Application app = RuntimeEnvironment.getApplication();

    private ShareActivity open(String text, int excluded) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName());
        // Confirms that the manifest routes a plain-text SEND inside this package to
        // ShareActivity.
        assertEquals(ShareActivity.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        // With null text neither extra is added; this is the case where the screen finishes at
        // once.
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text).putExtra(Constants.EXTRA_TEXT_MEMO_APPWIDGET_ID, excluded);
        }
        // The widget list is made on this thread, so the test need not wait for it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // Idling runs whatever was posted while the list was built and shown.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first listed widget, the operation, and yes. */
    private static void choose(ShareActivity activity, int operation) {
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.share_dialog_operation_title), shadowOf(dialog).getTitle().toString());
        // Each click is followed by idling, because the next dialog or the write appears only
        // after the posted work runs.
        shadowOf(dialog).clickOnItem(operation);
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.share_dialog_confirmation_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String shareInto(int id, String memo, String shared, int operation) {
        SharedPreferences prefs = app.getSharedPreferences("widget" + id, Context.MODE_PRIVATE);
        prefs.edit().putString(Constants.KEY_WIDGET_TEXT, memo).commit();
        // Excluded id 0 leaves every placed widget in the list, so the single widget placed in
        // joinRules is row 0.
        choose(open(shared, 0), operation);
        return prefs.getString(Constants.KEY_WIDGET_TEXT, null);
    }

    @Test
    public void sharedTextIsAppendedToTheChosenMemo() {
        int chosen = MainActivityTest.placeWidget(TextWidget4x1.class, "first");
        int sender = MainActivityTest.placeWidget(TextWidget.class, "sender");
        ShareActivity activity = open("shared", sender);
        assertEquals(activity.getString(R.string.share_title), activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row label comes from the provider class, here the 4x1 one. The preview is trimmed
        // before comparing because it still carries the terminator.
        assertEquals("[4x1]", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("first", ((TextView) row.findViewById(R.id.textView2)).getText().toString().trim());

        choose(activity, APPEND);
        // APPEND puts a newline between the old text and the new one and keeps the trailing
        // terminator.
        assertEquals("first\nshared ", app.getSharedPreferences("widget" + chosen, Context.MODE_PRIVATE)
                .getString(Constants.KEY_WIDGET_TEXT, null));
        TextWidgetTest.assertRedrawn(chosen);
        assertEquals(app.getString(R.string.share_dialog_completed_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinRules() {
        int id = MainActivityTest.placeWidget(TextWidget.class, "");
        // A memo that already ends in a newline gets no second newline. An empty memo, which is
        // just the terminator, takes the shared text alone.
        assertEquals("a\nb ", shareInto(id, "a\n ", "b", APPEND));
        assertEquals("b ", shareInto(id, " ", "b", APPEND));
        // PREPEND puts the shared text first, and a trailing newline on it is not doubled.
        // OVERWRITE drops the old memo entirely.
        assertEquals("b\na ", shareInto(id, "a ", "b", PREPEND));
        assertEquals("b\na ", shareInto(id, "a ", "b\n", PREPEND));
        assertEquals("b ", shareInto(id, " ", "b", PREPEND));
        assertEquals("b ", shareInto(id, "a ", "b", OVERWRITE));
    }

    @Test
    public void noTextOrNoWidget() {
        assertTrue(open(null, 0).isFinishing());

        ShareActivity activity = open("shared", 0);
        assertTrue(!activity.isFinishing());
        // With text but no widget to choose, the screen stays open, hides the list and shows a
        // hint instead.
        assertEquals(View.GONE, activity.findViewById(R.id.listView1).getVisibility());
        TextView hint = (TextView) activity.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.share_no_widget_text), hint.getText().toString());
    }
}
