/*
 * The layout draws this decoration with its current bounds. The end points are stored as fractions
 * and scaled on every draw, so the line follows the pins when the layout resizes.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout;

/**
 * Straight line between two points given as fractions (0..1) of the layout's unpadded width and
 * height, the same coordinates the layout places its pins at.
 */
final class ConnectorLine implements CoordinatesWithZIndexLayout.IDecoration {
    /**
     * One anti-aliased paint per line, set up once rather than on every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    ConnectorLine(int color, int width, float x1, float y1, float x2, float y2) {
        paint.setColor(color);
        // Width in pixels. The round cap extends each end by half of this width.
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull Rect bounds) {
        // Example: with bounds.left 10, a width of 200 and x1 of 0.25, the start x is 10 + 0.25 ×
        // 200 = 60.
        canvas.drawLine(bounds.left + x1 * bounds.width(), bounds.top + y1 * bounds.height(),
                bounds.left + x2 * bounds.width(), bounds.top + y2 * bounds.height(), paint);
    }
}
