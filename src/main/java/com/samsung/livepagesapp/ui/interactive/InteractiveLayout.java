/*
 * Builds the root view for one interactive section and labels it with the current book's scenario
 * name. The constructor does all the work: it picks a layout by LAYOUT_TYPE, inflates it, and,
 * when a book and a scenario key both exist, writes the localized name into the layout's
 * bgScenarioName view. getView then hands that view to the caller. The view is inflated without a
 * parent, so the caller must attach it. Any layout params declared on the XML root are not applied
 * until the view is added to a parent. NONE is the only type with no scenario key, so its layout
 * is never labelled.
 */
package com.samsung.livepagesapp.ui.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.QuadFrameLayout;
import com.samsung.livepagesapp.ui.ui3d.TextViewForBg;
import com.samsung.livepagesapp.util.LocaleHelper;

import java.util.Map;

public class InteractiveLayout {

    /**
     * Fixed at construction; it selects both the layout to inflate and the key used to look up the
     * scenario name.
     */
    private LAYOUT_TYPE self_type;
    /**
     * Each of the six enum constants has a case in initialization, so after the constructor this
     * holds the inflated root.
     */
    private QuadFrameLayout instance = null;

    public enum LAYOUT_TYPE
    {
        NONE (0),
        HEROES (2),
        PLACES(3),
        GAMES(4),
        FATE(5),
        TIMELINE(6);

        /**
         * getValue returns this number, not ordinal(). For example, HEROES gives 2 although its
         * ordinal is 1.
         */
        private final int value;

        private LAYOUT_TYPE(int _value){
            value = _value;
        }

        public int getValue(){
            return value;
        }
    }


    public InteractiveLayout(Context context, LAYOUT_TYPE type){
        self_type = type;
        initialization(context);
    }

    private void initialization(Context context){
        LayoutInflater inf = LayoutInflater.from(context);
        // The book is looked up by the id held in BookStateModel. If that lookup gives null, names
        // stays null and the label step below is skipped.
        Book book = DataService.getBook(BookStateModel.getInstance(context).getActualBookId());


        Map<String, String> names = null;
        String scenarioKey = null;

        if (book != null) {
            // The map is keyed by the scenario keys set in the switch below, with values for the
            // current language.
            names = book.getScenarioNamesFor(LocaleHelper.getLanguage());
        }

        switch (self_type) {
            case NONE:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_none, null);
                break;
            case HEROES:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_heroes, null);
                scenarioKey = "heroes_speech";
                break;
            case FATE:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_fate, null);
                scenarioKey = "fate";
                break;
            case PLACES:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_places, null);
                scenarioKey = "places";
                break;
            case GAMES:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_game, null);
                scenarioKey = "word_games";
                break;
            case TIMELINE:
                instance = (QuadFrameLayout) inf.inflate(R.layout.interactive_timeline, null);
                scenarioKey = "time_flow_literature";
                break;
        }

        // Both are required. A missing book or the NONE type leaves the layout's label as
        // inflated.
        if (names != null && scenarioKey != null) {
            // Each layout except interactive_none must contain a TextViewForBg with id
            // bgScenarioName; otherwise this finds nothing.
            TextViewForBg textView = instance.findViewById(R.id.bgScenarioName);
            textView.setText(names.get(scenarioKey));
        }

    }

    public ViewGroup getView(){
        return instance;
    }
}
