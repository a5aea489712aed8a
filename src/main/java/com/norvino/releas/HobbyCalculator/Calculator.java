package com.norvino.releas.HobbyCalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.admob.android.ads.AdManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Calculator screen: buttons append tokens to input, and the calculate button evaluates the text
 * with beregn. The preferences "Virbration", "seekBarPreference" and "degrees" control feedback,
 * decimals and sine units.
 */
public class Calculator extends Activity implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	Button Button1;
	Button Button2;
	Button Button3;
	Button Button4;
	Button Button5;
	Button Button6;
	Button Button7;
	Button Button8;
	Button Button9;
	Button Button10;
	Button Button11;
	Button Button12;
	Button Button13;
	Button Button14;
	Button Button15;
	Button Button16;
	Button Button17;
	Button Button18;
	Button Button19;
	Button Button20;
	Button Button21;
	Button Button22;
	Button Button23;
	Button Button24;
	Button Button25;
	Button Button26;

	EditText EditText1;
	EditText EditText2;
	private EditText input;

	Double tall11 = null;
	Double tall22 = null;

	String Text;
	String tal11;
	String tal22;

	boolean menuHandled = true;
	private Button calculate;

	/**
	 * Static and assigned in onCreate. beregn reads it for sin, so it is null until the activity
	 * has been created.
	 */
	public static SharedPreferences prefs;

	// Google anaytucs start
	GoogleAnalyticsTracker tracker;

	// variable der styre om vybration ougså
	public static boolean virbration = false;
	// variabler der styre sin cos tan
	public static boolean Radians = false, Degrees = true;
	// variabler til beregning
	int tal1;
	double resultat;
	int tal2;

	/**
	 * Returns the index of the last tegn at parenthesis depth 0, or -1 if there is none, so that
	 * beregn splits chains left to right. A tegn right after another operator is a sign, not a
	 * match. The match is tested before the depth is updated. For example, '+' in "(1+2)+3"
	 * gives 5, and '-' in "5--2" gives 1.
	 */
	public static int findUdenforParenteser(char tegn, String udtryk) {

		int par = 0;
		int sidste = -1;
		for (int i = 0; i < udtryk.length(); i++) {
			char t = udtryk.charAt(i);
			if (t == tegn && par == 0) {
				if (i == 0 || "+-*/^".indexOf(udtryk.charAt(i - 1)) < 0) {
					sidste = i;
				}
			} else if (t == '(') {
				// parentes åbnes
				par += 1;
			} else if (t == ')') {
				// parentes lukkes
				par -= 1;
			}
		}
		return sidste;
	}

	/**
	 * Recursively evaluates an expression by splitting it at the loosest-binding operator found
	 * outside parentheses, trying + - * / before ^. For example, "1+2*3" splits at '+' into "1"
	 * and "2*3", giving 7. Anything that cannot be reduced to a number, including "", ends in a
	 * NumberFormatException from Double.parseDouble.
	 */
	public static double beregn(String udtryk) {

		udtryk = udtryk.trim();

		for (int opNr = 0; opNr < 5; opNr++) {
			// gennemløb operatorerne i kronologisk rækkefølge
			char op = "+-*/^".charAt(opNr);

			int pos = findUdenforParenteser(op, udtryk);
			// pos must be above 0, so an operator at index 0 counts as a sign, not a split point.
			// "-5" is therefore left for parseDouble.
			if (pos > 0 && op != '^') {
				String vs = udtryk.substring(0, pos);
				String hs = udtryk.substring(pos + 1);
				double vsr = beregn(vs);
				System.out.println("beregn(" + vs + ") = " + vsr);
				double hsr = beregn(hs);
				System.out.println("beregn(" + hs + ") = " + hsr);
				if (op == '+') {
					return vsr + hsr;
				}
				if (op == '-') {
					return vsr - hsr;
				}
				if (op == '*') {
					return vsr * hsr;
				}
				// ups; nødt til / til sidst...
				return vsr / hsr;
			} else if (pos > 0 && op == '^') {

				String base;
				// Find ud af hvad baser er, men afhænger af hvor meget der er i
				// udtryk.

				String vs; // Venstre tuborg.

				double basetal = 0;

				int startbase = 0;

				base = udtryk.substring(startbase, pos);

				// Gør base parentesmæssigt godkendt:
				if (base.endsWith(")")) {
					int curlyCount = 0;

					int j = 0;

					// Walks the base right to left to find the '(' that matches its final ')'. j
					// becomes that index, for example 3 in "sin(30)".
					for (int i = base.length(); i > 0; i--) {

						// Make sure all the ()'s are there.
						// Roles are reversed.

						if (base.substring(i - 1, i).equals(")")) {
							curlyCount += 1; // Hvis de er "(" bliver det -=
							// 1
						} else if (base.substring(i - 1, i).equals("(")) {
							curlyCount -= 1;

							if (curlyCount == 0) {
								j = i - 1;
								break;
							}
						}
					}

					// Tjekker om det drejer sig om en indbygget funktion.
					// Tjekker sin, cos og tan.
					// Includes a function name written just before the '(', so "sin(30)^2"
					// and "pi(1)^2" raise the whole function to the power, not only "(30)".
					String navn = base.substring(0, j);
					if (navn.endsWith("sin") || navn.endsWith("cos")
							|| navn.endsWith("tan") || navn.endsWith("pi")) {
						int n = navn.endsWith("pi") ? 2 : 3;
						vs = base.substring(0, j - n);
						base = base.substring(j - n);
					}
					// Else det er ikke.
					else {
						vs = base.substring(0, j);
						base = base.substring(j);
					}

					basetal = beregn(base); // Beregn hvad der er i parentesen.
					System.out.println("beregn(" + base + ") = " + basetal);

				}

				// Hvis base ikke er godkendt
				else {

					// Finder ind i operators, og fjerner dem.
					// Parser derefter basen.

					int sumPosition = base.lastIndexOf("+");
					int diffPosition = base.lastIndexOf("-");
					int productPosition = base.lastIndexOf("*");
					int quotientPosition = base.lastIndexOf("/");
					int powerPosition = base.lastIndexOf("^");

					// Without a closing parenthesis, the base number starts after the last +, -, *,
					// / or ^ in the base. vs keeps everything up to and including that operator so
					// it can be put back in front of the result. So 2^3^2 is 2^(3^2).
					int startPosition = Math.max(sumPosition,
							Math.max(diffPosition, Math.max(productPosition,
									Math.max(quotientPosition, powerPosition))));

					if (startPosition != -1) {
						vs = base.substring(0, startPosition + 1);

						base = base.substring(startPosition + 1);

						basetal = Double.parseDouble(base);
						System.out.println("Base fundet: " + basetal);
					} else {
						vs = "";

						basetal = Double.parseDouble(base);
						System.out.println("Base fundet: " + basetal);
					}

				}

				// Finder Eksponent.

				String eksponent = udtryk.substring(pos + 1);

				// Evt. eksponeten er en funktion.

				String hs; // Højre Tuborg.

				double eksponent2;

				if (eksponent.startsWith("(") || eksponent.startsWith("sin")
						|| eksponent.startsWith("tan")
						|| eksponent.startsWith("cos")
						|| eksponent.startsWith("pi(")) {

					int curlyCount = 0;
					int i;

					// i stops at the ')' that closes the first '('. Letters of a function name
					// before it are skipped, since only parentheses change the count.
					for (i = 0; i < eksponent.length(); i++) {

						if (eksponent.substring(i, i + 1).equals("(")) {
							curlyCount += 1;
						} else if (eksponent.substring(i, i + 1).equals(")")) {
							curlyCount -= 1;

							if (curlyCount == 0)
								break;
						}
					}

					// Ingen lukkende parentes fundet.
					if (i >= eksponent.length()) {
						i = 0;
					}

					hs = eksponent.substring(i + 1);

					eksponent = eksponent.substring(0, i + 1);

					System.out.println("Eksponenten er: " + eksponent);

					eksponent2 = beregn(eksponent);
					System.out.println("beregn(" + eksponent + ") = "
							+ eksponent2);
				}

				else {

					int sumPosition = eksponent.lastIndexOf("+");
					int diffPosition = eksponent.lastIndexOf("-");
					int productPosition = eksponent.lastIndexOf("*");
					int quotientPosition = eksponent.lastIndexOf("/");

					int startPosition = Math.max(sumPosition,
							Math.max(diffPosition, Math.max(productPosition,
									quotientPosition)));

					// A sign at index 0 belongs to the exponent, as in 2^-1.
					if (startPosition > 0) {
						// Eksponent finded.
						hs = eksponent.substring(startPosition);

						eksponent = eksponent.substring(0, startPosition);

						eksponent2 = Double.parseDouble(eksponent);

						System.out.println("eksponent fundet: " + eksponent2);

					} else {
						hs = "";
						eksponent2 = Double.parseDouble(eksponent);

						System.out.println("eksponent fundet: " + eksponent2);

					}

				}

				// Pow funktionen fra Math skal bruges nu.
				double potens = Math.pow(basetal, eksponent2);

				// Nu skal det samles igen.

				String samlet = String.format("%s%s%s", vs, Double.isNaN(potens)
						|| Double.isInfinite(potens) ? potens
						: BigDecimal.valueOf(potens).toPlainString(), hs);
				// The rebuilt string has one '^' fewer, and it is evaluated again from scratch. So
				// -2^2 rebuilds as "-4.0" and gives -4: the leading sign stays outside the
				// power. The power is written out with all its digits, so 0.1^7 does not become 0.
				return beregn(samlet.replace(",", "."));
			}
		}
		// Nu kigges der efter parenteser eller funktioner.

		if (udtryk.startsWith("(") && udtryk.endsWith(")")) {
			return beregn(udtryk.substring(1, udtryk.length() - 1));
		}
		if (udtryk.startsWith("sin(") && udtryk.endsWith(")")) {
			String arg = udtryk.substring(4, udtryk.length() - 1);
			double resultat = beregn(arg);
			System.out.println("beregn(" + arg + ") = " + resultat);
			// sin reads the "degrees" preference, default true, at each call. This is why prefs
			// must already be set by onCreate before beregn is called.
			return (prefs.getBoolean("degrees", true)) ? Math.sin(Math.toRadians(
					resultat)) : Math.sin(resultat);
		}
		if (udtryk.startsWith("cos(") && udtryk.endsWith(")")) {
			udtryk = udtryk.substring(4, udtryk.length() - 1);
			double resultat = beregn(udtryk);
			System.out.println("beregn(" + udtryk + ") = " + resultat);
			// cos and tan read the static Degrees and Radians flags, which onSharedPreferenceChanged
			// sets from the "degrees" preference.
			if (Degrees) {
				return Math.cos(Math.toRadians(resultat));
			}
			if (Radians) {
				return Math.cos(resultat);
			}
		}
		if (udtryk.startsWith("tan(") && udtryk.endsWith(")")) {
			udtryk = udtryk.substring(4, udtryk.length() - 1);
			double resultat = beregn(udtryk);
			System.out.println("beregn(" + udtryk + ") = " + resultat);
			if (Degrees) {
				return Math.tan(Math.toRadians(resultat));
			}
			if (Radians) {
				return Math.tan(resultat);
			}
		}
		if (udtryk.startsWith("pi(") && udtryk.endsWith(")")) {
			String arg = udtryk.substring(3, (udtryk.length() - 1));
			double resultat = beregn(arg);
			System.out.println("beregn(" + arg + ") = " + resultat);
			System.out.println("hehj");
			return Math.PI * resultat;
		}
		// ingen operator fundet og ingen paranteser: Dette må være et tal.

		return Double.parseDouble(udtryk);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.Preferances:
			Intent myIntent = new Intent(this, PrefsActivity.class);
			startActivity(myIntent);
			return menuHandled;

		}
		return menuHandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The callback hands the "degrees" preference on to the Degrees and Radians flags.
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, "degrees");

		// Test ads on the emulator.
		AdManager.setTestDevices(new String[] { "emulator" });

		// Google anaytucs start.

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", this);

		// ende på Google analytucs

		input = (EditText) findViewById(R.id.input);

		EditText2 = (EditText) findViewById(R.id.EditText02);

		Button1 = (Button) findViewById(R.id.Button01); // Button 1
		Button2 = (Button) findViewById(R.id.Button02); // Button 2
		Button3 = (Button) findViewById(R.id.Button03); // Button 3
		Button4 = (Button) findViewById(R.id.Button04); // Button 4
		Button5 = (Button) findViewById(R.id.Button05); // Button 5
		Button6 = (Button) findViewById(R.id.Button06); // Button 6
		Button7 = (Button) findViewById(R.id.Button07); // Button 7
		Button8 = (Button) findViewById(R.id.Button08); // Button 8
		Button9 = (Button) findViewById(R.id.Button09); // Button 9
		Button10 = (Button) findViewById(R.id.Button10); // + knap
		Button11 = (Button) findViewById(R.id.Button11); // - knap
		Button12 = (Button) findViewById(R.id.Button12); // * knap
		calculate = (Button) findViewById(R.id.Button13); // beregn
		Button14 = (Button) findViewById(R.id.Button14); // C
		Button15 = (Button) findViewById(R.id.Button15); // /
		Button16 = (Button) findViewById(R.id.Button16); // 0 knap
		Button17 = (Button) findViewById(R.id.Button17); // . knap
		Button18 = (Button) findViewById(R.id.Button18); // ( knap
		Button19 = (Button) findViewById(R.id.Button19); // ) knap
		Button20 = (Button) findViewById(R.id.Button20); // ^ knap
		Button21 = (Button) findViewById(R.id.Button21); // sin knap
		Button22 = (Button) findViewById(R.id.Button22); // cos knap
		Button23 = (Button) findViewById(R.id.Button23); // tan knap
		Button24 = (Button) findViewById(R.id.Button24); // pi knap
		Button26 = (Button) findViewById(R.id.Button26); // <- knap

		Button1.setOnClickListener(this);
		Button2.setOnClickListener(this);
		Button3.setOnClickListener(this);
		Button4.setOnClickListener(this);
		Button5.setOnClickListener(this);
		Button6.setOnClickListener(this);
		Button7.setOnClickListener(this);
		Button8.setOnClickListener(this);
		Button9.setOnClickListener(this);
		Button10.setOnClickListener(this);
		Button11.setOnClickListener(this);
		Button11.setOnClickListener(this);
		Button12.setOnClickListener(this);
		calculate.setOnClickListener(this);
		Button14.setOnClickListener(this);
		Button15.setOnClickListener(this);
		Button16.setOnClickListener(this);
		Button17.setOnClickListener(this);
		Button18.setOnClickListener(this);
		Button19.setOnClickListener(this);
		Button20.setOnClickListener(this);
		Button21.setOnClickListener(this);
		Button22.setOnClickListener(this);
		Button23.setOnClickListener(this);

		Button24.setOnClickListener(this);
		Button26.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		int vid = v.getId();

		switch (vid) {

		case R.id.Button01:

			// The key "Virbration" must match the preference key exactly, or the default false is
			// used. The vibration is a 50 ms pulse, and the digit is appended either way.
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("1");
			} else {
				input.append("1");
			}

			break;
		case R.id.Button02:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("2");
			} else {
				input.append("2");
			}

			break;
		case R.id.Button03:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("3");

			} else {
				input.append("3");
			}

			break;
		case R.id.Button04:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("4");
			} else {
				input.append("4");
			}

			break;
		case R.id.Button05:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("5");
			} else {
				input.append("5");
			}

			break;
		case R.id.Button06:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("6");
			} else {
				input.append("6");
			}

			break;
		case R.id.Button07:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("7");
			} else {
				input.append("7");
			}

			break;
		case R.id.Button08:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("8");
			} else {
				input.append("8");
			}

			break;
		case R.id.Button09:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("9");
			} else {
				input.append("9");
			}
			break;

		case R.id.Button10:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("+");
			} else {
				input.append("+");
			}

			break;
		case R.id.Button11:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("-");
			} else {
				input.append("-");
			}
			break;

		case R.id.Button12:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("*");
			} else {
				input.append("*");
			}

			break;
		case R.id.Button13:

			NumberFormat nf = NumberFormat.getNumberInstance();
			// The minimum and maximum fraction digits come from the same preference, so results
			// always show exactly that many decimals, e.g. 2.5 shows as "2.500" with the default
			// 3.
			nf.setMaximumFractionDigits(prefs.getInt("seekBarPreference", 3));
			nf.setMinimumFractionDigits(prefs.getInt("seekBarPreference", 3));
			// Without grouping, 1234 is not written with a thousands separator, which parseDouble
			// could not read back.
			nf.setGroupingUsed(false);

			if (prefs.getBoolean("Virbration", false)) {
				try {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

					String formel = input.getText().toString();

					double værdi = beregn(formel);

					// EditText2 shows the unrounded double, while input gets the rounded,
					// formatted value.
					EditText2.setText(formel + "=" + værdi);

					// Some locales format the decimal separator as a comma. It is replaced with a
					// point so the value typed back into input can be parsed by beregn on the next
					// press.
					String ferdiværdi = nf.format(værdi).replaceAll(",", ".");

					// The result replaces the formula, so further key presses continue from it.
					input.setText(ferdiværdi);

				} catch (NumberFormatException e) {
					// Empty or incomplete input lands here. For example, "1+" splits into "1" and
					// "", and parseDouble("") throws. Only NumberFormatException is caught.
					EditText2.setText("input error");

				}
			} else {
				try {

					String formel = input.getText().toString();

					double værdi = beregn(formel);

					EditText2.setText(formel + "=" + værdi);

					String ferdiværdi = nf.format(værdi).replaceAll(",", ".");

					input.setText(ferdiværdi);

				} catch (NumberFormatException e) {
					EditText2.setText("input error");

				}
			}

			break;
		case R.id.Button14:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.setText("");
			} else {
				input.setText("");
			}
			break;
		case R.id.Button15:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("/");
			} else {
				input.append("/");
			}

			break;
		case R.id.Button16:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("0");
			} else {
				input.append("0");
			}

			break;
		case R.id.Button17:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append(".");
			} else {
				input.append(".");
			}
			break;
		case R.id.Button18:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("(");
			} else {
				input.append("(");
			}

			break;
		case R.id.Button19:
			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append(")");
			} else {
				input.append(")");
			}
			break;
		case R.id.Button20:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("^");
			} else {
				input.append("^");
			}

			break;
		case R.id.Button21:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				/*
				 * Sinus virker med indstillinger.
				 */

				input.append("sin(");

			} else {
				input.append("sin(");
			}

			break;
		case R.id.Button22:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				input.append("cos(");

			} else {
				input.append("cos(");
			}
			break;
		case R.id.Button23:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				input.append("tan(");
			} else {
				input.append("tan(");
			}
			break;
		case R.id.Button24:

			if (prefs.getBoolean("Virbration", false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

				// Inserts the fixed literal 3.1415, not Math.PI, so results use that value.
				input.append("3.1415");

			} else {
				input.append("3.1415");
			}

			break;
		case R.id.Button26:

			try {
				if (prefs.getBoolean("Virbration", false)) {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);

					String textinbox = input.getText().toString();
					// On an empty box, substring(0, -1) throws. The catch below swallows it, so
					// the box stays empty.
					textinbox = textinbox.substring(0, textinbox.length() - 1);
					input.setText(textinbox);
				} else {
					String textinbox = input.getText().toString();
					textinbox = textinbox.substring(0, textinbox.length() - 1);
					input.setText(textinbox);

				}

			} catch (Exception e) {

			}
			break;

		}

	}

	/**
	 * Sets the Degrees and Radians flags that cos and tan read from the "degrees" preference. The
	 * vibration, decimal and sine settings are read fresh on each click or calculation.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Degrees = sharedPreferences.getBoolean("degrees", true);
		Radians = !Degrees;
	}

}
