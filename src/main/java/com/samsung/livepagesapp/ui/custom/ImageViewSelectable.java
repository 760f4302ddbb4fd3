/*
 * ImageView subclass that only passes the three standard constructors to ImageView. It adds no
 * behaviour of its own and can be named in layout XML.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewSelectable extends ImageView {
    public ImageViewSelectable(Context context) {
        super(context);
    }

    public ImageViewSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSelectable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
