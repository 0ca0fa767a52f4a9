/*
 * Drives the memo editor of one widget under Robolectric. Each test stores a memo in the widget's
 * preference file and opens the editor as a widget tap would. It then checks the stored text, the
 * service or activity that was started, and whether the editor is finishing. Stored memos carry a
 * trailing space that the editor strips for display and adds back on save, so every expected
 * stored value ends in a space.
 */
package jp.bellezo.TextMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    private static final int ID = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same per-widget file name that the widget tests read: "widget" plus the widget
     * id.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("widget" + ID, Context.MODE_PRIVATE);

    /**
     * The text is written before the activity is built, because setup() runs create, start and
     * resume, and the editor loads the memo during that sequence.
     */
    private ConfigActivity open(String stored) {
        prefs.edit().putString(Constants.KEY_WIDGET_TEXT, stored).commit();
        // Opened by a tap, so the window starts in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Intent tap = new Intent(app, ConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID);
        return Robolectric.buildActivity(ConfigActivity.class, tap).setup().get();
    }

    private static EditText editor(Activity activity) {
        return (EditText) activity.findViewById(R.id.editText1);
    }

    @Test
    public void editAndSave() {
        ConfigActivity activity = open("old memo ");
        EditText editor = editor(activity);
        assertTrue(editor instanceof RuledEditText);
        assertEquals("old memo", editor.getText().toString());
        editor.setText("new memo");
        // button1 saves: the edited text gets its trailing space back, a redraw of this widget is
        // requested, and the editor closes.
        activity.findViewById(R.id.button1).performClick();
        assertEquals("new memo ", prefs.getString(Constants.KEY_WIDGET_TEXT, null));
        TextWidgetTest.assertRedrawn(ID);
        assertTrue(activity.isFinishing());

        activity = open("old memo ");
        editor(activity).setText("dropped");
        // button2 discards the edit, so the old memo stays and no service start is queued.
        activity.findViewById(R.id.button2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("old memo ", prefs.getString(Constants.KEY_WIDGET_TEXT, null));
        assertNull(shadowOf(app).getNextStartedService());

        activity = open("old memo ");
        editor(activity).setText("by back");
        // Back saves and requests a redraw, the same as button1.
        activity.onBackPressed();
        assertEquals("by back ", prefs.getString(Constants.KEY_WIDGET_TEXT, null));
        TextWidgetTest.assertRedrawn(ID);
    }

    @Test
    public void cursorRuleAndSettingsButton() {
        // With no stored position the cursor lands at the end of the visible text, 5 for "hello";
        // WIDGET_POSITION_START moves it to 0.
        assertEquals(5, editor(open("hello ")).getSelectionStart());
        prefs.edit().putInt(Constants.KEY_WIDGET_POSITION, Constants.WIDGET_POSITION_START).commit();
        ConfigActivity activity = open("hello ");
        assertEquals(0, editor(activity).getSelectionStart());

        // button3 opens the settings for a result and passes the same widget id on.
        activity.findViewById(R.id.button3).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(ID, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void menuCopiesClearsAndShares() {
        ConfigActivity activity = open("memo text ");
        // Menu item 0 copies the visible text, without the trailing space, and confirms with a
        // toast.
        shadowOf(activity).clickMenuItem(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("memo text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.menu_item_copy_text_message), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("memo text", share.getStringExtra(Intent.EXTRA_TEXT));
        // The share intent also names this widget, and ShareActivity leaves that widget out of its
        // list.
        assertEquals(ID, share.getIntExtra(Constants.EXTRA_TEXT_MEMO_APPWIDGET_ID, -1));

        shadowOf(activity).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.menu_item_clear_text_dialog_title), shadowOf(dialog).getTitle().toString());
        // Confirming the clear dialog empties only the editor; the stored memo is untouched
        // because nothing has been saved yet.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button handlers run through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", editor(activity).getText().toString());
        assertEquals("memo text ", prefs.getString(Constants.KEY_WIDGET_TEXT, null));
    }

    @Test
    public void foreignSignatureClosesTheEditor() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Replacing the package's signatures with a different one makes the editor's signature
        // check fail during setup.
        info.signatures = new Signature[] { new Signature("3082") };
        shadowOf(app.getPackageManager()).installPackage(info);
        ConfigActivity activity = open("memo ");
        // On that failure the editor shows the error toast and finishes before its layout is set,
        // so no editText1 exists.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.app_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.editText1));
    }
}
