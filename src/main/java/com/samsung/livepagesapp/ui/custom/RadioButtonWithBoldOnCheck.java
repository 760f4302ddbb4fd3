/*
 * Radio button that shows a bold typeface while checked and a regular one otherwise, and reapplies
 * the font on each checked-state change. Both typefaces can be loaded from asset files named in
 * XML attributes, and each falls back to the platform default or default bold.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.samsung.livepagesapp.R;

public class RadioButtonWithBoldOnCheck extends RadioButton {

    private Typeface typeFaceRegular = Typeface.DEFAULT;
    private Typeface typeFaceBold = Typeface.DEFAULT_BOLD;

    public RadioButtonWithBoldOnCheck(final Context context) {
        this(context, null, android.R.attr.radioButtonStyle);
    }

    public RadioButtonWithBoldOnCheck(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public RadioButtonWithBoldOnCheck(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // defStyle is passed as the default style attribute, so the two asset names can also
            // come from a theme style.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonWithBoldOnCheck, defStyle, 0);
            setTypeFaceRegular(a.getString(R.styleable.RadioButtonWithBoldOnCheck_assetsTypeFaceName));
            setTypeFaceBold(a.getString(R.styleable.RadioButtonWithBoldOnCheck_assetsTypeFaceNameBold));
        }
        initListeners();
    }

    /**
     * Falls back to def for a null or empty name, in the layout editor, and when createFromAsset
     * throws, for example when the asset file is missing.
     */
    private Typeface getTypeFaceByName(final String name, final Typeface def) {
        if (name == null) {
            return def;
        }
        if (name.isEmpty()) {
            return def;
        }
        if (isInEditMode()) {
            return def;
        }
        try {
            return Typeface.createFromAsset(getContext().getAssets(), name);
        } catch (final Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    private void applyFontType() {
        if (isChecked()) {
            setTypeface(typeFaceBold);
        } else {
            setTypeface(typeFaceRegular);
        }
    }

    private void initListeners() {
        // Applied once up front because the listener only fires on later changes.
        applyFontType();
        // CompoundButton holds one checked-change listener, so a caller that sets its own replaces
        // this one and the font stops switching.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                applyFontType();
            }
        });
    }

    /**
     * Changing a typeface here does not refresh the current font; the new font shows on the next
     * checked-state change.
     */
    public void setTypeFaceRegular(final String name) {
        typeFaceRegular = getTypeFaceByName(name, Typeface.DEFAULT);
    }

    public void setTypeFaceBold(final String name) {
        typeFaceBold = getTypeFaceByName(name, Typeface.DEFAULT_BOLD);
    }
}
