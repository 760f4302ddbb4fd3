/*
 * Sets a text view's typeface from a font file in the app assets, named by the font_asset_name
 * attribute of the TextViewForBg styleable. The lookup falls back to Typeface.DEFAULT when the
 * name is empty or the asset cannot be loaded.
 */
package com.samsung.livepagesapp.ui.ui3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.StringUtil;

public class CustomTypefaceTextView extends AppCompatTextView
{
    public CustomTypefaceTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewForBg);
            // The name is read only when attributes are given. Views made without attributes keep
            // the typeface inherited from AppCompatTextView.
            Typeface tf = getTypeFaceByName(a.getString(R.styleable.TextViewForBg_font_asset_name));
            if (tf != null)
            {
                setTypeface(tf);
            }

            a.recycle();
        }
    }

    private Typeface getTypeFaceByName(String fileNameInAsset)
    {
        // This default is returned when StringUtil.isEmpty reports the name empty, and also when
        // loading throws.
        Typeface tf = Typeface.DEFAULT;
        if (!StringUtil.isEmpty(fileNameInAsset))
        {
            try
            {
                // Any exception from loading the asset, such as a missing or unreadable file, is
                // caught, and the default face is returned instead.
                tf = Typeface.createFromAsset(getContext().getAssets(), fileNameInAsset);
            } catch (Exception e)
            {
                // use the system font
            }
        }
        return tf;
    }
}
