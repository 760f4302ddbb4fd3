package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * base class for openeable popup frameLayouts.
 * don't forget to call hide() from initUI if needed
 */
public abstract class PoUpFrameLayout extends FrameLayout {

    public PoUpFrameLayout(Context context) {
        super(context);
    }

    public PoUpFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoUpFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface PopUpListener {
        void onClose();
        void onShown();
    }

    private PopUpListener popUpListener = null;

    private final Runnable hideLater = () -> setVisibility(View.GONE);

    public void setPopUpListener(PopUpListener popUpListener){
        this.popUpListener = popUpListener;
    }

    protected void fireOnClose(){
        if(popUpListener != null){
            popUpListener.onClose();
        }
    }

    protected void fireOnShown(){
        if(popUpListener != null){
            popUpListener.onShown();
        }
    }

    /**
     * Listener is told it is shown right after the view becomes visible. A hide still waiting to
     * run is dropped, so the popup stays shown.
     */
    public void show(){
        removeCallbacks(hideLater);
        setVisibility(View.VISIBLE);
        fireOnShown();        
    }

    public void hide(){
        // Posted so that hide() called from initUI during attach takes effect after the current
        // pass.
        post(hideLater);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tap anywhere on the popup's own background counts as a close request; the view is not
        // hidden here, the listener decides.
        setOnClickListener(v-> fireOnClose());
        // Runs on every attach, so initUI must tolerate being called more than once.
        initUI();
    }

    /**
     * Implement any UI initializations here
     */
    public abstract void initUI();
}
