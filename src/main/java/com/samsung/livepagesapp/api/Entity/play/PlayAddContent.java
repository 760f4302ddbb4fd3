/*
 * Describes one additional-content item by id, scenario and a quiz-skip flag, and maps the
 * scenario to a dot background drawable; identity is by id alone.
 */
package com.samsung.livepagesapp.api.Entity.play;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout.MENU_SCENARIOS;

import java.util.Objects;

public class PlayAddContent {
    String id;
    String scenario;
    boolean omitQuiz;

    public PlayAddContent(String addCont_id) {
        id = addCont_id;
    }

    public PlayAddContent(String addCont_id, boolean omitQuiz, String scenario) {
        id = addCont_id;
        this.omitQuiz = omitQuiz;
        this.scenario = scenario;
    }

    public String getId() {
        return id;
    }

    public boolean getOmitQuiz() {
        return omitQuiz;
    }

    public String getScenario() {
        return scenario;
    }

    /**
     * Compares scenario to the menu scenario values in order. FATE gives the person dot, ROUTES or
     * PLACES the location dot, and HEROES, GAMES and TIMELINE their own dots; anything else gives
     * 0. scenario must be non-null here, and the one-argument constructor leaves it unset.
     */
    public int getItemBackgroundRes() {
        int res = 0;
        if (scenario.equals(MENU_SCENARIOS.FATE.getValue()))
            res = R.drawable.add_content_dot_person;
        else if (scenario.equals(MENU_SCENARIOS.ROUTES.getValue()) ||
                scenario.equals(MENU_SCENARIOS.PLACES.getValue()))
            res = R.drawable.add_content_dot_location;
        else if (scenario.equals(MENU_SCENARIOS.HEROES.getValue()))
            res = R.drawable.add_content_dot_hero;
        else if (scenario.equals(MENU_SCENARIOS.GAMES.getValue()))
            res = R.drawable.add_content_dot_game;
        else if (scenario.equals(MENU_SCENARIOS.TIMELINE.getValue()))
            res = R.drawable.add_content_dot_time;

        return res;
    }

    /**
     * Two items with the same id are equal even if their scenario or omitQuiz differ, so list
     * lookups and hash sets treat them as one item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayAddContent that = (PlayAddContent) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return (id != null) ? id.hashCode() : 0;
    }
}
