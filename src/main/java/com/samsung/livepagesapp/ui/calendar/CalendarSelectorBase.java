/*
 * Base panel for the calendar selectors, holding one enabled flag that starts false. Changing the
 * flag recolors the panel through updateChildrenForState, which subclasses extend for their
 * children. Only a switch to enabled notifies the single listener, so a listener that disables
 * another panel does not set off further callbacks.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.livepagesapp.R;

public class CalendarSelectorBase extends FrameLayout {
    private boolean enabledState = false;
    public CalendarSelectorBaseListener calendarSelectorBaseListener = null;
    public interface CalendarSelectorBaseListener{
        void onSelected(View view);
    }

    public CalendarSelectorBase(Context context) {
        super(context);
    }

    public CalendarSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarSelectorBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCalendarSelectorBaseListener(CalendarSelectorBaseListener calendarSelectorBaseListener) {
        this.calendarSelectorBaseListener = calendarSelectorBaseListener;
    }

    public void setEnabledState(boolean enabledState) {
        // Setting the same value does nothing: no recolor and no callback.
        if(this.enabledState != enabledState){
            this.enabledState = enabledState;
            updateChildrenForState();
            if(isEnabledState()){
                if(calendarSelectorBaseListener!=null)
                    calendarSelectorBaseListener.onSelected(this);
            }
        }
    }

    public boolean isEnabledState() {
        return enabledState;
    }

    /**
     * Subclasses override this and call super, so the background still follows the state.
     */
    protected void updateChildrenForState(){
        if(isEnabledState())
            setBackgroundColor(getResources().getColor(R.color.calendar_selector_selected));
        else
            setBackgroundColor(getResources().getColor(R.color.calendar_selector_not_selected));
    }
}
