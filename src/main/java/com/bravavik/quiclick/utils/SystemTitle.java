/*
 * Builds a horizontal bar in code, with a back ImageButton on the left and a title TextView that
 * takes all the remaining width, both centered vertically; callers set the text and the click
 * action, or hide the button.
 */
package com.bravavik.quiclick.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the inner screens: a back button and a title.
 */
public class SystemTitle extends LinearLayout {

	private final ImageButton backButton;
	private final TextView titleText;

	public SystemTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The button is added first, so it is child 0 of the bar.
		backButton = new ImageButton(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		titleText = new TextView(context);
		titleText.setTextSize(20);
		titleText.setGravity(Gravity.CENTER);
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitleText(CharSequence text) {
		titleText.setText(text);
	}

	public void hideBackButton() {
		// INVISIBLE rather than GONE, so the button keeps its space and the title does not shift
		// left.
		backButton.setVisibility(View.INVISIBLE);
	}

	public void setBackAction(View.OnClickListener action) {
		backButton.setOnClickListener(action);
	}
}
