/*
 * Popup for choosing where to go in a book, either by month and year or by volume and part.
 * Choices from the two spinners, the volume/part panel and the start/end buttons are kept in
 * fields, and choosing a date clears the book choice and vice versa. close reports a complete
 * choice to CalendarPopUpListener and hides the popup. If neither pair is complete, it shows a
 * toast and the popup stays open. The two panels exclude each other: whichever becomes enabled
 * disables the other.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.custom.ListViewFrameLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.SpinnerWithCustomPopUp;
import com.samsung.livepagesapp.util.UIHelper;

public class CalendarPopUp extends PoUpFrameLayout {
    public interface CalendarPopUpListener{
        void onDateSelected(String month, String year);
        void onBookSelected(int pos, int part);
        void onCancel();
    }
    private SpinnerWithCustomPopUp months = null, years = null;
    private View goToStart = null, goToEnd = null;
    private View cancelBtn = null, acceptBtn = null;
    private CalendarPopUpListener calendarPopUpListener = null;
    private CalendarVolumePartSelector calendarVolumePartSelector = null;
    private CalendarDateSelector calendarDateSelector = null;
    /**
     * Setting a date nulls volume and part, and setting a book nulls month and year, so only one
     * side can hold values at a time.
     */
    private String monthSelected = null, yearSelected = null;
    private Integer volumeSelected = null, partSelected = null;
    /**
     * Local codes that are only compared inside close, not the Activity result constants.
     */
    private static final int RESULT_OK = 1, RESULT_CANCELED = 0;

    public CalendarPopUp(@NonNull Context context) {
        super(context);
    }

    public CalendarPopUp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarPopUp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Either argument may be null while only one spinner has been picked; close needs both.
     */
    public void setDate(String month, String year){
        volumeSelected = null;
        partSelected = null;
        monthSelected = month;
        yearSelected = year;
    }

    public void setBook(Integer volume, Integer part){
        monthSelected = null;
        yearSelected = null;
        volumeSelected = volume;
        partSelected = part;
    }

    public void setCalendarPopUpListener(CalendarPopUpListener calendarPopUpListener) {
        this.calendarPopUpListener = calendarPopUpListener;
    }

    @Override
    public void initUI() {
        inflate(getContext(), R.layout.calendar_activity, this);
        // In edit mode, such as the layout editor, only the layout is inflated and no views or
        // listeners are wired.
        if(isInEditMode()){
            return;
        }
        setMonths();
        setYears();
        setButtons();
        setCalendarDateSelector();
    }

    private void setMonths(){
        months = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.monthSelector);
        months.setPopup(UIHelper.with(this).view(ListViewFrameLayout.class, R.id.monthSelectorContainer));

        SelectorAdapter selectorAdapter = new SelectorAdapter(getContext());
        selectorAdapter.setItems(BookUtils.getMonths());
        months.setAdapter(selectorAdapter);
        months.setOnItemSelectedListener(new SpinnerWithCustomPopUp.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object object) {
                // The month is the item's toString, paired with whatever year is already chosen.
                setDate(object.toString(),yearSelected);
            }
        });
    }

    private void setYears(){
        years = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.yearSelector);
        years.setPopup(UIHelper.with(this).view(ListViewFrameLayout.class, R.id.yearsSelectorContainer));

        SelectorAdapter selectorAdapter = new SelectorAdapter(getContext());
        selectorAdapter.setItems(BookUtils.getYears(getContext()));
        years.setAdapter(selectorAdapter);
        years.setOnItemSelectedListener(new SpinnerWithCustomPopUp.OnItemSelectedListener() {

            @Override
            public void onItemSelected(Object object) {
                setDate(monthSelected,object.toString());
            }
        });
    }

    private void setButtons(){
        goToStart = findViewById(R.id.setDateToStart);
        goToEnd = findViewById(R.id.setDateToEnd);
        goToStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields get the same marker, so close sees a complete date and reports it at
                // once.
                setDate("begin","begin");
                close(RESULT_OK);
            }
        });
        goToEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate("end","end");
                close(RESULT_OK);
            }
        });

        cancelBtn =  findViewById(R.id.cancelBtn);
        acceptBtn =  findViewById(R.id.acceptBtn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close(RESULT_CANCELED);
            }
        });
        acceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close(RESULT_OK);
            }
        });
    }

    private void setCalendarDateSelector(){

        calendarVolumePartSelector = findViewById(R.id.calendarVolumePartSelector);
        calendarVolumePartSelector.setBookItemSelectedListener(new CalendarVolumePartSelector.BookItemSelectedListener() {
            @Override
            public void onVolumeSelected(int volume) {
                // Picking a volume resets the part to null, so a part must be picked again before
                // close accepts.
                setBook(volume,null);
            }

            @Override
            public void onPartSelected(int part) {
                Log.i("Calendar","onPartSelected part=" + part);
                // A negative part leaves partSelected null, so close shows the toast until a
                // non-negative part is chosen.
                if(part >= 0)
                    setBook(volumeSelected,part);
                else
                    setBook(volumeSelected,null);
            }
        });

        // Enabling one panel disables the other; setEnabledState(false) fires no onSelected, so
        // the two listeners do not call each other in a loop.
        calendarVolumePartSelector.setCalendarSelectorBaseListener(new CalendarSelectorBase.CalendarSelectorBaseListener() {
            @Override
            public void onSelected(View view) {
                calendarDateSelector.setEnabledState(false);
            }
        });

        calendarDateSelector = findViewById(R.id.calendarDateSelector);
        calendarDateSelector.setCalendarSelectorBaseListener(new CalendarSelectorBase.CalendarSelectorBaseListener() {
            @Override
            public void onSelected(View view) {
                calendarVolumePartSelector.setEnabledState(false);
            }
        });
    }

    /**
     * With OK, a complete month/year pair is checked before a volume/part pair, and month and year
     * are upper-cased before reporting. For example, volume 2 with no part gives the toast and no
     * hide. Cancel always reports onCancel and hides.
     */
    private void close(int requestCode){
        Intent intent = new Intent();
        if(requestCode==RESULT_OK){
            if(monthSelected != null && yearSelected != null){
                if(calendarPopUpListener!=null)
                    calendarPopUpListener.onDateSelected(yearSelected.toUpperCase(),monthSelected.toUpperCase());

            }else if(volumeSelected != null && partSelected != null){
                if(calendarPopUpListener!=null)
                    calendarPopUpListener.onBookSelected(volumeSelected,partSelected);
            }else{
                // nothing chosen yet: keep the popup open
                Toast.makeText(getContext(),R.string.should_select_something,Toast.LENGTH_LONG).show();
                return;
            }
        }
        else{
            if(calendarPopUpListener!=null)
                calendarPopUpListener.onCancel();
        }
        // Reached after any report or cancel; the listener callbacks run before the popup hides.
        hide();
    }
}
