package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.api.Entity.TimeLineItem;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.ui.WaitFrameHolder;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.calendar.CalendarPopUp;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLineContentPopUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineHelper;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEvent;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventMiddle;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayoutParams;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.IStackInfoProvider;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.collections4.map.LinkedMap;

/**
 * {@link FragmentTimeLine} includes toolbar, {@link TimeLineLayout}, {@link PopUpSliderLayout} in ViewPage.
 * Displaying on demand {@link TimeLineContentPopUp} in {@link PopUpSliderLayout}, {@link WaitFrameHolder}
 * For adding TimeLine items to TimeLineLayout {@link TimeLineItemEvent} is used.
 * <p/>
 * For showing additional information about event {@link TimeLineContentPopUp} is used and shown to the user.
 * showPopUp(TimeLineEvent timeLineEvent)
 * showPopUp(Quote timeLineQuote).
 */
public class FragmentTimeLine extends FragmentBaseToolbar implements IStackInfoProvider {

    /**
     * Maximal number of rows for full-filled events {@link Quote} of a date item.
     */
    private static final int MAX_TIMELINE_UP_ROWS = 3;
    /**
     * Maximal number of rows for historical events {@link TimeLineEvent} of a date item.
     */
    private static final int MAX_TIMELINE_DOWN_ROWS = MAX_TIMELINE_UP_ROWS - 1;
    /**
     * Key for getting month date {@link #getInstance(String)}
     */
    public static final String EXTRA_CODE_MONTH_DATE_KEY = "EXTRA_CODE_MONTH_DATE_KEY";
    /**
     * Key for getting eventCode for displaying in popup {@link #getInstance(String)}
     */
    public static final String EXTRA_CODE_EVENT_TO_SHOW = "EXTRA_CODE_EVENT_TO_SHOW";
    /**
     * {@link TimeLineToolBar} of the TimeLine fragment.
     */
    private TimeLineToolBar toolBar = null;

    /**
     * {@link TimeLineLayout} of the TimeLine fragment.
     * Shows TimeLine to the user and handles user input.
     */
    private TimeLineLayout timeLineLayout = null;

    /**
     * TimeLine items of the current book, keyed by date.
     */
    private LinkedMap<String, TimeLineItem> timeLineItems;

    /**
     * Worker queue for handling timeline items creation, for preventing ANR.
     */
    private final ArrayList<Runnable> UIWorkerQueue = new ArrayList<>();

    /**
     * {@link PopUpSliderLayout} of the TimeLine fragment.
     * Shows or hides to the user FrameLayout {@link TimeLineContentPopUp} with additional information about event or quote.
     */
    private PopUpSliderLayout popUpSlider = null;

    /**
     * {@link TimeLineContentPopUp} of the TimeLine fragment.
     * Shows additional information about event or quote to the user.
     */
    private TimeLineContentPopUp additionalContentPopUp = null;

    /**
     * {@link CalendarPopUp} for displaying calendar view
     */
    private CalendarPopUp calendarPopUp = null;

    /**
     * waitFrame {@link WaitFrameHolder} used for displaying that activity is preparing to display, actions
     * on TimeLine fragment were locked and some worker are running.
     */
    private WaitFrameHolder waitFrame = null;

    /**
     * ColorIterator for returning right color matched according to remain level of event.
     */
    private final ColorIterator colorIterator = new ColorIterator();

    private String latestEventCode = "";

    /**
     * {@link View.OnClickListener} used for handling clicks on historical event items.
     */
    private final View.OnClickListener onClickListenerDown = v -> {
        // The tag is the event code set in initTimeLineIteration. Views without a tag are ignored.
        Object objCode = v.getTag();
        if (objCode != null) {
            String code = objCode.toString();

            // set Metrika analytics
            metrikaHelper.logEvent(MetrikaData.paramsTimelineFact(DataService.getBook(BookStateModel.getInstance().getActualBookId()), indexOfEvent(code)));

            // Only one item stays selected; the popup's onClose also deselects all items.
            timeLineLayout.deSelectChildren();

            if (v instanceof TimeLineItemEvent) {
                v.setSelected(true);
                // If no event matches the code, the result is null, and getName() here would
                // throw.
                TimeLineEvent timeLineEvent = findTimeLineEventForEventCode(code);
                Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_HISTORY_CLICKED", timeLineEvent.getName());
                showPopUp(findTimeLineEventForEventCode(code), v);
            }
        }
    };

