/*
 * Runs the book reader screen. It inflates the reader layout and wires a BookView, a reader
 * toolbar, a chapter progress bar and three pop-ups that share one slider. It loads the current
 * book from a downloaded file or from bundled assets, then hands it to the BookView with a
 * starting bookmark taken from the getInstance arguments or from the saved latest position.
 * BookView events refresh the toolbar title, the bookmark flag and the progress, and post reading
 * progress to the server. Reaching the final page of the last chapter requests a new achievement,
 * which may show an overlay dialog. While a pop-up is shown the left menu drawer is locked closed.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.NewAchieveResponse;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.epub.BookLoadingAsyncTaskBase;
import com.samsung.livepagesapp.epub.BookLoadingFromAssetsAsyncTask;
import com.samsung.livepagesapp.epub.BookLoadingFromFileAsyncTask;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.AdditionalContentPopUp;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.BookView;
import com.samsung.livepagesapp.ui.book.ChapterProgressBar;
import com.samsung.livepagesapp.ui.book.PropertiesPopUp;
import com.samsung.livepagesapp.ui.book.RefContentPopUpWithWebView;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.custom.PopUpSliderLayout;
import com.samsung.livepagesapp.ui.custom.ReaderTooBar;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.IStackInfoProvider;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FragmentMain extends FragmentBaseToolbar implements IStackInfoProvider {

	public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

	/**
	 * Keys shared by the fragment arguments, read in getBookmark, and by returned result intents,
	 * read in onActivityResult, so both sides must use these exact strings.
	 */
	public static final String EXTRA_CHAPTER_DATA = "BookState." + "current_chapter_id";
	public static final String EXTRA_CHAPTER_ELEMENT_ID = "BookState." + "current_chapter_element_id";
	public static final String EXTRA_CHAPTER_PROGRESS = "BookState." + "current_chapter_progress";

	/**
	 * Opens the reader at an element inside a chapter; getBookmark builds an element bookmark
	 * whenever both a chapter and an element id are present.
	 */
	public static FragmentMain getInstance(String currentChapterId, String currentChapterElementId) {
		final Bundle args = new Bundle();
		args.putString(EXTRA_CHAPTER_DATA, currentChapterId);
		args.putString(EXTRA_CHAPTER_ELEMENT_ID, currentChapterElementId);

		final FragmentMain fragment = new FragmentMain();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Opens the reader at a fractional position in a chapter. Progress must be non-null because
	 * putFloat takes a primitive and the Float is unboxed here.
	 */
	public static FragmentMain getInstance(String currentChapterId, Float currentChapterProgress) {
		final Bundle args = new Bundle();
		args.putString(EXTRA_CHAPTER_DATA, currentChapterId);
		args.putFloat(EXTRA_CHAPTER_PROGRESS, currentChapterProgress);

		final FragmentMain fragment = new FragmentMain();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Opens a chapter with no element id; getFloat then returns 0 for the missing progress key, so
	 * reading starts at progress 0.
	 */
	public static FragmentMain getInstance(String currentChapterId) {
		final Bundle args = new Bundle();
		args.putString(EXTRA_CHAPTER_DATA, currentChapterId);
		final FragmentMain fragment = new FragmentMain();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Achievement overlay, made visible by showNewAchieveDialog and hidden again by its close
	 * icon.
	 */
	private View achieveDialog;
	private PopUpSliderLayout popUpSlider = null;
	private ReaderTooBar toolBar = null;
	private View toolbarChapterProgress = null;
	private BookView bookView = null;
	private PropertiesPopUp propertiesPopUp = null;
	private AdditionalContentPopUp additionalContentPopUp = null;
	private RefContentPopUpWithWebView refContentPopUp = null;
	private ChapterProgressBar chapterProgressBar = null;
	/**
	 * Pop-ups toggled by setActivePopUp. initViews fills it once with three entries, in the order
	 * properties, additional content, reference.
	 */
	private final ArrayList<PoUpFrameLayout> popUps = new ArrayList<>(2);

	/**
	 * Handles the server reply after a finished book. The stored profile count of read books
	 * defaults to 0 when the profile or its count is missing. The dialog is shown and the
	 * achievement saved only when an achievement is present and the reply's count differs, e.g.
	 * stored 3 and reply 4. The reply's count is saved in every case.
	 */
	private final ResponseListener achieveResponseListener = new ResponseListener() {
		@Override
		public void onGetNewAchieve(NewAchieveResponse achieve) {
			super.onGetNewAchieve(achieve);
			int readedBooks = 0;
			if (UserStateModel.load().getUser().getProfile() != null
				&& UserStateModel.load().getUser().getProfile().getReadedBooks() != null) {
				readedBooks = UserStateModel.load().getUser().getProfile().getReadedBooks();
			}
			if (achieve.getAchivement() != null
				&& !achieve.getReadedBook().equals(readedBooks)) {
				showNewAchieveDialog(achieve.getAchivement());
				UserStateModel.load().setNewAchieve(achieve.getAchivement()).save();
			}
			UserStateModel.load().setNewBookCount(achieve.getReadedBook()).save();
		}
	};


	/**
	 * BookView callbacks. The wait callbacks open the matching pop-up through setActivePopUp,
	 * which clears it; the data callbacks then fill it.
	 */
	private final BookView.BookViewEventsListener bookViewEventListener = new BookView.BookViewEventsListener() {

		@Override
		public void onPageChanged(int currentPage, int totalPages) {
			updateTile();

			// Compares against the page count of the current chapter, so with the last-chapter
			// check it detects the final page of the book; e.g. page 12 of 12 in the last chapter
			// sends the achievement request.
			boolean isLastPageInBook = currentPage == bookView.getTotalPagesInChapter();
			boolean isLastChapterInBook = bookView.isCurrentChapterLast();

			if (isLastPageInBook && isLastChapterInBook) {
				new RestAPI(achieveResponseListener, getContext())
					.getNewAchieve(BookStateModel.getInstance().getActualBookId(), UserStateModel.load().getUser().getToken());
			}
		}

		@Override
		public void showPopUpWaitRef(int currentPage, int totalPages) {
			setActivePopUp(refContentPopUp);
		}

		@Override
		public void showPopUpDataRef(String dataForRef, int from, int actualBookId) {
			refContentPopUp.setContent(dataForRef);
		}

		@Override
		public void showPopUpWait(int currentPage, int totalPages) {
			setActivePopUp(additionalContentPopUp);
		}

		@Override
		public void hidePopUp() {
			popUpSlider.hidePopUp();
		}

		@Override
		public void showPopUpData(AddContentDataService.AddContentDataEntity dataEntity,
								  int currentPage, int totalPages) {

			// One analytics event is logged for each interactive item before the pop-up receives
			// the data.
			for (AddContentDataService.AddContentItemDataEntity item : dataEntity.getItems()) {
				metrikaHelper.logEvent(
					MetrikaData.paramsBookInteractiveSeelct(
						DataService.getBook(BookStateModel.getInstance().getActualBookId()),
						item
					)
				);
			}

			additionalContentPopUp.set(dataEntity);
		}

		@Override
		public void fireTotalPagesCountUpdated() {
			updateTile();
		}

		@Override
		public void showToolBar(boolean animated) {
			onShowToolBar(animated);
		}
	};

	/**
	 * Records whether the last onShowToolBar call showed the chapter progress strip, so
	 * onShowToolBarOnly and popUpListener.onClose can restore that state.
	 */
	private boolean toolbarWasShownFull = false;

	private final ReaderTooBar.ToolBarListener toolBarListener = new ReaderTooBar.ToolBarListener() {
		@Override
		public void onNavigation() {
			showLeftMenuDrawer();
		}

		@Override
		public void onProperties() {
			setActivePopUp(propertiesPopUp);
		}

		@Override
		public void onBookmark() {
			// Toggles the bookmark. A page without a bookmark gets a new one saved; otherwise
			// every bookmark on the page is removed. updateTile then refreshes the toolbar's
			// bookmark flag.
			if (!bookView.hasBookMarksOnPage()) {
				ArrayList<TableOfContentsDescriptionEntity> tree = BookUtils.createTOCTree(bookView.getmBook().getTableOfContents());
				boolean includeChapters = true;
				boolean includeSubchapters = true;
				// A single root in the table of contents means chapter names are left out of the
				// bookmark. Subchapter names are left out too when that root has exactly one
				// child; e.g. one root with three children gives includeChapters false and
				// includeSubchapters true.
				if (tree.size() == 1) {
					includeChapters = false;
					includeSubchapters = tree.get(0).getChildren().size() != 1;
				}
				final Bookmark bookMark = bookView.getBookMark(includeChapters, includeSubchapters);
				// getBookMark can return null, and then nothing is added or saved.
				if (bookMark != null) {
					BookStateModel.getInstance().getBookMarkList().getBookmarks().add(bookMark);
					BookStateModel.getInstance().save();
				}
			} else {
				BookStateModel.getInstance().getBookMarkList().getBookmarks().removeAll(bookView.getBookMarksOnThePage());
				BookStateModel.getInstance().save();
			}
			updateTile();
		}
	};

	/**
	 * Set by postReloadViews and cleared once BookView accepts the reload; while it is true,
	 * reloadViews keeps rescheduling itself.
	 */
	private boolean hasDelayedUpdateRequest = false;

	/**
	 * A change in the properties pop-up triggers a reload of the book views.
	 */
	private final PropertiesPopUp.PropertiesListener propertiesPopUpListener = this::postReloadViews;

	private final PoUpFrameLayout.PopUpListener popUpListener = new PoUpFrameLayout.PopUpListener() {
		@Override
		public void onClose() {
			// Restores the toolbar mode that was in place before the pop-up opened, and unlocks
			// the drawer that onShown locked.
			popUpSlider.hidePopUp();
			onShowToolBar(toolbarWasShownFull);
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
				getLeftMenuDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
	};

	private final AdditionalContentPopUp.AddContentListener popUpAddContentListener = new AdditionalContentPopUp.AddContentListener() {

		// Each navigation below increments a transition counter in the user state, saves it and
		// posts it to the server.
		@Override
		public void onGoToQuiz(String quizCode) {
			NavigateHelper.navigateQuizFromText(quizCode);
			Application.getInstance().restAPI.postUserAction(
				UserStateModel.load()
					.addCountOfTransitionsFromReadToQuiz(quizCode)
					.save()
			);
		}

		@Override
		public void onGoToPerson(String bookCode, String personageCode) {
			NavigateHelper.navigateTimelinePersons(personageCode, bookCode);
			Application.getInstance().restAPI.postUserAction(
				UserStateModel.load()
					.addCountOfTransitionsFromReadToPersons(personageCode)
					.save()
			);
		}

		@Override
		public void onGoToTimeLine(String quoteCode) {
			// Navigates and counts the transition only when the quote exists in the timeline
			// scenario.
			if (DataService.getQuoteByCodeAndScene(quoteCode, LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue()) != null) {
				NavigateHelper.navigateTimeline(quoteCode);
				Application.getInstance().restAPI.postUserAction(
					UserStateModel.load()
						.addCountOfTransitionsFromReadToTimeline(quoteCode)
						.save()
				);
			}
		}

		@Override
		public void onGoToLocation(String latitude, String longitude) {
			NavigateHelper.showMap(latitude, longitude);
		}

		@Override
		public void onGoToHero(String heroeCode) {
			NavigateHelper.navigateHeroes(heroeCode);
		}

		@Override
		public void onGoToExternalTour(String url) {

			// Returns when the fragment is detached, because the package manager is reached
			// through the context.
			if (getContext() == null) return;

			final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// resolveActivity returns null when no installed app handles the URL. Starting the
			// intent in that case would throw ActivityNotFoundException, so it is skipped.
			boolean isIntentSafe = getContext().getPackageManager()
				.resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;

			if (isIntentSafe) {
				startActivity(sendIntent);
			}

		}
	};

	/**
	 * Shows the chosen pop-up and hides every other one; null hides all of them and unselects the
	 * options button. Content pop-ups are cleared before new data is set, and choosing the
	 * properties pop-up marks the options button selected. In every case the toolbar is then shown
	 * without the bottom progress bar.
	 */
	private void setActivePopUp(PoUpFrameLayout newActivePopUp) {

		for (PoUpFrameLayout popUp : popUps) {
			if (popUp == newActivePopUp) {
				popUp.show();
			} else {
				popUp.hide();
			}
		}

		// The slider is opened only for a real pop-up; hiding it is left to hidePopUp in the
		// callers.
		if (newActivePopUp != null) {
			popUpSlider.showPopUp();
		} else {
			if (toolBar != null) {
				toolBar.setOptionsSelected(false);
			}
		}

		if (newActivePopUp == additionalContentPopUp) {
			additionalContentPopUp.clear();
		} else if (newActivePopUp == refContentPopUp) {
			refContentPopUp.clear();
		} else if(newActivePopUp == propertiesPopUp) {
			if(toolBar != null){
				toolBar.setOptionsSelected(true);
			}
		}

		onShowToolBarOnly();
	}

	/**
	 * Full mode also shows the chapter progress strip; in both modes the progress bar and the
	 * toolbar become visible. The null check skips views that initViews has not found yet, while
	 * the mode is still recorded.
	 */
	private void onShowToolBar(boolean isFullToolbar) {
		updateTile();
		if (toolbarChapterProgress != null) {
			toolbarChapterProgress.setVisibility(isFullToolbar ? View.VISIBLE : View.GONE);
			chapterProgressBar.setVisibility(View.VISIBLE);
			toolBar.setVisibility(View.VISIBLE);
		}
		toolbarWasShownFull = isFullToolbar;
	}

	/**
	 * Used while a pop-up is open. It hides the bottom progress bar, keeps the toolbar, and shows
	 * the progress strip if it was hidden, so the strip is visible in both modes.
	 */
	private void onShowToolBarOnly() {
		if (toolBar != null) {
			chapterProgressBar.setVisibility(View.GONE);
			toolBar.setVisibility(View.VISIBLE);
			if (!toolbarWasShownFull) {
				toolbarChapterProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	private void postReloadViews() {
		hasDelayedUpdateRequest = true;
		reloadViews();
	}

	/**
	 * Retries every 200 ms on BookView's handler until BookView is ready to swipe; e.g. if it
	 * becomes ready on the third check, the reload runs about 400 ms after the first call.
	 */
	private void reloadViews() {
		if (bookView.isReadyToSwipe()) {
			hasDelayedUpdateRequest = false;
			bookView.reloadViews();
		} else if (hasDelayedUpdateRequest) {
			bookView.postDelayed(this::reloadViews, 200);
		}
	}

	private void prepareBook(BookWrapper bookWrapper) {
		// Loading finishes asynchronously, so a null wrapper is ignored and nothing happens once
		// the fragment is no longer added.
		if (bookWrapper == null) return;
		if (isAdded()) {

			if (Application.getInstance().getCurrentBook().isValid()) {
				bookView.setBook(bookWrapper, getBookmark());
			} else {

				// Invalid book data is flagged through DataService.setShouldUpdate. The selection
				// then falls back to book 1 and the user is sent to the book list.
				DataService.setShouldUpdate(BookStateModel.getInstance().getActualBookId(), "book");
				BookStateModel.getInstance()
					.setActualBook(1, "default", true);

				HelperPopup.showToast(R.string.data_is_not_valid);
				Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);

			}
		}

	}


	/**
	 * With no chapter argument, reading resumes from the saved latest position. An element id
	 * gives an element bookmark; otherwise a progress bookmark is built.
	 */
	private Bookmark getBookmark() {
		final String chapterId = getArguments() == null ? null : getArguments().getString(EXTRA_CHAPTER_DATA);
		final String elementId = getArguments() == null ? null : getArguments().getString(EXTRA_CHAPTER_ELEMENT_ID);
		final Float progress = getArguments() == null ? null : getArguments().getFloat(EXTRA_CHAPTER_PROGRESS);
		if (chapterId == null) {
			return BookStateModel.getInstance().getLatestPos();
		} else if (elementId != null) {
			return new Bookmark(chapterId, elementId);
		} else {
			return new Bookmark(chapterId, progress != null ? progress : 0);
		}
	}

	@Override
	protected boolean shouldDisableLock() {
		return true;
	}

	@Override
	public void onRestorePrivateInfo() {

	}

	@Override
	public void onSavePrivateInfo() {
		// Drops the chapter argument so that a later getBookmark call resumes from the latest
		// saved position instead of the original target chapter.
		if (getArguments() == null) {
			return;
		}
		getArguments().remove(EXTRA_CHAPTER_DATA);
	}

	/**
	 * Called on page changes, page count updates, bookmark toggles and each time the toolbar is
	 * shown, so each of these also saves and posts chapter progress.
	 */
	private void updateTile() {
		if (bookView == null) return;
		final TableOfContentsDescriptionEntity currentChapter = bookView.getCurrentChapter();
		if (currentChapter == null) return;
		// Uses the chapter name when there is one, otherwise its generated full description.
		final String title = currentChapter.hasName() ? currentChapter.getName() : currentChapter.getFullDescription(false, false);
		if (toolBar != null) {
			toolBar.setTitle(title);
			toolBar.setBookmarked(bookView.hasBookMarksOnPage());
		}

		if (chapterProgressBar != null) {
			chapterProgressBar.setProgress(bookView.getCurrentPageInChapter(), bookView.getTotalPagesInChapter());
		}

		// Send the reading progress of the current chapter to the server
		Application.getInstance().restAPI.postUserAction(UserStateModel.load().savePageProgressForChapter(
			currentChapter.getChapterId(),
			currentChapter.getChapterNumber(),
			bookView.getCurrentPageInChapter(),
			bookView.getTotalPagesInChapter()).save()
		);

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.drawer_book_reader_main, container, false);

		initViews(view);

		return view;
	}

	private void initViews(View view) {

		// Without an activity neither the window flags nor the support action bar can be set, so
		// no view is wired.
		if (getActivity() == null) return;

		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		toolbarChapterProgress = view.findViewById(R.id.toolbarChapterProgress);
		chapterProgressBar = view.findViewById(R.id.chapter_progress_bar);

		achieveDialog = view.findViewById(R.id.lNewAchieve);
		popUpSlider = view.findViewById(R.id.popUpSlider);
		propertiesPopUp = view.findViewById(R.id.properties_pop_up);
		propertiesPopUp.setPopUpListener(popUpListener);
		propertiesPopUp.setPropertiesListener(propertiesPopUpListener);

		additionalContentPopUp = view.findViewById(R.id.add_content_pop_up);
		additionalContentPopUp.setPopUpListener(popUpListener);
		additionalContentPopUp.setAddContentListener(popUpAddContentListener);

		refContentPopUp = view.findViewById(R.id.ref_content_pop_up);
		refContentPopUp.setPopUpListener(popUpListener);

		// This order sets the iteration order of popUps; setActivePopUp(null) then hides all three
		// at start.
		popUps.add(propertiesPopUp);
		popUps.add(additionalContentPopUp);
		popUps.add(refContentPopUp);

		setActivePopUp(null);

		toolBar = view.findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle(R.string.app_name);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
		toolBar.setToolBarListener(toolBarListener);

		bookView = view.findViewById(R.id.bookView);
		bookView.setBookViewEventsListener(bookViewEventListener);
		bookView.showWait();

		// Book data that is not in memory yet is loaded in the background; otherwise it is handed
		// to prepareBook after 300 ms on the main thread.
		if (!Application.getInstance().getCurrentBook().hasData()) {
			loadBookAsync();
		} else {
			new Handler(Looper.getMainLooper())
				.postDelayed(() -> prepareBook(Application.getInstance().getCurrentBook()), 300);
		}

		onShowToolBar(false);
	}

	private void loadBookAsync() {
		// An empty selection falls back to book 1 before the data path is built.
		if (BookStateModel.getInstance().getActualBookId() == Consts.EMPTY_BOOK_ID) {
			BookStateModel.getInstance()
				.setActualBook(1, "default", true);
		}
		final int currentBook = BookStateModel.getInstance().getActualBookId();
		String path = FileUtil.getBookDataPath(getContext(), DataService.getBook(currentBook));
		// A downloaded data file takes precedence over the copy in the bundled assets.
		if (FileUtil.fileExists(path)) {
			loadBookAsyncFromFile(path);
		} else {
			loadBookAsyncFromAssets();
		}
	}

	private void loadBookAsyncFromAssets() {
		new BookLoadingFromAssetsAsyncTask(
			getContext(),
			Application.getInstance().getCurrentBook(),
			new BookLoadingAsyncTaskBase.BookLoadingCallback() {
				@Override
				public void BookLoaded(BookWrapper wrapper) {
					prepareBook(wrapper);
				}

				@Override
				public void BookLoadingError(String msg) {
					Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
				}
			}
		).execute(Consts.BOOK_ASSETS_PATH);
	}

	private void loadBookAsyncFromFile(String... params) {
		new BookLoadingFromFileAsyncTask(
			getContext(),
			Application.getInstance().getCurrentBook(),
			new BookLoadingAsyncTaskBase.BookLoadingCallback() {
				@Override
				public void BookLoaded(BookWrapper wrapper) {
					prepareBook(wrapper);
				}

				@Override
				public void BookLoadingError(String msg) {
					Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
				}
			}
		).execute(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 1 opens the returned chapter at its start or, without a chapter, the latest
		// saved position. Both branches reload after 300 ms on the main thread.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				if (intent.hasExtra(EXTRA_CHAPTER_DATA)) {
					bookView.setBook(
						Application.getInstance().getCurrentBook(),
						new Bookmark(intent.getStringExtra(EXTRA_CHAPTER_DATA), 0f)
					);
				} else {
					bookView.setBook(Application.getInstance().getCurrentBook(), BookStateModel.getInstance().getLatestPos());
				}
			}, 300);
		}

       else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				// Request code 2 opens the chapter at the returned progress and ignores results
				// missing either extra.
				if (intent.hasExtra(EXTRA_CHAPTER_DATA) && intent.hasExtra(EXTRA_CHAPTER_PROGRESS)) {
					bookView.setBook(
						Application.getInstance().getCurrentBook(),
						new Bookmark(intent.getStringExtra(EXTRA_CHAPTER_DATA),
						intent.getFloatExtra(EXTRA_CHAPTER_PROGRESS, 0f))
					);
				}
			}, 300);
		}
	}

	/**
	 * Fills the achievement overlay in this fragment's view with the name, the attestatsiya text
	 * and the avatar. It wires the close and list buttons and makes the overlay visible, and
	 * returns early when the view is already gone.
	 */
	private void showNewAchieveDialog(AchieveEntity achieve) {
		if (getView() == null) return;
		TextView pName = getView().findViewById(R.id.tvPersName);
		TextView bStimulation = getView().findViewById(R.id.tvNewAchieveBookStimulation);
		CircleImageView personageImage = getView().findViewById(R.id.ivNewAchieveAvatar);
		ImageView closeDlg = getView().findViewById(R.id.ivClose);
		Button3d btnMyAchieves = getView().findViewById(R.id.btnMyAchieves);
		pName.setText(achieve.getName());
		bStimulation.setText(achieve.getAttestatsiya());
		setPersonageAvatar(achieve, personageImage);
		closeDlg.setOnClickListener(v -> achieveDialog.setVisibility(View.GONE));
		btnMyAchieves.setOnClickListener(v -> NavigateHelper.navigateAchievementList());
		achieveDialog.setVisibility(View.VISIBLE);
	}

	private void setPersonageAvatar(AchieveEntity achieve, ImageView image) {
		// Glide loads the image only for a non-empty URL, with a placeholder while loading;
		// without one, the avatar keeps the layout's image.
		if (achieve.getImage() != null && !achieve.getImage().isEmpty()) {
			Glide.with(FragmentMain.this)
				.load(achieve.getImage())
				.placeholder(R.drawable.bg_personage_achieve_inactive)
				.into(image);
		}
	}

}
