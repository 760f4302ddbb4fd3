/*
 * A FrameLayout that fills itself from the utils_wait_frame layout in every constructor and is
 * shown or hidden as a whole; hide uses GONE, so the frame also gives up its layout space.
 */
package com.samsung.livepagesapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;

public class WaitFrameHolder extends FrameLayout {
    public void show() { setVisibility(VISIBLE); }

    public void hide() { setVisibility(GONE); }

    public WaitFrameHolder(Context context) {
        super(context);
        init();
    }

    public WaitFrameHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaitFrameHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Passing this frame as the root attaches the inflated views as its children.
        inflate(getContext(), R.layout.utils_wait_frame, this);
    }
}
