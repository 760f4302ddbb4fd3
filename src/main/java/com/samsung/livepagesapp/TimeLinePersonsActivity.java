/*
 * Shows a timeline of book quotes for one or two chosen persons and lets the user open each
 * event's quotes in a sliding pop-up. onCreate wires the toolbar, calendar, person selector and
 * pop-up. It then either restores the selection from the intent or opens the selector. Any
 * selection change calls initTimeLine, which rebuilds every column of timeLineLayout from getData;
 * clicking an event calls showPopUp. The timeLineItems map and the top/bottom person ids are
 * shared by the layout build, the pop-up and the calendar jumps, so those jumps need initTimeLine
 * to have run first.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.samsung.livepagesapp.util.Const;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

import org.apache.commons.collections4.map.LinkedMap;

public class TimeLinePersonsActivity extends BaseActionBarActivityWithDrawable {
  /**
   * Intent extra keys read by fillPersonsFromIntent; show() fills only the first person's code and
   * the event code.
   */
  private static final String EXTRA_SELECTED_PERSON0_CODE = "EXTRA_SELECTED_PERSON0_CODE";
  private static final String EXTRA_SELECTED_PERSON0_EVENT = "EXTRA_SELECTED_PERSON0_EVENT";
  private static final String EXTRA_SELECTED_PERSON1_CODE = "EXTRA_SELECTED_PERSON1_CODE";
  private TimeLineToolBar toolBar = null;

  private TimeLineLayout timeLineLayout = null;
  private PopUpSliderLayout popUpSlider = null;
  private TimeLineContentPopUp additionalContentPopUp = null;
  private TimeLinePersonSelector timeLinePersonSelector = null;
  private TimeLineAddOneMorePersonFrame timeLineAddOneMorePersonFrame = null;
  private TextView topPersonName = null;
  private TextView bottomPersonName = null;
  private ImageView topPersonNameGoToHeroes = null;
  private ImageView bottomPersonNameGoToHeroes = null;

  /**
   * Each person has its own color iterator, so the two people's events draw colors from separate
   * sequences. Neither iterator is reset in initTimeLine, so colors keep advancing across
   * rebuilds.
   */
  private TimeLineActivity.ColorIterator colorIterator0 = new TimeLineActivity.ColorIterator();
  private TimeLineActivity.ColorIterator colorIterator1 = new TimeLineActivity.ColorIterator();

  private ArrayList<Quote> allQuotes = new ArrayList<Quote>();
  /**
   * Ordered columns of the timeline: the position of an entry in this map is the column index
   * passed to TimeLineLayoutParams and setActualCol. It stays null until initTimeLine runs.
   */
  private LinkedMap<String, TimeLinePersonItem> timeLineItems;

  /**
   * An id of 0 means no person in that slot; initTimeLine treats two persons as present only when
   * both ids are above zero.
   */
  private int topPersonId = 0;
  private int bottomPersonId = 0;
  private String topPersonCode = "";
  private String bottomPersonCode = "";

  private CalendarPopUp calendarPopUp = null;
  private CalendarPopUp.CalendarPopUpListener calendarPopUpListener = new CalendarPopUp.CalendarPopUpListener() {
    @Override
    public void onBookSelected(int bookFirst, int partFirst) {
      // The calendar hands over zero-based volume and part numbers, and goToBookPos searches with
      // one-based ones. For example, volume 0 and part 2 become 1 and 3. Every outcome here
      // unlocks the calendar item that onShowCalendar locked.
      goToBookPos(bookFirst + 1, partFirst + 1);
      toolBar.lockCalendarItem(false);
      Flurry.getInstance().lodViewEvent("FATE_CALENDAR_CHOOSE");
    }

    @Override
    public void onDateSelected(String year, String month) {
      goToDate(year, month);
      toolBar.lockCalendarItem(false);
      toolBar.lockCalendarItem(false);
      Flurry.getInstance().lodViewEvent("FATE_CALENDAR_CHOOSE");
    }

    @Override
    public void onCancel() {
      toolBar.lockCalendarItem(false);
    }
  };

  /**
   * Quote code taken from the intent; initTimeLine opens it once and then clears it, so later
   * rebuilds do not jump back to it.
   */
  String quoteForShow = "";
  private TimeLineContentPopUp.TimeLineItemListener timeLineItemListener = new TimeLineContentPopUp.TimeLineItemListener() {
    @Override
    public void onGoToQuote(String code) {
      // The quote is looked up within the FATE scenario only; if no quote matches, the tap does
      // nothing.
      Quote quote = DataService.getQuoteByCodeAndScene(code, LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue());
      if (quote != null) {
        Flurry.getInstance().lodViewEvent("FATE_EVENT_READ", quote.getName());
        MainActivity.showForChapterAndElementId(TimeLinePersonsActivity.this, quote.getChapterCode(), quote.getElementId());
      }
    }

    @Override
    public void onGoToHero(String code) {
      HeroesActivity.show(TimeLinePersonsActivity.this, code);
    }

    @Override
    public void onGoToPerson(String code) {
    }

    @Override
    public void onGoToLocation(String code) {
      PlaceActivity.showMap(TimeLinePersonsActivity.this, code);
    }

    @Override
    public void onGoToQuiz(String code) {
      QuizAnswerActivity.show(TimeLinePersonsActivity.this, code);
    }
  };

  /**
   * The selector view holds the current selection; this activity keeps no copy of its own.
   */
  public ArrayList<Person> getPersonsSelected() {
    return timeLinePersonSelector.getPersonsSelected();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.drawer_book_reader_timeline_persons);
    topPersonName = UIHelper.with(this).view(TextView.class, R.id.topPersonName);
    bottomPersonName = UIHelper.with(this).view(TextView.class, R.id.bottomPersonName);

    bottomPersonNameGoToHeroes = UIHelper.with(this).view(ImageView.class, R.id.bottomPersonNameGoToHeroes);
    topPersonNameGoToHeroes = UIHelper.with(this).view(ImageView.class, R.id.topPersonNameGoToHeroes);

    // Removing the top person clears the whole selection, not just the first entry.
    UIHelper.with(this).click(View.class, R.id.removeTopPerson, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        timeLinePersonSelector.clear();
      }
    });
    topPersonNameGoToHeroes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HeroesActivity.show(TimeLinePersonsActivity.this, topPersonCode);
      }
    });
    bottomPersonNameGoToHeroes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HeroesActivity.show(TimeLinePersonsActivity.this, bottomPersonCode);
      }
    });
    toolBar = (TimeLineToolBar) findViewById(R.id.timeLineToolBar);
    toolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
      @Override
      public void onNavigation() {
        showLeftMenuDrawer();
      }

      @Override
      public void onShowCalendar() {
        // Guard for the calendar view, which is assigned later in onCreate than this listener.
        if (calendarPopUp != null) {
          calendarPopUp.show();
          Flurry.getInstance().lodViewEvent("FATE_CALENDAR_CLICK");
          toolBar.lockCalendarItem(true);
        }
      }
    });
    toolBar.setTitle(R.string.time_line_person_title);
    // The calendar button is shown only when the current book id equals Consts.WAR_BOOK_ID.
    toolBar.showHideCalendar(BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.WAR_BOOK_ID);
    setSupportActionBar(toolBar);


    calendarPopUp = (CalendarPopUp) findViewById(R.id.calendarPopUp);
    calendarPopUp.setCalendarPopUpListener(calendarPopUpListener);
    timeLineAddOneMorePersonFrame = (TimeLineAddOneMorePersonFrame) findViewById(R.id.personAddOneMore);
    timeLineAddOneMorePersonFrame.setTimeLinePersonsListItemListener(new TimeLineAddOneMorePersonFrame.TimeLineAddOneMorePersonFrameListener() {
      @Override
      public void onAddPerson() {
        showPersonSelector();
      }
    });
    timeLineAddOneMorePersonFrame.hide();
    timeLinePersonSelector = (TimeLinePersonSelector) findViewById(R.id.personSelector);
    timeLinePersonSelector.setData(DataService.getPersons());
    timeLinePersonSelector.setTimeLinePersonsListItemListener(new TimeLinePersonSelector.TimeLinePersonsListItemListener() {
      @Override
      public void onSelectionChanged(final ArrayList<Person> selectedItems) {
        // The selection change is posted through runOnUiThread because it rebuilds views, whatever
        // thread the selector reports from.
        TimeLinePersonsActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // An empty selection reopens the selector. With one person the first name is logged;
            // with two or more, the second person's name is logged.
            if (selectedItems.size() > 0) {
              hidePersonSelector();
              if (selectedItems.size() == 1) {
                Flurry.getInstance().lodViewEvent("FATE_PERSON ", selectedItems.get(0).getName());
              } else {
                Flurry.getInstance().lodViewEvent("FATE_PERSON_SECOND", selectedItems.get(1).getName());
              }
              initTimeLine(selectedItems);
            } else {
              showPersonSelector();
            }
          }
        });

      }
    });
    timeLineLayout = (TimeLineLayout) findViewById(R.id.timeLineLayout);
    popUpSlider = (PopUpSliderLayout) findViewById(R.id.popUpSlider);
    additionalContentPopUp = (TimeLineContentPopUp) findViewById(R.id.add_content_pop_up);
    additionalContentPopUp.setPopUpListener(new PoUpFrameLayout.PopUpListener() {
      @Override
      public void onShown() {

      }

      @Override
      public void onClose() {
        // Closing undoes showPopUp: it hides the slider, clears the selected event and shifts the
        // timeline back over the same duration used to open.
        popUpSlider.hidePopUp();
        timeLineLayout.deSelectChildren();
        timeLineLayout.shiftBack(popUpSlider.getDuration());
      }
    });
    additionalContentPopUp.setTimeLineItemListener(timeLineItemListener);
    // This must run after timeLinePersonSelector, timeLineLayout, popUpSlider and the pop-up are
    // assigned, since initTimeLine and showPopUp use all of them.
    if (fillPersonsFromIntent()) {
      initTimeLine(getPersonsSelected());
    } else {
      showPersonSelector();
    }
    FrameLayout bg = (FrameLayout) findViewById(R.id.background_person);
    int book_id = BookStateModel.getInstance(getApplicationContext()).getActualBookId();
    // Book id 1 gets the themed background; every other book gets the neutral one.
    if (book_id == 1) {
      bg.setBackgroundResource(R.drawable.time_line_bg);
    } else {
      bg.setBackgroundResource(R.drawable.time_line_bg_neitral);
    }
  }

  private void showPersonSelector() {
    // The calendar item stays locked while the selector is visible and is unlocked when the
    // selector is hidden.
    toolBar.lockCalendarItem(true);
    timeLinePersonSelector.show();
  }

  private void hidePersonSelector() {
    toolBar.lockCalendarItem(false);
    timeLinePersonSelector.hide();
  }

  /**
   * Linear scan over every column and each of its quotes, matching the quote code without regard
   * to case. It returns the first match, or null when no column holds that code. It needs
   * timeLineItems to be filled.
   */
  private TimeLinePersonItem.QuotePerson findTimeLineEventForEventCode(String eventCode) {
    for (final String key : timeLineItems.keySet()) {
      for (final TimeLinePersonItem.QuotePerson quotePerson : timeLineItems.get(key).getQuotePersons()) {
        if (quotePerson.getQuote().getCode().compareToIgnoreCase(eventCode) == 0) {
          return quotePerson;
        }
      }
    }
    return null;
  }

  private void postOpenEventDialog(String quotecode) {
    // An empty code means there is no pending event. Otherwise the quote's timeline date is turned
    // into a date key using the localized month names, and the timeline scrolls to that column if
    // one is found.
    if (!quotecode.isEmpty()) {
      TimeLinePersonItem.QuotePerson event = findTimeLineEventForEventCode(quotecode);
      if (event != null) {
        goToFullDate(BookUtils.getDateKey(event.getQuote().getTimelineDate(), BookUtils.getMonths(getApplicationContext())));
      }
    }
  }

  /**
   * Unknown person codes are ignored, but the event code is stored even if no person was found.
   * The return value reports whether the selector holds anyone after the extras are applied; it
   * does not report whether any extra was present.
   */
  private boolean fillPersonsFromIntent() {
    if (getIntent() != null) {
      if (getIntent().hasExtra(EXTRA_SELECTED_PERSON0_CODE)) {
        String id = getIntent().getStringExtra(EXTRA_SELECTED_PERSON0_CODE);
        Person person = DataService.getPerson(id);
        if (person != null) {
          timeLinePersonSelector.setSelection(person);
        }
      }
      if (getIntent().hasExtra(EXTRA_SELECTED_PERSON0_EVENT)) {
        quoteForShow = getIntent().getStringExtra(EXTRA_SELECTED_PERSON0_EVENT);
      }
      if (getIntent().hasExtra(EXTRA_SELECTED_PERSON1_CODE)) {
        String id = getIntent().getStringExtra(EXTRA_SELECTED_PERSON1_CODE);
        Person person = DataService.getPerson(id);
        if (person != null) {
          timeLinePersonSelector.setSelection(person);
        }
      }
    }
    return timeLinePersonSelector.getPersonsSelected().size() > 0;
  }


  public LinkedMap<String, TimeLinePersonItem> getData(ArrayList<Person> persons) {
    // Reloads all quotes on every call; BookUtils groups them into date columns for the given
    // persons.
    allQuotes = DataService.getQuotes();
    return BookUtils.getTimelinePersons(TimeLinePersonsActivity.this, persons, allQuotes);
  }

  private TimeLineItemEvent personItemFabric(boolean topPersonItemEvent, boolean bottomPersonItemEvent) {
    // Chooses the event view: a couple view when the column has both persons, a plain event for
    // the top person only, and the "up" variant otherwise, which covers bottom-only and columns
    // with neither person.
    if (bottomPersonItemEvent && topPersonItemEvent) {
      return new TimeLineItemEventCouple(getApplicationContext());
    } else if (topPersonItemEvent) {
      return new TimeLineItemEvent(getApplicationContext());
    } else {
      return new TimeLineItemEventUp(getApplicationContext());
    }
  }

  private void initTimeLine(final ArrayList<Person> selectedItems) {
    // Rebuilds from scratch. The "add one more person" frame appears only when exactly one person
    // is selected.
    timeLineLayout.removeAllViews();
    if (selectedItems.size() == 1) {
      timeLineAddOneMorePersonFrame.show();
    } else {
      timeLineAddOneMorePersonFrame.hide();
    }

    // The ids are reset so that a removed second person does not survive into this build.
    topPersonId = 0;
    bottomPersonId = 0;
    if (selectedItems.size() > 0) {
      topPersonId = selectedItems.get(0).getId();
      topPersonCode = selectedItems.get(0).getCode();
      topPersonName.setText(StringUtil.prepareNameForTimeLine(selectedItems.get(0).getName()));
    }
    if (selectedItems.size() > 1) {
      bottomPersonId = selectedItems.get(1).getId();
      bottomPersonCode = selectedItems.get(1).getCode();
      bottomPersonName.setText(StringUtil.prepareNameForTimeLine(selectedItems.get(1).getName()));
    }
    boolean twoPersons = bottomPersonId > 0 && topPersonId > 0;
    timeLineItems = getData(selectedItems);

    TimeLinePersonItemEventMiddle.LineType middleLineTypeLast = null;
    TimeLinePersonItemEventMiddle.LineType middleLineType = TimeLinePersonItemEventMiddle.LineType.ONE;
    // Columns are built from the last to the first. For each column, firstStep counts rows above
    // the axis and secondStep counts rows below it.
    for (int col = timeLineItems.size() - 1; col >= 0; col--) {
      int firstStep = 0;
      int secondStep = 0;
      boolean hasDouble = false;
      boolean needTopLine = false;
      boolean needBottomLine = false;
      final TimeLinePersonItem item = timeLineItems.getValue(col);
      for (final TimeLinePersonItem.QuotePerson quotePerson : timeLineItems.getValue(col).getQuotePersons()) {
        // top person's events go above the axis (negative rows), bottom person's below it
        int step = 0;
        int color = R.color.green;
        boolean topPersonItemEvent = false;
        boolean bottomPersonItemEvent = false;
        // The branch depends on whether the column contains the persons, not on which person owns
        // this quote, so all quotes in one column take the same branch. For example, a shared
        // column with two quotes puts them at rows -1 and -2, in the default green, as couple
        // views.
        if (item.contains(topPersonId) && item.contains(bottomPersonId)) {
          firstStep++;
          step = -firstStep;
          bottomPersonItemEvent = true;
          topPersonItemEvent = bottomPersonItemEvent;
          needTopLine = bottomPersonItemEvent;
          needBottomLine = bottomPersonItemEvent;
          hasDouble = true;
        } else if (item.contains(topPersonId)) {
          firstStep++;
          step = -firstStep;
          color = colorIterator0.getNextHistEventColor();
          topPersonItemEvent = true;
          needTopLine = true;
        } else if (item.contains(bottomPersonId)) {
          secondStep++;
          step = secondStep;
          color = colorIterator1.getNextHistEventColor();
          bottomPersonItemEvent = true;
          needBottomLine = true;
        }
        // In shared columns, a quote is skipped if any view already tagged with the same timeline
        // date exists in the layout. Other columns always add their quotes. The tag is set below,
        // after the view is added.
        if (timeLineLayout.findViewWithTag(quotePerson.getQuote().getTimelineDate()) == null || !hasDouble) {
          final TimeLineItemEvent itemEvent = personItemFabric(topPersonItemEvent, bottomPersonItemEvent);
          timeLineLayout.addView(itemEvent, new TimeLineLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            step,
            col
          ));
          itemEvent.setTitle(quotePerson.getQuote().getName());
          itemEvent.setBgColor(color);
          itemEvent.setTextColor(R.color.black);
          itemEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Only one event is selected at a time, and the pop-up shows the whole column, not
              // just the clicked quote.
              timeLineLayout.deSelectChildren();
              itemEvent.setSelected(true);
              showPopUp(item, view);
            }
          });
          itemEvent.setTag(quotePerson.getQuote().getTimelineDate());
        }
      }
      // With two persons, the middle line type follows the previous column built, in right-to-left
      // order. The first column gets ONE if shared and TWO if not. A later shared column gets IN
      // after TWO or OUT, and ONE otherwise. A later separate column gets OUT after IN or ONE, and
      // TWO otherwise. For example, the sequence shared, separate, separate, shared gives ONE,
      // OUT, TWO, IN.
      middleLineType = TimeLinePersonItemEventMiddle.LineType.ONE;
      TimeLineItemEvent itemEventMiddle;
      if (twoPersons) {
        if (middleLineTypeLast == null) {
          middleLineType = hasDouble ?
            TimeLinePersonItemEventMiddle.LineType.ONE :
            TimeLinePersonItemEventMiddle.LineType.TWO;
        } else {
          if (hasDouble) {
            middleLineType = middleLineTypeLast == TimeLinePersonItemEventMiddle.LineType.TWO
              || middleLineTypeLast == TimeLinePersonItemEventMiddle.LineType.OUT ?
              TimeLinePersonItemEventMiddle.LineType.IN :
              TimeLinePersonItemEventMiddle.LineType.ONE;
          } else {
            middleLineType = middleLineTypeLast == TimeLinePersonItemEventMiddle.LineType.IN
              || middleLineTypeLast == TimeLinePersonItemEventMiddle.LineType.ONE ?
              TimeLinePersonItemEventMiddle.LineType.OUT :
              TimeLinePersonItemEventMiddle.LineType.TWO;
          }
        }

        middleLineTypeLast = middleLineType;
        itemEventMiddle = new TimeLinePersonItemEventMiddle(getApplicationContext(), middleLineType, needTopLine, needBottomLine);
      } else {
        itemEventMiddle = new TimeLineItemEventMiddle(getApplicationContext());
      }
      // The axis label sits at row 0 and spans the full height of its column.
      timeLineLayout.addView(itemEventMiddle, new TimeLineLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        0,
        col
      ));
      itemEventMiddle.setBgColor(R.color.transparent);
      itemEventMiddle.setTextColor(R.color.black);
      // The label comes from the first quote's signature date, upper-cased, with the separator
      // turned into a line break.
      String item_date = timeLineItems.getValue(col).getQuotePersons().get(0).getQuote().getSignatureDate().toUpperCase();
      itemEventMiddle.setTitle(item_date.replace(Const.SEPARATOR_FOR_SIGNATURE_DATE, "\n"));

    }
    // The pending event from the intent is opened only after every column exists, because the
    // search walks timeLineItems.
    timeLineLayout.requestLayout();
    postOpenEventDialog(quoteForShow);
    quoteForShow = "";
  }

  private void showPopUp(final TimeLinePersonItem item, final View view) {
    // The pop-up is re-inflated and cleared before filling, so contents from a previously opened
    // column are not carried over.
    additionalContentPopUp.initUI(R.layout.time_line_popup_frame_person);
    additionalContentPopUp.clear();
    Flurry.getInstance().lodViewEvent(
      "FATE_EVENT_CLICKED",
      item.getQuotePersons().get(0).getQuote().getName()
    );

    ArrayList<AddContentDataService.AddContentItemDataEntity> contentItemDataEntities = new ArrayList<>();
    contentItemDataEntities.add(
      new AddContentDataService.AddContentItemDataEntity(
        AddContentDataService.AddContentType.TITLE,
        null,
        item.getQuotePersons().get(0).getQuote().getName(),
        ""
      )
    );
    // Codes already added are tracked, so a quote shared by both persons appears only once. Quotes
    // of other persons in the column are left out.
    ArrayList<String> codes = new ArrayList<>();
    for (TimeLinePersonItem.QuotePerson quotePerson : item.getQuotePersons()) {
      Quote quote = quotePerson.getQuote();
      boolean isUnique = !codes.contains(quote.getCode());
      if (isUnique
        && (quotePerson.getPerson().getId() == topPersonId || quotePerson.getPerson().getId() == bottomPersonId)
        ) {
        codes.add(quote.getCode());
        contentItemDataEntities.add(
          new AddContentDataService.AddContentItemDataEntity(
            AddContentDataService.AddContentType.TEXT,
            null,
            StringUtil.prepareQuoteForPopUp(quote.getQuote()),
            ""
          )
        );
        // A read button is added only when the quote's chapter exists. Its label comes from the
        // chapter and the table-of-contents level count, and it carries the quote code.
        Chapter chapter = DataService.getChapter(quote.getChapterCode());
        if (chapter != null) {
          int v = BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());
          contentItemDataEntities.add(
            new AddContentDataService.AddContentItemDataEntity(
              AddContentDataService.AddContentType.READ_BTN,
              null,
              StringUtil.getQuotePos(chapter, v),
              quote.getCode()
            )
          );
        }
      }
    }
    additionalContentPopUp.set(contentItemDataEntities);
    popUpSlider.showPopUp();
    // The timeline slides left to this column over the slider's duration. The pop-up's pointer is
    // positioned from the clicked view's screen center after half that duration.
    int index = TimeLinePersonHelper.getIndex(timeLineItems, item.getQuotePersons().get(0));
    timeLineLayout.shiftLeftTo(index, popUpSlider.getDuration());
    additionalContentPopUp.postDelayed(new Runnable() {
      @Override
      public void run() {
        additionalContentPopUp.setWhereContentLocated(UIHelper.findViewCenterScreenPos(view));
      }
    }, popUpSlider.getDuration() / 2);
    // The open count for the column's first quote is added to the stored user state, saved, and
    // then posted through restAPI.
    restAPI.postUserAction(UserStateModel.load(getApplicationContext())
      .addCountOfOpenDescriptionsFromPersons(item.getQuotePersons().get(0).getQuote().getCode())
      .save());
  }

  @Override
  protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
    return LeftMenuDrawerLayout.MENU_ITEMS.MI_LIVES;
  }

  public void onClick(View v) {

  }

  /**
   * The activity is started through the application's own stack rather than startActivity, with
   * the person code and the quote code to open.
   */
  public static void show(Activity parent, String selected0Person, String quoteCode) {
    Intent intent = new Intent(parent, TimeLinePersonsActivity.class);
    intent.putExtra(EXTRA_SELECTED_PERSON0_CODE, selected0Person);
    intent.putExtra(EXTRA_SELECTED_PERSON0_EVENT, quoteCode);
    Application.getInstance().getStack().push(parent, intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 4: {
        switch (resultCode) {
          case RESULT_OK:
            // Request code 4 with RESULT_OK: a year and month pair takes precedence over a volume
            // and part pair, and each pair needs both extras present. Volume and part values are
            // passed without the +1 that the calendar listener applies.
            if (data.hasExtra("EXTRA_CODE_YEAR_DATE_SELECTED")
              && data.hasExtra("EXTRA_CODE_MONTH_DATE_SELECTED")) {
              goToDate(data.getStringExtra("EXTRA_CODE_YEAR_DATE_SELECTED"),
                data.getStringExtra("EXTRA_CODE_MONTH_DATE_SELECTED"));
            } else if (data.hasExtra("EXTRA_CODE_VOLUME_DATE_SELECTED")
              && data.hasExtra("EXTRA_CODE_PART_DATE_SELECTED")) {
              goToBookPos(data.getIntExtra("EXTRA_CODE_VOLUME_DATE_SELECTED", 0),
                data.getIntExtra("EXTRA_CODE_PART_DATE_SELECTED", 0));
            }
            break;
        }
      }
      break;
    }
  }

  private void goToBookPos(int bookFirst, int partFirst) {
    // The helper returns a column index, or a negative number when nothing matches; in that case
    // the timeline is left where it is.
    int date = TimeLinePersonHelper.searchDateByVolumeAndPart(getPersonsSelected(), timeLineItems, bookFirst, partFirst);
    if (date >= 0) timeLineLayout.setActualCol(date);
  }

  private void goToDate(String year, String month) {
    int date = TimeLinePersonHelper.searchDateByMonthAndYear(getPersonsSelected(), timeLineItems, month, year);
    if (date >= 0) timeLineLayout.setActualCol(date);
  }
  private void goToFullDate(String date) {
    int pos = TimeLinePersonHelper.searchDateByFullDate(getPersonsSelected(), timeLineItems, date);
    if (pos >= 0) timeLineLayout.setActualCol(pos);
  }
}
