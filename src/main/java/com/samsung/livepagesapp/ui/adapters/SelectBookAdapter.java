/*
 * Lists the available books for selection, loading them from DataService and sorting them, and
 * draws each as a row with alternating background, author, upper-cased title, a "new" marker and a
 * set-book button. The book whose id matches the currently selected book in BookStateModel gets
 * the active colour and icon. Every refresh through notifyDataSetChanged reloads and re-sorts the
 * book list before redrawing, and taps on a row's button reach the listener through fireAction.
 */
package com.samsung.livepagesapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.util.ArrayList;
import java.util.Collections;

public class SelectBookAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private Context context = null;
    private ArrayList<Book> books = new ArrayList<>();
    private onBookClickInterface listener = null;

    /**
     * The block argument is not read; books are loaded immediately so the first layout pass
     * already has data.
     */
    public SelectBookAdapter(Context context, String block) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setBooks();
    }

    /**
     * Reloads the books; notifyDataSetChanged, which this calls, reloads them again itself.
     */
    public void newBooks() {
        books.clear();
        setBooks();
        notifyDataSetChanged();
    }

    public void setListener(onBookClickInterface listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a Book, so callers cannot get the book through
        // the adapter.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void fireAction(Book b) {
        if (listener != null)
            listener.onClick(b);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.book_selector_item, viewGroup, false);
        View bookBG = view.findViewById(R.id.bookBG);
        Book book = books.get(i);
        int bgColor = this.context.getResources().getColor(R.color.book_first);
        // Even rows take book_second and odd rows keep book_first, so rows 0, 1, 2 alternate
        // second, first, second.
        if (i % 2 == 0) {
            bgColor = this.context.getResources().getColor(R.color.book_second);
        }

        view.findViewById(R.id.ivNew).setVisibility(book.isNew() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.bookAuthorTextView)).setText(book.getAuthor());
        ((TextView) view.findViewById(R.id.bookNameTextView)).setText(book.getName().toUpperCase());
        ImageView buttonSet = view.findViewById(R.id.buttonButtonSet);
        // The selected book overrides the alternating colour with book_active and shows the
        // actual-book icon instead of the set-book icon.
        if (book.getId() == BookStateModel.getInstance(context).getActualBookId()) {
            bgColor = this.context.getResources().getColor(R.color.book_active);
            buttonSet.setImageResource(R.drawable.ic_actual_book);

            view.findViewById(R.id.border).setVisibility((i == getCount() ? View.VISIBLE : View.GONE));
        } else {
            buttonSet.setImageResource(R.drawable.ic_set_book);
            view.findViewById(R.id.bage).setVisibility(View.INVISIBLE);
        }
        bookBG.setBackgroundColor(bgColor);
        // Each row gets its own listener holding that row's Book, so a tap reports the book drawn
        // in that row.
        buttonSet.setOnClickListener(new OnyButtonListener(book));
        return view;
    }

    /**
     * Reloads and re-sorts the books from DataService before the list redraws, so any external
     * call to this picks up changes in stored books.
     */
    @Override
    public void notifyDataSetChanged() {
        books.clear();
        setBooks();
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the list with the one DataService returns and sorts it in place by Book's natural
     * ordering.
     */
    private void setBooks() {
        books = new ArrayList<>();
        books = DataService.getBooks();
        Collections.sort(books);
    }

    public interface onBookClickInterface {
        void onClick(Book book);
    }

    /**
     * Binds a click on a row's set-book button to the Book shown in that row and forwards it
     * through fireAction.
     */
    private class OnyButtonListener implements View.OnClickListener {
        Book book;

        public OnyButtonListener(Book book) {
            this.book = book;
        }

        @Override
        public void onClick(View view) {
            fireAction(book);
        }

        public void setBook(Book book) {
            this.book = book;
        }
    }
}
