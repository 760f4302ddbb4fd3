/*
 * Keeps reader settings per book (font, colours, alignment, last position, bookmarks) as a lazily
 * built process-wide singleton that is stored as JSON in app preferences. getInstance moves legacy
 * data once, reads the current book id, type and copy flag from the "BOOK" section, then loads
 * that book's JSON from section "BOOK"+id or builds a fresh model, and fills in missing colours.
 * save writes the JSON back. setActualBook saves, records a new current book and drops the
 * singleton, so the next getInstance loads that book.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.BookMarkList;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.ui.custom.ViewUtils;

public class BookStateModel {

	/**
	 * Runs once, guarded by the "dataismoved" flag. Legacy JSON kept under section "BOOK" is
	 * blanked there, re-saved under section "BOOK1" with actualBookId set to WAR_BOOK_ID, and that
	 * id is also stored as the current book.
	 */
	private static void moveDefaultData() {
		int moved = Preferences.get().getAppPref("BOOK", "dataismoved", 0);
		if (moved == 0) {
			String oldJson = Preferences.get().getAppPref("BOOK", "BookStateModel", "");
			if (!oldJson.isEmpty()) {
				Preferences.get().saveAppPref("BOOK", "BookStateModel", "");
				Preferences.get().saveAppPref("BOOK", "actualBookId", Consts.WAR_BOOK_ID);
				BookStateModel tmpInst = Preferences.getObjectFromJSON(oldJson, BookStateModel.class);
				tmpInst.actualBookId = Consts.WAR_BOOK_ID;
				String json = Preferences.getJSON(tmpInst);
				if (oldJson.isEmpty())
					return;
				Preferences.get().saveAppPref("BOOK1", "BookStateModel", json);
			}
			// The flag is set even when there was no legacy data, so later calls skip straight
			// past.
			Preferences.get().saveAppPref("BOOK", "dataismoved", 1);
		}
	}

	@Deprecated
	public static BookStateModel getInstance(Context context) {
		// Same as getInstance(), except that initDefault uses the given context instead of the
		// application.
		if (instance == null) {
			moveDefaultData();
			// With no stored id, bookID is -1 and the lookup reads section "BOOK-1". That is
			// normally empty, so a fresh model with id -1 is built.
			int bookID = Preferences.get().getAppPref("BOOK", "actualBookId", -1);

			String bookType = Preferences.get().getAppPref("BOOK", ACTUAL_BOOK_TYPE_KEY, "default");
			String json = Preferences.get().getAppPref("BOOK" + bookID, "BookStateModel", "");
			boolean copyAllowed = Preferences.get().getAppPref("BOOK", COPY_ALLOWED_KEY, true);
			if (json.isEmpty()) {
				instance = new BookStateModel();
				instance.actualBookId = bookID;
				instance.actualBookType = bookType;
				instance.copyAllowed = copyAllowed;
			} else {
				// When saved JSON exists, its own id, type and copy flag are used instead of the
				// values just read from the "BOOK" section.
				instance = Preferences.getObjectFromJSON(json, BookStateModel.class);
			}
			instance.initDefault(context);

		}
		return instance;
	}

	public static BookStateModel getInstance() {
		if (instance == null) {
			moveDefaultData();
			int bookID = Preferences.get().getAppPref("BOOK", "actualBookId", -1);
			String bookType = Preferences.get().getAppPref("BOOK", ACTUAL_BOOK_TYPE_KEY, "default");
			String json = Preferences.get().getAppPref("BOOK" + bookID, "BookStateModel", "");
			boolean copyAllowed = Preferences.get().getAppPref("BOOK", COPY_ALLOWED_KEY, true);

			if (json.isEmpty()) {
				instance = new BookStateModel();
				instance.actualBookId = bookID;
				instance.actualBookType = bookType;
				instance.copyAllowed = copyAllowed;
			} else {
				instance = Preferences.getObjectFromJSON(json, BookStateModel.class);
			}
			instance.initDefault(Application.getInstance());

		}
		return instance;
	}

	public static boolean isAPlay() {
		// True only when the current book's type string is exactly "play".
		return getInstance(Application.getInstance()).getActualBookType().equals("play");
	}
	/**
	 * Fills only null colours, as in a fresh model or JSON without them, so colours the user saved
	 * are kept.
	 */
	private void initDefault(Context context) {
		if (bgColor == null) {
			bgColor = context.getResources().getColor(Consts.DEFAULT_BACKGROUND_COLOR);
		}
		if (tColor == null) {
			tColor = context.getResources().getColor(Consts.DEFAULT_TEXT_COLOR);
		}
		if (sColor == null) {
			sColor = context.getResources().getColor(Consts.DEFAULT_TEXT_SELECTION_COLOR);
		}
	}

	private static BookStateModel instance;

	public static final String COPY_ALLOWED_KEY = "COPY_ALLOWED_KEY";
	public static final String ACTUAL_BOOK_TYPE_KEY = "ACTUAL_BOOK_TYPE_KEY";
	/**
	 * The value includes the quote characters. The font methods compare against this exact string,
	 * and any other value selects the Grotesk size tables.
	 */
	private String fontType = "\"Times New Roman\"";
	private Integer fontSize = Consts.DEFAULT_TEXT_FONT_SIZE_INDEX;
	private Integer bgColor = null;
	private Integer tColor = null;
	private Integer sColor = null;
	private int actualBookId = Consts.EMPTY_BOOK_ID;
	private String actualBookType = "default";

	public int getActualBookId() {
		return actualBookId;
	}

	public String getActualBookType() {
		return actualBookType;
	}

	public boolean isCopyAllowed () {
		return copyAllowed;
	}

	private boolean copyAllowed = true;

	public void setActualBook (int bookId, String bookType, boolean copyAllowed) {
		// Saves first so the outgoing book's state lands under its own id before the current book
		// changes.
		save();
		Preferences.get().saveAppPref("BOOK", "actualBookId", bookId);
		Preferences.get().saveAppPref("BOOK", ACTUAL_BOOK_TYPE_KEY, bookType);
		Preferences.get().saveAppPref("BOOK", COPY_ALLOWED_KEY, copyAllowed);
		// Only clears the singleton. This object stays usable but is no longer current, so callers
		// must call getInstance again.
		instance = null;
	}

	private String textAlign = "left";

	public String getTextAlign() {
		if (textAlign == null) {
			textAlign = "left";
		}
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	private Bookmark latestPos = new Bookmark();
	private BookMarkList bookMarkList = new BookMarkList();

	public Bookmark getLatestPos() {
		return latestPos;
	}

	public void setLatestPos(Bookmark latestPos) {
		this.latestPos = latestPos;
		// Unlike the other setters, this one persists at once.
		save();
	}

	public BookMarkList getBookMarkList() {
		if (bookMarkList == null) {
			bookMarkList = new BookMarkList();
		}
		return bookMarkList;
	}

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public float getFontSize(Context context) {
		// Clamps the index to FONT_SIZE_MIN through FONT_SIZE_MAX - 1 and writes the clamped value
		// back to the field without saving. For example, an index at or above the maximum becomes
		// FONT_SIZE_MAX - 1.
		if (fontSize < PropertiesPopUp.FONT_SIZE_MIN) {
			fontSize = PropertiesPopUp.FONT_SIZE_MIN;
		}
		if (fontSize >= PropertiesPopUp.FONT_SIZE_MAX) {
			fontSize = PropertiesPopUp.FONT_SIZE_MAX - 1;
		}
		if (fontType.equals("\"Times New Roman\"")) {

			// The table is chosen by font type and by tablet or phone, and the entry's size is
			// returned.
			return ViewUtils.isTablet(context) ? Consts.FontAntikvaSizesTablet[fontSize].size : Consts.FontAntikvaSizes[fontSize].size;
		} else {
			return ViewUtils.isTablet(context) ? Consts.FontGroteskSizesTablet[fontSize].size : Consts.FontGroteskSizes[fontSize].size;
		}
	}

	public float getFontSizeIndex() {
		// Returns the raw stored index, which is clamped only after getFontSize or
		// getFontLineHeight has run.
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public Integer gettColor() {
        return tColor;
    }

    public void settColor(Integer tColor) {
        this.tColor = tColor;
    }

    public Integer getsColor() {
        return sColor;
    }

    public void setsColor(Integer sColor) {
        this.sColor = sColor;
    }

    public void save() {
    	// Writes to section "BOOK"+actualBookId; an id of 5 writes section "BOOK5". Nothing is
    	// written if serialization yields an empty string.
    	String json = Preferences.getJSON(this);
		if (json.isEmpty())
			return;
    	Preferences.get().saveAppPref("BOOK"+actualBookId, "BookStateModel", json);
	}
	
	public float getFontLineHeight(Context context) {
		// Clamps the index the same way as getFontSize, then returns the chosen table entry's line
		// interval instead of its size.
		if (fontSize < PropertiesPopUp.FONT_SIZE_MIN) {
			fontSize = PropertiesPopUp.FONT_SIZE_MIN;
		}
		if (fontSize >= PropertiesPopUp.FONT_SIZE_MAX) {
			fontSize = PropertiesPopUp.FONT_SIZE_MAX - 1;
		}
		if (fontType.equals("\"Times New Roman\"")) {
			return ViewUtils.isTablet(context) ? Consts.FontAntikvaSizesTablet[fontSize].interval : Consts.FontAntikvaSizes[fontSize].interval;
		} else {
			return ViewUtils.isTablet(context) ? Consts.FontGroteskSizesTablet[fontSize].interval : Consts.FontGroteskSizes[fontSize].interval;
		}
	}

}
