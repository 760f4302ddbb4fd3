/*
 * Builds a menu of the interactive features available for the book being read, shown as tiles in a
 * table with two per row. onCreate looks up the current book and, for each scenario found in its
 * list, creates an InteractiveLayout tile whose click opens the matching screen; the tiles are
 * collected in views and then placed into TableRows. Results coming back with request code 1 open
 * the reader at the returned chapter.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.interactive.InteractiveLayout;
import com.samsung.livepagesapp.ui.interactive.InteractiveToolBar;

import java.util.ArrayList;

public class InteractiveActivity extends BaseActionBarActivityWithDrawable {

    private InteractiveToolBar toolBar = null;
    private TableLayout tableLayout;
    /**
     * Tiles in display order: timeline, fate, heroes, games, places, excursion; only scenarios the
     * book lists get a tile.
     */
    private ArrayList<InteractiveLayout> views = new ArrayList<InteractiveLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_interactive);

        toolBar = (InteractiveToolBar) findViewById(R.id.interactiveToolBar);
        toolBar.setToolBarListener(new InteractiveToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                InteractiveActivity.this.showLeftMenuDrawer();
            }
        });
        toolBar.setTitle(R.string.interactive);
        setSupportActionBar(toolBar);

        // If no book is found, every scenario check below fails and no tiles are added.
        Book nowRead = DataService.getBook(BookStateModel.getInstance(this).getActualBookId());

        tableLayout = (TableLayout) findViewById(R.id.tableLayout);

        if (nowRead != null && nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue())) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.TIMELINE);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showTimeLine();
                }
            });
            views.add(interactiveLayout);
        }

        if (nowRead != null && nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue())) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.FATE);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showTimeLineP();
                }
            });
            views.add(interactiveLayout);
        }

        // Either the HEROES or the HEROES_AP scenario gives a single heroes tile.
        if (nowRead != null && (nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES.getValue())
                || nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue()))) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.HEROES);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showHeroesActivity();
                }
            });
            views.add(interactiveLayout);
        }

        if (nowRead != null && nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES.getValue())) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.GAMES);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showThemeQuiz();
                }
            });
            views.add(interactiveLayout);
        }

        if (nowRead != null && nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue())) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.PLACES);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showMapsActivity();
                }
            });
            views.add(interactiveLayout);
        }

        if (nowRead != null && nowRead.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.EXCURSION.getValue())) {
            InteractiveLayout interactiveLayout = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.EXCURSION);
            interactiveLayout.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InteractiveActivity.this.showToursActivity();
                }
            });
            views.add(interactiveLayout);
        }


        // The first row is added up front; the loop starts a new row only once the current one
        // holds two tiles.
        TableRow row = new TableRow(this);
        tableLayout.addView(row);

        // A single tile gets an empty NONE tile as its partner so its row holds two cells; with
        // three or five tiles the last row still holds one, since only the one-tile case is
        // padded.
        if (views.size() == 1) {
            InteractiveLayout view = new InteractiveLayout(this, InteractiveLayout.LAYOUT_TYPE.NONE);
            views.add(view);
        }

        for (InteractiveLayout interactiveLayout : views) {
            TableRow.LayoutParams lp = new TableRow.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // For example, five tiles fill rows of 2, 2 and 1.
            if (row.getChildCount() == 2) {
                row = new TableRow(this);
                tableLayout.addView(row);
            }
            lp.span = 2;
            // Left cells get the spacing on their right and right cells on their left, so the gap
            // sits between the pair; both get the same top margin.
            if (row.getChildCount() == 0) {
                lp.setMargins(0, (int) getResources().getDimension(R.dimen.defSixMargin), (int) getResources().getDimension(R.dimen.interactive_space_between_layers), 0);
            } else if (row.getChildCount() == 1) {
                lp.setMargins((int) getResources().getDimension(R.dimen.interactive_space_between_layers), (int) getResources().getDimension(R.dimen.defSixMargin), 0, 0);
            }

            interactiveLayout.getView().setLayoutParams(lp);
            row.addView(interactiveLayout.getView());
        }
    }

    /**
     * These wrappers pass this activity to the inherited launch helpers, like the direct
     * showTimeLine and showThemeQuiz calls in the tile handlers.
     */
    private void showMapsActivity() {
        showMap(this);
    }

    private void showHeroesActivity() {
        showHeroes(this);
    }

    private void showToursActivity() {
        showTour(this);
    }

    private void showTimeLineP() {
        showTimeLinePerson(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and only when the reply carries a chapter
        // id.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            if (data.hasExtra("BookState.current_chapter_id")) {
                MainActivity.showForChapter(this, data.getStringExtra("BookState.current_chapter_id"));
            }
        }
    }

    /**
     * Starts through the app's screen stack rather than with startActivity.
     */
    public static void show(Activity from) {
        Intent intent = new Intent(from, InteractiveActivity.class);
        Application.getInstance().getStack().push(from, intent);
    }

    /**
     * Same as the plain variant, plus title and description extras under the
     * DatePushesBroadcastReceiver keys.
     */
    public static void show(Activity from, String title, String description) {
        Intent intent = new Intent(from, InteractiveActivity.class);
        intent.putExtra(DatePushesBroadcastReceiver.TITLE, title);
        intent.putExtra(DatePushesBroadcastReceiver.DESCRIPTION, description);
        Application.getInstance().getStack().push(from, intent);
    }

}
