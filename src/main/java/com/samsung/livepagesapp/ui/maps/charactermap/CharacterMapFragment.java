/*
 * Displays one location of the current book as an interactive map: a background image, an avatar
 * per hero, and a tappable pin for each flag and object, with prev/next buttons that cycle through
 * the book's locations. updateUI first resolves state in fillMembers, then redraw lays out the
 * current relation. Meanwhile a blocking progress indicator on the parent stays up until
 * imagesReadyLatch, counted down by each avatar and by the background load, reaches zero. The
 * popupShown slot is shared by every pin click handler, the shared disappearance logic and
 * onPause, so a pin tap opens nothing while another popup is open. Navigation rebuilds the whole
 * map through resetWithCurrentLocationIdIndex.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Character;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationFlag;
import com.samsung.livepagesapp.api.Entity.relation.RelationHero;
import com.samsung.livepagesapp.api.Entity.relation.RelationObject;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.DataService.FlagOrObject;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout;
import com.samsung.livepagesapp.ui.fragments.BaseFragment;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.IteratorUtils;

public final class CharacterMapFragment extends BaseFragment {

    /**
     * Argument keys: a quote code selects a point whose info view opens on first display, and a
     * location id selects the starting relation; without the location id the first relation is
     * shown.
     */
    public static final String QUOTE_CODE_ARG = "quoteCode";
    public static final String LOCATION_ID_ARG = "locationId";

    /**
     * Z values handed to the layout for each kind of child: background, flag and object circles,
     * avatars and popups.
     */
    private static final int BACKGROUND_Z = 0;
    private static final int AVATAR_Z = 30;
    private static final int CIRCLES_Z = 20;
    private static final int POPUPS_Z = 100;
    
    CoordinatesWithZIndexLayout charMap;
    ImageButton prevButton;
    ImageButton nextButton;
    TwoLineTextView locationName;

    View backgroundImageCallback;

    /**
     * Single-element array so lambdas can read and replace the open popup; null means no popup,
     * and pin taps are ignored while it holds a view.
     */
    private final View[] popupShown = new View[]{ null };

    /**
     * Count of pending image outcomes for the current redraw: heroes plus one for the background,
     * with the indicator hidden when it drops to zero.
     */
    int imagesReadyLatch = 0;

    private int locationId;
    private String quoteCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_character_map;
    }

    @Override
    protected void findViews(View view) {
        charMap = view.findViewById(R.id.charMapLayout);
        prevButton = view.findViewById(R.id.prevBtn);
        nextButton = view.findViewById(R.id.nextBtn);
        locationName = view.findViewById(R.id.locationName);
    }

    /**
     * Filled lazily by fillMembers; the sentinel values (empty book id, null lists, index -1) mark
     * what has not been resolved yet, so a repeated updateUI keeps the location the user navigated
     * to.
     */
    private int bookId = Consts.EMPTY_BOOK_ID;
    private List<Relation> relations = null;
    private List<Integer> locationIds = null;
    /**
     * Index shared by relations and locationIds, which are built in the same order.
     */
    private int currentLocationIdIndex = -1;

    /**
     * Point resolved from the quote code argument, shown once by showInfoViewIfNecessary and then
     * cleared.
     */
    private FlagOrObject pointToShow = null;

    @Override
    protected void updateUI(View v) {
        // Order matters: fillMembers must set relations and the current index before redraw and
        // setupMapControls read them.
        fillMembers();
        feedRelationToActivity();

        redraw();
        setupMapControls();
        CharacterFragmentsCommon.setupPopupDisappearance(charMap, popupShown);
        showInfoViewIfNecessary();
    }

    /**
     * Only adds views for the relation at currentLocationIdIndex, so
     * resetWithCurrentLocationIdIndex empties charMap before calling it again.
     */
    private void redraw() {
        FragmentCharacterMap parent = getParent();
        parent.showBlockingProgressIndicator();

        // Each avatar and the background report through this callback; for example two heroes set
        // the latch to 3, and the indicator hides on the third call.
        Runnable callback = () -> {
            if (--imagesReadyLatch == 0)
                parent.hideBlockingProgressIndicator();
        };

        // apply relation
        Relation relation = relations.get(currentLocationIdIndex);

        List<RelationHero> heroes = relation.getHeroes();
        // Set before any load starts, so a callback that runs synchronously cannot drive the count
        // below the real number of pending images.
        imagesReadyLatch = heroes.size() + 1;
        setCharacters(heroes, callback);
        setFlags(relation.getFlags());
        setObjects(relation.getObjects());

        try {
            String relationBackgroundUrl = CharacterFragmentsCommon.getRelationBackgroundUrl(relation.getImage());
            // Prefers a cached local copy: when it exists the URL is nulled so only the file is
            // used, otherwise the file is nulled and the URL is loaded.
            File localBkg = new File(FileUtil.getImageFileLocalPath(getContext(), relationBackgroundUrl));
            if (localBkg.exists()) {
                relationBackgroundUrl = null;
            } else {
                localBkg = null;
            }

            // Keeps the view returned for the pending background load so a reset can cancel it
            // through Glide; the completion lambda counts down the latch and drops the reference.
            backgroundImageCallback = CharacterFragmentsCommon.setBackgroundOnCoordWithZLayout(charMap, relationBackgroundUrl, localBkg, BACKGROUND_Z,
                                                                                         () -> {
                                                                                             callback.run();
                                                                                             backgroundImageCallback = null;
                                                                                         });
        } catch (MalformedURLException e) {
            // A malformed background URL still counts as an outcome, so the latch can reach zero
            // without a background.
            callback.run();
        }

        updateLocationName();
    }

    private void fillMembers() {
        // Each member is resolved only while it still holds its sentinel; arguments are read only
        // on the first pass, when the index is -1.
        if (bookId == Consts.EMPTY_BOOK_ID)
            bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();
        if (relations == null)
            relations = getRelations();
        if (locationIds == null)
            locationIds = getLocationIds();
        if (currentLocationIdIndex == -1) {
            locationId = getArguments().getInt(LOCATION_ID_ARG, -1);
            quoteCode = getArguments().getString(QUOTE_CODE_ARG);
            fillLocationId();
        }

        // The quote code is consumed once: it becomes pointToShow and is nulled so later updateUI
        // calls do not reopen the info view.
        if (quoteCode != null) {
            pointToShow = Data.getPointByQuoteCode(relations.get(currentLocationIdIndex), quoteCode);
            quoteCode = null;
        }
    }

    /**
     * A location id of -1 (argument absent) picks the first relation; otherwise indexOf maps the
     * id to its position in locationIds.
     */
    private void fillLocationId() {
        if (locationId == -1) {
            currentLocationIdIndex = 0;
        } else {
            currentLocationIdIndex = locationIds.indexOf(locationId);
        }
    }

    private void setupMapControls() {
        final List<Integer> locationIds = Objects.requireNonNull(this.locationIds);
        // With zero or one location there is nothing to cycle, so both buttons are hidden.
        if (locationIds.size() <= 1) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(view -> {
                // Wraps around: with 3 locations, next from index 2 gives (2+1)%3 = 0.
                currentLocationIdIndex = (currentLocationIdIndex + 1) % locationIds.size();
                resetWithCurrentLocationIdIndex();
                updateLocationName();
            });
            prevButton.setOnClickListener(view -> {
                // Adding size minus one instead of subtracting one keeps the operand non-negative;
                // with 3 locations, prev from index 0 gives (0+3-1)%3 = 2.
                currentLocationIdIndex = (currentLocationIdIndex + locationIds.size() - 1) % locationIds.size();
                resetWithCurrentLocationIdIndex();
                updateLocationName();
            });
        }
    }

    private void updateLocationName() {
        Objects.requireNonNull(locationName).setText(Objects.requireNonNull(relations).get(currentLocationIdIndex).getName());
    }

    private List<Relation> getRelations() {
        return DataService.getRelations(bookId);
    }

    private List<Integer> getLocationIds() {
        // Maps each relation to its id in order, so positions in locationIds line up with
        // relations; the size argument presizes the result.
        return IteratorUtils.toList(IteratorUtils.transformedIterator(Objects.requireNonNull(relations).iterator(), Relation::getId), relations.size());
    }

    private void setCharacters(List<RelationHero> heroes, Runnable callback) {
        for (RelationHero hero : heroes) {
            // Looks the character up by the hero code first and falls back to the person id; c may
            // stay null, in which case setAvatar only reports the outcome.
            Character c = DataService.getCharacter(hero.getCode());
            if (c == null)
                c = DataService.getCharacterByPersonId(hero.getPerson());

            View pinView = getLayoutInflater().inflate(R.layout.character_map_avatar, charMap, false);
            ImageView avatar = pinView.findViewById(R.id.avatar);
            TextView initials = pinView.findViewById(R.id.initials);

            // Hero coordinates are given against the hero's own image size and converted to
            // layout-relative positions.
            float x = CharacterFragmentsCommon.imageCoordinatesToRelative(hero.getImageWidth(), hero.getX());
            float y = CharacterFragmentsCommon.imageCoordinatesToRelative(hero.getImageHeight(), hero.getY());
            charMap.addViewZ(pinView, x, y, AVATAR_Z);

            setAvatar(avatar, initials, c, callback);

            // Tapping an avatar opens a name popup above it unless one is already open; tapping
            // the popup passes the hero's person id to NavigateHelper.navigateHeroes.
            pinView.setOnClickListener(view -> {
                if (popupShown[0] != null)
                    return;

                popupShown[0] = CharacterFragmentsCommon.makePinInfoViewAbove(charMap, pinView, hero.getName(), POPUPS_Z);
                popupShown[0].setOnClickListener(view1 -> NavigateHelper.navigateHeroes(hero.getPerson()));
            });
        }
    }

    private void setFlags(List<RelationFlag> flags) {
        for (RelationFlag flag : flags) {
            View pinView = CharacterFragmentsCommon.createPin(charMap, flag.getImageWidth(), flag.getImageHeight(), flag.getX(), flag.getY(), CIRCLES_Z);
            // Same popup pattern as avatars, but tapping the popup opens the parent's info view
            // for this flag.
            pinView.setOnClickListener(view -> {
                if (popupShown[0] != null)
                    return;

                popupShown[0] = CharacterFragmentsCommon.makePinInfoViewAbove(charMap, pinView, flag.getName(), POPUPS_Z);
                popupShown[0].setOnClickListener(view1 -> CharacterFragmentsCommon.showInfoView(getParent(), new FlagOrObject(flag), false));
            });
        }
    }

    private void setObjects(List<RelationObject> objects) {
        for (RelationObject object : objects) {
            View pinView = CharacterFragmentsCommon.createPin(charMap, object.getImageWidth(), object.getImageHeight(), object.getX(), object.getY(), CIRCLES_Z);
            // As for flags, the popup opens the parent's info view, here for the object.
            pinView.setOnClickListener(view -> {
                if (popupShown[0] != null)
                    return;

                popupShown[0] = CharacterFragmentsCommon.makePinInfoViewAbove(charMap, pinView, object.getName(), POPUPS_Z);
                popupShown[0].setOnClickListener(view1 -> CharacterFragmentsCommon.showInfoView(getParent(), new FlagOrObject(object), false));
            });
        }
    }

    /**
     * Each branch ends in the callback: directly when there is no character or no small image, or
     * through setImage's load outcome; initials are shown when the image is missing or fails.
     */
    private void setAvatar(ImageView iv, TextView tv, Character character, Runnable callback) {
        if (character != null) {
            String smallImage = character.getSmallImagePath();

            if (!StringUtil.isEmpty(smallImage)) {
                setImage(iv, smallImage, callback, () -> setInitials(tv, character));
            } else {
                setInitials(tv, character);
                if (callback != null) callback.run();
            }
        } else {
            if (callback != null) callback.run();
        }
    }

    /**
     * onEveryOutcome runs after any load result and onError only on failure, with onError first; a
     * cached local file is loaded in preference to the remote uri.
     */
    private void setImage(ImageView iv, String uri, Runnable onEveryOutcome, Runnable onError) {
        try {
            File dataFile = new File(FileUtil.getImageFileLocalPath(getActivity(), uri));

            // No listener is attached when there is nothing to run.
            final RequestListener<Drawable> listener =
                    onError == null && onEveryOutcome == null
                            ? null
                            : new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (onError != null)
                                onError.run();
                            if (onEveryOutcome != null)
                                onEveryOutcome.run();
                            // Returning false lets Glide still apply its own handling of the
                            // result to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (onEveryOutcome != null)
                                onEveryOutcome.run();
                            return false;
                        }
                    };

            if (dataFile.exists()) {
                Glide.with(Application.getInstance())
                     .load(dataFile)
                     .listener(listener)
                     .into(iv);
            } else {
                Glide.with(Application.getInstance())
                     .load(uri)
                     .listener(listener)
                     .into(iv);
            }
        } catch (NullPointerException e) {
            // If a NullPointerException is thrown while building the path or starting the load,
            // both runnables still run so the latch is not left waiting.
            if (onError != null)
                onError.run();
            if (onEveryOutcome != null)
                onEveryOutcome.run();
        }
    }

    private void setInitials(TextView tv, Character character) {
        tv.setText(character.getInitials());
    }

    /**
     * Switches the map to currentLocationIdIndex. It stores the new location id back into the
     * arguments when that key is present, so later reads of the arguments see it, then clears all
     * children, cancels a background load still in progress, and redraws.
     */
    public void resetWithCurrentLocationIdIndex() {
        getParent().showBlockingProgressIndicator();

        Bundle args = getArguments();
        if (args != null && args.containsKey(LOCATION_ID_ARG)) {
            args.putInt(LOCATION_ID_ARG, locationIds.get(currentLocationIdIndex));
            setArguments(args);
        }
        charMap.removeAllViews();
        
        // Clearing cancels the pending request so its completion cannot count down the latch of
        // the new location.
        if (backgroundImageCallback != null)
            Glide.with(Application.getInstance()).clear(backgroundImageCallback);
        backgroundImageCallback = null;
        feedRelationToActivity();

        redraw();
    }

    private FragmentCharacterMap getParent() {
        // Requires the parent fragment to be a FragmentCharacterMap; a missing parent throws
        // NullPointerException.
        return (FragmentCharacterMap)Objects.requireNonNull(getParentFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        feedRelationToActivity();
    }

    private void feedRelationToActivity() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops any open popup when the fragment leaves the foreground and clears the slot so pins
        // accept taps again.
        charMap.removeView(popupShown[0]);
        popupShown[0] = null;
    }

    private void showInfoViewIfNecessary() {
        // Opens the info view once for the point derived from the quote code, then clears it.
        if (pointToShow == null)
            return;

        CharacterFragmentsCommon.showInfoView(getParent(), pointToShow, false);
        pointToShow = null;
    }
}
