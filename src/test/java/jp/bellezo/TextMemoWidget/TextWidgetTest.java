/*
 * Tests how a placed widget is drawn, how it reacts to taps and how it is removed. WidgetService
 * is run by hand, and the test reads the view that the shadow AppWidgetManager holds for the
 * widget. Placing a widget makes its provider ask for a redraw, and place consumes that request
 * with assertRedrawn. Later checks of started services therefore see only what the test itself
 * caused. runService and assertRedrawn are also reused by the editor, share and settings tests.
 */
package jp.bellezo.TextMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Runs WidgetService with the intent as the system hands it on. */
    static void runService(Intent intent) {
        // Builds the service through Robolectric and calls onHandleIntent directly on the test
        // thread, so the widget is drawn before this method returns.
        WidgetService service = Robolectric.buildService(WidgetService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    private SharedPreferences prefs(int id) {
        return app.getSharedPreferences("widget" + id, Context.MODE_PRIVATE);
    }

    /** Places a widget with the memo; its provider asks WidgetService to draw it. */
    private int place(String memo) {
        int id = MainActivityTest.placeWidget(TextWidget2x2.class, memo);
        assertRedrawn(id);
        return id;
    }

    /** The next started service is WidgetService, asked to draw the widget. */
    static void assertRedrawn(int id) {
        // Pops the next started-service intent, so each call consumes exactly one request; if
        // nothing was started, the null intent fails the check.
        Intent redraw = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetService.class.getName(), redraw.getComponent().getClassName());
        assertEquals(id, redraw.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private View draw(int id) {
        runService(new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // getViewFor returns the views last applied to this widget id.
        return widgets.getViewFor(id);
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    private static int imageOf(View view, int id) {
        // Returns the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placedWidgetShowsItsMemo() {
        // Defaults with no settings stored: textView1 shows the memo with its terminator, in the
        // default colour at 14sp, and imageView1 shows the oval background.
        View view = draw(place("hello\nworld"));
        TextView shown = text(view, R.id.textView1);
        assertEquals("hello\nworld ", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, text(view, R.id.textView2).getVisibility());
        assertEquals(Constants.DEFAULT_WIDGET_COLOR, shown.getCurrentTextColor());
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, app.getResources().getDisplayMetrics());
        assertEquals(px, shown.getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imageView2).getVisibility());
        assertEquals(R.drawable.bg_oval3, imageOf(view, R.id.imageView1));
    }

    @Test
    public void settingsChooseTheDrawing() {
        int id = place("memo");
        // Sets shadow off, a custom colour, a size, the rectangle style, background alpha 1 and
        // vertical alignment 2.
        prefs(id).edit().putBoolean(Constants.KEY_WIDGET_SHADOW, false).putInt(Constants.KEY_WIDGET_COLOR, 0xff112233)
                .putInt(Constants.KEY_WIDGET_SIZE, 6).putInt(Constants.KEY_WIDGET_STYLE, Constants.WIDGET_STYLE_RECTANGLE)
                .putInt(Constants.KEY_WIDGET_BGALPHA, 1).putInt(Constants.KEY_WIDGET_VALIGN, 2).commit();
        View view = draw(id);
        // With the shadow off the memo moves to textView2, and textView1 is hidden.
        TextView shown = text(view, R.id.textView2);
        assertEquals("memo ", shown.getText().toString());
        assertEquals(0xff112233, shown.getCurrentTextColor());
        assertEquals(View.GONE, text(view, R.id.textView1).getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Vertical alignment 2 maps to bottom gravity. The rectangle style with alpha 1 shows
        // bg_rect2 in imageView2.
        assertEquals(Gravity.BOTTOM, shown.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(View.GONE, view.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageView2).getVisibility());
        assertEquals(R.drawable.bg_rect2, imageOf(view, R.id.imageView2));

        prefs(id).edit().putInt(Constants.KEY_WIDGET_STYLE, Constants.WIDGET_STYLE_NONE)
                .putString(Constants.KEY_WIDGET_TEXT, new String(new char[40000]).replace('\0', 'x')).commit();
        view = draw(id);
        assertEquals(32768, text(view, R.id.textView2).getText().length());
        assertEquals(40000, prefs(id).getString(Constants.KEY_WIDGET_TEXT, "").length());
        assertEquals(View.GONE, view.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void tapOpensTheEditor() {
        int id = place("memo");
        text(draw(id), R.id.textView1).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(Constants.ACTION_APPWIDGET_ONCLICK, tap.getAction());
        // A tap goes to WidgetService with the widget id in the data URI, which keeps each
        // widget's click intent distinct.
        assertEquals("content://jp.bellezo.TextMemoWidget/0/" + id, tap.getDataString());
        ResolveInfo info = app.getPackageManager().resolveService(tap, 0);
        assertEquals(WidgetService.class.getName(), info.serviceInfo.name);

        // Running the tap intent starts the editor for the same widget.
        runService(tap);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void tapOnTheLockScreenOpensTheEditorDirectly() {
        int id = place("memo");
        Bundle options = new Bundle();
        // This option marks the widget as hosted on the lock screen, as the test name says.
        options.putInt("appWidgetCategory", 2);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);
        text(draw(id), R.id.textView1).performClick();
        // On the lock screen the tap starts the editor itself, with no service in between.
        assertNull(shadowOf(app).getNextStartedService());
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void removedWidgetLeavesADump() throws Exception {
        int id = place("keep me");
        // This is the memo's preference file on disk, checked before and after removal.
        File prefsFile = new File(app.getApplicationInfo().dataDir + "/shared_prefs/widget" + id + ".xml");
        assertTrue(prefsFile.exists());
        // Delivers the deleted broadcast straight to the provider.
        new TextWidget2x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        // Removal writes a dump under TextMemo/deleted, named with the widget id before .txt,
        // holding the memo without its terminator. It then clears the preferences and deletes
        // their file.
        File[] dumps = new File(Environment.getExternalStorageDirectory(), "TextMemo/deleted").listFiles();
        assertEquals(1, dumps.length);
        assertTrue(dumps[0].getName(), dumps[0].getName().endsWith("_" + id + ".txt"));
        assertEquals("keep me", new String(Files.readAllBytes(dumps[0].toPath())));
        assertTrue(prefs(id).getAll().isEmpty());
        assertFalse(prefsFile.exists());
    }

    @Test
    public void serviceStopsWhenNoWidgetIsLeft() {
        Intent disabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        // With no widget placed, the disabled broadcast stops WidgetService.
        new TextWidget().onReceive(app, disabled);
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        place("memo");
        // With a widget still placed, the same broadcast stops nothing.
        new TextWidget().onReceive(app, disabled);
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
