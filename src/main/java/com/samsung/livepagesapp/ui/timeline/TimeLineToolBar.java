/*
 * Toolbar that replaces the standard content with a custom layout holding a title, a navigation
 * icon and an optional calendar button with a caption. Every constructor runs initUI, which
 * inflates the layout from getRes into the toolbar and wires the clicks to the ToolBarListener. A
 * title set before the layout exists is held in pendingTitle and applied once initUI finds the
 * title view. The calendar button can be shown or hidden, locked so its taps are dropped, or given
 * a medal icon.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

public class TimeLineToolBar extends Toolbar {

    public interface ToolBarListener {
        void onNavigation();
        void onShowCalendar();
    }

    public TimeLineToolBar(Context context) {
        super(context);
        initUI();
    }

    public TimeLineToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public TimeLineToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Called during construction through initUI, so an override runs before the overriding
     * subclass's own field initialisers and must not depend on them.
     */
    public int getRes() {
        return R.layout.timeline_toolbar;
    }

    private TextView titleView = null;
    // No initializer: the base constructor may set this before field initializers run.
    private CharSequence pendingTitle;
    private ImageView nav = null;
    protected ImageView showCalendar = null;
    /**
     * The word over the calendar placeholder: it shows and hides with it, and not over the medal.
     */
    private View showCalendarWord = null;
    /**
     * When true, calendar taps reach no listener; the icon change is done separately by
     * lockCalendarItem.
     */
    private boolean calendarIsLocked = false;

    private ToolBarListener toolBarListener = null;

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    private void fireOnNavigation (){
        if (toolBarListener != null){
            toolBarListener.onNavigation();
        }
    }

    /**
     * The caption always takes the button's visibility, which requires R.id.showCalendarWord in
     * any layout that has R.id.showCalendar.
     */
    public void showHideCalendar(boolean show){
        if (showCalendar != null) {
            if (show) {
                showCalendar.setVisibility(View.VISIBLE);
            } else {
                showCalendar.setVisibility(View.GONE);
            }
            showCalendarWord.setVisibility(showCalendar.getVisibility());
        }
    }

    public void lockCalendarItem(boolean lock){
        this.calendarIsLocked = lock;

        if (showCalendar != null) {
            showCalendar.setImageResource(lock ? R.drawable.ic_calendar_green_off : R.drawable.calendar_icon);
        }
    }

    /**
     * Leaves calendarIsLocked unchanged, so a locked toolbar still drops taps on the medal; a
     * later lockCalendarItem call puts a calendar image back while the caption stays hidden.
     */
    public void setAchieveIcon(){
        if (showCalendar != null){
            showCalendar.setImageResource(R.drawable.ic_medal_white);
            showCalendarWord.setVisibility(View.GONE);
        }
    }

    private void fireOnShowCalendar(){
        if (toolBarListener != null && !this.calendarIsLocked){
            toolBarListener.onShowCalendar();
        }
    }


    public void initUI(){
        // The super versions are called because this class overrides setNavigationIcon to do
        // nothing; clearing the built-in icon and logo leaves the inflated nav_icon as the only
        // navigation control.
        super.setNavigationIcon(null);
        super.setLogo(null);

        // Inflates with this toolbar as the parent, so the layout's views become its children and
        // the findViewById calls below can reach them.
        inflate(getContext(), getRes(), this);

        titleView = findViewById(R.id.title);
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
            pendingTitle = null;
        }
        // nav and title are required: a layout without them throws in initUI or in setTitle.
        nav = findViewById(R.id.nav_icon);

        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireOnNavigation();
            }
        });

        showCalendar = findViewById(R.id.showCalendar);
        showCalendarWord = findViewById(R.id.showCalendarWord);

        if (showCalendar != null) {
            showCalendar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnShowCalendar();
                }
            });
        }
    }


    /**
     * Before initUI has run, for example during a call from the base constructor, titleView is
     * null and the title is parked in pendingTitle.
     */
    public void setTitle (CharSequence title){
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    public void setTitle (int title){
        titleView.setText(title);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
    }

    @Override
    public void setNavigationIcon(int resId) {
    }
}
