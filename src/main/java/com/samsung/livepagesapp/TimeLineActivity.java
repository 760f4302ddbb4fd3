/*
 * Shows the current book's timeline as a grid of columns, one per key of the book's timeline-item
 * map, taken in map order. Row 0 of each column holds the date title, quotes go in rows -1, -2, …
 * and historical events in rows 1, 2, …. Columns are built one per queued Runnable, posted on a
 * main-thread Handler 10 ms apart; each task re-arms the queue when it finishes. Once the queue is
 * empty, the activity jumps to any date or event passed in the intent and hides the wait frame.
 * Tapping an item opens a content popup and shifts the layout, while calendar choices and activity
 * results scroll straight to a column. onSavePrivateInfo writes the visible column's date key back
 * into the intent under the same extra that launch reads.
 */
package com.samsung.livepagesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.samsung.livepagesapp.ui.custom.Stack;
import com.samsung.livepagesapp.ui.timeline.TimeLineContentPopUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineHelper;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEvent;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventMiddle;
import com.samsung.livepagesapp.ui.timeline.TimeLineItemEventUp;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLineLayoutParams;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;
import com.samsung.livepagesapp.util.Const;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

import org.apache.commons.collections4.map.LinkedMap;

public class TimeLineActivity extends BaseActionBarActivityWithDrawable implements Stack.IStackInfoProvider {
    /**
     * Picks background colours for timeline items: book events get a colour fixed by their grid
     * position, and historical events cycle through a palette.
     */
    public static class ColorIterator {

        /**
         * Five book-event colour resource ids, indexed by the position formula in
         * getNextBookEventColor.
         */
        private ArrayList<Integer> bookEventsColor=new ArrayList<>();
        private ArrayList<Integer> histEventsColor=new ArrayList<>();

        /**
         * Working copy of the three historical colours; each call consumes its head, and it is
         * refilled once empty.
         */
        private ArrayList<Integer> histEventsColorTemp=new ArrayList<>();

        public ColorIterator(){
            initColor();
        }

