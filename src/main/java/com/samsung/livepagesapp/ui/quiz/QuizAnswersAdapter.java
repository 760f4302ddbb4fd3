/*
 * Holds the answers of one quiz and a single selected index, where -1 means none. Each row is a
 * freshly inflated QuizAnswerButton, checked only at the selected position. setItems resets the
 * selection and setSelectedItemIndex notifies so the rows redraw.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;

import java.util.ArrayList;

public class QuizAnswersAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater layoutInflater = null;
    /**
     * The root of this layout must be a QuizAnswerButton, because inflate casts it to one.
     */
    private int resId =  R.layout.quiz_answer_item_layout;
    private final ArrayList<QuizAnswer> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; getSelectedItem then returns null.
     */
    private int selectedItemIndex = -1;
    private String tag = "";

    public QuizAnswersAdapter(Context context){
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public QuizAnswer getSelectedItem(){
        // The index must be within the current items for the lookup to succeed.
        return selectedItemIndex >= 0 ? items.get(selectedItemIndex) : null;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<QuizAnswer> items) {
        this.items.clear();
        // A null list leaves the adapter empty.
        if(items != null) {
            this.items.addAll(items);
        }
        // Reset because an old index would point into a different list of answers.
        this.selectedItemIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View inflate(QuizAnswer item, boolean chacked){
        // Inflated with no parent and ignoring convertView, so every call builds a new row.
        QuizAnswerButton row = (QuizAnswerButton) layoutInflater.inflate(resId, null);
        row.set(item.getName(), chacked);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuizAnswer item = (QuizAnswer) getItem(position);
        // Example: with selectedItemIndex 2, only the third row shows the checked image.
        return inflate(item, position == this.selectedItemIndex);
    }

    public ArrayList<QuizAnswer> getItems() {
        // Returns the adapter's own list, so changes made through it happen without a notify.
        return items;
    }
}
