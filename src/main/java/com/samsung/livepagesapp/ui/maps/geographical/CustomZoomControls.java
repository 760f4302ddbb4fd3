/*
 * A LinearLayout that inflates the zoom layout into itself and forwards taps on its plus, minus
 * and legend buttons to one ZoomControlsInterface listener. Every constructor runs the same
 * initialization, so the view can be built in code or from XML attributes. Taps made before
 * setListener, or while the listener is null, are ignored. showHideLegendBtn switches the legend
 * button between visible and invisible.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.livepagesapp.R;

public class CustomZoomControls extends LinearLayout {

    private LayoutInflater mInflater;
    private ImageView zoomIn;
    private ImageView zoomOut;
    private Button legend;
    private ZoomControlsInterface listener;


    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setListener(ZoomControlsInterface listener) {
        this.listener = listener;
    }


    public interface ZoomControlsInterface {
        void zoomIn();

        void zoomOut();

        void legend();
    }

    public CustomZoomControls(Context context) {
        super(context);
        initialization(context);
    }

    public CustomZoomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public CustomZoomControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialization(context);
    }

    private void initialization(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.zoom, this);
        zoomIn = findViewById(R.id.zoom_plus);
        zoomOut = findViewById(R.id.zoom_minus);
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.zoomIn();
                }
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.zoomOut();
                }
            }
        });
        legend = findViewById(R.id.btn_legend);
        legend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.legend();
                }
            }
        });
    }

    public void showHideLegendBtn(boolean b) {
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        legend.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }
}
