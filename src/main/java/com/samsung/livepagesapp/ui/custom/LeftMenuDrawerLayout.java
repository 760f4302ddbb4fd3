/*
 * A DrawerLayout subclass that fills its side menu list from the currently chosen book and
 * forwards each tap on an item to one registered listener. initLeftMenu finds the ListView by id,
 * creates the adapter on the first call or empties it on later calls, and routes both the list's
 * item clicks and the adapter's own click callback into onMenuItem. It then builds the items. With
 * no book, a select item stands where the book header and read item would be. With a book, extra
 * items appear only for the scenario keys that book lists. onMenuItem maps the clicked id back to
 * a MENU_ITEMS constant by its int value and passes it to the listener.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.adapters.LeftMenuListAdapter;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.maps.charactermap.Data;
import com.samsung.livepagesapp.util.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeftMenuDrawerLayout extends DrawerLayout{

    public LeftMenuDrawerLayout(Context context) {
        super(context);
    }

    public LeftMenuDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftMenuDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // callbacks
    public interface OnLeftMenuItemClickListener {
        /**
         * Receives the constant mapped from the tapped item's id, which is MI_NONE when no
         * constant has that value.
         */
        void onLeftMenuItemClick(MENU_ITEMS mi);
    }
    /**
     * Only one listener is held, and setting another replaces it. While it is null, taps are
     * dropped without error.
     */
    private OnLeftMenuItemClickListener onLeftMenuItemClickListener = null;
    public void setOnLeftMenuItemClickListener(OnLeftMenuItemClickListener onLeftMenuItemClickListener) {
        this.onLeftMenuItemClickListener = onLeftMenuItemClickListener;
    }
    /**
     * Public, so other code can trigger a menu action as if the item had been tapped. It does
     * nothing when no listener is set.
     */
    public void fireOnLeftMenuItemClick(MENU_ITEMS mi) {
        if(onLeftMenuItemClickListener != null) {
            onLeftMenuItemClickListener.onLeftMenuItemClick(mi);
        }
    }




    // list data

    public enum MENU_ITEMS {
        /**
         * Each constant's int is the id given to its menu item and later read back from clicks.
         * The values have a gap (no 15), so ordinal() and getValue() differ and must not be used
         * interchangeably.
         */
        MI_NONE(-1),
        MI_COVER(0),
        MI_BOOK(1),
        MI_CONTENT(2),
        MI_BOOKMARKS(3),
        MI_TIMELINE(4),
        MI_LIVES(5),
        MI_MAP(6),
        MI_QUIZ(7),
        MI_LK(8),
        MI_ABOUT_PROJECT(9),
        MI_READ(10),
        MI_GRAPHS(11),
        MI_HELP(12),
        MI_STAT(13),
        MI_HEROES(14),
        MI_CHOOSE(16),
        MI_LANG(17),
        MI_LESSON(18),
        MI_ROUTES(19)
        ;


        private final int value;
        private MENU_ITEMS(int val) {
            value = val;
        }
        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants. For example, fromInt(16) returns MI_CHOOSE, while
         * fromInt(15) or any other unlisted number falls through to MI_NONE.
         */
        public static MENU_ITEMS fromInt(int val) {
            for( MENU_ITEMS t: MENU_ITEMS.values() ) {
                if( t.getValue() == val ) {
                    return t;
                }
            }
            return MI_NONE;
        }
    }
    /**
     * Both fields are set on the first initLeftMenu call and reused by later calls, so the menu
     * can be rebuilt without creating a new adapter.
     */
    private LeftMenuListAdapter leftMenuListAdapter = null;
    private ListView leftMenuListView = null;

    /**
     * Can be called again to rebuild the menu, for example after the chosen book changes. It must
     * run after the child view with id leftMenuListView exists, because a failed lookup leaves the
     * list null and the calls below would throw.
     */
    public void initLeftMenu() {
        if( leftMenuListView == null ) {
            leftMenuListView = findViewById(R.id.leftMenuListView);
        }
        if( leftMenuListAdapter == null ) {
            leftMenuListAdapter = new LeftMenuListAdapter(getContext(), new ArrayList<LeftMenuListAdapter.MenuItem>());
        } else {
            // Empties the reused adapter before the new items are set.
            leftMenuListAdapter.clear();
        }
        leftMenuListView.setSelected(true);
        leftMenuListView.setAdapter(leftMenuListAdapter);

        // Passes the row id the ListView reports for the tapped row, not its position, and
        // onMenuItem treats that id as a MENU_ITEMS value.
        leftMenuListView.setOnItemClickListener((parent, view, position, id) -> onMenuItem(id));

        // The adapter's own click callback also ends in onMenuItem, so a tap reaches the listener
        // through either path.
        leftMenuListAdapter.setOnClickItemListener((id, pos) -> onMenuItem((int) id));

        // Runs last, so the items are handed to an adapter that is already attached and wired for
        // clicks.
        initLeftMenuItems();
    }

    /**
     * These strings are matched against the keys in book.getScenarios(), and the same keys look up
     * localized titles in the book's scenario names map.
     */
    public enum MENU_SCENARIOS {
        PUSH("push_notice"),
        ROUTES("routes"),
        HEROES("heroes_speech"),
        HEROES_AP("heroes_appearance"),
        PLACES("places"),
        GAMES("word_games"),
        FATE("fate"),
        TIMELINE("time_flow_literature"),
        LESSONS("lesson_at_school"),

        ;

        private final String value;

        MENU_SCENARIOS(String val) {
            value = val;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Builds the whole list in a fixed order: chooser, then either the book header with the read
     * item or the select item, then content, bookmarks, the book-dependent items, MI_LK, help,
     * about project and language.
     */
    private void initLeftMenuItems() {
        BookStateModel bookStateModel = BookStateModel.getInstance(getContext());
        int bookId = bookStateModel.getActualBookId();
        Book book = null;
        // An actual book id equal to Consts.EMPTY_BOOK_ID means no book is chosen, so book stays
        // null and the no-book layout is used.
        if( bookId != Consts.EMPTY_BOOK_ID ) {
            book = DataService.getBook(bookId);
        }

        ArrayList<LeftMenuListAdapter.MenuItem> menuItems = new ArrayList<>();

        // Always first. The select item added when there is no book also carries the MI_CHOOSE id,
        // so both lead to the same action.
        menuItems.add(new LeftMenuListAdapter.ChooseMenuItem().setId(MENU_ITEMS.MI_CHOOSE.getValue()));


        // begin book / main
        if( book == null ) {
            // select book
            menuItems.add(new LeftMenuListAdapter.EmptyBookMenuItem()
                    .setId(MENU_ITEMS.MI_CHOOSE.getValue())
                    .setStringRes(R.string.select)
                    .setImageRes(R.drawable.ic_drawer_to_read)
                    .setImageResPressed(R.drawable.ic_drawer_to_read_pressed)
                    .setTextColorRes(R.color.menu_item_read_text)
                    .setTextColorResPressed(R.color.menu_item_read_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_read_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_read_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_read_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_read_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_read_image_divider)
            );
        } else {
            // A null author or name becomes an empty string, so toUpperCase cannot throw. The
            // header carries the MI_COVER id.
            String author = book.getAuthor() == null ? "" : book.getAuthor().toUpperCase();
            String bookName = book.getName() == null ? "" : book.getName().toUpperCase();
            menuItems.add(new LeftMenuListAdapter.BookMenuItem(author, bookName, MENU_ITEMS.MI_COVER.getValue()));

            // read
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_READ.getValue())
                    .setStringRes(R.string.left_menu_read)
                    .setImageRes(R.drawable.ic_drawer_to_read)
                    .setImageResPressed(R.drawable.ic_drawer_to_read_pressed)
                    .setTextColorRes(R.color.menu_item_read_text)
                    .setTextColorResPressed(R.color.menu_item_read_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_read_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_read_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_read_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_read_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_read_image_divider)
                    );
        }

        // content
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_CONTENT.getValue())
                .setStringRes(R.string.left_menu_content)
                .setImageRes(R.drawable.ic_drawer_content)
                .setImageResPressed(R.drawable.ic_drawer_content)
                .setTextColorRes(R.color.menu_item_content_text)
                .setTextColorResPressed(R.color.menu_item_content_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_content_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_content_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_content_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_content_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_content_image_divider)
        );

        // bookmarks
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_BOOKMARKS.getValue())
                .setStringRes(R.string.left_menu_bookmarks)
                .setImageRes(R.drawable.ic_drawer_bookmarks)
                .setImageResPressed(R.drawable.ic_drawer_bookmarks)
                .setTextColorRes(R.color.menu_item_bookmarks_text)
                .setTextColorResPressed(R.color.menu_item_bookmarks_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_bookmarks_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_bookmarks_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_bookmarks_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_bookmarks_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_bookmarks_image_divider)
                );

        // Scenario items are added only for an actual book and sit between bookmarks and the
        // personal account item.
        if( book != null ) {
            addBookDependentItems(menuItems, book);
        }

        // personal account
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_LK.getValue())
                .setStringRes(R.string.left_menu_lk)
                .setImageRes(R.drawable.ic_drawer_person)
                .setImageResPressed(R.drawable.ic_drawer_person)
                .setTextColorRes(R.color.menu_item_lk_text)
                .setTextColorResPressed(R.color.menu_item_lk_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_lk_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_lk_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_lk_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_lk_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_lk_image_divider)
        );

        // help
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_HELP.getValue())
                .setStringRes(R.string.left_menu_help)
                .setImageRes(R.drawable.ic_drawer_help)
                .setImageResPressed(R.drawable.ic_drawer_help)
                .setTextColorRes(R.color.menu_item_help_text)
                .setTextColorResPressed(R.color.menu_item_help_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_help_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_help_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_help_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_help_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_help_image_divider)
        );

        // about project
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_ABOUT_PROJECT.getValue())
                .setStringRes(R.string.left_menu_about_project)
                .setImageRes(R.drawable.ic_drawer_about_project)
                .setImageResPressed(R.drawable.ic_drawer_about_project)
                .setTextColorRes(R.color.menu_item_about_project_text)
                .setTextColorResPressed(R.color.menu_item_about_project_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_about_project_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_about_project_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_about_project_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_about_project_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_about_project_image_divider)
        );

        // lang
        menuItems.add(new LeftMenuListAdapter.MenuItem()
                .setId(MENU_ITEMS.MI_LANG.getValue())
                .setStringRes(R.string.left_menu_lang)
                .setImageRes(R.drawable.globe_item)
                .setImageResPressed(R.drawable.globe_item)
                .setTextColorRes(R.color.menu_item_lang_text)
                .setTextColorResPressed(R.color.menu_item_lang_text_pressed)
                .setTextBackgroundColorRes(R.color.menu_item_lang_bg)
                .setTextBackgroundColorResPressed(R.color.menu_item_lang_bg_pressed)
                .setTextDividerColorRes(R.color.menu_item_lang_text_divider)
                .setTextDividerColorResPressed(R.color.menu_item_lang_text_divider_pressed)
                .setImageDividerColorRes(R.color.menu_item_lang_image_divider)
        );

        // Hands the complete list to the adapter in a single call.
        leftMenuListAdapter.setData(menuItems);
    }


    /**
     * Adds up to seven items, in the order timeline, lives, map, routes, heroes, quiz and lesson,
     * each only when the book lists the matching scenario key. Titles come from scenarioNames
     * under the same key. A key missing from that map makes Map.get return null, which is then
     * passed to setString.
     */
    private void addBookDependentItems(ArrayList<LeftMenuListAdapter.MenuItem> menuItems, Book book) {
        // The titles are taken for the language that LocaleHelper currently reports.
        Map<String, String> scenarioNames = book.getScenarioNamesFor(LocaleHelper.getLanguage());
        if (book.getScenarios().contains(MENU_SCENARIOS.TIMELINE.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_TIMELINE.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.TIMELINE.getValue()))
                    .setImageRes(R.drawable.ic_drawer_timeline)
                    .setImageResPressed(R.drawable.ic_drawer_timeline)
                    .setTextColorRes(R.color.menu_item_timeline_text)
                    .setTextColorResPressed(R.color.menu_item_timeline_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_timeline_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_timeline_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_timeline_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_timeline_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_timeline_image_divider)
            );
        }

        // The FATE scenario is shown as the MI_LIVES item.
        if (book.getScenarios().contains(MENU_SCENARIOS.FATE.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_LIVES.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.FATE.getValue()))
                    .setImageRes(R.drawable.ic_drawer_persons)
                    .setImageResPressed(R.drawable.ic_drawer_persons)
                    .setTextColorRes(R.color.menu_item_lives_text)
                    .setTextColorResPressed(R.color.menu_item_lives_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_lives_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_lives_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_lives_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_lives_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_lives_image_divider)
            );
        }

        // The PLACES scenario is shown as the MI_MAP item.
        if (book.getScenarios().contains(MENU_SCENARIOS.PLACES.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_MAP.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.PLACES.getValue()))
                    .setImageRes(R.drawable.ic_drawer_map)
                    .setImageResPressed(R.drawable.ic_drawer_map)
                    .setTextColorRes(R.color.menu_item_map_text)
                    .setTextColorResPressed(R.color.menu_item_map_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_map_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_map_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_map_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_map_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_map_image_divider)
            );
        }

        // Routes need more than the scenario key (see isRoutesExist). The item reuses the map
        // colours except for its pressed background.
        if (isRoutesExist(book) ) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_ROUTES.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.ROUTES.getValue()))
                    .setImageRes(R.drawable.ic_drawer_routes)
                    .setImageResPressed(R.drawable.ic_drawer_routes)
                    .setTextColorRes(R.color.menu_item_map_text)
                    .setTextColorResPressed(R.color.menu_item_map_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_map_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_route_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_map_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_map_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_map_image_divider)
            );
        }

        // Either key enables the item, but the title is always looked up under the HEROES key. A
        // book that lists only heroes_appearance therefore gets whatever the map holds for
        // heroes_speech, possibly null.
        if (book.getScenarios().contains(MENU_SCENARIOS.HEROES.getValue()) || book.getScenarios().contains(MENU_SCENARIOS.HEROES_AP.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_HEROES.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.HEROES.getValue()))
                    .setImageRes(R.drawable.ic_drawer_heroes)
                    .setImageResPressed(R.drawable.ic_drawer_heroes)
                    .setTextColorRes(R.color.menu_item_heroes_text)
                    .setTextColorResPressed(R.color.menu_item_heroes_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_heroes_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_heroes_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_heroes_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_heroes_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_heroes_image_divider)
            );
        }

        // The GAMES scenario is shown as the MI_QUIZ item, the only one here with a different
        // pressed icon.
        if (book.getScenarios().contains(MENU_SCENARIOS.GAMES.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_QUIZ.getValue())
                    .setString(scenarioNames.get(MENU_SCENARIOS.GAMES.getValue()))
                    .setImageRes(R.drawable.ic_drawer_quiz)
                    .setImageResPressed(R.drawable.ic_drawer_quiz_pushed)
                    .setTextColorRes(R.color.menu_item_quiz_text)
                    .setTextColorResPressed(R.color.menu_item_quiz_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_quiz_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_quiz_bg_pressed)
                    .setTextDividerColorRes(R.color.menu_item_quiz_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_quiz_text_divider_pressed)
                    .setImageDividerColorRes(R.color.menu_item_quiz_image_divider)
            );
        }

        // When the book id equals Consts.TOTAL_DIKTANT_ID, the title comes from
        // R.string.total_diktant, with its own icon and a white image divider. Every other book
        // uses the scenario title and the hand-shake icon.
        if (book.getScenarios().contains(MENU_SCENARIOS.LESSONS.getValue())) {
            menuItems.add(new LeftMenuListAdapter.MenuItem()
                    .setId(MENU_ITEMS.MI_LESSON.getValue())
                    .setString(book.getId() == Consts.TOTAL_DIKTANT_ID ? getContext().getString(R.string.total_diktant) : scenarioNames.get(MENU_SCENARIOS.LESSONS.getValue()))
                    .setImageRes(book.getId() == Consts.TOTAL_DIKTANT_ID ? R.drawable.ic_total_diktant_menu : R.drawable.ic_hand_shake_40dp)
                    .setImageResPressed(book.getId() == Consts.TOTAL_DIKTANT_ID ? R.drawable.ic_total_diktant_menu : R.drawable.ic_hand_shake_40dp)
                    .setTextColorRes(R.color.menu_item_content_text)
                    .setTextColorResPressed(R.color.menu_item_quiz_text_pressed)
                    .setTextBackgroundColorRes(R.color.menu_item_content_bg)
                    .setTextBackgroundColorResPressed(R.color.menu_item_content_text)
                    .setTextDividerColorRes(R.color.menu_item_content_text_divider)
                    .setTextDividerColorResPressed(R.color.menu_item_content_text)
                    .setImageDividerColorRes(book.getId() == Consts.TOTAL_DIKTANT_ID ? R.color.white : R.color.menu_item_content_image_divider)
            );
        }
    }

    /**
     * True only when the book lists the routes key and either its scheme type is "MAPS", or it is
     * "RELATIONS" and Data.routesExistFor accepts the first relation. For example, routes listed
     * with scheme "RELATIONS" and no relations gives relation null and so false. The relations are
     * fetched before any of these checks.
     */
    private boolean isRoutesExist(Book book) {
        List<Relation> relations = DataService.getRelations(book.getId());
        // Only the first relation is considered. An empty list gives null, which makes the
        // "RELATIONS" branch false.
        Relation relation = relations.size() == 0 ? null : relations.get(0);

        return book.getScenarios().contains(MENU_SCENARIOS.ROUTES.getValue()) && (book.getSchemeType().equals("MAPS") || (book.getSchemeType().equals("RELATIONS") && relation != null && Data.routesExistFor(relation)));
    }

    /**
     * The long id is narrowed to int. Menu ids are small enum values, so nothing is lost for the
     * ids built here.
     */
    private void onMenuItem(long id) {
        MENU_ITEMS mi = MENU_ITEMS.fromInt((int) id);

        // A ClassCastException thrown inside the listener is rethrown as a new ClassCastException
        // whose message names the context's class. The original exception is not attached as its
        // cause.
        try {
            fireOnLeftMenuItemClick(mi);
        } catch (ClassCastException e) {
            throw new ClassCastException(getContext().getClass().getName() + " must implement OnLeftMenuItemClickListener");
        }
    }



}