        private void initColor(){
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

        // wraps the index derived from column and row into the palette range
        public int getNextBookEventColor(int col,int row){
            // Example: col=7, row=-1 gives -7+1-1=-7, then -2, then 3, so colour3; col=0 gives 0
            // for row -1 and 1 for row -2, and each column to the right shifts the sequence back
            // by one.
            int index=-col+Math.abs(row)-1;
            while (index>=bookEventsColor.size()){
                index-=bookEventsColor.size();
            }
            while (index<0){
                index+=bookEventsColor.size();
            }
            return bookEventsColor.get(index);
        }

        /**
         * The state lives in the instance, which the activity creates once, so the colour order
         * runs on across columns in build order: 0,1,2,0,… rather than restarting per column.
         */
        public int getNextHistEventColor(){
            if(histEventsColorTemp.size()==0){
                histEventsColorTemp.addAll(histEventsColor);
            }
            int index=0;
            if(index>=histEventsColorTemp.size()){
                index=histEventsColorTemp.size()-1;
            }
            // Always takes the first entry and removes it, so the colours come out in palette
            // order.
            int ret = histEventsColorTemp.get(index);
            histEventsColorTemp.remove(index);
            return ret;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static final String EXTRA_CODE_MONTH_DATE_KEY="EXTRA_CODE_MONTH_DATE_KEY";
    public static final String EXTRA_CODE_EVENT_TO_SHOW="EXTRA_CODE_EVENT_TO_SHOW";
    private TimeLineToolBar toolBar =null;
    private TimeLineLayout timeLineLayout=null;
    private LinkedMap<String, TimeLineItem> timeLineItems;
    private PopUpSliderLayout popUpSlider=null;
    private TimeLineContentPopUp additionalContentPopUp =null;
    /**
     * Every selection and a cancel unlock the calendar toolbar item, which onShowCalendar locked
     * when it opened the popup.
     */
    private CalendarPopUp.CalendarPopUpListener calendarPopUpListener=new CalendarPopUp.CalendarPopUpListener() {
        @Override
        public void onBookSelected(int volume, int part) {
            // Volume and part are raised by one before the search, so a choice of 0,0 looks up
            // volume 1 part 1; onActivityResult passes its values unchanged.
            goToBookPos(volume+1, part+1);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CHOOSED ");
        }

        @Override
        public void onDateSelected(String year, String month) {
            goToDate(year, month);
            toolBar.lockCalendarItem(false);
            Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CHOOSED ");
        }

        @Override
        public void onCancel() {
            toolBar.lockCalendarItem(false);
        }
    };
    private CalendarPopUp calendarPopUp=null;
    private WaitFrameHolder waitFrame=null;

    /**
     * Routes the links inside the content popup to other screens.
     */
    private TimeLineContentPopUp.TimeLineItemListener timeLineItemListener= new TimeLineContentPopUp.TimeLineItemListener() {
        @Override
        public void onGoToQuiz(String quizCode) {
            QuizAnswerActivity.show(TimeLineActivity.this, quizCode);
        }

        @Override
        public void onGoToPerson(String personCode) {
            // latestEventCode is set only by the quote popup, so after a history popup it still
            // holds the last quote opened, or "" if none.
            TimeLinePersonsActivity.show(TimeLineActivity.this, personCode, latestEventCode);
        }

        @Override
        public void onGoToQuote(String quoteCode) {
            // The quote is looked up in the TIMELINE scenario; when none matches, the tap does
            // nothing.
            Quote quote = DataService.getQuoteByCodeAndScene(quoteCode, LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue());
            if (quote != null) {
                Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_READ ", quote.getName());
                MainActivity.showForChapterAndElementId(TimeLineActivity.this, quote.getChapterCode(), quote.getElementId());
            }
        }

        @Override
        public void onGoToLocation(String code) {
            PlaceActivity.showMap(TimeLineActivity.this, code);
        }

        @Override
        public void onGoToHero(String code) {
            HeroesActivity.show(TimeLineActivity.this, code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_timeline);

        toolBar=(TimeLineToolBar)findViewById(R.id.timeLineToolBar);
        toolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onShowCalendar() {
                if(calendarPopUp !=null){
                    calendarPopUp.show();
                    toolBar.lockCalendarItem(true);
                    Flurry.getInstance().lodViewEvent("TIMELINE_CALENDAR_CLICKED");
                }
            }
        });
        toolBar.setTitle(R.string.timeline_title);
        // The calendar button is shown only when the active book is WAR_BOOK_ID, and the
        // background choice further down uses the same test.
        toolBar.showHideCalendar(
                BookStateModel.getInstance(getApplicationContext()).getActualBookId()==Consts.WAR_BOOK_ID);
        setSupportActionBar(toolBar);

        calendarPopUp =(CalendarPopUp)findViewById(R.id.calendarPopUp);
        calendarPopUp.setCalendarPopUpListener(calendarPopUpListener);
        timeLineLayout=(TimeLineLayout)findViewById(R.id.timeLineLayout);        TextView top=(TextView)findViewById(R.id.topTimeLine);
        TextView bootom=(TextView)findViewById(R.id.bottomTimeLine);

        Book book=DataService.getBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());

        // Each space becomes a line break, so the side captions stack one word per line.
        top.setText(book.getTimeFlowTitleTop().replace(" " ,"\n"));
        bootom.setText(book.getTimeFlowTitleBottom().replace(" " ,"\n"));

        popUpSlider = (PopUpSliderLayout) findViewById(R.id.popUpSlider);
        additionalContentPopUp =(TimeLineContentPopUp)findViewById(R.id.add_content_pop_up);
        // Closing reverses showPopUp: it hides the slider, clears the selection and shifts the
        // grid back over the same slider duration.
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

        waitFrame=(WaitFrameHolder)findViewById(R.id.waitFrame);

        // The build starts 100 ms after creation, posted on the layout. If getCurrentBook returns
        // null, initTimeLine queues nothing and the wait frame is not hidden.
        timeLineLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTimeLine(Application.getInstance().getCurrentBook());
            }
        },100);

        FrameLayout bg = (FrameLayout) findViewById(R.id.background_tml);
        int bookId = BookStateModel.getInstance(getApplicationContext()).getActualBookId();
        if(bookId == Consts.WAR_BOOK_ID) {
            bg.setBackgroundResource(R.drawable.time_line_bg);
        }else{
            bg.setBackgroundResource(R.drawable.time_line_bg_neitral);
        }
    }

    /**
     * Builds one column: the title item in row 0, quotes in rows -1 downward and historical events
     * in rows 1 upward. It runs as one queued task and always ends by arming the next.
     */
    @SuppressLint("ResourceAsColor")
    private void initTimeLineIteration(String key,int col){

        try {
            TimeLineItemEvent titleItem=new TimeLineItemEventMiddle(getApplicationContext());
            timeLineLayout.addView(titleItem, new TimeLineLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, col));
            titleItem.setBgColor(R.color.transparent);
            titleItem.setTextColor(R.color.black);
            // The signature is upper-cased and its date separator becomes a line break.
            titleItem.setTitle(timeLineItems.get(key).getSignature().toUpperCase()
                    .replace(Const.SEPARATOR_FOR_SIGNATURE_DATE, "\n"));

            // Negative rows hold quotes. Their colour comes from (col,row), and their tag is the
            // quote code that onClickListener and postOpenEventDialog look up.
            int row=-1;
            for (Quote event:timeLineItems.get(key).getEventFullFilled()){
                TimeLineItemEvent itemEvent=new TimeLineItemEvent(getApplicationContext());
                timeLineLayout.addView(itemEvent, new TimeLineLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, row, col));
                itemEvent.setTitle(event.getName());
                itemEvent.setBgColor(colorIterator.getNextBookEventColor(col, row));
                itemEvent.setTextColor(R.color.black);
                itemEvent.setOnClickListener(onClickListener);
                itemEvent.setTag(event.getCode());
                row--;
            }
            // Positive rows hold historical events. They take the next cycling colour and use
            // onClickListenerDown.
            row=1;
            for (TimeLineEvent event:timeLineItems.get(key).getTimeLineEvents()){
                TimeLineItemEvent itemEvent=new TimeLineItemEventUp(getApplicationContext());
                timeLineLayout.addView(itemEvent, new TimeLineLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, row, col));
                itemEvent.setTitle(event.getName());
                itemEvent.setBgColor(colorIterator.getNextHistEventColor());
                itemEvent.setTextColor(R.color.black);
                itemEvent.setOnClickListener(onClickListenerDown);
                itemEvent.setTag(event.getCode());
                row++;
            }


        } catch (Exception e) {
            // Any failure while building a column is only printed, so a bad item does not stop the
            // chain of later columns.
            e.printStackTrace();
        }

        // This call is what pulls the next column task; without it the build would stop after the
        // first column.
        checkUIWorkerQueue();
    }
    /**
     * Lazily creates one Handler on the main looper, shared by all queued column tasks.
     */
    private Handler getHandler(){
        if (handler==null){
            handler =new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * Takes the head of the queue and posts it 10 ms later, or finishes the build when the queue
     * is empty. Example: three keys give three tasks about 10 ms apart, then
     * onUIWorkerQueueCompleted. If the activity is finishing, the remaining tasks are never
     * posted.
     */
    private void checkUIWorkerQueue(){
        if (isFinishing()){
            return;
        }
        if (UIWorkerQueue.isEmpty()){
            //init post UI actions here
            onUIWorkerQueueCompleted();

        }else{
            Runnable task= UIWorkerQueue.get(0);
            UIWorkerQueue.remove(0);
            long delay=interval10ms;
            getHandler().postDelayed(task, delay);
        }
    }

    /**
     * Runs once per build, after the last column. The date extra wins over the event extra when
     * both are present.
     */
    private void onUIWorkerQueueCompleted(){
        //run some actions after UI init complete
        timeLineLayout.requestLayout();
        if (getIntent().hasExtra(EXTRA_CODE_MONTH_DATE_KEY)){
            final String dateKey= getIntent().getStringExtra(EXTRA_CODE_MONTH_DATE_KEY);
            // This already runs on the main thread, so runOnUiThread executes the jump at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goToFullDate(dateKey);
                }
            });

        }else if (getIntent().hasExtra(EXTRA_CODE_EVENT_TO_SHOW)){
            String eventId = getIntent().getStringExtra(EXTRA_CODE_EVENT_TO_SHOW);
            postOpenEventDialog(eventId);
        }

        // The wait frame is hidden here even when neither extra is present.
        waitFrame.hide();

    }

    /**
     * Delay between consecutive column-building tasks.
     */
    private final static long interval10ms =10;
    /**
     * Pending column builders in column order; it is filled by initTimeLine and drained from index
     * 0 by checkUIWorkerQueue.
     */
    private final ArrayList<Runnable> UIWorkerQueue=new ArrayList<>();
    private String latestEventCode="";
    private Handler handler=null;
    /**
     * Handles taps on quote items. It clears every selection, marks the tapped view and opens the
     * quote popup for the quote whose code matches the view's tag.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object obj=view.getTag();
            if (obj!=null){
                String code=obj.toString();

                timeLineLayout.deSelectChildren();
                if (view instanceof TimeLineItemEvent){
                    view.setSelected(true);

                    Quote ev = findEventFullFilledForEventCode(code);
                    Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_BOOK_CLICKED", ev.getName());
                    showPopUp(ev,view);

                }


            }
        }
    };
    /**
     * Handles taps on historical-event items; the event is looked up by code twice, once for
     * logging and once for the popup.
     */
    private View.OnClickListener onClickListenerDown=new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object obj=view.getTag();
            if (obj!=null){
                String code=obj.toString();

                timeLineLayout.deSelectChildren();
                if (view instanceof TimeLineItemEvent){
                    view.setSelected(true);

                    TimeLineEvent ev = findTimeLineEventForEventCode(code);
                    Flurry.getInstance().lodViewEvent("TIMELINE_EVENT_HISTORY_CLICKED", ev.getName());
                    showPopUp(findTimeLineEventForEventCode(code),view);
                }

            }
        }
    };

    /**
     * Clears any earlier views and queued tasks, then queues one builder per map key. The column
     * index is the key's position in the LinkedMap, which onSavePrivateInfo relies on when it maps
     * a column back to a key.
     */
    @SuppressLint("ResourceAsColor")
    private void initTimeLine(final BookWrapper currentBook) {
        if (currentBook!=null){
            timeLineLayout.removeAllViews();
            UIWorkerQueue.clear();
            timeLineItems=currentBook.getTimeLineItems();
            int col=0;
            for (final String key:timeLineItems.keySet()){
                // The loop counter is copied into a final local so each Runnable keeps its own
                // column number.
                final int _col=col;
                UIWorkerQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        initTimeLineIteration(key,_col);
                    }
                });
                col++;
            }
            checkUIWorkerQueue();
        }
    }

    private ColorIterator colorIterator=new ColorIterator();


    /**
     * Case-insensitive search over all columns in map order; it returns the first match, or null
     * if no quote has that code.
     */
    private Quote findEventFullFilledForEventCode(String eventCode){
        for (String key:timeLineItems.keySet()){
            for(Quote event:timeLineItems.get(key).getEventFullFilled()){
                if (event.getCode().compareToIgnoreCase(eventCode)==0){
                    return event;
                }
            }
        }
        return null;
    }


    /**
     * Same search as above, but over historical events instead of quotes.
     */
    private TimeLineEvent findTimeLineEventForEventCode(String eventCode){
        for (String key:timeLineItems.keySet()){
            for(TimeLineEvent event:timeLineItems.get(key).getTimeLineEvents()){
                if (event.getCode().compareToIgnoreCase(eventCode)==0){
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * The tag lookup is an exact match on the code and only checks that the item was built. It
     * then scrolls to the column for the quote's timeline date; it does not open a popup.
     */
    private void postOpenEventDialog(String eventId){

        final View view=timeLineLayout.findViewWithTag(eventId);
        if (view!=null){

            Quote event=findEventFullFilledForEventCode(eventId);
            goToFullDate(BookUtils.getDateKey(event.getTimelineDate(),BookUtils.getMonths(getApplicationContext())));

        }
    }

    /**
     * History popup: it uses the history layout, a green title and the entity's item list, slides
     * the panel in, and shifts the grid to the event's column over the slider duration.
     */
    private void showPopUp(TimeLineEvent event,final View view){

        additionalContentPopUp.initUI(R.layout.time_line_popup_frame_hist);
        additionalContentPopUp.setTitle(event.getName(), R.color.green);
        additionalContentPopUp.clear();

        AddContentDataService.AddContentDataEntity itemDataEntity=
                new AddContentDataService.AddContentDataEntity(event);
        // The return value is discarded; the call is made for its effect on the entity before
        // getItems is read.
        itemDataEntity.getAndRemoveItemWithType(AddContentDataService.AddContentType.TIME);

        additionalContentPopUp.set(itemDataEntity.getItems());
        popUpSlider.showPopUp();
        // Positioning is deferred 150 ms after the slider starts, and it uses the tapped view's
        // screen centre.
        additionalContentPopUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                additionalContentPopUp.setWhereContentLocated(UIHelper.findViewCenterScreenPos(view));
            }
        },150);

        timeLineLayout.shiftLeftTo(
                TimeLineHelper.getIndex(timeLineItems, event),
                popUpSlider.getDuration());

        // Each opening counts one description view for this event code in the saved user state,
        // and the state is then posted through restAPI.
        restAPI.postUserAction(UserStateModel.load(getApplicationContext())
                .addCountOfOpenDescriptionsFromTimeline(event.getCode())
                .save());
    }

    /**
     * Quote popup: it always has a TITLE and a TEXT item, plus a READ_BTN only when the quote's
     * chapter is found.
     */
    private void showPopUp(Quote event,final View view){
        // Remembered for onGoToPerson in timeLineItemListener.
        latestEventCode=event.getCode();

        additionalContentPopUp.initUI(R.layout.time_line_popup_frame);
        additionalContentPopUp.setTitle(event.getName(), R.color.blue);
        additionalContentPopUp.clear();

        ArrayList<AddContentDataService.AddContentItemDataEntity> items=
                new ArrayList<>();

        items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TITLE,null,
                event.getName(),""));
        items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TEXT,null,
                StringUtil.prepareQuoteForPopUp(event.getQuote()),""));
        // The nesting depth of the table of contents decides how getQuotePos words the chapter
        // position on the read button, which also carries the quote code.
        int value= BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());
        Chapter chapter = DataService.getChapter(event.getChapterCode());
        if (chapter != null) {
            items.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.READ_BTN, null,
                    StringUtil.getQuotePos(chapter, value), event.getCode()));
        }
        additionalContentPopUp.set(items);


        popUpSlider.showPopUp();
        timeLineLayout.shiftLeftTo(
                TimeLineHelper.getIndex(timeLineItems, event),
                popUpSlider.getDuration());


        additionalContentPopUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                additionalContentPopUp.setWhereContentLocated(UIHelper.findViewCenterScreenPos(view));
            }
        },150);

        restAPI.postUserAction(UserStateModel.load(getApplicationContext())
                .addCountOfOpenDescriptionsFromTimeline(event.getCode())
                .save());
    }

    /**
     * All three entry points push the intent through the application's activity stack instead of
     * starting the activity directly.
     */
    public static void show(Activity parent){
        Intent intent=new Intent(parent, TimeLineActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }
    public static void show(Activity parent, String dateKey){
        Intent intent=new Intent(parent, TimeLineActivity.class);
        intent.putExtra(EXTRA_CODE_MONTH_DATE_KEY, dateKey);
        Application.getInstance().getStack().push(parent, intent);
    }
    public static void showForEvent(Activity parent, String code){
        Intent intent=new Intent(parent, TimeLineActivity.class);
        intent.putExtra(EXTRA_CODE_EVENT_TO_SHOW,code);
        Application.getInstance().getStack().push(parent, intent);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_TIMELINE;
    }

    public void onClick(View v) {

    }

    /**
     * Request code 4 with RESULT_OK carries a chosen date. The year and month pair is checked
     * first, then volume and part, and an int extra that is absent reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 4:{
                switch (resultCode){
                    case Activity.RESULT_OK:{
                        if(data.hasExtra("EXTRA_CODE_YEAR_DATE_SELECTED") &&
                                data.hasExtra("EXTRA_CODE_MONTH_DATE_SELECTED")) {
                            goToDate(data.getStringExtra("EXTRA_CODE_YEAR_DATE_SELECTED"), data.getStringExtra("EXTRA_CODE_MONTH_DATE_SELECTED"));
                        }else if (data.hasExtra("EXTRA_CODE_VOLUME_DATE_SELECTED")&&
                                data.hasExtra("EXTRA_CODE_PART_DATE_SELECTED")) {
                            goToBookPos(data.getIntExtra("EXTRA_CODE_VOLUME_DATE_SELECTED", 0), data.getIntExtra("EXTRA_CODE_PART_DATE_SELECTED", 0));
                        }
                    }break;
                    default:{
                    }break;
                }
            }break;
            default:{
            }break;
        }
    }

    /**
     * All three goTo methods leave the grid where it is when the search returns a negative index,
     * meaning no column matched.
     */
    private void goToBookPos(int volume, int part){
        int index = TimeLineHelper.searchDateByVolumeAndPart(timeLineItems, volume, part);
        if(index>=0){
            timeLineLayout.setActualCol(index);
        }
    }

    private void goToDate(String year, String month) {
        int index= TimeLineHelper.searchDateByMonthAndYear(timeLineItems,month, year);
        if(index>=0){
            timeLineLayout.setActualCol(index);
        }
    }

    private void goToFullDate(String dateKey) {

        int index= TimeLineHelper.searchDateByFullDate(timeLineItems,dateKey);
        if(index>=0){
            timeLineLayout.setActualCol(index);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRestorePrivateInfo(Intent incomingIntent) {

    }

    /**
     * Any stale date key is removed first, so a column outside 0..size-1 leaves no key. Example:
     * keys [a,b,c] with column 1 stores "b", and the next build scrolls back to it through
     * onUIWorkerQueueCompleted.
     */
    @Override
    public void onSavePrivateInfo(Intent incomingIntent) {
        if (incomingIntent.hasExtra(EXTRA_CODE_MONTH_DATE_KEY)) {
            incomingIntent.removeExtra(EXTRA_CODE_MONTH_DATE_KEY);
        }
        // remember the date key of the column currently shown
        int col = timeLineLayout.getActualCol();
        if (col >= 0 && col < timeLineItems.size()) {
            // The key at array position col matches the column because initTimeLine numbered
            // columns in the same key order.
            String dateKey = (String) timeLineItems.keySet().toArray()[col];
            incomingIntent.putExtra(EXTRA_CODE_MONTH_DATE_KEY, dateKey);
        }
    }
}
