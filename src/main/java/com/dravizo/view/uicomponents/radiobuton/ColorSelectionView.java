/*
 * Builds one round view per COLORS entry in the constructor. selectColor redraws every dot and
 * rings only the one equal to the given colour, storing it, so the ring and getSelectedColor
 * always agree. Child i stands for COLORS[i], and selectColor relies on that order.
 */
package com.dravizo.view.uicomponents.radiobuton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;

/**
 * A row of colour dots, at most one of them selected (ringed); a tap selects one.
 */
public class ColorSelectionView extends LinearLayout {

	private static final int[] COLORS = { 0xFF1E5AA8, 0xFF2E7D32, 0xFFEF6C00, 0xFF6A1B9A, 0xFFC62828, 0xFF00838F };

	private final int size;
	@Nullable private Integer selectedColor;

	public ColorSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 36 dp to pixels; at density 2 that is 72 px, with 18 px margins and a 9 px
		// ring.
		this.size = (int) (36 * context.getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			LayoutParams params = new LayoutParams(this.size, this.size);
			params.setMargins(this.size / 4, this.size / 4, 0, this.size / 4);
			View colorView = new View(context);
			colorView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
					ColorSelectionView.this.selectColor(color);
					callback.onUIActionCompleted();
				}
			});
			this.addView(colorView, params);
		}
		// Color.TRANSPARENT equals none of the opaque COLORS, so the view starts with nothing
		// selected and every dot drawn.
		this.selectColor(Color.TRANSPARENT);
	}

	/**
	 * @return the selected colour, null when none is
	 */
	@Nullable
	public Integer getSelectedColor() {
		return this.selectedColor;
	}

	/**
	 * Selects the colour when it is one of the row, else none.
	 */
	public void selectColor(int color) {
		// Reset first, so a colour that is not in the row leaves selectedColor null.
		this.selectedColor = null;
		for (int i = 0; i < COLORS.length; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(COLORS[i]);
			if (COLORS[i] == color) {
				this.selectedColor = color;
				dot.setStroke(this.size / 8, Color.BLACK);
			}
			// Index i matches the child views only while they are added in COLORS order and no
			// others are added.
			this.getChildAt(i).setBackground(dot);
		}
	}
}
