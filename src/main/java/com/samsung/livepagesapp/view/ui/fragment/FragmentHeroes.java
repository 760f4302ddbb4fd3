/*
 * Shows one book character (hero) chosen in a person selector, with a name header, a mention
 * index, a portrait and three tabs of child fragments. The chosen person comes from the fragment
 * arguments or from the last person saved in app preferences; otherwise the selector is shown.
 * Each new selection runs initData, which stores the person in a shared field, refreshes the
 * header, clears the cached tab fragments and shows the description tab. Tapping a quote match in
 * a child fragment opens a pop-up whose read button leads to that quote in the reader.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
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
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.IStackInfoProvider;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class FragmentHeroes extends FragmentBaseToolbar implements HeroFragmentListener, IStackInfoProvider {
    /**
     * Used both as the argument key and as the preference key for the last shown person's code.
     */
    private static final String EXTRA_SELECTED_PERSON0_CODE = "EXTRA_SELECTED_PERSON0_CODE";
    private static final String EXTRA_SELECTED_TAB = "EXTRA_SELECTED_TAB";

    /**
     * Both limits are 20, so phones and tablets wrap the name at the same length.
     */
    private static final int MAX_SYMBOL_IN_LINE = 20;
    private static final int MAX_SYMBOL_IN_LINE_TABLET = 20;

    /**
     * Holds one child fragment per tab class, reused across tab switches and person changes.
     */
    private final FragmentUtils.FragmentCash<HeroesBasedFragment> fragmentCash = new FragmentUtils.FragmentCash<>();

    // External UI
    private PopUpSliderLayout popUpSlider = null;
    private HeroContentPopUp additionalContentPopUp = null;

    private HeroSelector heroSelector = null;

    private TextView topPersonName = null;

    private TextView heroMentionIndex = null;
    private TextView heroMentionIndexTitle = null;
    private ImageView heroImage = null;
    private ImageView showLives = null;
    private ImageView showPath = null;

    /**
     * Set by initData from the first selected person; the click listeners, the tab fragments and
     * the pop-up all read it.
     */
    private PersonFullFilled person = null;

    /**
     * Runs when the pop-up's read button is tapped: it resolves the quote code and opens the
     * reader at that quote's chapter and element, or does nothing if the code resolves to no
     * quote.
     */
    private final HeroContentPopUp.ItemListener timeLineItemListener = quoteCode -> {
        Quote q = DataService.getQuoteByCode(quoteCode);
        if (q != null) {
            Flurry.getInstance().lodViewEvent("HEROES_APPEARANCE_TAG_CHOOSE", person.getName());
            NavigateHelper.showRead(q.getChapterCode(), q.getElementId());
        }
    };

    /**
     * Written by showTab and stored in the arguments by onSavePrivateInfo.
     */
    private int lastSelectedTab = R.id.heroToggle;
    /**
     * The child fragment now in contentFrame; showFragment compares against it by identity to
     * decide whether a transaction is needed.
     */
    private HeroesBasedFragment lastShown = null;
    private View container = null;


    /**
     * An unknown id becomes an empty code, which is non-null, so fillPersonsFromIntent looks it up
     * instead of the saved last person.
     */
    public static FragmentHeroes getInstance(int person0id) {
        Person person0 = DataService.getPerson(person0id);
        return getInstance(person0 == null? "" : person0.getCode());
    }

    public static FragmentHeroes getInstance(String person0Code) {
        Bundle b = new Bundle();
        b.putString(EXTRA_SELECTED_PERSON0_CODE, person0Code);
        FragmentHeroes fragmentHeroes = new FragmentHeroes();
        fragmentHeroes.setArguments(b);
        return fragmentHeroes;
    }

    /**
     * heroSelector is assigned in initViews, so this only works after the view is created.
     */
    public ArrayList<Person> getPersonsSelected(){
        return heroSelector.getPersonsSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_book_reader_heroes, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        UIHelper ui = UIHelper.with(view);

        topPersonName = ui.view(TextView.class, R.id.topPersonName);
        heroMentionIndex = ui.view(TextView.class, R.id.heroMention);
        heroMentionIndexTitle = ui.view(TextView.class, R.id.heroMentionTitle);
        heroImage = ui.view(ImageView.class, R.id.heroImage);

        showLives = ui.view(ImageView.class, R.id.showLives);
        showPath = ui.view(ImageView.class, R.id.showPath);

        showLives.setOnClickListener(v -> onShowLives(person));
        showPath.setOnClickListener(v -> onShowMap(person));

        RadioGroup heroTabsRG = ui.view(RadioGroup.class, R.id.heroTabsRG);
        heroTabsRG.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));

        ui.click(View.class, R.id.removeTopPerson, v->
                heroSelector.clear());

        TimeLineToolBar actionBar = view.findViewById(R.id.timeLineToolBar);
        actionBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onShowCalendar() {
                // do nothing
            }

            @Override
            public void onNavigation() {
                FragmentHeroes.this.showLeftMenuDrawer();
            }
        });
        ((AppCompatActivity) view.getContext()).setSupportActionBar(actionBar);
        // Objects.requireNonNull throws straight away if setting the toolbar did not install a
        // support action bar.
        ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) view.getContext()).getSupportActionBar()), "heroes_speech");

        heroSelector = view.findViewById(R.id.personSelector);

        // The selector is filled and given its listener before fillPersonsFromIntent, which reads
        // and sets its selection.
        heroSelector.setData(DataService.getPersons());
        heroSelector.setTimeLinePersonsListItemListener(persons -> onHeroSelectionChanged(view, persons));

        popUpSlider = view.findViewById(R.id.popUpSlider);
        additionalContentPopUp = view.findViewById(R.id.add_content_pop_up);
        // Closing the pop-up also hides the slider and tells each child fragment that is currently
        // added.
        additionalContentPopUp.setPopUpListener(new PoUpFrameLayout.PopUpListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onClose() {
                popUpSlider.hidePopUp();
                for (HeroesBasedFragment heroesChildFragments : fragmentCash.values()) {
                    if(heroesChildFragments.isAdded()) heroesChildFragments.onPopUpHidden();
                }
            }
        });
        additionalContentPopUp.setItemListener(timeLineItemListener);

        // Either loads the person taken from the arguments or preferences, or falls back to the
        // selector with the saved code cleared.
        if(fillPersonsFromIntent()){
            initData(view, getPersonsSelected());
        } else {
            showPersonSelector();
        }

    }

    /**
     * Posts to the UI thread so the view updates run on the main thread whatever thread the
     * selector calls back from. An empty selection reopens the selector; otherwise the first
     * selected person is shown.
     */
    private void onHeroSelectionChanged(View view, ArrayList<Person> persons) {
        ((AppCompatActivity) view.getContext()).runOnUiThread(() -> {
            if(persons.size() > 0) {
                hidePersonSelector();
                initData(view, persons);
            } else {
                showPersonSelector();
            }
        });
    }

    /**
     * Logs the tap for analytics, then swaps in the tab's fragment; an unknown id only logs and
     * updates lastSelectedTab.
     */
    private void showTab(int tabId) {
        metrikaHelper.logEvent(MetrikaData.paramsHeroTapInteractive(DataService.getBook(BookStateModel.getInstance().getActualBookId()),person,getTabName(tabId)));

        if (tabId == R.id.hashToggle) {
            showFragment(HashFragment.class);
        } else if (tabId == R.id.heroToggle) {
            showFragment(DescriptionFragment.class);
        } else if (tabId == R.id.quotesToggle) {
            showFragment(QoutesFragment.class);
        }
        lastSelectedTab = tabId;
    }

    /**
     * Returns a fixed display name for each of the three tab ids, or null for any other id.
     */
    private String getTabName(int tabId) {
        String name = null;

        if (tabId == R.id.hashToggle) {
            name = "Черты внешности";
        } else if (tabId == R.id.heroToggle) {
            name = "Описание";
        } else if (tabId == R.id.quotesToggle) {
            name = "Упоминания";
        }

        return name;
    }

    private void onShowMap(Person person) {
        if (person == null) {
            return;
        }
        metrikaHelper.logEvent(MetrikaData.paramsHeroTapInteractive(DataService.getBook(BookStateModel.getInstance().getActualBookId()),person,"Маршруты"));
        NavigateHelper.showPath(person.getId());
    }

    private void onShowLives(Person person) {
        if (person == null) {
            return;
        }
        // Analytics receives the field person, while navigation uses the parameter.
        metrikaHelper.logEvent(MetrikaData.paramsHeroTapInteractive(DataService.getBook(BookStateModel.getInstance().getActualBookId()),this.person,"Судьбы"));
        NavigateHelper.navigateTimelinePersons(person.getCode(), "");
    }

    public void onClick(View view) {
    }

    @Override
    public void onGoToChapter(String quoteCode) {
        Log.e("Debug", "HEROES onGoToChapter=" + quoteCode);
        Quote quote = DataService.getQuoteByCode(quoteCode);
        if (quote != null) {
            Flurry.getInstance().lodViewEvent("HEROES_LANGUAGE_QUOTE_CHOOSED", person.getName());
            NavigateHelper.showRead(quote.getChapterCode(), quote.getElementId());
        }
    }

    @Override
    public void onShowPopUp(Quote.TagMatch tagMatch, View view) {
        showPopUp(tagMatch, view);
    }

    /**
     * An empty list returns without changing anything.
     */
    private void initData(View view, ArrayList<Person> persons) {
        if(persons.size() == 0) {
            return;
        }
        int bookId=((BookStateModel.getInstance(getContext())).getActualBookId());
        // Only the first person in the selection is shown; DataService.fill gives the full record
        // used below.
        person =  DataService.fill(persons.get(0));
        // save last show person
        saveLastShowPerson(person.getCode());

        showLives.setEnabled(person.isbSceneFate());

        // The path button appears only when the current book lists the "routes" scenario and the
        // person has a route scene.
        boolean haveRoutes = DataService.getBook(bookId).getScenarios().contains("routes") && person.isbSceneRoute();
        int pathVisibility = (haveRoutes ? View.VISIBLE : View.GONE);
        showPath.setVisibility(pathVisibility);

        boolean isTablet = UIHelper.isTablet(getContext());
        final int maxSymbolsInLine = isTablet ? MAX_SYMBOL_IN_LINE_TABLET : MAX_SYMBOL_IN_LINE;

        // When the prepared name contains a line break, the larger hero name margin is used
        // instead of the default fifteen margin, so a two-line name gets its own top padding.
        String person_name = StringUtil.prepareNameForHeroesExt(person.getName(), maxSymbolsInLine);

        int topPaddint = (int) getResources().getDimension(R.dimen.defFifteenMargin);
        if (person_name.contains("\n")) {
            topPaddint = (int) getResources().getDimension(R.dimen.hero_persone_name_top_margin);
        }

        topPersonName.setPadding(0,topPaddint,0,0);
        topPersonName.setText(person_name);

        // Both counts must be positive to show the index and its title, but the text is set either
        // way.
        if(person.getMentionIndex() > 0 && person.getMentionRating() > 0) {
            heroMentionIndex.setVisibility(View.VISIBLE);
            heroMentionIndexTitle.setVisibility(View.VISIBLE);
        } else {
            heroMentionIndex.setVisibility(View.GONE);
            heroMentionIndexTitle.setVisibility(View.GONE);
        }
        heroMentionIndex.setText(person.getMentionIndex() + " (" + person.getMentionRating() + ")");

        // A local copy of the image is loaded with a circle crop; if the local file is missing,
        // the stored path is handed to Glide as is, without cropping. Either way a dark grey
        // placeholder shows while loading.
        if (!StringUtil.isEmpty(person.getImagePath(getContext()))) {
            try {
                File file = new File(FileUtil.getImageFileLocalPath(getContext(), person.getImagePath(getContext())));

                if (file.exists()) {
                    Glide.with(this).load(file)
                            .circleCrop()
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .into(heroImage);
                } else {
                    Glide.with(this).load(person.getImagePath(getContext()))
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .into(heroImage);
                }
            } catch (Exception e) {
            }
        } else {
            heroImage.setImageDrawable(new ColorDrawable(Color.DKGRAY));
        }
        // Clears data the cached tab fragments hold for the previous person before any of them is
        // shown again.
        for (HeroesBasedFragment f : fragmentCash.values()) {
            f.clearData();
        }

        // The quotes tab is hidden when the person has no speech quotes, and the traits tab when
        // the person has no tags.
        if (person.getSpeech_quotes().isEmpty()) {
            UIHelper.with(view).hide(R.id.quotesToggle);
        } else {
            UIHelper.with(view).show(R.id.quotesToggle);
        }

        if (person.getTag().size() == 0) {
            UIHelper.with(view).hide(R.id.hashToggle);
        } else {
            UIHelper.with(view).show(R.id.hashToggle);
        }

        // If the hero tab was already checked, no checked-change event fires, so showTab is called
        // explicitly to show the description for the new person.
        UIHelper.with(view).view(RadioButton.class, R.id.heroToggle).setChecked(true);

        showTab(R.id.heroToggle);
    }

    /**
     * Takes the fragment for the class from the cache, or builds and caches one, and always hands
     * it the current person. The first call simply replaces contentFrame's content. Later,
     * switching for example from the description to the quotes tab detaches the old fragment,
     * fades in the new one and adds the change to the back stack. Asking again for the fragment
     * already shown makes no transaction.
     */
    private <T extends HeroesBasedFragment> void showFragment(Class<T> fragmentClass) {
        FragmentManager fragmentManager = getChildFragmentManager();

        HeroesBasedFragment actualFragment;
        if(fragmentCash.hasFragment(fragmentClass)) {
            actualFragment = fragmentCash.get(fragmentClass);
        } else {
            actualFragment = (HeroesBasedFragment) FragmentBuilder.<T>builder().build(fragmentClass);
            fragmentCash.putFragment(fragmentClass, actualFragment);
        }
        actualFragment.setPerson(person);

        if (lastShown == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.contentFrame, actualFragment)
                    .commit();

        } else if (lastShown != actualFragment) {
            fragmentManager.beginTransaction()
                    .detach(lastShown)
                    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .replace(R.id.contentFrame, actualFragment)
                    .attach(actualFragment)
                    .addToBackStack(null)
                    .commit();
        }
        lastShown = actualFragment;
    }

    // Person selector
    private void showPersonSelector() {
        heroSelector.show();
        saveLastShowPerson("");    }

    private void hidePersonSelector() {
        heroSelector.hide();
    }

    private String getLastShowPerson() {
        return Preferences.get().getAppPref("APP", EXTRA_SELECTED_PERSON0_CODE, "");
    }

    public void saveLastShowPerson(String person) {
        Preferences.get().saveAppPref("APP", EXTRA_SELECTED_PERSON0_CODE, person);
    }

    /**
     * Arguments take priority over the saved preference: only when the code key is absent is the
     * last shown person looked up. The tab is copied only when the stored value is non-zero, which
     * is what getInt returns for a missing key. Returns whether the selector now holds a person.
     */
    private boolean fillPersonsFromIntent() {
        if(getArguments() != null) {
            if (getArguments().getString(EXTRA_SELECTED_PERSON0_CODE) != null) {
                Person person0 = DataService.getPerson(getArguments().getString(EXTRA_SELECTED_PERSON0_CODE));
                if (person0 != null) {
                    heroSelector.setSelection(person0);
                    saveLastShowPerson(person0.getCode());
                }
            } else {
                Person person0 = DataService.getPerson(getLastShowPerson());
                if(person0 != null) {
                    heroSelector.setSelection(person0);
                    saveLastShowPerson(person0.getCode());
                }
            }

            if (getArguments().getInt(EXTRA_SELECTED_TAB) != 0) {
                this.lastSelectedTab = getArguments().getInt(EXTRA_SELECTED_TAB, R.id.heroToggle);
            }
        }

        return heroSelector.getPersonsSelected().size() > 0;
    }

    //--- PopUp logic ---
    private View getContainer() {
        if (container == null) {
            container =  getView().findViewById(R.id.contentFrame);
        }
        return container;
    }

    private PointF getViewPosInFragment(View view) {
        // The pop-up's arrow is placed against its own screen position, so the view's screen
        // center is passed as it is.
        return UIHelper.findViewCenterScreenPos(view);
    }

    /**
     * Builds three pop-up items: the person's name as a title, the prepared quote text, and a read
     * button carrying the quote code for timeLineItemListener. If the quote or its chapter is not
     * found, the list is empty and nothing is shown, though the pop-up was already cleared.
     */
    private void showPopUp(Quote.TagMatch tagMatch, View viewFrom) {
        additionalContentPopUp.clear();

        ArrayList<AddContentDataService.AddContentItemDataEntity> data = new ArrayList<>();

        Quote quote = DataService.getQuote(tagMatch);
        if(quote != null) {
            Chapter chapter = DataService.getChapter(quote.getChapterCode());
            if(chapter != null) {
                AddContentDataService.AddContentItemDataEntity item = new AddContentDataService.AddContentItemDataEntity(
                        AddContentDataService.AddContentType.TITLE, person.getName(), "", "");
                data.add(item);

                String fullText = quote.getQuote();

                data.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.TEXT, null,
                                StringUtil.prepareQuoteForPopUp(fullText), ""));
                int levels = BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents());
                // For a play no chapter position is shown on the read button.
                String quoteDisplay = (BookStateModel.isAPlay() ? "" : StringUtil.getQuotePos(chapter, levels));
                data.add(new AddContentDataService.AddContentItemDataEntity(AddContentDataService.AddContentType.READ_BTN, null, quoteDisplay, quote.getCode()));
            }
        }

        if (data.size() == 0) {
            return;
        }

        additionalContentPopUp.set(data);
        popUpSlider.showPopUp();
        // The arrow position is set after half the slider's animation duration has passed.
        additionalContentPopUp.postDelayed(() -> additionalContentPopUp.setWhereContentLocated(getViewPosInFragment(viewFrom)),
                popUpSlider.getDuration() / 2);
    }

    /**
     * Replaces the stored person code and tab with the current ones. With no person shown, both
     * keys stay removed, so the next fillPersonsFromIntent falls back to the saved last person.
     */
    @Override
    public void onSavePrivateInfo() {
        if(getArguments() == null) {
            return;
        }
        getArguments().remove(EXTRA_SELECTED_PERSON0_CODE);
        getArguments().remove(EXTRA_SELECTED_TAB);

        if (this.person != null) {
            getArguments().putString(EXTRA_SELECTED_PERSON0_CODE, this.person.getCode());
            getArguments().putInt(EXTRA_SELECTED_TAB, lastSelectedTab);
        }
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_HEROES;
    }

    @Override
    public void onRestorePrivateInfo() {
    }
}
