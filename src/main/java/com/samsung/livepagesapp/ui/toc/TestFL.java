/*
 * A FrameLayout that adds no behavior of its own. Its three constructors only pass their arguments
 * to the matching FrameLayout constructors, so it can be created from code or from an XML layout.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TestFL extends FrameLayout {
    public TestFL(Context context) {
        super(context);
    }

    public TestFL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestFL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
