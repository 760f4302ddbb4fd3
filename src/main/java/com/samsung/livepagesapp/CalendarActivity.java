/*
 * Lets the user pick a reading position, either as a month and year or as a book volume and part,
 * then returns the choice to the activity that opened it. show starts it for a result, and the
 * spinner and selector listeners set up in onCreate call setDate or setBook. Those two setters
 * keep the two kinds of choice apart by clearing the other pair. Every exit path, including cancel
 * and back, goes through close, which packs the non-null fields into the result intent and
 * finishes.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.calendar.CalendarVolumePartSelector;
import com.samsung.livepagesapp.ui.calendar.SelectorAdapter;
import com.samsung.livepagesapp.ui.custom.ListViewFrameLayout;
import com.samsung.livepagesapp.ui.custom.SpinnerWithCustomPopUp;
import com.samsung.livepagesapp.util.UIHelper;

public class CalendarActivity extends ActionBarActivity {

    /**
     * Result extra keys. Each is put only when its field is non-null at close, so a caller must
     * handle any of them being absent.
     */
    public static final String EXTRA_CODE_MONTH_DATE_SELECTED = "EXTRA_CODE_MONTH_DATE_SELECTED";

    public static final String EXTRA_CODE_YEAR_DATE_SELECTED = "EXTRA_CODE_YEAR_DATE_SELECTED";

    public static final String EXTRA_CODE_VOLUME_DATE_SELECTED = "EXTRA_CODE_VOLUME_DATE_SELECTED";

    public static final String EXTRA_CODE_PART_DATE_SELECTED = "EXTRA_CODE_PART_DATE_SELECTED";

    private SpinnerWithCustomPopUp months = null;

    private SpinnerWithCustomPopUp years = null;

    private View goToStart = null;

    private View goToEnd = null;

    private View cancelBtn = null;

    private View acceptBtn = null;

    private CalendarVolumePartSelector calendarVolumePartSelector = null;

    /**
     * The four fields form two pairs, month/year for a date and volume/part for a book position.
     * After any setDate or setBook call, at most one pair can hold values.
     */
    private String monthSelected = null;

    private String yearSelected = null;

    private Integer volumeSelected = null;

    private Integer partSelected = null;

    /**
     * Clears the book pair so a date choice replaces any earlier volume or part. Either argument
     * may be null, e.g. picking a month before any year leaves yearSelected null.
     */
    public void setDate(String month, String year) {
        this.volumeSelected = null;
        this.partSelected = null;
        this.monthSelected = month;
        this.yearSelected = year;
    }

    /**
     * Mirror of setDate: clearing month and year means a later close sends only volume and part
     * extras.
     */
    public void setBook(Integer volume, Integer part) {
        this.monthSelected = null;
        this.yearSelected = null;
        this.volumeSelected = volume;
        this.partSelected = part;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        months = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.monthSelector);
        months.setPopup(UIHelper.with(this).view(ListViewFrameLayout.class, R.id.monthSelectorContainer));
        SelectorAdapter adapter = new SelectorAdapter(CalendarActivity.this);
        adapter.setItems(BookUtils.getMonths(this));
        months.setAdapter(adapter);
        months.setOnItemSelectedListener(new SpinnerWithCustomPopUp.OnItemSelectedListener() {
            @Override public void onItemSelected(Object item) {
                // Passes the current year so that picking a month keeps a year chosen earlier,
                // while setDate still drops any volume or part.
                CalendarActivity.this.setDate(item.toString(), CalendarActivity.this.yearSelected);
            }
        });

        years = UIHelper.with(this).view(SpinnerWithCustomPopUp.class, R.id.yearSelector);
        years.setPopup(UIHelper.with(this).view(ListViewFrameLayout.class, R.id.yearsSelectorContainer));
        SelectorAdapter adapterYears = new SelectorAdapter(CalendarActivity.this);
        adapterYears.setItems(BookUtils.getYears(this));
        years.setAdapter(adapterYears);
        years.setOnItemSelectedListener(new SpinnerWithCustomPopUp.OnItemSelectedListener() {
            @Override public void onItemSelected(Object item) {
                CalendarActivity.this.setDate(CalendarActivity.this.monthSelected, item.toString());
            }
        });

        goToStart = findViewById(R.id.setDateToStart);
        goToEnd = findViewById(R.id.setDateToEnd);

        goToStart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both fields get the same marker, which close upper-cases, so the caller receives
                // "BEGIN" for month and year and no volume or part extras.
                CalendarActivity.this.setDate("begin", "begin");
                CalendarActivity.this.close(Activity.RESULT_OK);
            }
        });

        goToEnd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CalendarActivity.this.setDate("end","end");
                CalendarActivity.this.close(Activity.RESULT_OK);
            }
        });

        cancelBtn = findViewById(R.id.cancelBtn);
        acceptBtn = findViewById(R.id.acceptBtn);

        // Cancel still builds the result intent with whatever was chosen; only the result code
        // differs from accept.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CalendarActivity.this.close(Activity.RESULT_CANCELED);
            }
        });
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CalendarActivity.this.close(Activity.RESULT_OK);
            }
        });

        calendarVolumePartSelector = (CalendarVolumePartSelector)findViewById(R.id.calendarVolumePartSelector);
        calendarVolumePartSelector.setBookItemSelectedListener(new CalendarVolumePartSelector.BookItemSelectedListener() {
            @Override public void onVolumeSelected(int volume) {
                // Replaces the volume but keeps the part already chosen.
                CalendarActivity.this.setBook(volume, CalendarActivity.this.partSelected);
            }
            @Override public void onPartSelected(int part) {
                // A negative part clears the part, so close then sends no part extra even if a
                // volume is set.
                if (part >=0) {
                    CalendarActivity.this.setBook(CalendarActivity.this.volumeSelected, part);
                } else {
                    CalendarActivity.this.setBook(CalendarActivity.this.volumeSelected, null);
                }
            }
        });
    }

    private void close(final int resultCode) {
        Intent intent = new Intent();
        if (this.monthSelected != null)
            intent.putExtra(EXTRA_CODE_MONTH_DATE_SELECTED, this.monthSelected.toUpperCase());
        if (this.yearSelected != null)
            intent.putExtra(EXTRA_CODE_YEAR_DATE_SELECTED, this.yearSelected.toUpperCase());
        // volume and part are passed back as one-based numbers
        if (this.volumeSelected != null)
            intent.putExtra(EXTRA_CODE_VOLUME_DATE_SELECTED, this.volumeSelected + 1);
        // For example, a partSelected of 0 is sent as 1.
        if (this.partSelected != null)
            intent.putExtra(EXTRA_CODE_PART_DATE_SELECTED, this.partSelected + 1);
        // setResult must come before finish so the parent gets this intent in onActivityResult
        // under request code DialogRequests.RET_CALENDAR.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Sends back through close, so leaving by back returns RESULT_CANCELED together with the
     * current selections, like the cancel button.
     */
    @Override public void onBackPressed() {
        close(Activity.RESULT_CANCELED);
    }

    /**
     * Requires an Activity parent because the result is delivered to it. The slide transition is
     * set right after the start call so it applies to this launch.
     */
    public static void show(final Activity parent) {
        Intent intent = new Intent(parent, CalendarActivity.class);
        parent.startActivityForResult(intent, DialogRequests.RET_CALENDAR);
        parent.overridePendingTransition(R.anim.up_activity_in_slide,R.anim.up_activity_out_slide);
    }
}
