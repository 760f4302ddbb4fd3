/*
 * Static helpers shared by the character map screens. They cover several jobs: building full URLs
 * for relation backgrounds from the API base URL, and loading a map image into a
 * CoordinatesWithZIndexLayout so the layout takes the image's aspect ratio. They also place flag
 * pins given in image pixels as fractions of the image size, and show an ArrowMovingPin info popup
 * above a chosen view that darkens briefly on touch. Finally, they dismiss that popup when a tap
 * lands outside it, and open a FragmentInfoView for a flag or object. The popup helpers share the
 * currently shown popup through a one-element array owned by the caller.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.ServiceBook;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout;
import com.samsung.livepagesapp.ui.maps.common.FragmentInfoView;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public final class CharacterFragmentsCommon {
    /**
     * Keeps only the API URL's protocol, host and explicit port, then appends uri as given; the
     * API URL's own path is discarded. For example, port 8080 adds ":8080", while an unset port
     * (-1) adds nothing. uri should start with "/" since no separator is added.
     */
    public static String getRelationBackgroundUrl(String uri) throws MalformedURLException {
        URL url = new URL(ServiceBook.getApiUrl());
        int port = url.getPort();
        String portString = port == -1 ? "" : String.format(":%s", port);
        return url.getProtocol() + "://" + url.getHost() + portString + uri;
    }

    static View setBackgroundOnCoordWithZLayout(final CoordinatesWithZIndexLayout wrapper,
                                                String mapUrl, File cachedMap, final int z,
                                                final Runnable onFinishLoadingCallback)
    {
        // At least one source is required; when both are given, the cached file wins.
        if (mapUrl == null && cachedMap == null) throw new IllegalArgumentException();
        ImageView imageView = new ImageView(wrapper.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This color fills the letterbox areas that FIT_CENTER leaves around the map.
        imageView.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(wrapper.getContext()), R.color.character_map_image_background));
        // Added at the layout's relative origin so it spans the whole layout at depth z.
        wrapper.addViewZ(imageView, 0f, 0f, z);
        imageView.setClickable(true);

        // onFinishLoadingCallback runs on both failure and success. Returning false in each case
        // lets Glide still deliver the result to the ImageView.
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Bitmap> target, boolean isFirstResource)
            {
                if (onFinishLoadingCallback != null) onFinishLoadingCallback.run();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model,
                                           Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
            {
                int h = resource.getHeight();
                int w = resource.getWidth();
                // The layout adopts the bitmap's proportions. For example, a 2000x1000 bitmap
                // gives 2.0.
                float aspect = w / (float) h;
                wrapper.setAspectRatio(aspect, CoordinatesWithZIndexLayout.ContentsGravity.NONE);
                if (onFinishLoadingCallback != null) onFinishLoadingCallback.run();
                return false;
            }
        };

        if (cachedMap != null) {
            Glide.with(Application.getInstance()).asBitmap().load(cachedMap).listener(listener).into(imageView);
        } else {
            Glide.with(Application.getInstance()).asBitmap().load(mapUrl).listener(listener).into(imageView);
        }

        return imageView;
    }

    /**
     * Converts a pixel coordinate into a fraction of the image size. For example, 500 in a 2000 px
     * image gives 0.25. An imageSize of 0 gives Infinity or NaN rather than an exception, because
     * the division is done in float.
     */
    static float imageCoordinatesToRelative(int imageSize, int absoluteCoordinate) {
        return ((float)absoluteCoordinate) / imageSize;
    }

    /**
     * The wrapper's context must be an Activity, and the character_map_flag root must be a
     * TextView, since both are cast.
     */
    static TextView createPin(CoordinatesWithZIndexLayout wrapper, int imageWidth, int imageHeight, int x, int y, int z) {
        Activity activity = ((Activity)wrapper.getContext());
        View flag = activity.getLayoutInflater().inflate(R.layout.character_map_flag, wrapper, false);
        wrapper.addViewZ(flag, imageCoordinatesToRelative(imageWidth, x), imageCoordinatesToRelative(imageHeight, y), z);
        return (TextView)flag;
    }

    /**
     * popupShown[0] holds the currently shown popup or null. It is shared with the code that opens
     * popups so both see the same value.
     */
    static void setupPopupDisappearance(final CoordinatesWithZIndexLayout flagsLayout, final View[] popupShown) {
        final GestureDetector detector = new GestureDetector(flagsLayout.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A completed tap counts only while a popup is shown; with no popup, no touch is
                // intercepted.
                return popupShown[0] != null;
            }
        });
        // With long press disabled, a held press that ends in place still reaches onSingleTapUp.
        detector.setIsLongpressEnabled(false);

        flagsLayout.setTouchInterceptor((v, motionEvent) -> {
            // Every event except the qualifying tap-up passes through to children, so drags and
            // taps with no popup behave as usual.
            if (!detector.onTouchEvent(motionEvent)) return false;

            Rect rect = new Rect();
            // popupShown[0] is non-null here because the detector accepted the tap only in that
            // case. The hit rect is in flagsLayout's coordinates, matching the event's.
            popupShown[0].getHitRect(rect);
            RectF rectF = new RectF(rect);

            if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
                // press on the popup --- this should *not* intercept
                return false;
            } else {
                // press outside of popup --- this should intercept
                View pinInfo = popupShown[0];
                // On a tap outside the popup, it is removed and cleared, and the tap is consumed
                // so it does not also hit a pin or the map.
                if (pinInfo != null) {
                    flagsLayout.removeView(Objects.requireNonNull(pinInfo));
                    popupShown[0] = null;
                }
                return true;
            }
        });

        // If user clicks on an empty area of map, the taps are transferred towards flagsLayout's child (i.e. ImageView).
        // The simplest, brute force way of preventing touch delegation is making the viewGroup "non-passive" for taps --- it will intercept and eat them itself
        flagsLayout.setClickable(true);
    }

    /**
     * Darkens an ArrowMovingPin for 500 ms when a press starts. It returns false so the touch
     * still reaches the pin's normal click handling. The dark flag stops overlapping presses from
     * stacking delayed resets.
     */
    static class OnClickDarkener implements View.OnTouchListener {
        private boolean dark = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                darkenTooltipForAWhile(v);
            }
            return false;
        }

        private void darkenTooltipForAWhile(View v) {
            // The listener must be attached only to an ArrowMovingPin, since the view is cast.
            ArrowMovingPin pin = ((ArrowMovingPin)v);
            if (dark) return;

            // Multiplying by mid-gray (0x7f of 0xff per channel) roughly halves each color
            // channel.
            int color = 0xFF7f7f7f;
            pin.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            dark = true;
            // The posted task holds only a weak reference, so a pin removed meanwhile can be
            // collected; the flag is reset either way.
            WeakReference<ArrowMovingPin> pinRef = new WeakReference<>(pin);
            // The Handler binds to the calling thread's looper, the UI thread here because this
            // runs from onTouch.
            new Handler().postDelayed(() -> {
                ArrowMovingPin pin1 = pinRef.get();
                if (pin1 != null) pin1.clearColorFilter();
                dark = false;
            }, 500);
        }
    }

    private static final long DARKEN_DELAY = 500;

    /**
     * Inflates arrow_moving_pin but adds only the pin found inside it, centred above target with a
     * gap. The pin's target is set to target's coordinates in the parent. The returned pin is what
     * callers keep as the shown popup.
     */
    static View makePinInfoViewAbove(CoordinatesWithZIndexLayout parent, View target, CharSequence info, int z) {
        Activity activity = (Activity)parent.getContext();
        View root = activity.getLayoutInflater().inflate(R.layout.arrow_moving_pin, parent, false);
        ArrowMovingPin pin = root.findViewById(R.id.the_pin);
        pin.setText(info);


        // The 6 unit gap is scaled by density. For example, a scaled density of 2 gives 12 px.
        int desiredGap = Math.round(6 * UIHelper.getScaledDensity(activity));
        parent.addViewZCenteredAbove(target, pin, desiredGap, z, true);

        pin.setTarget(parent.getChildCoordinates(target));

        pin.setOnTouchListener(new OnClickDarkener());
        return pin;
    }

    /**
     * Shorthand for a marker with no title and no sub-page, which the full overload represents as
     * null and -1.
     */
    static void showInfoView(FragmentCharacterMap fragment, DataService.FlagOrObject flagOrObject, boolean b) {
        showInfoView(fragment, flagOrObject, null, -1, b);
    }

    static void showInfoView(FragmentCharacterMap fragment, DataService.FlagOrObject flag, String title, int subPage, boolean showRouteButton) {
        boolean titleNotGiven = title == null;
        boolean subPageNotGiven = subPage == -1;
        // title and subPage must be given together or omitted together. For example, title "x"
        // with subPage -1 throws.
        if (titleNotGiven != subPageNotGiven) throw new IllegalArgumentException();

        MapMarker marker = new MapMarker(title, flag, subPage);
        FragmentInfoView fragmentInfoView = new FragmentInfoView();

        fragmentInfoView.setMarker(marker);

        // If no quote references this flag's id, the info view shows its no-quotes state.
        boolean hasDescriptionMarkers = DataService.getQuoteByReferencedObjectId(flag.getId()) != null;
        fragmentInfoView.setShowNoQuotes(!hasDescriptionMarkers);

        // Quotes are always shown as buttons here; only the route button varies with the caller's
        // argument.
        fragmentInfoView.setReduceQuotesToButtons(true);
        fragmentInfoView.setShowRouteButton(showRouteButton);

        fragment.navigateTo(fragmentInfoView);
    }
}
