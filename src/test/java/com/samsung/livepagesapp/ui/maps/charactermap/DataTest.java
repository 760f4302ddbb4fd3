/*
 * Stores book 2's quotes from the sample data file in DataService and checks that two of them
 * match for book 2. It then switches the actual book to 1 and runs routesExistFor, after which the
 * same kind of query for book 1 must find no quotes. Book 2's quotes must therefore not be carried
 * over into book 1's results.
 */
package com.samsung.livepagesapp.ui.maps.charactermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.samsung.livepagesapp.api.Entity.QuotesResponse;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void aRouteCheckAfterABookChangeLeavesTheOtherBooksQuotesOutOfTheCache() throws Exception {
        // The path is relative to the working directory, so the test must run from the folder that
        // contains stubs.
        String play = new String(Files.readAllBytes(Paths.get("stubs/server/data/book2.json")), "UTF-8");
        // The "quotes" member is pulled from the book's JSON and serialised again so Preferences
        // can parse it as a QuotesResponse.
        QuotesResponse quotes = Preferences.getObjectFromJSON(
                JsonParser.parseString(play).getAsJsonObject().get("quotes").toString(), QuotesResponse.class);
        DataService.get().setSelectedBookId(2);
        DataService.setQuotes(2, quotes.getQuotes());
        assertEquals("Ben's two stops in the garden", 2, Data.getMatchingQuotesInOrder(2, 1, 12).size());

        BookStateModel.getInstance().setActualBook(1, "default", true);
        // The relation passed in has empty text fields, an empty list and nulls, so the check runs
        // with no relation data of its own.
        Data.routesExistFor(new Relation(1, "", "", Collections.emptyList(), null, null));
        assertTrue(Data.getMatchingQuotesInOrder(1, 1, 12).isEmpty());
    }
}
