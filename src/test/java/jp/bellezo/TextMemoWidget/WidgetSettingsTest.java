/*
 * Tests the settings screen and the colour picker of one widget. SettingsActivity maps five
 * spinners to stored integer keys and shows text and background swatches that open
 * ColorSelectionActivity. The picker edits one colour with six seek bars, each mirrored by a
 * number label. The bars are red, green and blue in 0..255, then hue, saturation and value. Both
 * screens save on back and then request a redraw.
 */
package jp.bellezo.TextMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

    private static final int ID = 9;
    /**
     * SPINNERS and KEYS are parallel arrays: the spinner at index i edits the key at index i.
     */
    private static final int[] SPINNERS = { R.id.spinner1, R.id.spinner3, R.id.spinner4, R.id.spinner5, R.id.spinner6 };
    private static final String[] KEYS = { Constants.KEY_WIDGET_SIZE, Constants.KEY_WIDGET_STYLE,
            Constants.KEY_WIDGET_POSITION, Constants.KEY_WIDGET_VALIGN, Constants.KEY_WIDGET_HALIGN };

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("widget" + ID, Context.MODE_PRIVATE);

    /**
     * Both screens get the widget id, and the colour type chooses which colour the picker edits.
     */
    private <T extends Activity> T open(Class<T> cls, int colorType) {
        Intent intent = new Intent(app, cls).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)
                .putExtra(Constants.EXTRA_COLOR_TYPE, colorType);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static int bar(Activity activity, int id) {
        return ((SeekBar) activity.findViewById(id)).getProgress();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each bar's progress must equal the number shown beside it.
     */
    private static void assertBars(Activity activity, int... values) {
        int[] bars = { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar5, R.id.seekBar6 };
        int[] numbers = { R.id.textView2, R.id.textView4, R.id.textView6, R.id.textView8, R.id.textView10, R.id.textView12 };
        for (int i = 0; i < 6; i++) {
            assertEquals(values[i], bar(activity, bars[i]));
            assertEquals(String.valueOf(values[i]), text(activity, numbers[i]));
        }
    }

    private static void assertSwatch(TextView swatch, int color, int textColor) {
        // Reads the fill colour of the swatch's GradientDrawable background.
        assertEquals(color, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        assertEquals(textColor, swatch.getCurrentTextColor());
    }

    @Test
    public void settingsShowAndSaveTheStoredPositions() {
        int[] stored = { 5, 1, 0, 2, 1 };
        SharedPreferences.Editor editor = prefs.edit().putInt(Constants.KEY_WIDGET_COLOR, Color.YELLOW);
        for (int i = 0; i < 5; i++) {
            editor.putInt(KEYS[i], stored[i]);
        }
        editor.commit();
        SettingsActivity activity = open(SettingsActivity.class, -1);
        for (int i = 0; i < 5; i++) {
            Spinner spinner = (Spinner) activity.findViewById(SPINNERS[i]);
            // Each spinner opens on its stored position and is then flipped, 0 to 1 and anything
            // else to 0, which gives the saved values below.
            assertEquals(stored[i], spinner.getSelectedItemPosition());
            spinner.setSelection(stored[i] == 0 ? 1 : 0);
        }
        // Yellow has luma 225930/1000 = 225, so its swatch text is black. With no background
        // colour stored, the background swatch is black with white text.
        assertSwatch((TextView) activity.findViewById(R.id.textView5), Color.YELLOW, Color.BLACK);
        assertSwatch((TextView) activity.findViewById(R.id.textView6), Color.BLACK, Color.WHITE);

        activity.onBackPressed();
        int[] saved = { 0, 0, 1, 0, 0 };
        for (int i = 0; i < 5; i++) {
            assertEquals(KEYS[i], saved[i], prefs.getInt(KEYS[i], -1));
        }
        TextWidgetTest.assertRedrawn(ID);

        activity = open(SettingsActivity.class, -1);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(6);
        long now = SystemClock.uptimeMillis();
        // A touch-up event on the activity also saves, here size 6, and finishes the screen.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(6, prefs.getInt(Constants.KEY_WIDGET_SIZE, -1));
        TextWidgetTest.assertRedrawn(ID);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swatchesOpenThePicker() {
        SettingsActivity activity = open(SettingsActivity.class, -1);
        int[] swatches = { R.id.textView5, R.id.textView6 };
        for (int type = 0; type < 2; type++) {
            // The swatch index doubles as the colour type sent to the picker: textView5 sends 0
            // and textView6 sends 1.
            activity.findViewById(swatches[type]).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ColorSelectionActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(ID, picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            assertEquals(type, picker.getIntExtra(Constants.EXTRA_COLOR_TYPE, -1));
        }
        prefs.edit().putInt(Constants.KEY_WIDGET_BGCOLOR, Color.WHITE).commit();
        // Even a cancelled result makes the screen reread the stored colours, so the background
        // swatch turns white with black text.
        shadowOf(activity).receiveResult(new Intent(app, ColorSelectionActivity.class), Activity.RESULT_CANCELED, null);
        assertSwatch((TextView) activity.findViewById(R.id.textView6), Color.WHITE, Color.BLACK);
    }

    @Test
    public void pickTheTextColour() {
        prefs.edit().putInt(Constants.KEY_WIDGET_COLOR, 0xffff8000).putBoolean(Constants.KEY_WIDGET_SHADOW, true).commit();
        ColorSelectionActivity activity = open(ColorSelectionActivity.class, Constants.COLOR_TYPE_FG);
        // 0xffff8000 splits into 255, 128 and 0, which is hue 30 at full saturation and value.
        assertBars(activity, 255, 128, 0, 30, 100, 100);
        // The preview shows the colour as lowercase #rrggbb. For the text colour the alpha spinner
        // is hidden.
        assertEquals("#ff8000", text(activity, R.id.textView13));
        assertSwatch((TextView) activity.findViewById(R.id.textView13), 0xffff8000, Color.BLACK);
        assertEquals(View.GONE, activity.findViewById(R.id.spinner1).getVisibility());
        CheckBox shadow = (CheckBox) activity.findViewById(R.id.checkBox1);
        assertTrue(shadow.isChecked());

        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(0);
        // Setting red to 0 leaves 0, 128, 0: hue 120 and saturation 100, with value 50 because
        // 128/255 rounds to 50 percent. Luma 75 turns the preview text white.
        assertBars(activity, 0, 128, 0, 120, 100, 50);
        assertSwatch((TextView) activity.findViewById(R.id.textView13), 0xff008000, Color.WHITE);
        LayerDrawable track = (LayerDrawable) ((SeekBar) activity.findViewById(R.id.seekBar5)).getProgressDrawable();
        int[] saturation = ((GradientDrawable) track.findDrawableByLayerId(android.R.id.background)).getColors();
        // The saturation track runs from grey at the current value, 0x80 per channel, to the
        // current colour at full saturation.
        assertEquals(0xff808080, saturation[0]);
        assertEquals(0xff008000, saturation[1]);

        // textView17 applies palette entry 3, Color.BLACK, and the RGB bars follow it.
        activity.findViewById(R.id.textView17).performClick();
        int palette = ColorManager.getPaletteColor(3);
        assertEquals(Color.red(palette), bar(activity, R.id.seekBar1));
        assertEquals(Color.blue(palette), bar(activity, R.id.seekBar3));

        ((SeekBar) activity.findViewById(R.id.seekBar4)).setProgress(240);
        ((SeekBar) activity.findViewById(R.id.seekBar5)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.seekBar6)).setProgress(100);
        // Hue 240 at full saturation and value sets the RGB bars to 0, 0, 255, saved as Color.BLUE
        // with the shadow box unchecked.
        assertBars(activity, 0, 0, 255, 240, 100, 100);
        shadow.setChecked(false);
        activity.onBackPressed();
        assertEquals(Color.BLUE, prefs.getInt(Constants.KEY_WIDGET_COLOR, 0));
        assertEquals(false, prefs.getBoolean(Constants.KEY_WIDGET_SHADOW, true));
        TextWidgetTest.assertRedrawn(ID);
    }

    @Test
    public void pickTheBackgroundColour() {
        prefs.edit().putInt(Constants.KEY_WIDGET_BGALPHA, 4).commit();
        ColorSelectionActivity activity = open(ColorSelectionActivity.class, Constants.COLOR_TYPE_BG);
        // With no background colour stored, every bar starts at 0, the shadow box is hidden, and
        // the five-entry alpha spinner shows the stored 4.
        assertBars(activity, 0, 0, 0, 0, 0, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.checkBox1).getVisibility());
        Spinner alpha = (Spinner) activity.findViewById(R.id.spinner1);
        assertEquals(4, alpha.getSelectedItemPosition());
        assertEquals(5, alpha.getCount());

        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(255);
        alpha.setSelection(1);
        activity.onBackPressed();
        assertEquals(Color.GREEN, prefs.getInt(Constants.KEY_WIDGET_BGCOLOR, 0));
        assertEquals(1, prefs.getInt(Constants.KEY_WIDGET_BGALPHA, -1));
        TextWidgetTest.assertRedrawn(ID);
    }
}
