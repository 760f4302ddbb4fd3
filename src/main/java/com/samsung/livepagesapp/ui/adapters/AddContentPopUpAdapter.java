/*
 * Holds a list of add-content entries for a popup list and builds one row view per entry, choosing
 * the layout by the entry's type. Callers replace the whole list with setData or empty it with
 * clear, and both notify the attached list so it asks for rows again. getView inflates a fresh
 * layout on every call and never reuses convertView for a known type. Description rows fill the
 * item_description text from the entry. Header rows (the TITLE types) get a shared touch listener
 * that swallows touches.
 */
package com.samsung.livepagesapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class AddContentPopUpAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    private final Context context;
    /**
     * Owned by the adapter: setData copies the caller's entries into this list, so later changes
     * to the caller's list do not reach the adapter until setData is called again.
     */
    private final ArrayList<AddContentDataService.AddContentItemDataEntity> values;

    /**
     * Returning true consumes every touch, so the row's own touch handling never runs and it shows
     * no press feedback. Header rows use this listener.
     */
    private View.OnTouchListener preventRipple = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public AddContentPopUpAdapter(Context context) {
        this.context = context;
        this.values = new ArrayList<AddContentDataService.AddContentItemDataEntity>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears first and then copies, so the list ends up holding exactly the given entries, in
     * their order.
     */
    public void setData(ArrayList<AddContentDataService.AddContentItemDataEntity> items) {
        values.clear();
        values.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        values.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public AddContentDataService.AddContentItemDataEntity getItem(int position) {
        return values.get(position);
    }

    /**
     * The id is only the position, so ids are not stable when setData replaces the contents.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call inflates a new view with a null parent, whatever convertView holds. The switch on
     * the entry's type picks the layout and decides whether the description is written into it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddContentDataService.AddContentItemDataEntity item = getItem(position);


        View v;

        switch (item.getType()) {
            case TIME:
                v = layoutInflater.inflate(R.layout.add_content_item_timeline, null);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                break;
            case TITLE:
                v = layoutInflater.inflate(R.layout.add_content_item_title, null);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                v.setOnTouchListener(preventRipple);
                break;
            // This header and the other TITLE_ types below inflate a fixed layout and set no text
            // from the entry.
            case TITLE_PERSON:
                v = layoutInflater.inflate(R.layout.add_content_item_title_person, null);
                v.setOnTouchListener(preventRipple);
                break;
            case TITLE_GAME:
                v = layoutInflater.inflate(R.layout.add_content_item_title_game, null);
                v.setOnTouchListener(preventRipple);
                break;
            case PERSON:
                v = layoutInflater.inflate(R.layout.add_content_item_person, null);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                break;
            case GAME:
                v = layoutInflater.inflate(R.layout.add_content_item_game, null);
                // GAME rows get a single space before the description; TEXT, PERSON and HERO rows
                // set it unchanged.
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(" " + item.getDescription());
                break;
            case TEXT:
                v = layoutInflater.inflate(R.layout.add_content_item_text, null);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                break;
            // REF shares the TEXT layout. The only difference is the hideSoft call on the
            // startQuote view.
            case REF:
                v = layoutInflater.inflate(R.layout.add_content_item_text, null);
                UIHelper.with(v).hideSoft(R.id.startQuote);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                break;
            case TITLE_LOCATION:
                v = layoutInflater.inflate(R.layout.add_content_item_title_location, null);
                v.setOnTouchListener(preventRipple);
                break;
            case LOCATION:
                v = layoutInflater.inflate(R.layout.add_content_item_location, null);
                // Unlike the other cases, LOCATION checks that the text view exists, then hands
                // the formatting of the description to StringUtil.prepareLocationName.
                TextView tv = UIHelper.with(v).view(TextView.class, R.id.item_description);
                if (tv != null) {
                    StringUtil.prepareLocationName(tv, item.getDescription());
                }
                break;
            case TITLE_HERO:
                v = layoutInflater.inflate(R.layout.add_content_item_title_hero, null);
                v.setOnTouchListener(preventRipple);
                break;
            case HERO:
                v = layoutInflater.inflate(R.layout.add_content_item_hero, null);
                UIHelper.with(v).view(TextView.class, R.id.item_description).setText(item.getDescription());
                break;
            // Any type not listed returns the convertView it was given, unchanged.
            default:
                v = convertView;
        }
        return v;
    }

}
