/*
 * Shows a timeline of dated events for one or two persons chosen from the current book. Arguments
 * from getInstance can preselect a person and an event. initViews wires the toolbar, calendar
 * popup, person selector and content popup, then either builds the timeline or opens the selector.
 * initTimeLine fills timeLineLayout with one row per entry of the map from getData and stores
 * timeLineItems plus the top and bottom person ids and codes. The click popup, the heroes buttons
 * and the calendar navigation read those fields later, so each rebuild changes what they act on.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.TimeLinePersonItem;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.calendar.CalendarPopUp;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.persons.TimeLineAddOneMorePersonFrame;
import com.samsung.livepagesapp.ui.persons.TimeLinePersonHelper;
import com.samsung.livepagesapp.ui.persons.TimeLinePersonItemEventMiddle;
import com.samsung.livepagesapp.ui.persons.TimeLinePersonSelector;
import com.samsung.livepagesapp.ui.timeline.TimeLineContentPopUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEvent;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventCouple;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventMiddle;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayoutParams;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.collections4.map.LinkedMap;

public class FragmentTimeLinePersons extends FragmentBaseToolbar {

    /**
     * Bundle keys for the arguments; the PERSON1 code is read in fillPersonsFromIntent only when
     * the PERSON0 code is absent.
     */
    private static final String EXTRA_SELECTED_PERSON0_CODE = "EXTRA_SELECTED_PERSON0_CODE";
    private static final String EXTRA_SELECTED_PERSON0_EVENT = "EXTRA_SELECTED_PERSON0_EVENT";
    private static final String EXTRA_SELECTED_PERSON1_CODE = "EXTRA_SELECTED_PERSON1_CODE";
    /**
     * Event code to scroll to after the next timeline build; initTimeLine uses it once and resets
     * it to "", so later rebuilds from the selector stay where they are.
     */
    String quoteForShow = "";

    /**
     * A null quote ends up as "" in fillPersonsFromIntent, because Bundle.getString with a default
     * returns that default for a stored null, so no event is scrolled to.
     */
    public static FragmentTimeLinePersons getInstance(@Nullable String person0, @Nullable String quote){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SELECTED_PERSON0_CODE, person0);
        bundle.putString(EXTRA_SELECTED_PERSON0_EVENT, quote);
        FragmentTimeLinePersons result = new FragmentTimeLinePersons();
        result.setArguments(bundle);
        return result;
    }

    /**
     * Delegates to the selector view, so it works only after initViews has assigned
     * timeLinePersonSelector during onCreateView.
     */
    public ArrayList<Person> getPersonsSelected() {
        return timeLinePersonSelector.getPersonsSelected();
    }

    private TimeLineToolBar toolBar = null;
    private TimeLineLayout timeLineLayout = null;
    private PopUpSliderLayout popUpSlider = null;
    private TimeLineContentPopUp additionalContentPopUp = null;
    private TimeLinePersonSelector timeLinePersonSelector = null;
    private TimeLineAddOneMorePersonFrame timeLineAddOneMorePersonFrame = null;

    public void onClick(View v) {

    }

    private TextView topPersonName = null;
    private TextView bottomPersonName = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.drawer_book_reader_timeline_persons, container, false);
        initViews(layout);
        return layout;
    }

    /**
     * Every callback unlocks the calendar item that onShowCalendar locked. The popup reports
     * volume and part zero-based and they are searched one-based; for example volume 0, part 2
     * searches volume 1, part 3.
     */
    private CalendarPopUp.CalendarPopUpListener calendarPopUpListener = new CalendarPopUp.CalendarPopUpListener() {
        @Override
        public void onBookSelected(int volume, int part) {
            goToBookPos(volume + 1, part + 1);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("FATE_CALENDAR_CHOOSE");
        }

        @Override
        public void onDateSelected(String month, String year) {
            goToDate(month, year);
            toolBar.lockCalendarItem(false);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("FATE_CALENDAR_CHOOSE");
        }

        @Override
        public void onCancel() {
            toolBar.lockCalendarItem(false);
        }
    };

    private CalendarPopUp calendarPopUp = null;

    /**
     * Order matters here: the selector, timeline layout, slider and content popup must all be
     * assigned before the fillPersonsFromIntent call at the end, which may build the timeline at
     * once. The heroes buttons read topPersonCode and bottomPersonCode at click time, so they
     * follow the latest build.
     */
    private void initViews(View layout) {
        topPersonName = UIHelper.with(layout).view(TextView.class, R.id.topPersonName);
        bottomPersonName = UIHelper.with(layout).view(TextView.class, R.id.bottomPersonName);
        ImageView bottomPersonNameGoToHeroes = UIHelper.with(layout).view(ImageView.class, R.id.bottomPersonNameGoToHeroes);
        ImageView topPersonNameGoToHeroes = UIHelper.with(layout).view(ImageView.class, R.id.topPersonNameGoToHeroes);
        UIHelper.with(layout).click(View.class, R.id.removeTopPerson, v -> timeLinePersonSelector.clear());
        topPersonNameGoToHeroes.setOnClickListener(v -> NavigateHelper.navigateHeroes(topPersonCode));
        bottomPersonNameGoToHeroes.setOnClickListener(v -> NavigateHelper.navigateHeroes(bottomPersonCode));

        toolBar = layout.findViewById(R.id.timeLineToolBar);
        toolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onShowCalendar() {
                if (calendarPopUp != null) {
                    calendarPopUp.show();
                    toolBar.lockCalendarItem(true);
                }
            }
        });
        // Shows or hides the calendar button before the toolbar becomes the support action bar.
        setCalendarButton();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
        // setSupportActionBar on the line above gives the activity an action bar, which
        // requireNonNull then expects.
        ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) getActivity())
                .getSupportActionBar()), "fate");

        calendarPopUp = layout.findViewById(R.id.calendarPopUp);
        calendarPopUp.setCalendarPopUpListener(calendarPopUpListener);

        timeLineAddOneMorePersonFrame = layout.findViewById(R.id.personAddOneMore);
        // Adding another person reopens the selector with the current selection.
        timeLineAddOneMorePersonFrame.setTimeLinePersonsListItemListener(this::showPersonSelector);
        timeLineAddOneMorePersonFrame.hide();

        timeLinePersonSelector = layout.findViewById(R.id.personSelector);
        timeLinePersonSelector.setData(DataService.getPersons());
        // The selection callback is posted to the UI thread. A non-empty selection hides the
        // selector and rebuilds the timeline; an empty one reopens the selector.
        timeLinePersonSelector.setTimeLinePersonsListItemListener(
                selected -> getActivity().runOnUiThread((() -> {
                    if (selected.size() > 0) {
                        hidePersonSelector();
                        initTimeLine(selected);
                    } else {
                        showPersonSelector();
                    }
                })));

        timeLineLayout = layout.findViewById(R.id.timeLineLayout);

        popUpSlider = layout.findViewById(R.id.popUpSlider);
        additionalContentPopUp = layout.findViewById(R.id.add_content_pop_up);
        // onClose undoes what showPopUp set up: it hides the slider, clears the highlight and
        // shifts the layout back over the same duration used for the shift left.
        additionalContentPopUp.setPopUpListener(new PoUpFrameLayout.PopUpListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onClose() {
                popUpSlider.hidePopUp();
                timeLineLayout.deSelectChildren();
                timeLineLayout.shiftBack(popUpSlider.getDuration());
            }
        });
        additionalContentPopUp.setTimeLineItemListener(timeLineItemListener);

        // Builds straight away when the arguments produced a selection; otherwise the user must
        // pick someone first.
        if (fillPersonsFromIntent()){
            initTimeLine(getPersonsSelected());
        } else {
            showPersonSelector();
        }

        FrameLayout frameLayout = layout.findViewById(R.id.background_person);
        // The background resource is chosen for the current book.
        frameLayout.setBackgroundResource(BookUtils.getBookTimeLineBackgroundRes(layout.getContext()));
    }

    /**
     * The calendar button is shown only when the current book id is in Consts.CALENDAR_BOOK_IDS.
     * It needs an attached context, which holds when called from onCreateView.
     */
    private void setCalendarButton() {
        Context context = getContext();
        boolean hasDates = Arrays.asList(Consts.CALENDAR_BOOK_IDS)
                .contains(BookStateModel.getInstance(context.getApplicationContext()).getActualBookId());
        toolBar.showHideCalendar(hasDates);
    }

    /**
     * The calendar item stays locked while the selector is visible and is unlocked again in
     * hidePersonSelector.
     */
    private void showPersonSelector() {
        toolBar.lockCalendarItem(true);
        timeLinePersonSelector.show();
    }

    private void hidePersonSelector() {
        toolBar.lockCalendarItem(false);
        timeLinePersonSelector.hide();
    }

    /**
     * Scans every quote of every timeline entry and compares codes ignoring case. The first match
     * wins, and null is returned when nothing matches or the map is empty.
     */
    private TimeLinePersonItem.QuotePerson findTimeLineEventForEventCode(String eventCode){
        for(String event: timeLineItems.keySet()){
            for (TimeLinePersonItem.QuotePerson qp : timeLineItems.get(event).getQuotePersons()){
                if (qp.getQuote().getCode().compareToIgnoreCase(eventCode) == 0){
                    return qp;
                }
            }
        }
        return null;
    }

    /**
     * An empty code, the default when no event argument was given, returns at once. A found event
     * only scrolls the timeline to its date column through goToFullDate; no popup is opened.
     */
    private void postOpenEventDialog(String eventCode){
        if (eventCode.isEmpty()) return;
        TimeLinePersonItem.QuotePerson eventQuote = findTimeLineEventForEventCode(eventCode);
        if (eventQuote == null) return;
        goToFullDate(BookUtils.getDateKey(eventQuote.getQuote().getTimelineDate(), BookUtils.getMonths()));
    }

    /**
     * The PERSON0 code takes precedence and codes that DataService cannot resolve are ignored. The
     * result is true when the selector holds any selection afterwards.
     */
    private boolean fillPersonsFromIntent() {
        if(getArguments()!=null){
            quoteForShow = getArguments().getString(EXTRA_SELECTED_PERSON0_EVENT, "");
            String code0 = getArguments().getString(EXTRA_SELECTED_PERSON0_CODE);
            String code1 = getArguments().getString(EXTRA_SELECTED_PERSON1_CODE);
            Person person;
            if(code0 != null){
                person = DataService.getPerson(code0);
                if(person != null){
                    timeLinePersonSelector.setSelection(person);
                }
            } else if(code1 != null){
                person = DataService.getPerson(code1);
                if(person != null){
                    timeLinePersonSelector.setSelection(person);
                }
            }
        }
        return timeLinePersonSelector.getPersonsSelected().size() > 0;
    }

    /**
     * Builds the ordered map of timeline entries for the given persons from all quotes; row
     * numbers in initTimeLine are positions in this order.
     */
    public LinkedMap<String, TimeLinePersonItem> getData(ArrayList<Person> persons) {
        return BookUtils.getTimelinePersons(persons, DataService.getQuotes());
    }

    /**
     * Both flags give a couple cell and only isUp gives a TimeLineItemEvent. Any other case, only
     * isDown or neither flag, gives a TimeLineItemEventUp.
     */
    private TimeLineItemEvent personItemFabric(boolean isUp, boolean isDown){
        if(isDown && isUp) return new TimeLineItemEventCouple(getContext().getApplicationContext());
        else if ( isUp ) return new TimeLineItemEvent(getContext().getApplicationContext());
        else return new TimeLineItemEventUp(getContext().getApplicationContext());
    }

    /**
     * Each person's lane has its own colour iterator. Both are fields, so colours carry on from
     * earlier builds rather than restarting.
     */
    private FragmentTimeLine.ColorIterator colorIterator0 = new FragmentTimeLine.ColorIterator();
    private FragmentTimeLine.ColorIterator colorIterator1 = new FragmentTimeLine.ColorIterator();
    private LinkedMap<String, TimeLinePersonItem> timeLineItems;
    /**
     * An id of 0 marks an empty slot; initTimeLine treats a slot as filled only when its id is
     * positive.
     */
    private int topPersonId = 0;
    private int bottomPersonId = 0;
    private String topPersonCode = "";
    private String  bottomPersonCode = "";

    /**
     * Clears the layout and rebuilds it from the last map entry down to row 0. Each row gets event
     * cells for its quotes plus one middle cell in column 0 that carries the date label and, for
     * two persons, the connecting line.
     */
    private void initTimeLine(ArrayList<Person> persons) {
        timeLineLayout.removeAllViews();

        for (Person person : persons) {
            metrikaHelper.logEvent(MetrikaData.paramsFatesAddPerson(DataService
                    .getBook(BookStateModel.getInstance().getActualBookId()), person));
        }

        // The add-one-more frame appears only when exactly one person is selected.
        if(persons.size()==1)timeLineAddOneMorePersonFrame.show(); else timeLineAddOneMorePersonFrame.hide();
        topPersonId = 0;
        bottomPersonId = 0;
        if(persons.size()>0) {
            topPersonId = persons.get(0).getId();
            topPersonCode = persons.get(0).getCode();
            topPersonName.setText(StringUtil.prepareNameForTimeLine(persons.get(0).getName()));
        }
        if(persons.size()>1){
            bottomPersonId = persons.get(1).getId();
            bottomPersonCode = persons.get(1).getCode();
            bottomPersonName.setText(StringUtil.prepareNameForTimeLine(persons.get(1).getName()));
        }
        // True only when both slots hold positive ids, that is two persons; it chooses the
        // line-drawing middle cell.
        boolean isOneUp = (bottomPersonId >0 && topPersonId >0)?true:false;

        timeLineItems = getData(persons);

        // Rows are map positions, walked from the last entry to the first.
        int row = timeLineItems.size()-1;
        TimeLinePersonItemEventMiddle.LineType last = null;

        while (row>=0){
            TimeLinePersonItem timeLineItem = timeLineItems.getValue(row);
            boolean up = false;
            boolean down = false;
            // c counts columns left of the middle (-1, -2, …) for top-person events, and d counts
            // columns to the right (1, 2, …) for bottom-person events. Column 0 belongs to the
            // middle cell. For example, two top-only quotes in a row land in columns -1 and -2.
            int c = 0;
            int d = 0;
            for(TimeLinePersonItem.QuotePerson entry : timeLineItems.getValue(row).getQuotePersons()){
                boolean isUp = false;
                boolean isDown =false;
                int col = 0;
                int bgColor = R.color.green;
                // The lane is chosen from the whole row item, not from the single entry, so every
                // quote in a row gets the same lane. Shared rows keep the green colour and take
                // columns on the left.
                if(timeLineItem.contains(topPersonId)&&timeLineItem.contains(bottomPersonId)){
                    col = --c;
                    isUp = true;
                    up = true;
                    isDown = true;
                    down = true;
                } else if(timeLineItem.contains(topPersonId)){
                    col = --c;
                    isUp = true;
                    up = true;
                    bgColor =  colorIterator0.getNextHistEventColor();
                } else if(timeLineItem.contains(bottomPersonId)){
                    down = true;
                    isDown = true;
                    col = ++d;
                    bgColor =  colorIterator1.getNextHistEventColor();
                }
                @SuppressLint("InflateParams")
                TimeLineItemEvent timeLineItemEvent;
                // A shared cell is added only if no view is tagged yet with its timeline date, so
                // one shared event shows once. Single-lane cells are always added. The tag is set
                // below, after the cell is added.
                if(timeLineLayout.findViewWithTag(entry.getQuote().getTimelineDate())==null
                        || !(isUp && isDown)) {
                    timeLineItemEvent = personItemFabric(isUp, isDown);
                    timeLineLayout.addView(timeLineItemEvent,
                            new TimeLineLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    col,
                                    row));
                    timeLineItemEvent.setTitle(entry.getQuote().getName());
                    timeLineItemEvent.setBgColor(bgColor);
                    timeLineItemEvent.setTextColor(R.color.black);
                    // A tap highlights only this cell, opens the popup for the whole row item and
                    // logs one event per selected person.
                    timeLineItemEvent.setOnClickListener((view) -> {
                        timeLineLayout.deSelectChildren();
                        timeLineItemEvent.setSelected(true);
                        showPopUp(timeLineItem, view);
                        for (Person person : persons) {
                                metrikaHelper.logEvent(MetrikaData
                                        .paramsFatesTapFact(DataService
                                                .getBook(BookStateModel.getInstance().getActualBookId()), person));
                            }
                    });
                    timeLineItemEvent.setTag(entry.getQuote().getTimelineDate());
                }
            }

            TimeLineItemEvent timeLineItemEventMiddle;
            // The middle line type depends on the previously built row, the one below in map
            // order. The first row built gets ONE if shared, else TWO. A shared row after TWO or
            // OUT becomes IN, after ONE or IN it becomes ONE. A single-lane row after IN or ONE
            // becomes OUT, otherwise TWO. For example, shared, shared, single, single, shared
            // gives ONE, ONE, OUT, TWO, IN.
            if(isOneUp){
                if(last==null){
                    if(down && up) last = TimeLinePersonItemEventMiddle.LineType.ONE;
                    else last = TimeLinePersonItemEventMiddle.LineType.TWO;
                } else {
                    if(down && up){
                        if( last == TimeLinePersonItemEventMiddle.LineType.TWO || last == TimeLinePersonItemEventMiddle.LineType.OUT){
                            last = TimeLinePersonItemEventMiddle.LineType.IN;
                        } else {
                            last = TimeLinePersonItemEventMiddle.LineType.ONE;
                        }
                    } else {
                        if( last == TimeLinePersonItemEventMiddle.LineType.IN || last == TimeLinePersonItemEventMiddle.LineType.ONE){
                            last = TimeLinePersonItemEventMiddle.LineType.OUT;
                        } else {
                            last = TimeLinePersonItemEventMiddle.LineType.TWO;
                        }
                    }
                }
                timeLineItemEventMiddle = new TimeLinePersonItemEventMiddle(getContext().getApplicationContext(), last, up, down);
            } else {
                timeLineItemEventMiddle = new TimeLineItemEventMiddle(getContext().getApplicationContext());
            }

            // The middle cell fills the whole row height in column 0.
            timeLineLayout.addView(timeLineItemEventMiddle,
                    new TimeLineLayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            0,
                            row));
            timeLineItemEventMiddle.setBgColor(R.color.transparent);
            timeLineItemEventMiddle.setTextColor(R.color.black);
            // The label comes from the first quote's signature date, upper-cased, with the
            // separator turned into a line break; each row therefore needs at least one quote.
            String key = timeLineItem.getQuotePersons().get(0).getQuote().getSignatureDate()
                    .toUpperCase().replace(Consts.SEPARATOR_FOR_SIGNATURE_DATE, "\n");
            timeLineItemEventMiddle.setTitle(key);
            row--;
        }
        timeLineLayout.requestLayout();
        // Consumes the pending event code from the arguments once the layout is filled.
        postOpenEventDialog(quoteForShow);
        quoteForShow = "";
    }

    /**
     * Fills the content popup with a title from the row's first quote, then one text item per
     * distinct quote that belongs to the top or bottom person. Each such quote is followed by a
     * read button when its chapter resolves. It then slides the popup in, shifts the timeline to
     * this row and records the open for the first quote's code.
     */
    private void showPopUp(TimeLinePersonItem eventItem, View view){
        additionalContentPopUp.initUI(R.layout.time_line_popup_frame_person);
        additionalContentPopUp.clear();
        Flurry.getInstance().lodViewEvent("FATE_EVENT_CLICKED",eventItem.getQuotePersons().get(0).getQuote().getName());
        ArrayList<AddContentDataService.AddContentItemDataEntity> listItems = new ArrayList<>();
        listItems.add( new AddContentDataService.AddContentItemDataEntity(
                AddContentDataService.AddContentType.TITLE,
                null,
                eventItem.getQuotePersons().get(0).getQuote().getName(),
                ""
        ));
        // Tracks quote codes so a quote listed for both persons is shown once.
        ArrayList<String> usedQuotes = new ArrayList<String>();
        for(TimeLinePersonItem.QuotePerson entity :eventItem.getQuotePersons()){
            Quote quote = entity.getQuote();
            if( (!usedQuotes.contains(quote.getCode())) &&
                    (entity.getPerson().getId() == topPersonId ||entity.getPerson().getId() == bottomPersonId )){

                usedQuotes.add(quote.getCode());
                AddContentDataService.AddContentItemDataEntity item = new AddContentDataService.AddContentItemDataEntity(
                        AddContentDataService.AddContentType.TEXT,
                        null,
                        StringUtil.prepareQuoteForPopUp(quote.getQuote()),
                        ""
                );
                listItems.add( item );
                Chapter quoteChapter = DataService.getChapter(quote.getChapterCode());
                if (quoteChapter != null) {
                    int elementLevel = BookUtils.checkLevels(Application
                            .getInstance().getCurrentBook().getTableOfContents());
                    // Plays get an empty position label; other books get one from the chapter at
                    // the level BookUtils.checkLevels finds in the table of contents.
                    String pos = BookStateModel.isAPlay() ? ""
                            : StringUtil.getQuotePos(quoteChapter, elementLevel);
                    // The read button carries the quote code, which onGoToQuote receives when it
                    // is pressed.
                    listItems.add(new AddContentDataService.AddContentItemDataEntity(
                            AddContentDataService.AddContentType.READ_BTN, null, pos,quote.getCode()));
                }

            }
        }
        additionalContentPopUp.set(listItems);

        popUpSlider.showPopUp();

        timeLineLayout.shiftLeftTo(
                TimeLinePersonHelper.getIndex(timeLineItems, eventItem.getQuotePersons().get(0)),
                popUpSlider.getDuration());

        // The popup's pointer position is taken from the tapped view's screen centre after half
        // the slide duration.
        additionalContentPopUp.postDelayed(() ->
                additionalContentPopUp.setWhereContentLocated(
                        UIHelper.findViewCenterScreenPos(view)),
                popUpSlider.getDuration() / 2L);

        // Loads the user state, increments the counter for the first quote's code, saves it and
        // posts the result to the REST API.
        Application.getInstance().restAPI.postUserAction(UserStateModel
                .load(getContext().getApplicationContext())
                .addCountOfOpenDescriptionsFromPersons(eventItem.getQuotePersons()
                        .get(0).getQuote().getCode())
                .save());
    }

    /**
     * Handles buttons inside the content popup. A quote is looked up within the FATE scenario, and
     * a missing quote does nothing. Location, hero and quiz codes go straight to NavigateHelper.
     */
    private TimeLineContentPopUp.TimeLineItemListener timeLineItemListener = new TimeLineContentPopUp.TimeLineItemListener() {
        @Override
        public void onGoToQuote(String code) {
            Quote quote = DataService.getQuoteByCodeAndScene(code, LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue());
            if (quote != null) {
                Flurry.getInstance().lodViewEvent("FATE_EVENT_READ", quote.getName());
                NavigateHelper.showRead(quote.getChapterCode(), quote.getElementId());
            }
        }

        @Override
        public void onGoToPerson(String code) {

        }

        @Override
        public void onGoToLocation(String code) {
            NavigateHelper.showMap(code);
        }

        @Override
        public void onGoToHero(String code) {
            NavigateHelper.navigateHeroes(code);
        }

        @Override
        public void onGoToQuiz(String code) {
            NavigateHelper.navigateQuiz(code);
        }
    };

    /**
     * Marks MI_LIVES as the active item in the left menu.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LIVES;
    }

    /**
     * A negative search result leaves the timeline where it is; otherwise it scrolls to the
     * returned column.
     */
    private void goToBookPos(int volume, int part) {
        int volPartPosition = TimeLinePersonHelper.searchDateByVolumeAndPart(getPersonsSelected(),
                timeLineItems, volume, part);
        if (volPartPosition >= 0){
            timeLineLayout.setActualCol(volPartPosition);
        }
    }

    /**
     * month and year are passed to the helper in year, month order.
     */
    private void goToDate(String month, String year) {
        int date = TimeLinePersonHelper.searchDateByMonthAndYear(getPersonsSelected(), timeLineItems, year, month);
        if (date >= 0) {
            timeLineLayout.setActualCol(date);
        }
    }

    /**
     * Receives the date key built in postOpenEventDialog; a negative result means no matching
     * column and nothing moves.
     */
    private void goToFullDate(String date) {
        int dateOfMonth = TimeLinePersonHelper.searchDateByFullDate(getPersonsSelected(), timeLineItems, date);
        if (dateOfMonth >= 0) {
            timeLineLayout.setActualCol(dateOfMonth);
        }
    }
}