    /**
     * Handler{@link #getHandler()} for TimeLine worker
     */
    private Handler handler = null;

    /**
     * {TimeLineItemListener} Listener {@link Quote} from additional popup.
     */
    private final TimeLineContentPopUp.TimeLineItemListener timeLineItemListener = new TimeLineContentPopUp.TimeLineItemListener() {
        @Override
        public void onGoToQuiz(String personCode) {
            NavigateHelper.navigateQuiz(personCode);
        }

        @Override
        public void onGoToPerson(String personCode) {
            NavigateHelper.navigateTimelinePersons(personCode, latestEventCode);
        }

        @Override
        public void onGoToQuote(String quoteCode) {
            Quote quote = DataService.getQuoteByCodeAndScene(quoteCode, LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue());
            if (quote != null) {
                Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_READ ", quote.getName());
                NavigateHelper.showRead(quote.getChapterCode(), quote.getElementId());
            }
        }

        @Override
        public void onGoToLocation(String locationCode) {
            NavigateHelper.showMap(locationCode);
        }

        @Override
        public void onGoToHero(String heroCode) {
            NavigateHelper.navigateHeroes(heroCode);
        }
    };
    /**
     * {@link View.OnClickListener} used for handling clicks on full-filled event items.
     */
    private final View.OnClickListener onClickListener = v -> {
        // The tag is the quote code set in initTimeLineIteration.
        Object objCode = v.getTag();
        if (objCode != null) {
            String code = objCode.toString();

            // set Metrika analytics
            metrikaHelper.logEvent(MetrikaData.paramsTimelineFact(DataService.getBook(BookStateModel.getInstance().getActualBookId()), indexOfFact(code)));

            timeLineLayout.deSelectChildren();

            if (v instanceof TimeLineItemEvent) {
                v.setSelected(true);
                // If no quote matches the code, the result is null, and getName() here would
                // throw.
                final Quote quote = findEventFullFilledForEventCode(code);
                Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_BOOK_CLICKED", quote.getName());
                showPopUp(quote, v);
            }
        }
    };

    /**
     * Getting index of event only for metrika.
     * If not found returns -1.
     *
     * @param code is event code for searching.
     * @return index of event.
     */
    private int indexOfFact(String code) {
        // Returns the column index of the date that holds the quote, not the quote's position
        // within that date. Codes are compared ignoring case.
        for (int i = 0; i < timeLineItems.keySet().size(); i++) {
            for (Quote quote : timeLineItems.getValue(i).getEventFullFilled()) {
                if (quote.getCode().compareToIgnoreCase(code) == 0) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Getting index of event only for metrika.
     * If not found returns -1.
     *
     * @param code is event code for searching.
     * @return index of event.
     */
    private int indexOfEvent(String code) {
        // Returns the column index of the date that holds the historical event. Codes are compared
        // ignoring case.
        for (int i = 0; i < timeLineItems.keySet().size(); i++) {
            for (TimeLineEvent timeLineEvent : timeLineItems.getValue(i).getTimeLineEvents()) {
                if (timeLineEvent.getCode().compareToIgnoreCase(code) == 0) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Create instance of {@link FragmentTimeLine} with corresponding arguments.
     * For coming eventCode.
     *
     * @param eventCode is for showing event.
     * @return new instance of FragmentTimeLine
     */
    public static FragmentTimeLine getInstance(String eventCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CODE_EVENT_TO_SHOW, eventCode);
        FragmentTimeLine f = new FragmentTimeLine();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.drawer_book_reader_timeline, container, false);
        initViews(result);
        return result;
    }

    /**
     * Initializing listeners for TimeLine, PopUpSlider and popup for showing additional content.
     * Showing and processing {@link TimeLineToolBar}
     * Called in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * {@link TimeLineContentPopUp.TimeLineItemListener#onGoToQuote(String)} show quote in read fragment
     * Set some parameters (custom view) for {@link #additionalContentPopUp}
     *
     * @param rootView is for registering click event listeners
     */
    private void initViews(View rootView) {
        //toolBar
        toolBar = rootView.findViewById(R.id.timeLineToolBar);
        toolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onShowCalendar() {
                if (calendarPopUp != null) {
                    calendarPopUp.show();
                    // The calendar button stays locked until the popup reports a date, a book
                    // position or a cancel. This keeps it from being opened twice.
                    toolBar.lockCalendarItem(true);
                    Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CLICKED");
                }
            }
        });
        setCalendarButton();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
        final Book currentBook = DataService.getBook(BookStateModel.getInstance(rootView.getContext().getApplicationContext()).getActualBookId());
        ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()), "time_flow_literature");

        //CalendarPopUp
        calendarPopUp = rootView.findViewById(R.id.calendarPopUp);
        calendarPopUp.setCalendarPopUpListener(calendarPopUpListener);

        //TimeLine
        timeLineLayout = rootView.findViewById(R.id.timeLineLayout);

        //PopUpLeftText
        final TextView bottomTextView = rootView.findViewById(R.id.bottomTimeLine);
        final TextView topTextView = rootView.findViewById(R.id.topTimeLine);
        // Each space becomes a line break, so the side titles stack one word per line.
        topTextView.setText(currentBook.getTimeFlowTitleTop().replace(" ", "\n"));
        bottomTextView.setText(currentBook.getTimeFlowTitleBottom().replace(" ", "\n"));

        //PopUpSlider
        popUpSlider = rootView.findViewById(R.id.popUpSlider);

        //additionalContentPopUp
        additionalContentPopUp = rootView.findViewById(R.id.add_content_pop_up);
        additionalContentPopUp.setPopUpListener(new PoUpFrameLayout.PopUpListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onClose() {
                popUpSlider.hidePopUp();
                timeLineLayout.deSelectChildren();
                // This undoes the shiftLeftTo done when the popup opened, using the same duration.
                timeLineLayout.shiftBack(popUpSlider.getDuration());
            }
        });
        additionalContentPopUp.setTimeLineItemListener(timeLineItemListener);

