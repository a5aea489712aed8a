/*
 * Checks the expression evaluator Calculator.beregn and its helper findUdenforParenteser on
 * precedence, left-to-right chains, signs, powers, pi, trigonometry units and incomplete input.
 * Each test first builds and sets up a Calculator activity, because the evaluator relies on
 * Calculator.prefs, which the tests also edit directly. The "degrees" preference takes effect on
 * the very next call, and a restarted activity must follow the stored value rather than the static
 * Degrees and Radians flags.
 */
package com.norvino.releas.HobbyCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The evaluator's rules, through Calculator.beregn once the activity exists. */
@RunWith(RobolectricTestRunner.class)
public class BeregnTest {

	/**
	 * Tolerance for exact cases; the pi and near-pi-radian cases pass looser ones.
	 */
	private static final double EPS = 1e-9;

	@Before
	public void start() {
		Robolectric.buildActivity(Calculator.class).setup();
	}

	@Test
	public void precedenceAndParentheses() {
		assertEquals(7, Calculator.beregn("1+2*3"), EPS);
		assertEquals(9, Calculator.beregn("(1+2)*3"), EPS);
		// The index of the operator outside all parentheses: in "(1+2)+3" that is 5, skipping the
		// '+' at 2.
		assertEquals(5, Calculator.findUdenforParenteser('+', "(1+2)+3"));
		// -1 when the operator appears only inside parentheses.
		assertEquals(-1, Calculator.findUdenforParenteser('*', "(1*2)"));
	}

	@Test
	public void chainsEvaluateLeftToRight() {
		// Right-to-left grouping would give 9-(3-2)=8, 8/(2/2)=8 and 8/(2*2)=2 instead.
		assertEquals(4, Calculator.beregn("9-3-2"), EPS);
		assertEquals(2, Calculator.beregn("8/2/2"), EPS);
		assertEquals(8, Calculator.beregn("8/2*2"), EPS);
	}

	@Test
	public void signs() {
		assertEquals(-3, Calculator.beregn("-1-2"), EPS);
		assertEquals(-6, Calculator.beregn("-4.000-2"), EPS);
		assertEquals(5, Calculator.beregn("3-(-2)"), EPS);
		assertEquals(7, Calculator.beregn("5--2"), EPS);
		assertEquals(8, Calculator.beregn("-4*-2"), EPS);
		// Power binds tighter than the leading minus, -(2^2), and its exponent may carry a sign.
		assertEquals(-4, Calculator.beregn("-2^2"), EPS);
		assertEquals(0.5, Calculator.beregn("2^-1"), EPS);
	}

	@Test
	public void power() {
		assertEquals(8, Calculator.beregn("2^3"), EPS);
		assertEquals(9, Calculator.beregn("(1+2)^2"), EPS);
		assertEquals(18, Calculator.beregn("2*3^2"), EPS);
		// The power applies to the whole function result: sin(30) is 0.5, squared is 0.25.
		assertEquals(0.25, Calculator.beregn("sin(30)^2"), EPS);
		assertEquals(Math.PI * Math.PI, Calculator.beregn("pi(1)^2"), 1e-5);
	}

	@Test
	public void pi() {
		// pi(x) multiplies pi by its argument.
		assertEquals(2 * Math.PI, Calculator.beregn("pi(2)"), 1e-5);
	}

	@Test
	public void trigonometryFollowsDegreesPreference() {
		assertEquals(0.5, Calculator.beregn("sin(30)"), EPS);
		assertEquals(0.5, Calculator.beregn("cos(60)"), EPS);
		assertEquals(1, Calculator.beregn("tan(45)"), EPS);
		// commit writes synchronously, so the very next beregn call already sees radians.
		Calculator.prefs.edit().putBoolean("degrees", false).commit();
		assertEquals(Math.sin(30), Calculator.beregn("sin(30)"), EPS);
		assertEquals(-1, Calculator.beregn("cos(3.14159265)"), EPS);
		assertEquals(1, Calculator.beregn("tan(0.785398163)"), 1e-6);
	}

	@Test
	public void degreesPreferenceAppliesAfterRestart() {
		Calculator.prefs.edit().putBoolean("degrees", false).commit();
		// The flags are set opposite to the stored preference, so only a fresh setup that rereads
		// it makes cos(pi) come out as -1.
		Calculator.Degrees = true;
		Calculator.Radians = false;
		Robolectric.buildActivity(Calculator.class).setup();
		assertEquals(-1, Calculator.beregn("cos(3.14159265)"), EPS);
	}

	@Test
	public void incompleteInputIsAnError() {
		// Empty input, a dangling operator and an empty pi argument all fail with
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> Calculator.beregn(""));
		assertThrows(NumberFormatException.class, () -> Calculator.beregn("1+"));
		assertThrows(NumberFormatException.class, () -> Calculator.beregn("pi()"));
	}

}
