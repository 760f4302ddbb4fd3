/*
 * Vertical `LinearLayout` holding two inflated `TextView`s that share the styling read from XML:
 * all caps, gravity, pixel text size and font family. `setText` collapses whitespace and measures
 * the result. If it fits within the minimum width minus horizontal padding, it goes on the top
 * line and the bottom line is hidden. Otherwise the text is split into two lines at a space near
 * its middle. That width budget comes from `android:minWidth` or from later `setMinimumWidth`
 * calls.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.livepagesapp.R;

import java.util.Objects;

public final class TwoLineTextView extends LinearLayout {

	private TextView topText, bottomText;

	/**
	 * Stays -1 until set from `android:minWidth` or `setMinimumWidth`; with -1 the width budget is
	 * negative, so any non-empty text goes through `splitIntoTwo`.
	 */
	private int minWidth = -1;

	public TwoLineTextView(Context context) {
		this(context, null);
	}

	public TwoLineTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public TwoLineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		topText = inflateTextView(inflater);
		bottomText = inflateTextView(inflater);

		if (attrs != null) {
			// Each -1 or null result means the attribute is absent, and the inner `TextView`s keep
			// their own defaults.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLineTextView);
			boolean textAllCaps = a.getBoolean(R.styleable.TwoLineTextView_textAllCaps, false);

			int gravity = a.getInt(R.styleable.TwoLineTextView_gravity, -1);
			int textSize = a.getDimensionPixelSize(R.styleable.TwoLineTextView_textSize, -1);
			String fontFamily = a.getString(R.styleable.TwoLineTextView_fontFamily);
			a.recycle();

			if (textAllCaps) {
				topText.setAllCaps(true);
				bottomText.setAllCaps(true);
			}

			if (gravity != -1) {
				topText.setGravity(gravity);
				bottomText.setGravity(gravity);
			}

			if (textSize != -1) {
				topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}

			if (fontFamily != null) {
				Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
				topText.setTypeface(typeface);
				bottomText.setTypeface(typeface);
			}

			// Runs only when `attrs` exist, so a view built in code keeps -1 until
			// `setMinimumWidth` is called.
			fillMinWidthFromAttrs(attrs);
		}
	}

	private void fillMinWidthFromAttrs(AttributeSet attrs) {
		int[] attrsArray = {android.R.attr.minWidth};
		TypedArray a = getContext().obtainStyledAttributes(attrs, attrsArray);
		minWidth = a.getDimensionPixelSize(0, -1);
		a.recycle();
	}

	/**
	 * Keeps the field in step so a minimum width set in code also drives the split decision in
	 * `setText`.
	 */
	@Override
	public void setMinimumWidth(int minWidth) {
		super.setMinimumWidth(minWidth);
		this.minWidth = minWidth;
	}

	private TextView inflateTextView(LayoutInflater inflater) {
		// Inflated without attaching and then added, so the first call creates the top line and
		// the second the bottom line; `requireNonNull` fails at once if the layout lacks
		// `R.id.text`.
		View view = inflater.inflate(R.layout.two_line_text_view_impl, this, false);
		addView(view);
		return Objects.requireNonNull(view.findViewById(R.id.text));
	}

	public void setText(String text) {
		// Trim and replace several sequential whitespaces with one.
		text = text.trim().replaceAll("\\s+", " ");

		// Measured with the top line's paint only, which assumes both lines share one style.
		if (getTextWidth(text) <= getNonStretchedMaximumTextWidth()) {
			topText.setText(text);
			bottomText.setText("");
			bottomText.setVisibility(GONE);
		} else {
			Pair<String, String> splittedText = splitIntoTwo(text);

			topText.setText(splittedText.first);
			bottomText.setText(splittedText.second);
			// An empty second part, from a single word or empty text, leaves no bottom line to
			// show.
			if (splittedText.second.isEmpty()) {
				bottomText.setVisibility(GONE);
			} else {
				bottomText.setVisibility(VISIBLE);
			}
		}
	}

	private int getNonStretchedMaximumTextWidth() {
		return minWidth - getPaddingLeft() - getPaddingRight();
	}

	private int getTextWidth(String text) {
		Rect bounds = new Rect();
		topText.getPaint().getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * Splits at the space closest to the middle character. For "ab cd ef" (length 8) the middle
	 * index 4 is 'd', the word starts at 3 and the next space is 5. Since 4-3=1 is not less than
	 * 5-1-4=0, the split is at 5, giving "ab cd" and "ef".
	 */
	private Pair<String, String> splitIntoTwo(String text) {
		if (text.isEmpty()) {
			return Pair.create("", "");
		}

		int centralSpacePos = text.length() / 2;
		// When the middle character is a space, the second part keeps that space as its first
		// character.
		if (text.charAt(centralSpacePos) == ' ') {
			return Pair.create(text.substring(0, centralSpacePos), text.substring(centralSpacePos));
		}

		int prevSpacePos = findWordStart(text, centralSpacePos);
		int nextSpacePos = text.indexOf(' ', centralSpacePos + 1);
		if (nextSpacePos == -1) {
			nextSpacePos = text.length();
		}

		if (prevSpacePos == 0 && nextSpacePos == text.length()) { // Single word, nothing to move to the next line.
			return Pair.create(text, "");
		}

		// `prevSpacePos - 1` is the space before the middle word and `nextSpacePos` the space
		// after it; the side whose word edge is nearer the middle wins, and `splitPos + 1` skips
		// the space.
		int splitPos = centralSpacePos - prevSpacePos < nextSpacePos - 1 - centralSpacePos ? prevSpacePos - 1 : nextSpacePos;
		return Pair.create(text.substring(0, splitPos), text.substring(splitPos + 1));
	}

	/**
	 * Scans left from just before the middle and returns the index after the nearest space, or 0
	 * if none is found; index 0 is never checked, which relies on `setText` trimming the text.
	 */
	private int findWordStart(String text, int centralSpacePos) {
		for (int i = centralSpacePos - 1; i > 0; i--) {
			if (text.charAt(i) == ' ') {
				return i + 1;
			}
		}
		return 0;
	}
}