        //waitFrame
        waitFrame = rootView.findViewById(R.id.waitFrame);

        // The timeline build is delayed by 100 ms, presumably so the layout is attached before
        // thousands of views are queued. Until it finishes, timeLineItems is null, and the click
        // and find methods would fail if reached.
        timeLineLayout.postDelayed(() -> {
            //init UI
            initTimeLine(Application.getInstance().getCurrentBook());
        }, 100);

        FrameLayout background = rootView.findViewById(R.id.background_tml);
        background.setBackgroundResource(BookUtils.getBookTimeLineBackgroundRes(rootView.getContext()));
    }

    /**
     * If book is suitable, shows calendar button on the screen. Called in {@link #initViews(View rootView)}
     */
    private void setCalendarButton() {
        // The calendar button is shown only for book ids listed in Consts.CALENDAR_BOOK_IDS.
        final boolean needAddCalendar =
                Arrays.asList(Consts.CALENDAR_BOOK_IDS).contains(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId());

        toolBar.showHideCalendar(needAddCalendar);
    }

    /**
     * Creating timeHeader with historical events related to it and full fulled events
     * According to col number and index in hash map. Each event got its own color.
     *
     * @param currentBookKey getting events by date.
     * @param col            is column in the {@link TimeLineLayout}
     */
    private void initTimeLineIteration(String currentBookKey, int col) {
        // An error while building one column is caught here so that checkUIWorkerQueue still runs.
        // Without this, the remaining columns would never be built and the wait frame would never
        // be hidden.
        try {
            TimeLineItemEvent timeHeader = createTimeLineItemEventMiddle();
            timeLineLayout.addView(timeHeader, new TimeLineLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, col));
            timeHeader.setBgColor(R.color.transparent);
            timeHeader.setTextColor(R.color.black);

            //replace date separator with a line break
            timeHeader.setTitle(timeLineItems.get(currentBookKey).getSignature()
                    .toUpperCase().replace(Consts.SEPARATOR_FOR_SIGNATURE_DATE, "\n"));

            int index = -1;
            // full-filled
            for (Quote quote : timeLineItems.get(currentBookKey).getEventFullFilled()) {
                // Quotes go into negative rows -1, -2, ... above the date header at row 0. The
                // check runs before each add, so rows -1 through -4 can be filled, one more than
                // MAX_TIMELINE_UP_ROWS suggests. Further quotes for that date are silently
                // dropped.
                if (index < -MAX_TIMELINE_UP_ROWS) {
                    break;
                }
                TimeLineItemEvent timeLineItemEvent = new TimeLineItemEvent(getContext().getApplicationContext());
                // Each item is placed by (row, column) through TimeLineLayoutParams. The date
                // header sits at row 0.
                timeLineLayout.addView(timeLineItemEvent, new TimeLineLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, index, col));

                timeLineItemEvent.setTitle(quote.getName());
                timeLineItemEvent.setBgColor(colorIterator.getNextBookEventColor(col, index));
                timeLineItemEvent.setTextColor(R.color.black);
                timeLineItemEvent.setOnClickListener(onClickListener);
                // The tag holds the quote code. The click listeners and postOpenEventDialog look
                // items up by this tag, so it must stay the code.
                timeLineItemEvent.setTag(quote.getCode());
                index--;
            }

            index = 1;
            // historical events
            for (TimeLineEvent timeLineEvent : timeLineItems.get(currentBookKey).getTimeLineEvents()) {
                // Historical events go into positive rows 1 and 2 below the header
                // (MAX_TIMELINE_DOWN_ROWS is 2). Any further events for that date are not shown.
                if (index > MAX_TIMELINE_DOWN_ROWS) {
                    break;
                }
                TimeLineItemEvent timeLineItemEvent = new TimeLineItemEventUp(getContext().getApplicationContext());
                timeLineLayout.addView(timeLineItemEvent, new TimeLineLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, index, col));

                timeLineItemEvent.setTitle(timeLineEvent.getName());
                timeLineItemEvent.setBgColor(colorIterator.getNextHistEventColor());
                timeLineItemEvent.setTextColor(R.color.black);
                timeLineItemEvent.setOnClickListener(onClickListenerDown);
                // The tag holds the event code. onClickListenerDown looks the event up by this
                // tag.
                timeLineItemEvent.setTag(timeLineEvent.getCode());
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkUIWorkerQueue();
    }

    /**
     * Creates the date header item; its stroke color depends on which book is selected.
     *
     * @return date header item of the TimeLine
     */
    private TimeLineItemEvent createTimeLineItemEventMiddle() {
        TimeLineItemEventMiddle result = new TimeLineItemEventMiddle(getContext().getApplicationContext());
        // no stroke for book 1102187
        result.setStrokeColor((BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId() == Consts.LAVR_BOOK_ID) ? Consts.LAVR_TIME_LINE_STROKE_COLOR : Consts.DEFAULT_TIME_LINE_STROKE_COLOR);
        return result;
    }

    private Handler getHandler() {
        // Created lazily on the main looper, so column builds always run on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Runs one queued column build at a time, each posted 10 ms later on the main looper. This
     * lets the UI thread handle input and drawing between columns. Each initTimeLineIteration
     * calls back here, which chains the whole queue.
     */
    private void checkUIWorkerQueue() {
        // Stops the chain once the fragment is detached. The remaining runnables are dropped, and
        // onUIWorkerQueueCompleted is not called.
        if (!isAdded()) {
            return;
        }

        // An empty queue means every column has been added, including the case where the book has
        // no timeline items at all.
        if (UIWorkerQueue.isEmpty()) {
            onUIWorkerQueueCompleted();
            return;
        }

        Runnable r = UIWorkerQueue.get(0);
        UIWorkerQueue.remove(0);
        getHandler().postDelayed(r, 10);
    }

    /**
     * Runs once after the last column is built. Scrolling to a saved date or event must wait until
     * then, because the target column or tagged view may not exist before.
     */
    private void onUIWorkerQueueCompleted() {
        timeLineLayout.requestLayout();

        // A saved month-date key wins over an event code. onSavePrivateInfo writes this key, so a
        // restored fragment returns to its last column rather than the original event.
        if (getArguments() != null && getArguments().getString(EXTRA_CODE_MONTH_DATE_KEY) != null) {
            String currDateKey = getArguments().getString(EXTRA_CODE_MONTH_DATE_KEY);
            getActivity().runOnUiThread(() -> goToFullDate(currDateKey));
        } else if (getArguments() != null && getArguments().getString(EXTRA_CODE_EVENT_TO_SHOW) != null) {
            postOpenEventDialog(getArguments().getString(EXTRA_CODE_EVENT_TO_SHOW));
        }

        waitFrame.hide();
    }

    /**
     * Remove all previous events from timeline. Initialize timeHeader for TimeLineLayout via
     * {@link #initTimeLineIteration(String, int)}
     */
    private void initTimeLine(final BookWrapper book) {
        // With no current book, nothing is queued, so the wait frame stays up and timeLineItems
        // stays unset.
        if (book == null) {
            return;
        }

        // remove timeline events
        timeLineLayout.removeAllViews();

        // Clearing first drops work queued by an earlier call, so no columns from an older book
        // are added after removeAllViews.
        UIWorkerQueue.clear();
        int index = 0;
        final LinkedMap<String, TimeLineItem> timeLineItemsOld;
        timeLineItemsOld = book.getTimeLineItems();
        timeLineItems = timeLineItemsOld;
        // Column numbers follow the LinkedMap's key order. The indexOf* methods and
        // onSavePrivateInfo rely on that same position-to-column match.
        for (final String currentBookKey : timeLineItems.keySet()) {
            // A copy is taken so that each lambda captures its own column number.
            final int col = index;
            UIWorkerQueue.add(() -> {
                initTimeLineIteration(currentBookKey, col);
            });
            index++;
        }
        checkUIWorkerQueue();
    }

    /**
     * Find full fulled event for eventCode.
     *
     * @param eventCode searching eventCode for fullFilledEvent.
     * @return Quote if it has been found.
     */
    private Quote findEventFullFilledForEventCode(String eventCode) {
        Quote result = null;
        // The first match in key order wins. Codes are compared ignoring case, so codes that
        // differ only by case collide.
        for (String currentBookKey : timeLineItems.keySet()) {
            for (Quote quote : timeLineItems.get(currentBookKey).getEventFullFilled()) {
                if (quote.getCode().compareToIgnoreCase(eventCode) == 0) {
                    result = quote;
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Find timeLine Event for eventCode
     *
     * @param eventCode searching for this eventCode
     * @return TimeLineEvent If it has been found.
     */
    private TimeLineEvent findTimeLineEventForEventCode(String eventCode) {
        TimeLineEvent result = null;
        for (String currentBookKey : timeLineItems.keySet()) {
            for (TimeLineEvent e : timeLineItems.get(currentBookKey).getTimeLineEvents()) {
                if (e.getCode().compareToIgnoreCase(eventCode) == 0) {
                    result = e;
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Find full fulled event and scroll the time line to its date.
     *
     * @param eventCode searching eventCode for fullFilledEvent.
     */
    private void postOpenEventDialog(String eventCode) {
        // The event is opened only if a view with this tag was actually built. Quotes dropped by
        // the row limit are skipped. Despite the name, this only scrolls to the quote's date and
        // does not open a popup.
        if (timeLineLayout.findViewWithTag(eventCode) != null) {
            final Quote quote = findEventFullFilledForEventCode(eventCode);
            goToFullDate(BookUtils.getDateKey(quote.getTimelineDate(), BookUtils.getMonths()));
        }
    }

    /**
     * Shows {@link TimeLineContentPopUp}
     * with additional content of the historical event, without time items.
     * on click listeners are set, {@link #timeLineItemListener}
     * and report user action.
     */
    private void showPopUp(TimeLineEvent event, View view) {
        final boolean isAPlay = BookStateModel.isAPlay();
        additionalContentPopUp.initUI(R.layout.time_line_popup_frame_hist, isAPlay);
        additionalContentPopUp.setTitle(event.getName(), R.color.green);
        additionalContentPopUp.clear();

        final AddContentDataService.AddContentDataEntity contentDataEntity = new AddContentDataService.AddContentDataEntity(event);
        // TIME items are removed because the event's date is already visible on the timeline
        // column.
        contentDataEntity.removeItemsWithType(AddContentDataService.AddContentType.TIME);

        additionalContentPopUp.set(contentDataEntity.getItems());

        popUpSlider.showPopUp();

        // The 150 ms delay presumably lets the slider start opening before the arrow position is
        // measured from the clicked view.
        additionalContentPopUp.postDelayed(() -> {
            additionalContentPopUp.setWhereContentLocated(UIHelper.findViewCenterScreenPos(view));
        }, 150);

        // The timeline shifts over the same duration as the slider animation, so both move
        // together.
        timeLineLayout.shiftLeftTo(TimeLineHelper.getIndex(timeLineItems, event), popUpSlider.getDuration());

        //report user action
        UserStateModel userState = UserStateModel.load(getContext().getApplicationContext());
        // The counter is recorded locally, and the saved state is then sent to the server on every
        // popup open.
        userState = userState.addCountOfOpenDescriptionsFromTimeline(event.getCode());
        Application.getInstance().restAPI.postUserAction(userState.save());
    }

    /**
     * Shows {@link TimeLineContentPopUp}
     * initializing quote content items.
     * showing quote position, if book is not APlay.
     * navigate read
     * on click listeners are set, {@link #timeLineItemListener}
     * and report user action.
     *
     * @param quote is to get defined items.
     */
    private void showPopUp(Quote quote, View view) {
        // This is remembered so that onGoToPerson can pass the last opened quote code on to
        // navigation. It is set only by the quote popup, not by the historical event popup.
        latestEventCode = quote.getCode();
        final boolean isAPlay = BookStateModel.isAPlay();
        additionalContentPopUp.initUI(R.layout.time_line_popup_frame, isAPlay);
        additionalContentPopUp.setTitle(quote.getName(), R.color.blue);
        additionalContentPopUp.clear();

        final ArrayList<AddContentDataService.AddContentItemDataEntity> items = new ArrayList<>();
        items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TITLE, null, quote.getName(), ""));
        items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TEXT, null, StringUtil.prepareQuoteForPopUp(quote.getQuote()), ""));
        {
            // The read button appears only when the quote's chapter exists. For a play, its
            // position label is an empty string.
            final int levels = BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());
            final Chapter chapter = DataService.getChapter(quote.getChapterCode());
            if (chapter != null) {
                items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.READ_BTN, null, (!BookStateModel.isAPlay()) ? StringUtil.getQuotePos(chapter, levels) : "", quote.getCode()));
            }
        }

        additionalContentPopUp.set(items);
        popUpSlider.showPopUp();

        timeLineLayout.shiftLeftTo(TimeLineHelper.getIndex(timeLineItems, quote), popUpSlider.getDuration());

        additionalContentPopUp.postDelayed(() -> {
            additionalContentPopUp.setWhereContentLocated(UIHelper.findViewCenterScreenPos(view));
        }, 150);

        //report user action
        UserStateModel userState = UserStateModel.load(getContext().getApplicationContext());
        userState = userState.addCountOfOpenDescriptionsFromTimeline(quote.getCode());
        Application.getInstance().restAPI.postUserAction(userState.save());
    }


    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_TIMELINE;
    }

    /**
     * Listener for volume and page number showing via calendarPopUp.
     */
    private CalendarPopUp.CalendarPopUpListener calendarPopUpListener = new CalendarPopUp.CalendarPopUpListener() {
        /**
         * Getting date for date component
         * @param month for timeLineItems[i]
         * @param year for timeLineItems[i]
         */
        @Override
        public void onDateSelected(String month, String year) {
            FragmentTimeLine.this.goToDate(month, year);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CHOOSED ");
        }

        /**
         * Getting volume and part of book from calendarPopUp, shows it thanks to {@link #goToBookPos(int, int)}
         * @param volume of book
         * @param part of book
         */
        @Override
        public void onBookSelected(int volume, int part) {
            // The calendar reports volume and part starting from 0, while
            // searchDateByVolumeAndPart takes numbers starting from 1. Volume 0, part 2 becomes 1,
            // 3.
            FragmentTimeLine.this.goToBookPos(volume + 1, part + 1);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CHOOSED ");
        }

        /**
         * Allow showing calendarPopUp (unlock button).
         */
        @Override
        public void onCancel() {
            toolBar.lockCalendarItem(false);
        }
    };

    /**
     * Scroll time line to the date of showing volume and page of book.
     * @param volumeNum volume number
     * @param partNum part number
     */
    private void goToBookPos(int volumeNum, int partNum) {
        int idx = TimeLineHelper.searchDateByVolumeAndPart(timeLineItems, volumeNum, partNum);
        if (idx >= 0) {
            timeLineLayout.setActualCol(idx);
        }
    }

    /**
     * Scroll time line to the date.
     * using getting month and year.
     * @param month is getting from calendar
     * @param year is getting from calendar
     */
    private void goToDate(String month, String year) {
        int idx = TimeLineHelper.searchDateByMonthAndYear(timeLineItems, year, month);
        if (idx >= 0) {
            timeLineLayout.setActualCol(idx);
        }
    }

    /**
     * Scroll time line to the date.
     * using getting full date.
     * @param fullDate uses for showing column
     */
    private void goToFullDate(String fullDate) {
        int idx = TimeLineHelper.searchDateByFullDate(timeLineItems, fullDate);
        if (idx >= 0) {
            timeLineLayout.setActualCol(idx);
        }
    }

    @Override
    public void onRestorePrivateInfo() {
    }

    @Override
    public void onSavePrivateInfo() {
        // A stale date key is removed first, so a key is saved only when the current column is in
        // range.
        if (getArguments() != null && getArguments().getString(EXTRA_CODE_MONTH_DATE_KEY) != null) {
            getArguments().remove(EXTRA_CODE_MONTH_DATE_KEY);
        }

        int currentIndex = timeLineLayout.getActualCol();
        // getActualCol can be out of range before any columns exist, so it is checked before
        // LinkedMap.get(int) returns the key at that position.
        if (timeLineItems != null && currentIndex >= 0 && currentIndex < timeLineItems.size()) {
            String key = timeLineItems.get(currentIndex);
            if (getArguments() != null) {
                getArguments().putString(EXTRA_CODE_MONTH_DATE_KEY, key);
            }
        }
    }

    public void onClick(View v) {
    }

    /**
     * It was made so that the next event color differs from the previous one.
     * Iterates through the colors.
     */
    public static class ColorIterator {
        private ArrayList<Integer> bookEventsColor = new ArrayList<>();
        private ArrayList<Integer> histEventsColor = new ArrayList<>();
        private ArrayList<Integer> histEventsColorTemp = new ArrayList<>();

        public ColorIterator() {
            initColor();
        }

        private void initColor() {
            bookEventsColor.clear();
            bookEventsColor.add(R.color.timeline_item_book_event_color0);
            bookEventsColor.add(R.color.timeline_item_book_event_color1);
            bookEventsColor.add(R.color.timeline_item_book_event_color2);
            bookEventsColor.add(R.color.timeline_item_book_event_color3);
            bookEventsColor.add(R.color.timeline_item_book_event_color4);
            histEventsColor.clear();
            histEventsColor.add(R.color.timeline_item_hist_event_color0);
            histEventsColor.add(R.color.timeline_item_hist_event_color1);
            histEventsColor.add(R.color.timeline_item_hist_event_color2);
        }

        public int getNextBookEventColor(int col, int index) {
            // The color index shifts back by one for each column, so neighbouring columns start on
            // different colors. For example, col 2 and index -1 give -2 + 1 - 1 = -2, which wraps
            // to 3 with five colors. Col 0 and index -1 give 0.
            int idx = -col + Math.abs(index) - 1;
            // The two loops reduce any integer into [0, size). This relies on bookEventsColor
            // being non-empty, or the loops never end.
            while (idx >= bookEventsColor.size()) {
                idx -= bookEventsColor.size();
            }
            while (idx < 0) {
                idx += bookEventsColor.size();
            }
            return bookEventsColor.get(idx);
        }

        public int getNextHistEventColor() {
            // Historical colors are taken in fixed order and refilled once all are used, so they
            // cycle 0, 1, 2, 0, ... across every column. This state survives between rebuilds, so
            // a new initTimeLine does not restart the cycle.
            if (histEventsColorTemp.size() == 0) {
                histEventsColorTemp.addAll(histEventsColor);
            }

            // After the refill above the list is never empty here, so idx is always 0.
            int idx = histEventsColorTemp.size() > 0 ? 0 : histEventsColorTemp.size() - 1;
            int result = histEventsColorTemp.get(idx);
            histEventsColorTemp.remove(idx);

            return result;
        }
    }
}
