/*
 * Backs the left navigation drawer: it turns a list of MenuItem objects into rows and handles
 * their press feedback and clicks by hand through one touch listener. Plain menu items, book
 * entries, an empty-book placeholder and a "choose" entry each use their own row layout, picked
 * from the item's subclass. Regular items take their colours and icon from resource ids stored on
 * the item; while no book is selected they are drawn dimmed and ignore touches, except the help,
 * personal-account and about-project items. Touched rows carry their position in the view tag,
 * which the shared touch listener uses to find the item, swap in pressed resources on down, and
 * report the item id on up.
 */
package com.samsung.livepagesapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;

import java.util.ArrayList;

public class LeftMenuListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private OnClickItemListener onClickItemListener;

    /**
     * Style and content description for one drawer row, set with chained setters. A value of -1
     * marks a field as unset; touch handling checks ids with > 0 and skips unset ones.
     */
    public static class MenuItem {
        private int imageRes = -1;
        private int imageResPressed = -1;
        private String string = null;
        private int stringRes = -1;
        private int id = -1;
        private int textBackgroundColorRes = -1;
        private int textBackgroundColorResPressed = -1;
        private int textColorRes = -1;
        private int textColorResPressed = -1;
        private int textDividerColorRes = -1;
        private int textDividerColorResPressed = -1;
        private int imageDividerColorRes = -1;

        public int getImageRes() {
            return imageRes;
        }

        public MenuItem setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public String getString() {
            return string;
        }

        public MenuItem setString(String string) {
            this.string = string;
            return this;
        }

        public int getStringRes() {
            return stringRes;
        }

        public MenuItem setStringRes(int stringRes) {
            this.stringRes = stringRes;
            return this;
        }

        public int getId() {
            return id;
        }

        public MenuItem setId(int id) {
            this.id = id;
            return this;
        }

        public int getTextBackgroundColorRes() {
            return textBackgroundColorRes;
        }

        public MenuItem setTextBackgroundColorRes(int textBackgroundColorRes) {
            this.textBackgroundColorRes = textBackgroundColorRes;
            return this;
        }

        public int getTextColorRes() {
            return textColorRes;
        }

        public MenuItem setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
            return this;
        }

        public int getTextDividerColorRes() {
            return textDividerColorRes;
        }

        public MenuItem setTextDividerColorRes(int textDividerColorRes) {
            this.textDividerColorRes = textDividerColorRes;
            return this;
        }

        public int getImageDividerColorRes() {
            return imageDividerColorRes;
        }

        public MenuItem setImageDividerColorRes(int imageDividerColorRes) {
            this.imageDividerColorRes = imageDividerColorRes;
            return this;
        }


        public int getImageResPressed() {
            return imageResPressed;
        }

        public MenuItem setImageResPressed(int imageResPressed) {
            this.imageResPressed = imageResPressed;
            return this;
        }

        public int getTextBackgroundColorResPressed() {
            return textBackgroundColorResPressed;
        }

        public MenuItem setTextBackgroundColorResPressed(int textBackgroundColorResPressed) {
            this.textBackgroundColorResPressed = textBackgroundColorResPressed;
            return this;
        }

        public int getTextColorResPressed() {
            return textColorResPressed;
        }

        public MenuItem setTextColorResPressed(int textColorResPressed) {
            this.textColorResPressed = textColorResPressed;
            return this;
        }

        public int getTextDividerColorResPressed() {
            return textDividerColorResPressed;
        }

        public MenuItem setTextDividerColorResPressed(int textDividerColorResPressed) {
            this.textDividerColorResPressed = textDividerColorResPressed;
            return this;
        }
    }

    /**
     * A drawer row showing a book's author and title instead of an icon and label; the id given
     * here is what getItemId reports.
     */
    public static class BookMenuItem extends MenuItem {
        private String bookAuthor;
        private String bookName;

        public BookMenuItem(String author, String name, int id) {
            this.bookAuthor = author;
            this.bookName = name;
            setId(id);
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }
    }

    /**
     * Marker type with no fields, used only to pick the empty-book layout and its touch handling.
     */
    public static class EmptyBookMenuItem extends MenuItem {

    }

    /**
     * Marker type with no fields, used only to pick the "choose" layout and its touch handling.
     */
    public static class ChooseMenuItem extends MenuItem {

    }

    private final Context context;
    /**
     * The caller's own list is kept, so setData and clear change that list too.
     */
    private final ArrayList<MenuItem> values;

    public LeftMenuListAdapter(Context context, ArrayList<MenuItem> values) {
        this.context = context;
        this.values = values;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with a copy of the given items' elements and redraws the list.
     */
    public void setData(ArrayList<MenuItem> items) {
        values.clear();
        values.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public MenuItem getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the MenuItem's own id, which is -1 for items where no id was set.
        return getItem(i).getId();

    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Shared by all touched rows; the view tag holds the row position set in getView, and untagged
     * views are ignored. Casting to BookMenuItem picks the overload that does nothing, while other
     * regular items use the overload that needs the position.
     */
    private View.OnTouchListener onTouchListener = (v, motionEvent) -> {
        if (v.getTag() != null) {
            int pos = (int) v.getTag();
            MenuItem item = getItem(pos);
            if (item instanceof BookMenuItem) {
                handleMotionEvent((BookMenuItem) item, v, motionEvent, pos);
            } else if (item instanceof EmptyBookMenuItem || item instanceof ChooseMenuItem) {
                handleMotionEvent(item, v, motionEvent);
            } else {
                handleMotionEvent(item, v, motionEvent, pos);
            }
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view receive the later
        // ACTION_UP or ACTION_CANCEL for the same gesture.
        return true;
    };

    /**
     * Inflates a new row on every call and ignores the recycled view, so the layout always matches
     * the item's subclass. Book rows get no touch listener here, so they react to no touches from
     * this adapter.
     */
    @Override
    public View getView(int pos, View view, final ViewGroup viewGroup) {
        final MenuItem item = getItem(pos);
        if (item instanceof BookMenuItem) {
            view = layoutInflater.inflate(R.layout.left_menu_book, null);
        } else if (item instanceof ChooseMenuItem) {
            view = layoutInflater.inflate(R.layout.left_menu_choose, null);
            view.setTag(pos);
            view.setOnTouchListener(onTouchListener);
        } else if (item instanceof EmptyBookMenuItem) {
            view = layoutInflater.inflate(R.layout.left_menu_empty_book, null);
            view.setTag(pos);
            view.setOnTouchListener(onTouchListener);
        } else {
            view = layoutInflater.inflate(R.layout.left_menu_item, null);
        }

        // Stays true for book, empty-book and choose rows; only regular items compute it from the
        // selected book.
        boolean isActive = true;
        if (item instanceof BookMenuItem) {
            TextView bookAuthor = view.findViewById(R.id.bookAuthorTextView);
            TextView bookName = view.findViewById(R.id.bookNameTextView);

            BookMenuItem bookMenuItem = (BookMenuItem) item;
            bookAuthor.setText(bookMenuItem.getBookAuthor());
            bookAuthor.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"), Typeface.BOLD);
            bookName.setText(bookMenuItem.getBookName());
        } else if (item instanceof EmptyBookMenuItem || item instanceof ChooseMenuItem) {
            //do nothing
        } else {
            // Regular items must have text divider, text background, pressed text background, text
            // colour and image divider colour resources set, since all are resolved below without
            // checking for -1.
            view.setTag(pos);
            TextView textView = view.findViewById(R.id.leftMenuItemText);
            ImageView imageView = view.findViewById(R.id.leftMenuItemImage);
            FrameLayout textBackgroundFrameLayout = view.findViewById(R.id.textBackgroundFrameLayout);
            View itemBackgroundFrameView = view.findViewById(R.id.itemBackgroundFrameLayout);
            View imageDividerView = view.findViewById(R.id.imageDividerView);
            View textDividerView = view.findViewById(R.id.textDividerView);
            // The read item is the only one whose label is bold.
            if (item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_READ.getValue()) {
                textView.setTypeface(null, Typeface.BOLD);
            }

            textDividerView.setBackgroundColor(context.getResources().getColor(item.getTextDividerColorRes()));

            int textBackgroundColor = context.getResources().getColor(item.getTextBackgroundColorRes());
            // The outer frame takes the pressed colour while the inner text frame takes the normal
            // one, so the pressed shade sits behind the normal text background.
            itemBackgroundFrameView.setBackgroundColor(context.getResources().getColor(item.getTextBackgroundColorResPressed()));
            textBackgroundFrameLayout.setBackgroundColor(textBackgroundColor);


            int textColor = context.getResources().getColor(item.getTextColorRes());

            // A row counts as active only while a book other than the empty-book id is selected.
            isActive = BookStateModel.getInstance(context).getActualBookId() != Consts.EMPTY_BOOK_ID ? true : false;

            int imageDividerColor = context.getResources().getColor(item.getImageDividerColorRes());
            // Inactive rows halve the divider's alpha, for example from 255 to 128.
            imageDividerView.setBackgroundColor(adjustAlpha(imageDividerColor, isActive ? 1.0f : 0.5f));
            // Help, personal account and about project keep their normal text colour even with no
            // book; their icon alpha is left as inflated.
            if (item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_HELP.getValue() ||
                    item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_LK.getValue() ||
                    item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_ABOUT_PROJECT.getValue()
            ) {
                textView.setTextColor(textColor);
            } else if (isActive) {
                textView.setTextColor(textColor);
                imageView.setAlpha(1.0f);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.menu_item_content_text_disable));
                imageView.setAlpha(0.5f);
            }

            // Only a positive drawable id replaces the icon, so -1 keeps the layout's own image.
            if (item.getImageRes() > 0) {
                imageView.setImageDrawable(context.getResources().getDrawable(item.getImageRes()));
            }

            // A literal string wins over a string resource; with neither set the label keeps the
            // layout's text.
            if (item.getString() != null) {
                textView.setText(item.getString());
            } else if (item.getStringRes() > 0) {
                textView.setText(context.getResources().getString(item.getStringRes()));
            }

            view.setOnTouchListener(onTouchListener);
        }
        return view;
    }

    /**
     * Empties the list without notifying, so the shown rows stay until the next refresh.
     */
    public void clear() {
        values.clear();
    }

    /**
     * Scales only the alpha channel and keeps RGB, for example 0xFF336699 with factor 0.5 gives
     * round(127.5) = 128, so 0x80336699.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Touches on book rows do nothing here.
     */
    private void handleMotionEvent(BookMenuItem item, View view, MotionEvent event, int pos) {
        return;
    }

    /**
     * Gives pressed feedback on down and reports the click on up, using the tagged position as
     * pos. While no book is selected, only the help, personal-account and about-project items
     * react; the rest ignore the whole gesture.
     */
    private void handleMotionEvent(MenuItem item, View view, MotionEvent event, int pos) {
        TextView textView = view.findViewById(R.id.leftMenuItemText);
        ImageView imageView = view.findViewById(R.id.leftMenuItemImage);
        FrameLayout textBackgroundFrameLayout = view.findViewById(R.id.textBackgroundFrameLayout);
        View textDividerView = view.findViewById(R.id.textDividerView);

        // Same exemption list as the colouring in getView, so the rows that look enabled are the
        // ones that react.
        boolean isActive = (item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_HELP.getValue() ||
                item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_LK.getValue() ||
                item.getId() == LeftMenuDrawerLayout.MENU_ITEMS.MI_ABOUT_PROJECT.getValue() ||
                BookStateModel.getInstance(context).getActualBookId() != Consts.EMPTY_BOOK_ID
        ) ? true : false;

        if (!isActive) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //Set pressed resources
                if (item.getImageResPressed() > 0) {
                    imageView.setImageResource(item.getImageResPressed());
                }
                if (item.getTextColorResPressed() > 0) {
                    textView.setTextColor(context.getResources().getColor(item.getTextColorResPressed()));
                }
                if (item.getTextBackgroundColorResPressed() > 0) {
                    textBackgroundFrameLayout.setBackgroundColor(context.getResources().getColor(item.getTextBackgroundColorResPressed()));
                }
                if (item.getTextDividerColorResPressed() > 0) {
                    textDividerView.setBackgroundColor(context.getResources().getColor(item.getTextDividerColorResPressed()));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The listener is called without a null check, so it must be set before any
                // regular row can be released.
                onClickItemListener.onClick(item.getId(), pos);
                // Normal resources are restored after the click is reported, so the row looks
                // unpressed again after a tap.
                clearFocus(item, textView, imageView, textBackgroundFrameLayout, textDividerView);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                //Set default resources
                clearFocus(item, textView, imageView, textBackgroundFrameLayout, textDividerView);
                break;
            }
        }
    }

    /**
     * Restores each normal resource that is set, undoing what ACTION_DOWN applied; the outer item
     * background is not touched.
     */
    private void clearFocus(MenuItem item, TextView textView, ImageView imageView, FrameLayout textBackgroundFrameLayout, View textDividerView) {
        if (item.getImageRes() > 0) {
            imageView.setImageResource(item.getImageRes());
        }
        if (item.getTextColorRes() > 0) {
            textView.setTextColor(context.getResources().getColor(item.getTextColorRes()));
        }
        if (item.getTextBackgroundColorRes() > 0) {
            textBackgroundFrameLayout.setBackgroundColor(context.getResources().getColor(item.getTextBackgroundColorRes()));
        }
        if (item.getTextDividerColorRes() > 0) {
            textDividerView.setBackgroundColor(context.getResources().getColor(item.getTextDividerColorRes()));
        }

    }

    /**
     * Empty-book and choose rows have no pressed state; only the release is reported, with
     * position 0 whatever their real row.
     */
    private void handleMotionEvent(MenuItem item, View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                onClickItemListener.onClick(item.getId(), 0);
                break;
            }
        }
    }

    /**
     * Receives the item id from getId and the row position; empty-book and choose rows always pass
     * 0 as the position.
     */
    public interface OnClickItemListener {
        void onClick(long id, int pos);
    }
}
