/*
 * A Drawable that splits its canvas height into equal horizontal bands, one per Boolean in the
 * list, and fills true entries with the war colour and false entries with the peace colour. Runs
 * of equal neighbouring values are merged into one rectangle. The list is kept by reference, so
 * entries changed later show up on the next draw.
 */
package com.samsung.livepagesapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;

public class WarAndPeacePlane extends Drawable {
    private final ArrayList<Boolean> warAndPeace;
    private final Paint war;
    private final Paint peace;

    @Override
    public void draw(Canvas canvas) {
        // With an empty list the band height would divide by zero and get(0) would throw, so
        // nothing is drawn.
        if (warAndPeace.size() <= 0) return;
        int currLen = 1; // number of consecutive entries in the current state
        // Height of one entry; for example, 300 pixels over 3 entries gives 100.
        float oneFuckingPointLen = (float)canvas.getHeight() / warAndPeace.size();
        boolean currState = warAndPeace.get(0);
        for (int i = 1; i < warAndPeace.size(); ++i) {
            // When the value changes, the finished run ending just before i is drawn; for [true,
            // true, false] at i = 2 with currLen 2, that covers rows 0 to 200 in the war colour.
            if (currState != warAndPeace.get(i)) {
                canvas.drawRect(0,
                        (i - currLen) * oneFuckingPointLen,
                        canvas.getWidth(),
                        i * oneFuckingPointLen,
                        currState ? war : peace);
                currState = warAndPeace.get(i);
                // Set to zero so that the increment below counts entry i as the first entry of the
                // new run.
                currLen = 0;
            }
            currLen += 1;
        }
        // Draws the last run, which the loop never closes; in the example that is rows 200 to 300
        // in the peace colour.
        if (currLen >= 1) {
            canvas.drawRect(0,
                    (warAndPeace.size() - currLen) * oneFuckingPointLen,
                    canvas.getWidth(),
                    warAndPeace.size() * oneFuckingPointLen,
                    currState ? war : peace);
        }
    }

    /**
     * Alpha and colour filters are ignored, so the paints keep their colours exactly as set.
     */
    @Override
    public void setAlpha(int i) { }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { }

    @Override
    public int getOpacity() {
        return 0;
    }

    public WarAndPeacePlane(Context context, ArrayList<Boolean> warAndPeace) {
        this.warAndPeace = warAndPeace;
        war = new Paint();
        war.setStyle(Paint.Style.FILL);
        war.setColor(context.getResources().getColor(R.color.warColor));
        peace = new Paint();
        peace.setStyle(Paint.Style.FILL);
        peace.setColor(context.getResources().getColor(R.color.peaceColor));
    }
}
