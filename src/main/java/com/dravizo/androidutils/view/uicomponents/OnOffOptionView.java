/*
 * Inflates a label and a switch into a horizontal row and passes text, checked state, enabled
 * state and a check listener through to them. The listener is kept in a field as well as on the
 * switch, which lets setChecked take it off, change the switch and put it back.
 */
package com.dravizo.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;

/**
 * A row with a label and a switch. The listener hears the user's toggles only: setChecked does not
 * call it.
 */
public class OnOffOptionView extends LinearLayout {

	private final TextView textView;
	private final Switch switchView;
	@Nullable private OLLAOnCheckListener listener;

	public OnOffOptionView(Context context) {
		this(context, null);
	}

	public OnOffOptionView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// attachToRoot is true, so the inflated children become this row's own and the
		// findViewById calls below can find them; they must come after this line.
		LayoutInflater.from(context).inflate(R.layout.component_on_off_option_view, this, true);
		this.textView = (TextView) this.findViewById(R.id.component_on_off_option_view_textview);
		this.switchView = (Switch) this.findViewById(R.id.component_on_off_option_view_switch);
		// the label may be given in a layout as android:text
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		this.textView.setText(a.getText(0));
		a.recycle();
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

	public boolean isChecked() {
		return this.switchView.isChecked();
	}

	public void setChecked(boolean checked) {
		// With no listener on the switch, the change below reaches nobody; the stored field is
		// what allows the same listener to be put back afterwards.
		this.switchView.setOnCheckedChangeListener(null);
		this.switchView.setChecked(checked);
		this.switchView.setOnCheckedChangeListener(this.listener);
	}

	public void setOnCheckedChangeListener(@Nullable OLLAOnCheckListener listener) {
		// Stored as well as set, so that setChecked can restore it after its silent change.
		this.listener = listener;
		this.switchView.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The label and switch get the state too, since setEnabled on a parent does not pass to
		// its children.
		super.setEnabled(enabled);
		this.textView.setEnabled(enabled);
		this.switchView.setEnabled(enabled);
	}
}
