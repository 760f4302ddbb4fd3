/*
 * A Person copied from another, plus three lists built from a book's quotes. The constructor
 * copies the person's fields and then scans every quote. Quotes of the two hero scenarios that
 * list the person are split between quotes and speech_quotes. Tags whose id equals the person's id
 * are collected from the same quotes.
 */
package com.samsung.livepagesapp.api.Entity;

import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;

import java.util.ArrayList;

/**
 * Person with matching tags and quotes.
 */
public class PersonFullFilled extends Person {

    /**
     * These lists are created before the constructor body runs, so they are empty, not null, when
     * the scan starts adding to them.
     */
    ArrayList<Quote> quotes         = new ArrayList<>();
    ArrayList<Quote.TagMatch> tag           = new ArrayList<>();
    ArrayList<Quote> speech_quotes  = new ArrayList<>();

    public ArrayList<Quote.TagMatch> getTag() {
        return tag;
    }

    public ArrayList<Quote> getSpeech_quotes() {
        return speech_quotes;
    }

    public ArrayList<Quote> getQuotes() { return quotes; }

    public PersonFullFilled(Person person, ArrayList<Quote> allQuotesOfTheBook) {
        // Book is not copied and stays 0. Reading image, historicalProto and description through
        // the source's getters also stores "" into the source person wherever those were null.
        this.setId(person.getId());
        this.setName(person.getName());
        this.setCode(person.getCode());
        setIsReal(person.isReal());
        setSort(person.getSort());
        setImage(person.getImage());
        setImageResized(person.getImageResized());
        setMentionIndex(person.getMentionIndex());
        setMentionRating(person.getMentionRating());
        setHistoricalProto(person.getHistoricalProto());
        setDescription(person.getDescription());
        setSceneFate(person.isbSceneFate());
        setSceneRoute(person.isSceneRoute());
        setScenePerson(person.isbScenePerson());

        // Only quotes whose scenario equals the HEROES_AP or HEROES value are looked at; all
        // others are skipped.
        for (Quote quote : allQuotesOfTheBook) {
            if (    quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue())
                 || quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES   .getValue())) {

                if (quote.getPersons().contains(person.getId())) {
                    // A HEROES quote that lists the person goes to speech_quotes, and a HEROES_AP
                    // quote goes to quotes; one quote never lands in both.
                    if (quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES   .getValue())) {
                        speech_quotes.add(quote);
                    } else if (quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue())) {
                        quotes.      add(quote);
                    }
                }
                // Tags are checked on every hero-scenario quote, whether or not that quote lists
                // the person. A non-numeric tag id makes Integer.parseInt throw
                // NumberFormatException out of the constructor.
                for (Quote.TagMatch t : quote.getTag()){
                    if (Integer.parseInt( t.getId() ) == this.getId()){
                        tag.add(t);
                    }
                }
            }
        }
    }
}
