/*
 * Shows one person's route through a relation: the relation's background image, a numbered pin at
 * the flag or object of each of the person's quotes in route order, and connector lines joining
 * consecutive pins. updateUI loads the relation and person named by the arguments, sets the name
 * label and background, asks Data for the sorted quotes and hands them to setForeground. Missing
 * or unmatched data ends in a toast and a back press. The parent's blocking progress indicator is
 * hidden by the background load callback. The relation and person id are pushed to the parent on
 * setup and again on every resume, and popupShown holds the single popup that pins can open.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationFlag;
import com.samsung.livepagesapp.api.Entity.relation.RelationObject;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.DataService.FlagOrObject;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout.CoordinatesWithZIndexLayout;
import com.samsung.livepagesapp.ui.fragments.BaseFragment;
import com.samsung.livepagesapp.ui.fragments.FragmentBuilder;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public final class CharacterRouteFragment extends BaseFragment {

    public static final String RELATION_ID_ARG = "relationId";
    public static final String PERSON_ID_ARG = "personId";

    /**
     * Route lines get a Z value between the background's and the pins'; popups use the highest
     * value.
     */
    private static final int ROUTE_LINES_Z = 10;
    private static final int CIRCLES_Z = 20;
    private static final int BACKGROUND_Z = 0;
    private static final int POPUPS_Z = 100;

    CoordinatesWithZIndexLayout routeMap;

    /**
     * View returned by the background load, nulled when that load completes.
     */
    View backgroundSetTask;

    private final View[] popupShown = new View[]{ null };

    Person person;
    Relation relation;

    public static CharacterRouteFragment getFragment(Relation r, Integer personId) {
        // Stores the relation id and person id as the arguments that updateUI reads back.
        return (CharacterRouteFragment) FragmentBuilder
                .<CharacterRouteFragment>builder()
                .addParameter(RELATION_ID_ARG, r.getId())
                .addParameter(PERSON_ID_ARG, personId)
                .build(CharacterRouteFragment.class)
                ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_character_route_map;
    }

    @Override
    protected void findViews(View v) {
        routeMap = v.findViewById(R.id.routeMapLayout);
    }

    private int personId;

    @Override
    protected void updateUI(View v) {
        try {
            final FragmentCharacterMap parent = (FragmentCharacterMap) getParentFragment();
            parent.showBlockingProgressIndicator();

            final int bookId = BookStateModel.getInstance(getActivity()).getActualBookId();

            final int relationId = getArguments().getInt(RELATION_ID_ARG);
            relation = DataService.getRelation(bookId, relationId);
            // A relation missing from the book, like a missing person below or a quote point not
            // found by findPoint, reaches onCriticalError through the catch blocks.
            if (relation == null)
                throw new InvalidDataException();

            personId = getArguments().getInt(PERSON_ID_ARG);
            person = DataService.getPerson(personId);
            if (person == null)
                throw new InsufficientDataException();

            setNameLabel(v);

            try {
                // Uses the cached local background file when it exists, otherwise the remote URL;
                // exactly one of the two is passed on.
                String relationBackgroundUrl = CharacterFragmentsCommon.getRelationBackgroundUrl(relation.getImage());
                File localBkg = new File(FileUtil.getImageFileLocalPath(getActivity(), relationBackgroundUrl));
                if (!localBkg.exists()) {
                    localBkg = null;
                } else {
                    relationBackgroundUrl = null;
                }

                backgroundSetTask = CharacterFragmentsCommon.setBackgroundOnCoordWithZLayout(routeMap, relationBackgroundUrl, localBkg, BACKGROUND_Z,
                                                                                             () -> {
                                                                                                 // Completion of the background load is what hides
                                                                                                 // the parent's progress indicator.
                                                                                                 backgroundSetTask = null;
                                                                                                 parent.hideBlockingProgressIndicator();
                                                                                             });
            } catch (MalformedURLException e) {
            }

            // Quotes arrive sorted by the person's route index, so list position gives the pin
            // number.
            final List<Quote> quotes = Data.getMatchingQuotesInOrder(bookId, relationId, personId);
            setForeground(quotes, relation.getFlags(), relation.getObjects());
            CharacterFragmentsCommon.setupPopupDisappearance(routeMap, popupShown);

            feedPersonIdToParent();
        } catch (InsufficientDataException idex) {
            onCriticalError(idex);
        } catch (InvalidDataException ivdex) {
            onCriticalError(ivdex);
        }
    }

    void onCriticalError(Throwable t) {
        // Ignores the throwable: shows a data error toast and leaves through the activity's back
        // handling.
        final Activity activity = getActivity();
        HelperPopup.showToast(R.string.data_is_not_valid);
        activity.onBackPressed();
    }

    private void feedPersonIdToParent() {
        // The parent keeps the relation and person currently shown; called again from onResume so
        // they are restored when this fragment returns.
        final FragmentCharacterMap parent = (FragmentCharacterMap) getParentFragment();
        parent.setRelation(relation);
        parent.setPersonId(personId);
    }

    private void setNameLabel(View v) {
        ((TextView)v.findViewById(R.id.nameBarPersonName)).setText(person.getName());
    }

    void setForeground(List<Quote> quotes, List<RelationFlag> flags, List<RelationObject> objects) {
        Float prevXOnScreen = null;
        Float prevYOnScreen = null;

        for (int i = 0; i < quotes.size(); i++) {
            Quote q = quotes.get(i);

            FlagOrObject pfo = findPoint(q.getPoint(), flags, objects);
            TextView pinView = CharacterFragmentsCommon.createPin(routeMap, pfo.getImageWidth(), pfo.getImageHeight(), pfo.getX(), pfo.getY(), CIRCLES_Z);
            pinView.setText(Integer.toString(i + 1));
            pinView.setOnClickListener(view -> {
                if (popupShown[0] != null)
                    return;

                popupShown[0] = CharacterFragmentsCommon.makePinInfoViewAbove(routeMap, pinView, pfo.getName(), POPUPS_Z);
                // Tapping the popup opens the parent's info view for the point, together with the
                // person's name and id.
                popupShown[0].setOnClickListener(view1 -> CharacterFragmentsCommon.showInfoView(
                        (FragmentCharacterMap)getParentFragment(),
                        pfo, person.getName(), personId,
                        true
                ));
            });

            // Point coordinates are relative to the point's image size, converted the same way as
            // for map avatars.
            final float curXOnScreen = CharacterFragmentsCommon.imageCoordinatesToRelative(pfo.getImageWidth(), pfo.getX());
            final float curYOnScreen = CharacterFragmentsCommon.imageCoordinatesToRelative(pfo.getImageHeight(), pfo.getY());

            if (i != 0) { // connect ConnectorLine
                ConnectorLine l = new ConnectorLine(ContextCompat.getColor(getActivity(), android.R.color.black),
                                                    getResources().getDimensionPixelSize(R.dimen.character_map_route_connector_line_width),
                                                    prevXOnScreen,
                                                    prevYOnScreen,
                                                    curXOnScreen,
                                                    curYOnScreen);
                routeMap.addDecorationZ(l, ROUTE_LINES_Z);
            }

            prevXOnScreen = curXOnScreen;
            prevYOnScreen = curYOnScreen;
        }
    }

    /**
     * Flags are searched before objects, so an id present in both resolves to the flag; an id in
     * neither throws InvalidDataException, which updateUI turns into a critical error.
     */
    private FlagOrObject findPoint(int id, List<RelationFlag> flags, List<RelationObject> objects) {
        for (RelationFlag flag : flags) {
            if (flag.getId() == id)
                return new FlagOrObject(flag);
        }

        for (RelationObject object : objects) {
            if (object.getId() == id)
                return new FlagOrObject(object);
        }

        throw new InvalidDataException();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes any open popup on pause and frees the slot for the next tap.
        routeMap.removeView(popupShown[0]);
        popupShown[0] = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        feedPersonIdToParent();
    }

    /**
     * Unchecked markers that carry no data; updateUI catches each one and handles both the same
     * way.
     */
    @SuppressWarnings("serial")
    private static final class InsufficientDataException extends RuntimeException {

    }

    @SuppressWarnings("serial")
    private static final class InvalidDataException extends RuntimeException {

    }
}
