/*
 * Lets the user pick an integer from a range with a slider inside a preference dialog. The
 * constructor reads the range from XML attributes, onSetInitialValue loads the stored or default
 * value, onBindDialogView maps that value onto a fresh slider, and onDialogClosed writes the
 * slider's position back only on confirm. A SeekBar always counts from 0, so every read adds
 * minValue back and every write subtracts it.
 */
package com.norvino.releas.HobbyCalculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference with a slider from minValue to maxValue (attributes in the preference XML).
 * The chosen int is stored under the preference's key when the dialog is confirmed.
 */
public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * minValue and maxValue fall back to 0 and 10 when the XML leaves the attributes out.
	 */
	private final int minValue;
	private final int maxValue;
	/**
	 * The last confirmed value, which is also what the dialog opens with.
	 */
	private int value;

	private SeekBar seekBar;
	private TextView currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.com_norvino_releas_HobbyCalculator_SeekBarPreference);
		minValue = a.getInt(
				R.styleable.com_norvino_releas_HobbyCalculator_SeekBarPreference_minValue, 0);
		maxValue = a.getInt(
				R.styleable.com_norvino_releas_HobbyCalculator_SeekBarPreference_maxValue, 10);
		// Recycled only after both reads, since a recycled TypedArray must not be read again.
		a.recycle();
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML defaultValue, or minValue when it is missing or not an int.
		return a.getInt(index, minValue);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// A stored int wins when there is one; otherwise this takes the Integer that
		// onGetDefaultValue returned.
		value = restorePersistedValue ? getPersistedInt(minValue) : (Integer) defaultValue;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(minValue));
		((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(maxValue));
		currentValue = (TextView) view.findViewById(R.id.current_value);
		currentValue.setText(Integer.toString(value));
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Worked example: min 2, max 7 and value 4 give setMax(5) and setProgress(2).
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(value - minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Uses the slider bound for this dialog; a cancel still reads it, but nothing is kept.
		int chosen = seekBar.getProgress() + minValue;
		// A registered change listener can veto the value, and then nothing is stored.
		if (positiveResult && callChangeListener(chosen)) {
			value = chosen;
			persistInt(value);
		}
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Live label only; with min 2, progress 3 shows "5", and nothing is stored until confirm.
		currentValue.setText(Integer.toString(progress + minValue));
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}

}
