// Stand-in for the Google Maps SDK for Android (com.google.android.gms.maps): the view of the
// stand-in map. It draws the GoogleMap's lines and markers in Web Mercator on a plain background
// (no tiles, no gestures), hands marker taps to the map and shows the InfoWindowAdapter's view
// above the marker whose info window is open.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

final class StandInMapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xE6, 0xE2, 0xD6);
    private static final int PLAIN_MARKER = Color.rgb(0xC6, 0x28, 0x28);

    private final GoogleMap map = new GoogleMap(this);
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FrameLayout infoWindow;
    private Marker infoWindowShown;

    StandInMapView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND);
        infoWindow = new FrameLayout(context);
        infoWindow.setOnClickListener(v -> {
            if (infoWindowShown != null) map.clickInfoWindow(infoWindowShown);
        });
        infoWindow.setVisibility(GONE);
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    GoogleMap getMap() {
        return map;
    }

    void mapChanged() {
        if (map.infoWindowMarker != infoWindowShown) showInfoWindow(map.infoWindowMarker);
        requestLayout();
        invalidate();
    }

    /** Asks the adapter again for the open info window's view, as Marker.showInfoWindow does. */
    void refreshInfoWindow() {
        showInfoWindow(map.infoWindowMarker);
        requestLayout();
        invalidate();
    }

    private void showInfoWindow(Marker marker) {
        infoWindowShown = marker;
        infoWindow.removeAllViews();
        if (marker == null) {
            infoWindow.setVisibility(GONE);
            return;
        }
        View content = null;
        if (map.infoWindowAdapter != null) {
            content = map.infoWindowAdapter.getInfoWindow(marker);
            // When getInfoWindow gives null, the contents view is shown bare; the real map wraps
            // it in its default window frame.
            if (content == null) content = map.infoWindowAdapter.getInfoContents(marker);
        }
        // Without an adapter view the window shows only the title, even an empty one; the real map
        // shows title and snippet and opens no window for a marker with neither.
        if (content == null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            int pad = (int) (8 * density);
            title.setPadding(pad, pad, pad, pad);
            content = title;
        }
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        // The adapter's view is added live, so its later changes and its own click handlers act;
        // the real map draws it once as an image.
        infoWindow.addView(content);
        infoWindow.setVisibility(VISIBLE);
    }

    private double worldSize(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        double size = worldSize(map.zoom);
        float x = (float) (getWidth() / 2f + (mercatorX(point.longitude) - mercatorX(map.target.longitude)) * size);
        float y = (float) (getHeight() / 2f + (mercatorY(point.latitude) - mercatorY(map.target.latitude)) * size);
        return new PointF(x, y);
    }

    /** The zoom at which the bounds fill the view less the padding; the current zoom before layout. */
    float zoomToFit(LatLngBounds bounds, int padding, float current) {
        int width = getWidth() - 2 * padding;
        int height = getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) return current;
        double dx = (mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude)) * 256 * density;
        double dy = (mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude)) * 256 * density;
        double zoom = GoogleMap.MAX_ZOOM;
        if (dx > 0) zoom = Math.min(zoom, Math.log(width / dx) / Math.log(2));
        if (dy > 0) zoom = Math.min(zoom, Math.log(height / dy) / Math.log(2));
        return (float) zoom;
    }

    private RectF markerRect(Marker marker) {
        MarkerOptions options = marker.getOptions();
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap();
        float w = icon == null ? 16 * density : icon.getWidth();
        float h = icon == null ? 16 * density : icon.getHeight();
        float left = p.x - options.getAnchorU() * w;
        float top = p.y - options.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowShown != null) {
            RectF rect = markerRect(infoWindowShown);
            infoWindow.setX(rect.centerX() - infoWindow.getMeasuredWidth() / 2f);
            infoWindow.setY(rect.top - infoWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polyline line : map.polylines) drawLine(canvas, line);
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            RectF rect = markerRect(marker);
            Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, rect.left, rect.top, null);
            } else {
                paint.setColor(PLAIN_MARKER);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, Polyline line) {
        List<LatLng> points = line.getPoints();
        if (points.size() < 2) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getWidth());
        paint.setColor(line.getColor());
        PointF prev = toScreen(points.get(0));
        for (int i = 1; i < points.size(); i++) {
            PointF next = toScreen(points.get(i));
            canvas.drawLine(prev.x, prev.y, next.x, next.y, paint);
            prev = next;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch ending in ACTION_UP counts as a tap, even after a drag; the real map pans
        // and zooms on gestures instead.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) tap(event.getX(), event.getY());
        return true;
    }

    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (markerRect(marker).contains(x, y)) {
                map.clickMarker(marker);
                return;
            }
        }
        map.clickMap();
    }
}
