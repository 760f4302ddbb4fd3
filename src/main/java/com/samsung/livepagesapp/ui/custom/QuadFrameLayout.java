/*
 * Frame layout that measures its height against the width spec, except where
 * UIHelper.is10InchTablet reports a 10-inch tablet, so an exact width gives a square view.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.util.UIHelper;

public class QuadFrameLayout extends FrameLayout {

    public QuadFrameLayout(Context context) {
        super(context);
    }

    public QuadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuadFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(UIHelper.is10InchTablet(getContext())){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            // Passing the width spec as the height spec ties height to width; an exact 400 px
            // width yields a 400 px height.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
