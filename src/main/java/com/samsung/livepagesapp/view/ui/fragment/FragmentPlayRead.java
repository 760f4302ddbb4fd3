/*
 * Shows one chapter of a play-format book as a scrolling list of parsed entries, and handles the
 * reader's toolbar, pop-ups and links to other screens. On view creation it makes sure the current
 * book is loaded, from file if needed, and checks it. It then picks the chapter from the fragment
 * arguments or the last saved position, parses that chapter's text with PlayBookParser, hands the
 * entries to PlayReadAdapter and scrolls to the target item. The adapter calls back here for
 * references, extra content, chapter changes and navigation, while the toolbar and pop-up
 * listeners drive bookmarking, settings and the drawer lock. The fields book, chapterId, adapter
 * and bookmarkToShow are shared state that the bookmark, chapter and reference handlers read, so
 * those handlers assume a chapter has already been prepared.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.NextActButtonItem;
import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.BookLoadingAsyncTaskBase;
import com.samsung.livepagesapp.epub.BookLoadingFromFileAsyncTask;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.DataLoadingFromBookAsyncTask;
import com.samsung.livepagesapp.epub.PlayAddContentDataLoader;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.epub.playread.PlayBookParser;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.ui.book.AdditionalContentPopUp;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.PropertiesPopUp;
import com.samsung.livepagesapp.ui.book.RefContentPopUpWithWebView;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.custom.ReaderTooBar;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPlayRead extends FragmentBaseToolbar implements PlayReadAdapter.IEventListener,
        ReaderTooBar.ToolBarListener,
        PoUpFrameLayout.PopUpListener,
        PropertiesPopUp.PropertiesListener,
        AdditionalContentPopUp.AddContentListener {
    /**
     * Argument keys read by prepareChapter: the chapter id must be present for any arguments to be
     * used, and the element id and progress only refine where the list opens.
     */
    public static final String CHAPTER_ID_EXTRA_KEY = "CHAPTER_ID_EXTRA_KEY";
    public static final String CHAPTER_PROGRESS_EXTRA_KEY = "CHAPTER_PROGRESS_EXTRA_KEY";
    public static final String ELEMENT_ID_EXTRA_KEY = "ELEMENT_ID_EXTRA_KEY";

    /**
     * Built afresh by showData for each chapter and null until the first chapter is parsed, which
     * onPropertiesChanged checks before notifying it.
     */
    protected PlayReadAdapter adapter;
    private RecyclerView list;
    /**
     * Id of the chapter on screen, set in prepareChapter(Bookmark) from the book's own entry so
     * that it matches the ids the book uses.
     */
    private String chapterId;
    private BookWrapper book;
    /**
     * Target chapter and position for the chapter being prepared; setPosition reads its element id
     * or progress once the adapter is set.
     */
    private Bookmark bookmarkToShow;

    private ReaderTooBar toolBar;
    private PopUpSliderLayout popUpSlider;
    private PropertiesPopUp propertiesPopUp;
    private RefContentPopUpWithWebView refContentPopUp;
    private AdditionalContentPopUp additionalContentPopUp;

    /**
     * Pop-ups that share the slider; setActivePopUp shows the requested one and hides every other
     * entry.
     */
    private ArrayList<PoUpFrameLayout> popUps = new ArrayList<>(2);
    /**
     * Holds the running loader until its callback finishes, then is set back to null.
     */
    private PlayAddContentDataLoader playAddContentDataLoader;
    /**
     * Holds the running reference task until either callback runs, then is set back to null.
     */
    private DataLoadingFromBookAsyncTask dataLoadingFromBookAsyncTask;
    private View achieveDialog;

    /**
     * Opens the chapter at its first item, since no element id or progress is stored.
     */
    public static FragmentPlayRead getInstance(String chapterId) {
        Bundle bundle = new Bundle();
        bundle.putString(CHAPTER_ID_EXTRA_KEY, chapterId);

        FragmentPlayRead fragmentPlayRead = new FragmentPlayRead();
        fragmentPlayRead.setArguments(bundle);

        return fragmentPlayRead;
    }

    /**
     * Opens the chapter scrolled to the entry whose element id matches, with its position found
     * through the adapter.
     */
    public static FragmentPlayRead getInstance(String chapterId, String elementId) {
        Bundle bundle = new Bundle();
        bundle.putString(CHAPTER_ID_EXTRA_KEY, chapterId);
        bundle.putString(ELEMENT_ID_EXTRA_KEY, elementId);

        FragmentPlayRead fragmentPlayRead = new FragmentPlayRead();
        fragmentPlayRead.setArguments(bundle);

        return fragmentPlayRead;
    }

    /**
     * Opens the chapter at a list position: progress here is an item index, which setPosition
     * casts to int, and a value of 0 acts the same as no progress.
     */
    public static FragmentPlayRead getInstance(String chapterId, float chapterProgress) {
        Bundle bundle = new Bundle();
        bundle.putString(CHAPTER_ID_EXTRA_KEY, chapterId);
        bundle.putFloat(CHAPTER_PROGRESS_EXTRA_KEY, chapterProgress);

        FragmentPlayRead fragmentPlayRead = new FragmentPlayRead();
        fragmentPlayRead.setArguments(bundle);

        return fragmentPlayRead;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_book_reader_play, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        initView(view);

        // prepareBook may finish asynchronously, so chapter state can still be empty when
        // onCreateView returns.
        prepareBook(view);
        achieveDialog = view.findViewById(R.id.newAchieveDialog);
    }

    private void initView(View view) {
        // The hosting activity must be an AppCompatActivity, because the toolbar becomes its
        // support action bar, and setTitle later writes to that bar.
        toolBar = view.findViewById(R.id.my_awesome_toolbar);
        toolBar.setTitle(R.string.app_name);
        // Hidden at start; onClick toggles it, and opening a reference or extra content forces it
        // visible.
        toolBar.setVisibility(View.GONE);
        toolBar.setToolBarListener(this);

        ((AppCompatActivity) view.getContext()).setSupportActionBar(toolBar);

        popUpSlider = view.findViewById(R.id.popUpSlider);

        propertiesPopUp = view.findViewById(R.id.properties_pop_up);
        propertiesPopUp.setPopUpListener(this);
        propertiesPopUp.setPropertiesListener(this);

        refContentPopUp = view.findViewById(R.id.ref_content_pop_up);
        refContentPopUp.setPopUpListener(this);

        additionalContentPopUp = view.findViewById(R.id.add_content_pop_up);
        additionalContentPopUp.setPopUpListener(this);
        additionalContentPopUp.setAddContentListener(this);

        // The order here does not affect display; setActivePopUp compares each entry with the
        // requested pop-up.
        popUps.add(propertiesPopUp);
        popUps.add(refContentPopUp);
        popUps.add(additionalContentPopUp);

        initList(view);
    }

    private void initList(View view) {
        list = view.findViewById(R.id.list);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The position is saved only once scrolling settles, but the bookmark icon is
                // refreshed on every scroll state change.
                if (newState == 0) {// idle
                    saveChapterPosition();
                }
                checkBookmark();

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void saveChapterPosition() {
        Bookmark latestPos = new Bookmark();
        latestPos.setChapterID(chapterId);
        // The stored progress is the index of the first visible item, held as a float, which
        // setPosition turns back into a scroll position.
        latestPos.setChapterProgress(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        BookStateModel.getInstance(getContext()).setLatestPos(latestPos);
    }

    private void checkBookmark() {
        int pos = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // Bookmarks are matched by chapter and item index, so the icon shows whether the top
        // visible entry is bookmarked.
        List<Bookmark> bookmarks = BookStateModel.getInstance(getContext()).getBookMarkList().getBookmarks(chapterId, pos);

        toolBar.setBookmarked(!bookmarks.isEmpty());
    }

    private void setBackground() {
        // chapter number -1 marks the cast list
        int color = book.getChapterById(chapterId).getChapterIntNumber() == -1
                ? R.color.color_play_cast_background
                : R.color.color_play_act_background;
        int backgroundColor = ContextCompat.getColor(getContext(), color);

        list.setBackgroundColor(backgroundColor);
    }

    private void setTitle() {
        TableOfContentsDescriptionEntity chapter = book.getChapterById(chapterId);
        if (chapter != null) {
            if (((AppCompatActivity) getContext()).getSupportActionBar() != null) {
                // Chapters without a name fall back to their full description for the action bar
                // title.
                String name = chapter.hasName() ? chapter.getName() : chapter.getFullDescription(false, false);
                ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(name);
            }
        }
    }

    private void prepareBook(View view) {
        // Both branches end in validateBookData: the file load reaches it from the task's
        // callback, and on a load error only a toast is shown, so book stays unset.
        if (!Application.getInstance().getCurrentBook().hasData()) {
            loadBookAsyncFromFile();
        } else {
            validateBookData(Application.getInstance().getCurrentBook());
        }
    }

    private void loadBookAsyncFromFile() {
        BookLoadingFromFileAsyncTask task = new BookLoadingFromFileAsyncTask(
                getContext(),
                Application.getInstance().getCurrentBook(),
                new BookLoadingAsyncTaskBase.BookLoadingCallback() {

                    @Override
                    public void BookLoaded(BookWrapper bookWrapper) {
                        validateBookData(bookWrapper);
                    }

                    @Override
                    public void BookLoadingError(String errorString) {
                        HelperPopup.showToast(errorString);
                    }
                });
        // The file path is built from the stored actual book id through DataService.
        int actualBookId = BookStateModel.getInstance(getContext()).getActualBookId();
        task.execute(
                FileUtil.getBookDataPath(
                        getContext(),
                        DataService.getBook(
                                actualBookId)));
    }

    private void validateBookData(BookWrapper bookWrapper) {
        book = bookWrapper;

        // Needs both a non-null wrapper and a valid current book in Application. Otherwise the
        // book is flagged in DataService for a "book" update, the book selection is reset, and the
        // user is sent back to the book list.
        if (book != null && Application.getInstance().getCurrentBook().isValid()) {
            prepareChapter();
        } else {
            int actualId = BookStateModel.getInstance(getContext()).getActualBookId();

            DataService.setShouldUpdate(actualId, "book");
            BookStateModel.getInstance(getContext()).setActualBook(1, "default", true);

            HelperPopup.showToast(R.string.data_is_not_valid);
            Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
        }
    }

    private void prepareChapter() {
        // Arguments take priority over the saved position; without a chapter id, the last Bookmark
        // saved in BookStateModel is used as it stands.
        if (getArguments() != null && getArguments().getString(CHAPTER_ID_EXTRA_KEY) != null) {
            bookmarkToShow = new Bookmark();
            bookmarkToShow.setChapterID(getArguments().getString(CHAPTER_ID_EXTRA_KEY));
            if (getArguments().getString(ELEMENT_ID_EXTRA_KEY) != null) {
                String element = getArguments().getString(ELEMENT_ID_EXTRA_KEY);
                bookmarkToShow.setElementId(element);
            }
            // getFloat returns 0 for a missing key, so a stored progress of exactly 0 is treated
            // as no progress.
            if (getArguments().getFloat(CHAPTER_PROGRESS_EXTRA_KEY) != 0) {
                float progress = getArguments().getFloat(CHAPTER_PROGRESS_EXTRA_KEY, 0);
                bookmarkToShow.setChapterProgress(progress);
            }
        } else {
            bookmarkToShow = BookStateModel.getInstance(getContext()).getLatestPos();
        }

        prepareChapter(bookmarkToShow);
    }

    private void prepareChapter(Bookmark bookmark) {
        int index = book.getChapterIndexById(bookmark.getChapterID());
        // The chapter is looked up by index and its id read back from the book, so chapterId holds
        // the book's own id for that chapter.
        chapterId = book.getChapterByIndex(index).getChapterId();

        setTitle();
        setBackground();

        // parseData sets the adapter and scrolls; if the parse is empty or fails, it leaves for
        // the book list instead.
        parseData();

        // Posted with a delay so the scroll from setPosition, which RecyclerView applies on its
        // next layout, can take effect before the first visible item is read for the bookmark
        // icon.
        new Handler().postDelayed(() -> checkBookmark(), 100);
    }

    private void parseData() {
        String data = book.getChapterDataById(chapterId);

        PlayBookParser parser = new PlayBookParser();
        List<IPlayEntry> result = parser.parse(data);

        // A null or empty parse result counts as invalid chapter data.
        if (result == null || result.isEmpty()) {
            HelperPopup.showToast(R.string.data_is_not_valid);
            Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
        } else {
            showData(result);
        }
    }

    private void showData(List<IPlayEntry> players) {
        // Copied so the trailing button item can be added without changing the parser's list.
        ArrayList<IPlayEntry> list = new ArrayList<>(players);

        int index = book.getChapterIndexById(chapterId);
        // Every chapter except the last gets a final button item naming the next chapter;
        // onListEnd uses the same last-index test to decide when to request an achievement.
        if (index < book.getChaptersCount() - 1) {
            String text = book.getChapterByIndex(index + 1).getName();
            text = prepareChapterName(text);
            list.add(new NextActButtonItem(text));
        }

        adapter = new PlayReadAdapter(list, this);
        this.list.setAdapter(adapter);

        setPosition();
    }

    // Breaks the name into two lines at the space nearest to its middle
    private String prepareChapterName(String name) {
        // A name without a space is returned unchanged.
        if (!name.contains(" ")) {
            return name;
        }

        // Example: "Act Two Scene" has length 13, so half is 6; its spaces sit at 3 and 7, at
        // distances 3 and 1, so index 7 wins and the result is "Act Two\nScene". On a tie the
        // earlier space is kept, because only a strictly smaller distance replaces it.
        int half = name.length() / 2;

        int pos = name.indexOf(' ');
        int result = pos;

        while (pos != -1) {
            if (Math.abs(pos - half) < Math.abs(result - half)) {
                result = pos;
            }

            pos = name.indexOf(' ', pos + 1);
        }

        StringBuilder sb = new StringBuilder(name);
        sb.setCharAt(result, '\n');

        return sb.toString();
    }

    private void setPosition() {
        int position;
        // The element id takes priority over progress; a progress of zero falls back to the top of
        // the list.
        if (bookmarkToShow.hasElementId()) {
            position = adapter.getPositionOfElement(bookmarkToShow.getElementId());
        } else if (bookmarkToShow.getChapterProgress() != 0) {
            // Progress is an item index saved by saveChapterPosition, so truncating to int
            // recovers it.
            position = (int) bookmarkToShow.getChapterProgress();
        } else {
            position = 0;
        }

        list.scrollToPosition(position);
    }

    @Override
    public void onClick(View view) {
        // Each click reported here flips the toolbar between visible and gone.
        setToolbarVisibility(!(toolBar.getVisibility() == View.VISIBLE));
    }

    private void setToolbarVisibility(boolean visible) {
        if (toolBar != null) {
            toolBar.setVisibility(visible
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onNavigation() {
        showLeftMenuDrawer();
    }

    @Override
    public void onProperties() {
        if (propertiesPopUp != null) {
            popUpSlider.showPopUp();
            // Shows the properties pop-up in the slider and hides the other two; the options icon
            // stays selected until onClose clears it.
            setActivePopUp(propertiesPopUp);

            if (toolBar != null) {
                toolBar.setOptionsSelected(true);
            }
        }
    }

    @Override
    public void onBookmark() {
        int pos = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        List<Bookmark> bookmarks = BookStateModel.getInstance(getContext()).getBookMarkList().getBookmarks(chapterId, pos);

        boolean result = !bookmarks.isEmpty();

        // Tapping toggles the bookmark: it removes every bookmark at this item, or adds one. State
        // is saved to storage on both branches.
        if (result) {
            BookStateModel.getInstance(getContext()).getBookMarkList().getBookmarks().removeAll(bookmarks);

            BookStateModel.getInstance(getContext()).save();
        } else {
            Bookmark bookmark = createBookmark(pos);
            BookStateModel.getInstance(getContext()).getBookMarkList().getBookmarks().add(bookmark);

            BookStateModel.getInstance(getContext()).save();
        }
        // The icon is set to the new state: off after a removal, on after an addition.
        toolBar.setBookmarked(!result);
    }

    private Bookmark createBookmark(int pos) {
        ArrayList<TableOfContentsDescriptionEntity> toc = BookUtils.createTOCTree(book.getTableOfContents());

        boolean showMenuVolume = true;
        boolean showMenuPart = true;

        // The volume flag is cleared only when the contents tree has a single top-level entry, and
        // the part flag only when that entry also has exactly one child.
        if (toc.size() == 1) {//if count of volumes == 1
            showMenuVolume = false;
            if (toc.get(0).getChildren().size() == 1) {//if count of parts == 1
                showMenuPart = false;
            }
        }

        TableOfContentsDescriptionEntity chapter = book.getChapterById(chapterId);

        // Uses the adapter's text for this entry as the bookmark description, falling back to the
        // chapter name when that text is empty.
        String desc = adapter.getDescriptionOfPosition(pos);
        if (StringUtil.isEmpty(desc)) {
            desc = chapter.getName();
        }

        return new Bookmark(chapterId, pos,
                chapter.getVolume(),
                chapter.getPart(),
                chapter.getChapter().getChapter(),
                showMenuVolume, showMenuPart, desc);
    }

    @Override
    public void onClose() {
        popUpSlider.hidePopUp();

        // Unlocks the drawer that onShown locked while a pop-up was visible.
        if (getLeftMenuDrawerLayout() != null) {
            getLeftMenuDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        if (toolBar != null) {
            toolBar.setOptionsSelected(false);
        }
    }

    @Override
    public void onShown() {
        if (getLeftMenuDrawerLayout() != null) {
            // Keeps the drawer closed and locked while a pop-up is open.
            getLeftMenuDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onRefClick(String refId) {
        // Reference content is loaded by an async task, and the result is delivered to one of the
        // two callbacks below.
        dataLoadingFromBookAsyncTask = new DataLoadingFromBookAsyncTask(getContext(),
                book,
                new DataLoadingFromBookAsyncTask.DataLoadingCallback() {
                    @Override
                    public void DataLoaded(String content) {
                        // Empty content opens nothing; otherwise the toolbar is shown together
                        // with the reference pop-up.
                        if (!content.isEmpty()) {
                            refContentPopUp.setContent(content);
                            setToolbarVisibility(true);
                            setActivePopUp(refContentPopUp);

                            popUpSlider.showPopUp();
                        }

                        dataLoadingFromBookAsyncTask = null;
                    }

                    @Override
                    public void DataLoadingError(String errorString) {
                        popUpSlider.hidePopUp();

                        dataLoadingFromBookAsyncTask = null;

                        HelperPopup.showToast(errorString);
                    }
                });
        dataLoadingFromBookAsyncTask.execute(refId);
    }

    @Override
    public void onAddContentClick(List<PlayAddContent> addContentList) {
        playAddContentDataLoader = new PlayAddContentDataLoader(entity -> {
            // A result opens the pop-up only if it has at least one item; the loader field is
            // cleared either way.
            if (entity.getItems()
                    .size() > 0) {
                additionalContentPopUp.set(entity);

                setToolbarVisibility(true);

                setActivePopUp(additionalContentPopUp);
                popUpSlider.showPopUp();
            }

            playAddContentDataLoader = null;
        });
        playAddContentDataLoader.execute(addContentList);
    }

    @Override
    public void onListEnd() {
        int index = book.getChapterIndexById(chapterId);
        // Only reaching the end of the last chapter asks the server for a new achievement, using
        // the actual book id and the stored user's token.
        if (index == book.getChaptersCount() - 1) {
            int bookId = BookStateModel.getInstance(getContext()
                    .getApplicationContext())
                    .getActualBookId();
            String token = UserStateModel.load(getContext().getApplicationContext())
                    .getUser()
                    .getToken();
            Application.getInstance().restAPI.getNewAchieve(bookId, token);
        }
    }

    private void setActivePopUp(PoUpFrameLayout activePopUp) {
        for (PoUpFrameLayout popUp : popUps) {
            if (popUp.equals(activePopUp)) {
                popUp.show();
            } else {
                popUp.hide();
            }
        }
    }

    @Override
    public void onPropertiesChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setBackground();
    }

    @Override
    public void goToNextChapter() {
        // The next chapter is opened through prepareChapter with a bookmark that holds only the
        // chapter id, so it starts at its first item.
        int index = book.getChapterIndexById(chapterId);
        String newChapterId = book.getChapterByIndex(index + 1).getChapterId();

        bookmarkToShow = new Bookmark();
        bookmarkToShow.setChapterID(newChapterId);

        // The old adapter is cleared and detached before showData builds a new one.
        adapter.clear();
        list.setAdapter(null);

        prepareChapter(bookmarkToShow);
    }

    @Override
    public void goToPerson(int index) {
        NavigateHelper.navigateHeroes(index);
    }

    @Override
    public void onGoToQuiz(String value) {
        NavigateHelper.navigateQuizFromText(value);

        // Records the read-to-quiz transition in the stored user state, saves it, and posts the
        // saved state.
        Application.getInstance().restAPI.postUserAction(UserStateModel.load(getContext().getApplicationContext())
                .addCountOfTransitionsFromReadToQuiz(value)
                .save());
    }

    @Override
    public void onGoToPerson(String code, String tabName) {
        NavigateHelper.navigateTimelinePersons(tabName, code);

        // Records the read-to-persons transition for this tab, saves the user state, and posts it.
        Application.getInstance().restAPI.postUserAction(UserStateModel.load(getContext().getApplicationContext())
                .addCountOfTransitionsFromReadToPersons(tabName)
                .save());
    }

    @Override
    public void onGoToHero(String id) {
        NavigateHelper.navigateHeroes(id);
    }

    @Override
    public void onGoToTimeLine(String code) {
        // Only codes that have a timeline quote lead to navigation and a counted transition; other
        // codes are ignored.
        if (DataService.getQuoteByCodeAndScene(code, LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue()) != null) {
            NavigateHelper.navigateTimeline(code);

            Application.getInstance().restAPI.postUserAction(UserStateModel.load(getContext().getApplicationContext())
                    .addCountOfTransitionsFromReadToTimeline(code)
                    .save());
        }
    }

    @Override
    public void onGoToLocation(String url, String locationNameMap) {
        NavigateHelper.showMap(url, locationNameMap);
    }

    @Override
    public void onGoToExternalTour(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager manager = getActivity().getPackageManager();
        // Checks for a handling app first, since startActivity throws ActivityNotFoundException
        // when nothing resolves the intent.
        if (manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

    /**
     * Fills the achievement dialog from the entity, makes the close icon hide it and the button
     * open the achievement list, then shows the dialog.
     */
    private void showNewAchieveDialog(AchieveEntity achieve) {
        TextView persName = getView().findViewById(R.id.tvPersName);
        TextView description = getView().findViewById(R.id.tvNewAchieveBookStimulation);
        CircleImageView avatar = getView().findViewById(R.id.ivNewAchieveAvatar);
        ImageView close = getView().findViewById(R.id.ivClose);
        Button3d btn = getView().findViewById(R.id.btnMyAchieves);

        persName.setText(achieve.getName());
        description.setText(achieve.getAttestatsiya());
        setPersonageAvatar(achieve, avatar);

        close.setOnClickListener(v -> achieveDialog.setVisibility(View.GONE));
        btn.setOnClickListener(v -> {
            NavigateHelper.navigateAchievementList();
        });

        achieveDialog.setVisibility(View.VISIBLE);
    }

    private void setPersonageAvatar(AchieveEntity achieve, ImageView avatar) {
        // A missing or empty image URL leaves the avatar view unchanged.
        if (achieve.getImage() == null || (achieve.getImage()).isEmpty()) {
            return;
        }

        // Glide ties the load to this fragment's lifecycle and shows the inactive placeholder
        // until the image arrives.
        Glide
                .with(this)
                .load(achieve.getImage())
                .placeholder(R.drawable.bg_personage_achieve_inactive)
                .into(avatar);
    }
}
