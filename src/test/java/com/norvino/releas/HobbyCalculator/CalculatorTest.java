/*
 * Drives the app the way a user does under Robolectric: clicks keypad buttons by id, reads the
 * input field (R.id.input) and the result line (R.id.EditText02), and reaches the settings through
 * the options menu. openPreferences turns the intent that the menu click records into a running
 * PrefsActivity, and tapPreference clicks a list row and idles the main looper so dialogs and
 * preference writes finish before the asserts. Button ids map to tokens as keysAppendTheirTokens
 * lists them; for example Button13 is "=", Button14 clears and Button26 deletes one character.
 */
package com.norvino.releas.HobbyCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The keypad and preferences screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private Calculator calculator;

	@Before
	public void start() {
		// A fresh activity per test, so the input starts empty each time.
		calculator = Robolectric.buildActivity(Calculator.class).setup().get();
	}

	private void press(int... keys) {
		for (int key : keys) {
			// performClick runs the button's click handler synchronously, in the order given.
			calculator.findViewById(key).performClick();
		}
	}

	private String text(int id) {
		return ((TextView) calculator.findViewById(id)).getText().toString();
	}

	private PrefsActivity openPreferences() {
		// Robolectric only records the intent that the menu item starts, so the next line builds
		// that screen itself.
		shadowOf(calculator).clickMenuItem(R.id.Preferances);
		Intent intent = shadowOf(calculator).getNextStartedActivity();
		return Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
	}

	private void tapPreference(PrefsActivity screen, int position) {
		shadowOf(screen.getListView()).performItemClick(position);
		// Lets posted work run, such as showing the slider's dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensKeypadScreen() {
		Intent launch = calculator.getPackageManager()
				.getLaunchIntentForPackage(calculator.getPackageName());
		assertEquals(Calculator.class.getName(), launch.getComponent().getClassName());
		assertEquals("", text(R.id.input));
		assertEquals("=", text(R.id.Button13));
	}

	@Test
	public void keysAppendTheirTokens() {
		press(R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05,
				R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09, R.id.Button16,
				R.id.Button17, R.id.Button10, R.id.Button11, R.id.Button12, R.id.Button15,
				R.id.Button18, R.id.Button19, R.id.Button20, R.id.Button21, R.id.Button22,
				R.id.Button23, R.id.Button24);
		// Twenty-two presses give twenty-two tokens in order, e.g. Button16 is "0", Button17 ".",
		// Button10 "+", Button15 "/", Button24 "3.1415".
		assertEquals("1234567890.+-*/()^sin(cos(tan(3.1415", text(R.id.input));
	}

	@Test
	public void calculateShowsFormulaAndRoundedValue() {
		press(R.id.Button01, R.id.Button02, R.id.Button10, R.id.Button03, R.id.Button12,
				R.id.Button04, R.id.Button13);
		// The result line holds the formula and the raw double, while the input is rewritten with
		// the value rounded to the decimals preference, 3 here because nothing is stored.
		assertEquals("12+3*4=24.0", text(R.id.EditText02));
		assertEquals("24.000", text(R.id.input));
	}

	@Test
	public void calculateOnEmptyInputShowsInputError() {
		press(R.id.Button13);
		// Pressing "=" with nothing typed reports an error instead of throwing.
		assertEquals("input error", text(R.id.EditText02));
	}

	@Test
	public void clearEmptiesInput() {
		press(R.id.Button07, R.id.Button10, R.id.Button14);
		assertEquals("", text(R.id.input));
	}

	@Test
	public void backspaceRemovesLastCharacterAndIgnoresEmptyInput() {
		press(R.id.Button07, R.id.Button10, R.id.Button26);
		assertEquals("7", text(R.id.input));
		// The second backspace hits an empty input and must leave it unchanged.
		press(R.id.Button26, R.id.Button26);
		assertEquals("", text(R.id.input));
	}

	@Test
	public void keysVibrateOnlyWithVibrationPreference() {
		Vibrator vibrator = (Vibrator) calculator.getSystemService(Context.VIBRATOR_SERVICE);
		press(R.id.Button01);
		// With no "Virbration" value stored, key presses do not vibrate.
		assertFalse(shadowOf(vibrator).isVibrating());
		Calculator.prefs.edit().putBoolean("Virbration", true).commit();
		press(R.id.Button02);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Each key press vibrates for 50 ms while the preference is on.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals("12", text(R.id.input));
	}

	@Test
	public void menuOpensPreferencesWithThreeEntries() {
		PrefsActivity screen = openPreferences();
		// Rows in order: vibration checkbox at 0, decimals slider at 1, degrees checkbox at 2.
		assertEquals(3, screen.getPreferenceScreen().getPreferenceCount());
		tapPreference(screen, 0);
		assertTrue(Calculator.prefs.getBoolean("Virbration", false));
	}

	@Test
	public void sliderStoresDecimalsOnConfirmOnly() {
		PrefsActivity screen = openPreferences();
		tapPreference(screen, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(5);
		assertEquals("5", ((TextView) dialog.findViewById(R.id.current_value)).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tapPreference(screen, 1);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(1);
		// Cancel after moving to 1 must leave the stored 5, checked on the next line.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(5, Calculator.prefs.getInt("seekBarPreference", 3));
		press(R.id.Button01, R.id.Button15, R.id.Button03, R.id.Button13);
		// 1/3 rounded to the five stored decimals.
		assertEquals("0.33333", text(R.id.input));
	}

	@Test
	public void degreesCheckboxSwitchesSineToRadians() {
		// The degrees box starts checked, so one tap turns it off; sin(30) in radians is about
		// -0.98803, shown as "-0.988" with the default 3 decimals.
		tapPreference(openPreferences(), 2);
		press(R.id.Button21, R.id.Button03, R.id.Button16, R.id.Button19, R.id.Button13);
		assertEquals("-0.988", text(R.id.input));
	}

}
