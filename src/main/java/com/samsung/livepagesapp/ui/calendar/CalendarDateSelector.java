/*
 * Calendar panel for picking a month and year, or jumping to the start or end. A touch down or up
 * anywhere inside it switches it to the enabled state, which notifies the base-class listener;
 * CalendarPopUp responds by disabling the volume/part panel. Each state change recolors the title,
 * both spinners and both jump buttons, and swaps the arrow drawables for disabled versions when
 * the panel is inactive.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.custom.SpinnerWithCustomPopUp;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.util.UIHelper;

public class CalendarDateSelector extends CalendarSelectorBase {
    public CalendarDateSelector(Context context) {
        super(context);
    }

    public CalendarDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDateSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateChildrenForState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event still passes on to the children, so one tap both enables this panel and
        // reaches the spinner or button under it.
        if(ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_DOWN){
            setEnabledState(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void updateChildrenForState() {
        super.updateChildrenForState();
        UIHelper
                .with(this)
                .textView(R.id.calendarDateSelectorTitle)
                .setTextColor( isEnabledState() ? getResources().getColor(R.color.white)
                        :getResources().getColor(R.color.calendar_volume_part_item_inactive));

        SpinnerWithCustomPopUp monthSelector = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.monthSelector);
        SpinnerWithCustomPopUp yearSelector = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.yearSelector);

        monthSelector.setTextColor(isEnabledState() ? getResources().getColor(R.color.calendar_date_item_default)
                :getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
        yearSelector.setTextColor(isEnabledState() ? getResources().getColor(R.color.calendar_date_item_default)
                :getResources().getColor(R.color.calendar_volume_part_item_content_inactive));

        monthSelector.setBackgroundColor(isEnabledState() ? getResources().getColor(R.color.white)
                :getResources().getColor(R.color.calendar_volume_part_item_inactive));
        yearSelector.setBackgroundColor(isEnabledState() ? getResources().getColor(R.color.white)
                :getResources().getColor(R.color.calendar_volume_part_item_inactive));

        Button3d startButton = UIHelper.with(this).view(Button3d.class, R.id.setDateToStart);
        Button3d endButton = UIHelper.with(this).view(Button3d.class, R.id.setDateToEnd);

        startButton.setTextColor(isEnabledState() ? getResources().getColor(R.color.white)
                :getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
        // The start button draws its arrow on the left and the end button on the right; the
        // inactive state uses the disabled drawables.
        startButton.setCompoundDrawablesWithIntrinsicBounds(isEnabledState() ? R.drawable.ic_move_left :R.drawable.ic_move_left_disabled,0,0,0);

        endButton.setTextColor(isEnabledState() ? getResources().getColor(R.color.white)
                :getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
        endButton.setCompoundDrawablesWithIntrinsicBounds(0,0,isEnabledState() ? R.drawable.ic_move_right :R.drawable.ic_move_right_disabled,0);

        // setPlainColor gets the skip-item color when active and the inactive color otherwise, the
        // same rule used for text.
        startButton.setPlainColor(isEnabledState() ? getResources().getColor(R.color.calendar_book_skip_item_default)
                :getResources().getColor(R.color.calendar_volume_part_item_inactive));

        endButton.setPlainColor(isEnabledState() ? getResources().getColor(R.color.calendar_book_skip_item_default)
                :getResources().getColor(R.color.calendar_volume_part_item_inactive));
    }
}
