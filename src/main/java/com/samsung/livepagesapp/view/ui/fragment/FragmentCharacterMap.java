/*
 * Hosts the character map screen, which swaps child fragments in its container between a place
 * map, one person's route and a person picker. While the view is being created it reads a location
 * id, a person id and a quote code from the arguments. It resolves the matching Relation from
 * DataService and opens the first screen: a quoted map, the picker when EXTRA_SHOW_PATH is set, a
 * route when a person is known, and otherwise the map. resetIntent and onSaveInstanceState write
 * the chosen ids back under the same keys, and the mode decides the toolbar title and colour.
 * Child screens use the callbacks to close themselves by popping the child back stack and to show
 * or hide a blocking wait frame.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationHero;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.fragments.FragmentBuilder;
import com.samsung.livepagesapp.ui.maps.charactermap.CharacterMapFragment;
import com.samsung.livepagesapp.ui.maps.charactermap.CharacterRouteFragment;
import com.samsung.livepagesapp.ui.maps.charactermap.Data;
import com.samsung.livepagesapp.ui.maps.common.FragmentInfoView;
import com.samsung.livepagesapp.ui.maps.common.IBlockingProgressIndicator;
import com.samsung.livepagesapp.ui.maps.common.IMapFragmentCallback;
import com.samsung.livepagesapp.ui.maps.geographical.MapToolBar;
import com.samsung.livepagesapp.ui.maps.geographical.RoutePersonSelector;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;

import java.util.List;
import java.util.Objects;

public final class FragmentCharacterMap
        extends FragmentBaseToolbar
        implements IBlockingProgressIndicator, IMapFragmentCallback {

    /**
     * Argument key for a quote to show on the map; resetIntent removes it once it has been used.
     */
    public static final String EXTRA_QUOTE_CODE = "EXTRA_QUOTE_CODE";
    /**
     * Decides the toolbar title ("places" or "routes") and the toolbar colour in
     * setActionBarTitle.
     */
    public enum MODE {
        MAP,
        ROUTE
    }

    CharacterMapFragment characterMapFragment = null;
    CharacterRouteFragment characterRouteFragment = null;
    /**
     * The selected location. When it is null the map is built without a locationId.
     */
    Relation relation;
    View theWaitFrame = null;

    private int bookId;
    /**
     * Boxed so that null can mean no person is selected; an argument value of -1 is read back as
     * null.
     */
    private Integer personId;
    private MapToolBar mapToolbar;
    /**
     * Written only by setToolbarToMaps and setToolbarToRoutes.
     */
    private MODE currentMode = MODE.MAP;
    private String quoteCode;

    public FragmentCharacterMap() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Does not call the base onCreateView, so the base keep-screen-on check and VIEW_LOADED
        // event are skipped here too.
        View view = inflater.inflate(R.layout.drawer_book_reader_character_map, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        fillMembers(rootView);
        // Must run after fillMembers, because the listener is attached to mapToolbar and
        // requireNonNull throws while it is unset.
        listenToTheToolbar();
        ((AppCompatActivity)getActivity()).setSupportActionBar(mapToolbar);
        // Must follow setSupportActionBar: the first screen sets its title through
        // getSupportActionBar, and requireNonNull throws if no bar has been set.
        initData();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has already put the first screen in the container during onCreateView.
    }

    private void fillMembers(View rootView) {
        // Book id taken from the shared book state; every DataService lookup in this class uses
        // it.
        bookId = BookStateModel.getInstance(rootView.getContext()).getActualBookId();
        mapToolbar = rootView.findViewById(R.id.mapToolBar);
        theWaitFrame = rootView.findViewById(R.id.theWaitFrame);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_MAP;
    }


    private void initData() {
        // The arguments are read only when neither setRelation nor setPersonId has supplied a
        // selection; otherwise the existing selection is shown as it is.
        if (relation == null && personId == null) {
            personId = getIntegerStateOrExtra("EXTRA_PERSON_ID");
            Integer locationId = getIntegerStateOrExtra("EXTRA_LOCATION_ID");
            // An explicit location wins. Without one, a person id picks the first relation that
            // lists that person, and no person picks the book's first relation.
            if (locationId != null) {
                relation = DataService.getRelation(bookId, locationId);
            } else {
                relation = personId != null ? getFirstRelationWithPerson() : getFirstLocation();
            }

            quoteCode = getQuote();
            // A quote opens the map at once. resetIntent then stores the resolved ids and drops
            // the quote from the arguments.
            if(quoteCode != null) {
                showMap(true, quoteCode);
                resetIntent();
            }
            else {
                showFirst();
            }
        } else {
            showFirst();
        }
    }

    /**
     * Example: arguments with EXTRA_SHOW_PATH true and EXTRA_PERSON_ID 7 open the picker, not the
     * route, because the path flag is checked first.
     */
    private void showFirst() {
        if ((getArguments() != null)
                && getArguments().getBoolean("EXTRA_SHOW_PATH", false)) {
            showCharacterList();
        } else if (personId != null) {
            showRoute();
        } else {
            showMap(true);
        }
    }

    /**
     * Reads only the fragment arguments and accepts an int or a numeric string. "42" stored as a
     * string makes getInt return its -1 default, and parsing then yields 42. "abc" or a missing
     * key stays -1 and returns null, and a real -1 is also treated as absent.
     */
    private Integer getIntegerStateOrExtra(String key) {
        int asInt = getArguments() == null ? -1 : getArguments().getInt(key, -1);

        if (asInt == -1) {
            asInt = attemptExtractingAsStringExtra(key);
        }
        return (asInt == -1) ? null : asInt;
    }

    private int attemptExtractingAsStringExtra(String key) {
        int result = -1;
        String asString = getArguments() == null ? null : getArguments().getString(key);
        if (asString != null) {
            try {
                result = Integer.parseInt(asString);
            } catch (NumberFormatException ignored) {

            }
        }
        return result;
    }

    private String getQuote() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_QUOTE_CODE);
    }

    private void listenToTheToolbar() {
        // requireNonNull fails fast if the layout has no mapToolBar; the action button handler
        // does nothing.
        Objects.requireNonNull(mapToolbar).setToolBarListener(new MapToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onAction() {
            }
        });
    }

    private void showMap(boolean isPersistent) {
        showMap(isPersistent, null);
    }

    /**
     * The map fragment gets locationId only when a relation is resolved and quoteCode only when
     * one is passed, so either may be absent.
     */
    private void showMap(boolean isPersistent, String quote) {
        FragmentBuilder.Builder providerBuilder = FragmentBuilder.builder();

        if(relation != null) {
            providerBuilder.addParameter("locationId", Integer.valueOf(relation.getId()));
        }
        if(quote != null) {
            providerBuilder.addParameter("quoteCode", quote);
        }

        characterMapFragment = (CharacterMapFragment) providerBuilder.build(CharacterMapFragment.class);
        setToolbarToMaps();
        navigate(characterMapFragment, isPersistent);
    }

    private void showRoute() {
        // Routes opened here are persistent, so they get no back stack entry.
        characterRouteFragment = CharacterRouteFragment.getFragment(relation, personId);
        setToolbarToRoutes();
        navigate(characterRouteFragment, true);
    }

    private void showCharacterList() {
        setToolbarToRoutes();
        // The selector is a shared instance, so its data and listener are replaced on every call.
        // When the pick holds at least one person, the first person becomes personId, the selector
        // is cleared and the route is pushed onto the child back stack. An empty pick does
        // nothing.
        final RoutePersonSelector selector = RoutePersonSelector.sharedInstance();
        selector.setData(Data.getRoutablePersonListFor(relation));
        selector.setTimeLinePersonsListItemListener(people -> {
            if (people.size() > 0) {
                personId = people.get(0).getId();
                final CharacterRouteFragment fragment
                        = CharacterRouteFragment.getFragment(relation, personId);
                selector.clear();
                navigate(fragment, false);
            }
        });
        navigate(selector, false);
    }

    private void setToolbarToMaps() {
        currentMode = MODE.MAP;
        setActionBarTitle(currentMode);
    }

    private void setToolbarToRoutes() {
        currentMode = MODE.ROUTE;
        setActionBarTitle(currentMode);
    }

    /**
     * Persistent fragments replace the container without a back stack entry; others replace the
     * container and can be popped with back.
     */
    private void navigate(final Fragment fragment, final boolean isPersistent) {
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        if (isPersistent) {
            transaction.replace(R.id.container, fragment);
        } else {
            transaction.addToBackStack(null).replace(R.id.container, fragment);
        }
        // Both branches use the close transition; commit schedules the transaction rather than
        // running it immediately.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
    }

    public void navigateTo(final Fragment fragment) {
        // A FragmentInfoView child gets this fragment as its callback, so its close requests reach
        // onFragmentCloseRequest.
        if (fragment instanceof FragmentInfoView) {
            ((FragmentInfoView) fragment).setCallBack(this);
        }
        navigate(fragment, false);
    }

    /**
     * Needs the support action bar that initViews sets; the matching colour resource goes to
     * mapToolbar.
     */
    private void setActionBarTitle(final MODE mode) {
        ActionBarUtils.setActionBarTitleFor(
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()),
                mode == MODE.MAP ? "places"
                                 : "routes");

        mapToolbar.setColorScenario(
                mode == MODE.MAP ? R.color.menu_item_map_bg_pressed
                                 : R.color.menu_item_route_bg_pressed);
    }

    private Relation getFirstLocation() {
        List<Relation> relations = DataService.getRelations(bookId);
        // A book with no relations yields null, so the map opens without a locationId.
        if (relations.size() == 0) {
            return null;
        } else {
            return relations.get(0);
        }
    }

    /**
     * Returns the first relation, in DataService order, whose heroes include personId, and throws
     * IllegalStateException if none does, so the person id must belong to this book.
     */
    private Relation getFirstRelationWithPerson() {
        List<Relation> relations = DataService.getRelations(bookId);
        for (Relation relation : relations) {
            for (RelationHero rh : relation.getHeroes()) {
                if (rh.getPerson() == personId) {
                    return relation;
                }
            }
        }
        throw new IllegalStateException();
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
        resetIntent();
    }

    public void setPersonId(int personId) {
        this.personId = personId;
        resetIntent();
    }

    /**
     * Keeps the arguments in step with the current selection and does nothing when there are no
     * arguments. A null person is written as -1, which getIntegerStateOrExtra reads back as null,
     * and any quote is removed.
     */
    private void resetIntent() {
        if(getArguments() == null) {
            return;
        }
        if (relation != null) {
            getArguments().putInt("EXTRA_LOCATION_ID", relation.getId());
        }
        getArguments().putInt("EXTRA_PERSON_ID", personId == null ? -1 : personId);
        getArguments().remove(EXTRA_QUOTE_CODE);
    }


    /**
     * Writes the same keys that resetIntent uses, each one only when it is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (relation != null) {
            outState.putInt("EXTRA_LOCATION_ID", relation.getId());
        }
        if (personId != null) {
            outState.putInt("EXTRA_PERSON_ID", personId);
        }
    }

    /**
     * Expects a child fragment in the container. The wait frame is shown and that child's view is
     * hidden, if it has a view.
     */
    @Override
    public void showBlockingProgressIndicator() {
        theWaitFrame.setVisibility(View.VISIBLE);
        final Fragment fragment =
                getChildFragmentManager().findFragmentById(R.id.container);
        View view = fragment.getView();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideBlockingProgressIndicator() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            theWaitFrame.setVisibility(View.GONE);
            return;
        }
        // The child's view may not exist yet, so the runnable reposts itself every 100 ms until it
        // does, then hides the wait frame and shows the view. With no child at all, the frame is
        // hidden at once.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final View view = fragment.getView();
                if (view == null) {
                    handler.postDelayed(this, 100);
                    return;
                }
                theWaitFrame.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFragmentCloseRequest(final Fragment fragment) {
        FragmentManager supportFragmentManager = getChildFragmentManager();
        int count = supportFragmentManager.getBackStackEntryCount();
        // Only back-stacked screens can close. A request while only the persistent first screen is
        // showing does nothing.
        if (count > 0) {
            supportFragmentManager.popBackStack();
        }
    }

}
