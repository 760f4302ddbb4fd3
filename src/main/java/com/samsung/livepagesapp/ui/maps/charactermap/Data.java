/*
 * Static query helpers over DataService for character maps: they pick the quotes that form a
 * person's route in a relation, list the persons of a relation, and test whether routes exist.
 * Quote selection copies each quote with its route entries narrowed to one person, then filters by
 * book, place, person, a non-empty route and a set point. The sorted result for the last (book,
 * relation, person) triple is kept in static fields and returned as the same list when that triple
 * is requested again.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationHero;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.DataService.FlagOrObject;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.IteratorUtils;

public final class Data {
    /**
     * One-entry cache key and value for getMatchingQuotesInOrder.
     */
    private static int bookId = Consts.EMPTY_BOOK_ID;
    private static int relationId = -1;
    private static int personId = -1;
    private static List<Quote> quotes;

    static List<Quote> getMatchingQuotesInOrder(final int bookId, final int relationId, final int personId) {
        if (bookId == Data.bookId && relationId == Data.relationId && personId == Data.personId)
            return Data.quotes;

        List<Quote> res = getRelevantQuotes(bookId, relationId, personId);
        // Sorts by the first route entry left for the person, parsed as an integer; the filter
        // guarantees at least one entry. Entries "3", "1", "2" sort as 1, 2, 3.
        Collections.sort(res, (q1, q2) -> {
            int q1Index = Integer.parseInt(q1.getRouteIndex().get(0).getIndex());
            int q2Index = Integer.parseInt(q2.getRouteIndex().get(0).getIndex());
            return q1Index - q2Index;
        });

        // The cache is replaced only after sorting, so a lookup never returns an unsorted list.
        Data.bookId = bookId;
        Data.relationId = relationId;
        Data.personId = personId;
        Data.quotes = res;
        return res;
    }
    /**
     * The relation id is matched against each quote's place.
     */
    static List<Quote> getRelevantQuotes(int bookId, int placeId, int personId) {
        return IteratorUtils.toList(
                IteratorUtils.filteredIterator(
                        leaveOnlyRelevantRouteIndexes(
                                DataService.getQuotes(),
                                personId
                        ),
                        q ->      q.getBook() == bookId
                                  && q.getPlace() == placeId
                                  && q.getPersons().contains(personId)
                                  && !q.getRouteIndex().isEmpty()
                                  && q.getPoint() != -1
                     )
        );
    }

    private static Iterator<Quote> leaveOnlyRelevantRouteIndexes(Iterable<Quote> src, int personId) {
        return IteratorUtils.transformedIterator(
                src.iterator(),
                q -> {
                    // The narrowed route list is set on the new Quote built from q.
                    Quote qNew = new Quote(q);
                    ArrayList<Quote.RouteMatch> routeIndex = new ArrayList<>();
                    for (Quote.RouteMatch info : qNew.getRouteIndex()) {
                        // Route entry ids are parsed as integers and kept only when equal to
                        // personId.
                        if (Integer.parseInt(info.getId()) == personId)
                            routeIndex.add(info);
                    }
                    qNew.setRouteIndex(routeIndex);
                    return qNew;
                });
    }

    /**
     * Keeps those heroes of the relation whose person has a route in any relation of the current
     * book.
     */
    public static List<Person> getRoutablePersonListFor(Relation relation) {
        final int bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();
        return IteratorUtils.toList(
                IteratorUtils.filteredIterator(
                        getPersonListIteratorFor(relation),
                        p -> routeExistsFor(bookId, p)
                )
        );
    }

    public static List<Person> getPersonListFor(Relation relation) {
        return IteratorUtils.toList(getPersonListIteratorFor(relation));
    }

    private static Iterator<Person> getPersonListIteratorFor(Relation relation) {
        return IteratorUtils.transformedIterator(
                relation.getHeroes().iterator(),
                r -> DataService.getPerson(r.getPerson())
        );
    }

    /**
     * True as soon as any relation of the book yields a quote for the person.
     */
    public static boolean routeExistsFor(final int bookId, Person person) {
        for (Relation relation : DataService.getRelations(bookId)) {
            if (!getRelevantQuotes(bookId, relation.getId(), person.getId()).isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Unlike routeExistsFor, checks only this relation, over the persons of all its heroes.
     */
    public static boolean routesExistFor(Relation relation) {
        int bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();
        for (Person person : getPersonListFor(relation)) {
            if (!getRelevantQuotes(bookId, relation.getId(), person.getId()).isEmpty())
                return true;
        }
        return false;
    }

    static FlagOrObject getPointByQuoteCode(Relation relation, String quoteCode) {
        Quote quote = DataService.getQuoteByCode(quoteCode);
        // Returns null for an unknown quote code.
        if (quote == null)
            return null;

        return DataService.getPointByQuote(relation, quote);
    }

    /**
     * Returns the first hero whose person id matches, or null.
     */
    static RelationHero getRelationHeroById(Relation relation, int personId) {
        for (RelationHero hero : relation.getHeroes()) {
            if (hero.getPerson() == personId)
                return hero;
        }
        return null;
    }
}
