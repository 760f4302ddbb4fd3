/*
 * Shows one book character at a time: a person picker, a header with the name, mention figures and
 * picture, and a content area with one fragment per radio tab (description, tags, quotes).
 * onCreate wires the views, and a selection in the picker leads to initData, which loads the full
 * person through DataService, fills the header, clears the cached fragments, hides empty tabs and
 * opens the description tab through showFragment. The person's code is written to app preferences
 * and, through onSavePrivateInfo, to the saved intent; on the next start fillPersonsFromIntent
 * reads it back to restore the selection. Quote links and tag pop-ups open the reader in
 * MainActivity at the quote's chapter and element.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.custom.Stack;
import com.samsung.livepagesapp.ui.fragments.FragmentBuilder;
import com.samsung.livepagesapp.ui.fragments.FragmentUtils;
import com.samsung.livepagesapp.ui.heroes.DescriptionFragment;
import com.samsung.livepagesapp.ui.heroes.HashFragment;
import com.samsung.livepagesapp.ui.heroes.HeroContentPopUp;
import com.samsung.livepagesapp.ui.heroes.HeroFragmentListener;
import com.samsung.livepagesapp.ui.heroes.HeroSelector;
import com.samsung.livepagesapp.ui.heroes.HeroesBasedFragment;
import com.samsung.livepagesapp.ui.heroes.QoutesFragment;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HeroesActivity extends BaseActionBarActivityWithDrawable implements HeroFragmentListener, Stack.IStackInfoProvider {

    /**
     * Used both as an intent extra and as the preferences key, under the "APP" group, that holds
     * the code of the last shown person.
     */
    private static final String EXTRA_SELECTED_PERSON0_CODE = "EXTRA_SELECTED_PERSON0_CODE";
    /**
     * Intent extra holding the resource id of the checked tab radio button.
     */
    private static final String EXTRA_SELECTED_TAB = "EXTRA_SELECTED_TAB";

    /**
     * Line length passed to StringUtil.prepareNameForHeroesExt; initData checks the prepared name
     * for a line break to pick the header's top margin.
     */
    private static final int MAX_SYMBOL_IN_LINE = 20;
    private static final int MAX_SYMBOL_IN_LINE_TABLET = 20;

    private TimeLineToolBar toolBar = null;
    private PopUpSliderLayout popUpSlider = null;
    private HeroContentPopUp additionalContentPopUp = null;

    private HeroSelector heroSelector = null;

    private TextView topPersonName = null;
    private TextView heroMentionIndex = null;
    private ImageView heroImage = null;
    private ImageView showLives = null;
    private ImageView showPath = null;
    private RadioGroup heroTabsRG;

    private int topPersonId = 0;


    /**
     * Full data for the shown person; stays null until initData runs with a non-empty selection,
     * and the click handlers and tab events read it at the moment they fire.
     */
    private PersonFullFilled person = null;
    /**
     * Resource id of the tab radio button; written by showTab and by fillPersonsFromIntent, and
     * saved by onSavePrivateInfo.
     */
    private int lastSelectedTab = R.id.heroToggle;

    /**
     * initData uses only element 0 of this list.
     */
    public ArrayList<Person> getPersonsSelected() {
        return heroSelector.getPersonsSelected();
    }

    /**
     * Fragment now in contentFrame; showFragment compares against it, so showing the same tab
     * again commits no transaction.
     */
    private HeroesBasedFragment lastShown = null;

    /**
     * Holds one fragment instance per class, reused across tab switches and person changes;
     * initData clears their data and closing the pop-up notifies the ones that are added.
     */
    private final FragmentUtils.FragmentCash<HeroesBasedFragment> fragmentCash = new FragmentUtils.FragmentCash<HeroesBasedFragment>();

    String eventForShow = "";

    /**
     * Maps a tab radio id to its fragment class; an unknown id shows nothing but is still stored
     * as lastSelectedTab. The two logged tabs read person's name, so a person must be loaded
     * first.
     */
    private void showTab(int index) {
        switch (index) {
            case R.id.heroToggle:
                Flurry.getInstance().lodViewEvent("HEROES_LANGUAGE_CLICK", person.getName());
                showFragment(DescriptionFragment.class);
                break;
            case R.id.hashToggle:
                Flurry.getInstance().lodViewEvent("HEROES_APPEARANCE_CLICK", person.getName());
                showFragment(HashFragment.class);
                break;

            case R.id.quotesToggle:
                showFragment(QoutesFragment.class);
                break;

            default:
                break;
        }
        lastSelectedTab = index;
    }


    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_heroes);
        UIHelper uiHelper = UIHelper.with(this);
        topPersonName = uiHelper.view(TextView.class, R.id.topPersonName);
        heroMentionIndex = uiHelper.view(TextView.class, R.id.heroMention);
        heroImage = uiHelper.view(ImageView.class, R.id.heroImage);
        showLives = uiHelper.view(ImageView.class, R.id.showLives);
        showPath = uiHelper.view(ImageView.class, R.id.showPath);
        // The handlers read the person field when clicked, so they always act on the person shown
        // at that moment, not on the one present when onCreate ran.
        showLives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowLives(person);
            }
        });
        showPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowMap(person);
            }
        });
        heroTabsRG = uiHelper.view(RadioGroup.class, R.id.heroTabsRG);
        // Fires for user taps and for the programmatic setChecked in initData alike.
        heroTabsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });

        uiHelper.click(View.class, R.id.removeTopPerson, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                heroSelector.clear();
            }
        });

        toolBar = (TimeLineToolBar) findViewById(R.id.timeLineToolBar);
        toolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                HeroesActivity.this.showLeftMenuDrawer();
            }

            @Override
            public void onShowCalendar() {

            }
        });
        toolBar.setTitle(R.string.heroes_title);
        setSupportActionBar(toolBar);


        heroSelector = (HeroSelector) findViewById(R.id.personSelector);
        // The picker is filled with every person from DataService.
        heroSelector.setData(DataService.getPersons());

        heroSelector.setTimeLinePersonsListItemListener(new HeroSelector.TimeLinePersonsListItemListener() {
            @Override
            public void onSelectionChanged(final ArrayList<Person> selectedItems) {

                // Runs the change on the UI thread because it updates views; runOnUiThread runs it
                // at once if already there.
                HeroesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty selection hides the picker and loads its first person; an
                        // empty one shows the picker again, which also blanks the saved person
                        // code.
                        if (selectedItems.size() > 0) {
                            Flurry.getInstance().lodViewEvent("HEROES_PERSON ", selectedItems.get(0).getName());

                            HeroesActivity.this.hidePersonSelector();
                            HeroesActivity.this.initData(selectedItems);
                        } else {
                            HeroesActivity.this.showPersonSelector();
                        }
                    }
                });
            }
        });


        popUpSlider = (PopUpSliderLayout) findViewById(R.id.popUpSlider);
        additionalContentPopUp = (HeroContentPopUp) findViewById(R.id.add_content_pop_up);
        // Closing the pop-up hides the slider and calls onPopUpHidden on each cached fragment that
        // is currently added.
        additionalContentPopUp.setPopUpListener(new PoUpFrameLayout.PopUpListener() {
            @Override
            public void onClose() {
                HeroesActivity.this.popUpSlider.hidePopUp();
                for (HeroesBasedFragment frm : HeroesActivity.this.fragmentCash.values()) {
                    if (frm.isAdded()) {
                        frm.onPopUpHidden();
                    }
                }
            }

            @Override
            public void onShown() {

            }
        });

        additionalContentPopUp.setItemListener(timeLineItemListener);

        // Restores a person from the intent or from preferences; with nothing restored the picker
        // is shown instead of a blank header.
        if (fillPersonsFromIntent()) {
            initData(getPersonsSelected());
        } else showPersonSelector();
    }

    /**
     * Like onShowLives, a click before a person is loaded does nothing.
     */
    private void onShowMap(Person person) {
        if (person != null)
            MainActivity.showPath(this, person.getId());
    }

    /**
     * Like onShowMap, does nothing while no person is loaded; otherwise opens the per-person
     * timeline by code.
     */
    private void onShowLives(Person person) {
        if (person != null)
            TimeLinePersonsActivity.show(this, person.getCode(), "");
    }

    /**
     * Pop-up item handler: looks the quote up by code and opens the reader at its chapter and
     * element; an unknown code does nothing.
     */
    private HeroContentPopUp.ItemListener timeLineItemListener = new HeroContentPopUp.ItemListener() {
        @Override
        public void onGoToQuote(String quoteCode) {
            Quote quote = DataService.getQuoteByCode(quoteCode);
            if (quote != null) {
                Flurry.getInstance().lodViewEvent("HEROES_APPEARANCE_TAG_CHOOSE", person.getName());
                MainActivity.showForChapterAndElementId(HeroesActivity.this, quote.getChapterCode(), quote.getElementId());
            }
        }
    };

    /**
     * Called by the tab fragments; same lookup and navigation as the pop-up handler, but logged
     * under a different event name.
     */
    @Override
    public void onGoToChapter(String quoteCode) {
        Log.e("Debug", "HEROES onGoToChapter=" + quoteCode);
        Quote quote = DataService.getQuoteByCode(quoteCode);
        if (quote != null) {
            Flurry.getInstance().lodViewEvent("HEROES_LANGUAGE_QUOTE_CHOOSED", person.getName());
            MainActivity.showForChapterAndElementId(HeroesActivity.this, quote.getChapterCode(), quote.getElementId());
        }
    }

    @Override
    public void onShowPopUp(Quote.TagMatch hash, View view) {
        Flurry.getInstance().lodViewEvent("HEROES_APPEARANCE_TAG ", person.getName());
        showPopUp(hash, view);
    }

    @Override
    public void onRestorePrivateInfo(Intent restorable) {

    }

    /**
     * Stale extras are removed first, so with no person shown the saved intent carries neither a
     * person nor a tab.
     */
    @Override
    public void onSavePrivateInfo(Intent savable) {
        if (savable.hasExtra(EXTRA_SELECTED_PERSON0_CODE))
            savable.removeExtra(EXTRA_SELECTED_PERSON0_CODE);

        if (savable.hasExtra(EXTRA_SELECTED_TAB))
            savable.removeExtra(EXTRA_SELECTED_TAB);

        if (person != null) {
            savable.putExtra(EXTRA_SELECTED_PERSON0_CODE, person.getCode());
            savable.putExtra(EXTRA_SELECTED_TAB, lastSelectedTab);
        }

    }

    /**
     * An empty list changes nothing; otherwise the first person replaces the current one in the
     * header, buttons, tabs and fragments.
     */
    private void initData(ArrayList<Person> selectedItems) {
        if (selectedItems.size() > 0) {
            person = DataService.fill(selectedItems.get(0));
            // Saved at once, so a later start without an intent extra reopens this person.
            saveLastShowPerson(person.getCode());
            // Each button is enabled only if the person has that scene.
            showLives.setEnabled(person.isbSceneFate());
            showPath.setEnabled(person.isbSceneRoute());

            // Phones and tablets take the same limit from the two constants.
            int maxSimbInLine = MAX_SYMBOL_IN_LINE;
            if (UIHelper.isTablet(this))
                maxSimbInLine = MAX_SYMBOL_IN_LINE_TABLET;

            String prepareName = StringUtil.prepareNameForHeroesExt(person.getName(), maxSimbInLine);
            int topMargin = (int) getResources().getDimension(R.dimen.defFifteenMargin);
            // For example, a prepared name that spans two lines gets the
            // hero_persone_name_top_margin padding, and a one-line name keeps defFifteenMargin.
            if (prepareName.contains("\n"))
                topMargin = (int) getResources().getDimension(R.dimen.hero_persone_name_top_margin);

            topPersonName.setPadding(0, topMargin, 0, 0);
            topPersonName.setText(prepareName);
            // Shows the mention index followed by the rating in brackets, e.g. index 12 and rating
            // 3 give "12 (3)".
            heroMentionIndex.setText(person.getMentionIndex() + " (" + person.getMentionRating() + ")");


            try {
                // A copy at the local path from FileUtil wins; otherwise Picasso loads the image
                // value as given. Any exception is swallowed and leaves the old picture in place.
                File localImage = new File(FileUtil.getImageFileLocalPath(HeroesActivity.this, person.getImage()));
                if (localImage.exists()) {
                    Picasso.with(HeroesActivity.this)
                            .load(localImage)
                            .resizeDimen(R.dimen.hero_image_w, R.dimen.hero_image_h)
                            .centerCrop()
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .into(heroImage);
                } else {
                    Picasso.with(HeroesActivity.this)
                            .load(person.getImage())
                            .resizeDimen(R.dimen.hero_image_w, R.dimen.hero_image_h)
                            .centerCrop()
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .into(heroImage);
                }


            } catch (Exception e) {
            }
            // Cached fragments drop the previous person's data before any of them is shown again.
            for (HeroesBasedFragment frm : fragmentCash.values()) {
                frm.clearData();
            }

            // A tab with no quotes or tags is hidden so it cannot be picked.
            if (person.getQuotes().size() == 0) {
                UIHelper.with(this).hide(R.id.quotesToggle);

            } else {
                UIHelper.with(this).show(R.id.quotesToggle);
            }
            if (person.getTag().size() == 0) {
                UIHelper.with(this).hide(R.id.hashToggle);
            } else {
                UIHelper.with(this).show(R.id.hashToggle);
            }

            // setChecked fires the listener only if the button was not already checked, so showTab
            // is also called directly; when both run, the second call finds the same fragment and
            // only passes it the person again.
            UIHelper.with(this).view(RadioButton.class, R.id.heroToggle).setChecked(true);

            showTab(R.id.heroToggle);
        }
    }


    /**
     * Reuses or builds the fragment for the class and passes it the current person on every call,
     * even when it is already shown. The first fragment goes in with a plain replace; later
     * switches detach the old one, fade in the new one and add the switch to the back stack.
     */
    private <T extends HeroesBasedFragment> void showFragment(Class<T> clzz) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        HeroesBasedFragment toShow = null;
        if (fragmentCash.hasFragment(clzz)) {
            toShow = fragmentCash.get(clzz);
        } else {
            toShow = (HeroesBasedFragment) FragmentBuilder.builder().build(clzz);
            fragmentCash.putFragment(clzz, toShow);
        }

        toShow.setPerson(person);
        if (lastShown != toShow) {
            if (lastShown == null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.contentFrame, toShow)
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .detach(lastShown)
                        .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                        .replace(R.id.contentFrame, toShow)
                        .attach(toShow)
                        .addToBackStack(null)
                        .commit();
            }
            lastShown = toShow;
        }

    }


    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_HEROES;
    }


    public void onClick(View v) {

    }

    /**
     * Blanking the saved code means the next start opens on the picker unless an intent names a
     * person.
     */
    private void showPersonSelector() {
        heroSelector.show();
        saveLastShowPerson("");
    }

    private void hidePersonSelector() {
        heroSelector.hide();
    }

    @SuppressWarnings("all")
    private String getLastShowPerson() {
        // Returns the empty string when nothing has been saved.
        return Preferences.get().getAppPref("APP", EXTRA_SELECTED_PERSON0_CODE, "");
    }

    public void saveLastShowPerson(String personCodeToSave) {
        Preferences.get().saveAppPref("APP", EXTRA_SELECTED_PERSON0_CODE, personCodeToSave);
    }

    /**
     * A person code in the intent takes precedence over the saved one; if DataService finds no
     * person, nothing is selected. Returns whether the picker holds a selection afterwards, which
     * decides between loading data and showing the picker.
     */
    @SuppressWarnings("all")
    private boolean fillPersonsFromIntent() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_SELECTED_PERSON0_CODE)) {
                String person0Code = getIntent().getStringExtra(EXTRA_SELECTED_PERSON0_CODE);
                Person person0 = DataService.getPerson(person0Code);
                if (person0 != null) {
                    heroSelector.setSelection(person0);
                    saveLastShowPerson(person0.getCode());
                }
            } else {
                String person0Code = getLastShowPerson();
                Person person0 = DataService.getPerson(person0Code);
                if (person0 != null) {
                    heroSelector.setSelection(person0);
                    saveLastShowPerson(person0.getCode());
                }
            }
            if (getIntent().hasExtra(EXTRA_SELECTED_TAB))
                lastSelectedTab = getIntent().getIntExtra(EXTRA_SELECTED_TAB, R.id.heroToggle);
        }
        return heroSelector.getPersonsSelected().size() > 0;
    }

    private View container = null;

    private View getContainer() {
        if (container == null) {
            container = findViewById(R.id.contentFrame);
        }
        return container;
    }

    private PointF getViewPosInFragment(View view) {
        // The pop-up's arrow is placed against its own screen position, so the view's screen
        // center is passed as it is.
        return UIHelper.findViewCenterScreenPos(view);
    }

    /**
     * Builds three pop-up items (title, quote text, read button carrying the quote code) and shows
     * the slider; if the quote or its chapter is not found it returns before touching the slider,
     * with the pop-up content already cleared.
     */
    private void showPopUp(Quote.TagMatch objects, final View view) {
        additionalContentPopUp.clear();
        ArrayList<AddContentDataService.AddContentItemDataEntity> contentForShow = new ArrayList<AddContentDataService.AddContentItemDataEntity>();
        Quote quote = DataService.getQuote(objects);
        if (quote != null) {
            Chapter chapter = DataService.getChapter(quote.getChapterCode());
            if (chapter != null) {

                contentForShow.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TITLE, person.getName(), "", ""));
                contentForShow.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TEXT, null, StringUtil.prepareQuoteForPopUp(quote.getQuote()), ""));

                // Level count from the current book's table of contents, used by
                // StringUtil.getQuotePos to format the chapter position.
                int maxChapter = BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());

                contentForShow.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.READ_BTN,
                        null,
                        StringUtil.getQuotePos(chapter, maxChapter),
                        quote.getCode()));
            }
        }
        if (contentForShow.size() == 0)
            return;
        additionalContentPopUp.set(contentForShow);
        popUpSlider.showPopUp();

        // The arrow target is set after half of the slider's duration rather than at once.
        additionalContentPopUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                additionalContentPopUp.setWhereContentLocated(getViewPosInFragment(view));
            }
        }, popUpSlider.getDuration() / 2);
    }


    /**
     * Entry point for other screens: passes the person code as an extra and starts through the
     * app's screen stack instead of calling startActivity.
     */
    public static void show(Activity from, String code) {
        Intent intent = new Intent(from, HeroesActivity.class);
        intent.putExtra(EXTRA_SELECTED_PERSON0_CODE, code);
        Application.getInstance().getStack().push(from, intent);
    }


}
