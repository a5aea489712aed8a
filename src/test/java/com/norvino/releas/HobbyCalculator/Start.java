/*
 * Runs the app from a system property instead of asserting: it launches the activity that the
 * manifest gives the launcher, replays each whitespace-separated token of -Dkeys against whatever
 * is in front, and prints the state after each one. A stack of ActivityControllers stands in for
 * the back stack: a menu item that starts an activity pushes a new controller, and "back" destroys
 * the top one and restarts the one below. A showing dialog takes a key first, then visible text in
 * the top activity, then the titles of its options menu.
 */
package com.norvino.releas.HobbyCalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app on the Robolectric host: the launcher activity that the manifest names, through
 * its whole creation. Then it taps each label given in -Dkeys on the screen in front (a key, a
 * menu item, a preference, a dialog button), where "type=TEXT" types into the input field,
 * "slide=N" drags a slider to N and "back" leaves a screen, and prints the input field and the result line after each.
 * mvn test -Dtest=Start -Dkeys="1 + 2 ="
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The top of the stack is the front screen; the launcher activity stays at the bottom.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Captured once, so the input and result printed are always the main screen's, even while
		// another screen is in front.
		Activity main = screens.peek().get();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		System.out.println("started " + main.getLocalClassName());
		// An unset property splits into one empty string, skipped below.
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty()) {
				continue;
			}
			tap(key);
			// Runs posted work, such as showing a dialog, before the state is printed.
			shadowOf(Looper.getMainLooper()).idle();
			// Adds the dialog's texts, or the top screen's when more than one screen is open, or
			// nothing.
			String front = front() != null ? "  dialog:" + texts(front().getWindow().getDecorView())
					: screens.size() > 1 ? "  screen:" + texts(screens.peek().get().findViewById(android.R.id.content)) : "";
			System.out.println("[" + key + "] input: "
					+ ((TextView) main.findViewById(R.id.input)).getText() + " | result: "
					+ ((TextView) main.findViewById(R.id.EditText02)).getText()
					+ (shadowOf(vibrator).isVibrating() ? " | vibrated " + shadowOf(vibrator).getMilliseconds() + " ms" : "")
					+ front);
			// Advances the main looper's clock by one second so delayed work finishes before the
			// next key.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private void open(Intent intent) throws ClassNotFoundException {
		// Needs an explicit component in the intent; setup runs create, start and resume.
		screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup());
	}

	private static Dialog front() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog stays recorded after it closes, so only one still showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void tap(String key) throws ClassNotFoundException {
		Activity activity = screens.peek().get();
		// While a dialog shows, every key other than slide=N is matched as a label inside it.
		if (front() != null) {
			View root = front().getWindow().getDecorView();
			if (key.startsWith("slide=")) {
				// Sets the raw progress, e.g. "slide=5" gives 5; SeekBarPreference adds its
				// minimum on top.
				find(root, SeekBar.class, null).setProgress(Integer.parseInt(key.substring(6)));
			} else {
				click(find(root, TextView.class, key));
			}
		} else if (key.startsWith("type=")) {
			// Appends the text after "type=" to the first visible EditText.
			find(activity.getWindow().getDecorView(), EditText.class, null).append(key.substring(5));
		} else if (key.equals("back")) {
			// Tears the top screen down fully, then brings the one below back as Android would.
			screens.pop().pause().stop().destroy();
			screens.peek().restart().resume();
		} else if (find(activity.getWindow().getDecorView(), TextView.class, key) != null) {
			click(find(activity.getWindow().getDecorView(), TextView.class, key));
		} else {
			// The menu is built fresh through onCreateOptionsMenu, and every item whose title
			// equals the key is selected.
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (key.equals(item.getTitle().toString())) {
					activity.onOptionsItemSelected(item);
				}
			}
			// Only a selection that starts an activity leaves an intent; without one the key
			// matched nothing at all.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				throw new IllegalArgumentException("nothing to tap: " + key);
			}
			// The covered screen is paused and stopped before the new one is set up.
			screens.peek().pause().stop();
			open(next);
		}
	}

	private static void click(View view) {
		// Walks up from the view; if an ancestor is a row of a list, such as a preference row, the
		// row is clicked as a list item so the list's item-click handling runs, which a click on
		// the label alone would not reach.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// EditTexts never match by text, so typed input such as "1" cannot be taken for the "1"
		// key; the search is depth-first in child order.
		if (view.isShown() && type.isInstance(view)
				&& (text == null || !(view instanceof EditText)
						&& text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String texts(View view) {
		// Checkboxes and switches print their state instead of their label.
		if (view instanceof CompoundButton) {
			return ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
		}
		String own = view instanceof TextView && view.isShown() ? " " + ((TextView) view).getText() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			own += texts(((ViewGroup) view).getChildAt(i));
		}
		return own;
	}

}
