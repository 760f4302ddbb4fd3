/*
 * Lays CoordinatesWithZIndexLayout out at exact sizes and checks two behaviours. The first is how
 * a child with MATCH_PARENT on one axis is sized. The second is how setAspectRatio with a gravity
 * turns the spare room into padding on one side.
 */
package com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout.ContentsGravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout that places the relations map's image and pins. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesWithZIndexLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every child is added at the centre (0.5, 0.5) with z-index 0. The layout is measured with
     * EXACTLY specs so its size is fixed to width by height, then laid out at the origin.
     */
    private CoordinatesWithZIndexLayout laidOut(int width, int height, View... children) {
        CoordinatesWithZIndexLayout layout = new CoordinatesWithZIndexLayout(context);
        for (View child : children) layout.addViewZ(child, 0.5f, 0.5f, 0);
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, width, height);
        return layout;
    }

    @Test
    public void aChildThatMatchesItsParentOnOneAxisIsStretchedOnThatAxisOnly() {
        View bar = new View(context);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        View column = new View(context);
        column.setLayoutParams(new ViewGroup.LayoutParams(30, ViewGroup.LayoutParams.MATCH_PARENT));
        // In a 400x300 layout the bar takes the full width but keeps its 20 px height, and the
        // column takes the full height but keeps its 30 px width.
        laidOut(400, 300, bar, column);
        assertEquals("400x20", bar.getWidth() + "x" + bar.getHeight());
        assertEquals("30x300", column.getWidth() + "x" + column.getHeight());
    }

    @Test
    public void contentPinnedToASideLeavesTheSpareRoomOnTheOtherSide() {
        CoordinatesWithZIndexLayout wide = laidOut(400, 100);
        // At ratio 2 a 100 px tall content is 200 px wide; that leaves 200 of the 400 px spare,
        // and LEFT gravity puts all of it in the right padding.
        wide.setAspectRatio(2f, ContentsGravity.LEFT);
        assertEquals("0,200", wide.getPaddingLeft() + "," + wide.getPaddingRight());

        CoordinatesWithZIndexLayout tall = laidOut(100, 400);
        // At ratio 1 a 100 px wide content is 100 px tall; that leaves 300 of the 400 px spare,
        // and BOTTOM gravity puts all of it in the top padding.
        tall.setAspectRatio(1f, ContentsGravity.BOTTOM);
        assertEquals("300,0", tall.getPaddingTop() + "," + tall.getPaddingBottom());
    }
}
