/*
 * Turns a mixed list of timeline objects into rows for a list or pop-up. Items are kept in one
 * untyped list, and getView picks the row by the item's runtime class. Content entities go to the
 * private getView overload, which chooses a layout by the entity's type. Events, persons and any
 * other object become one text row rendered from HTML. A read button row reports its entity id
 * through the listener set with setTimeLineItemListener, and setData, addItem and clear each
 * notify observers so the list redraws.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.EventFullFilled;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class TimeLinePopUpAdapter extends BaseAdapter {

    /**
     * Callback for the read button rows; the id passed is the id of the content entity whose
     * button was tapped.
     */
    public interface TimeLineAdapterItemListener {
        void onGoToQuote (String id);
    }

    private LayoutInflater layoutInflater = null;
    private TimeLineAdapterItemListener timeLineItemListener = null;
    /**
     * Holds objects of several unrelated classes, so it is raw; getView tells them apart with
     * instanceof checks.
     */
    private final ArrayList values;

    public TimeLinePopUpAdapter(Context context) {
        super();
        values = new ArrayList();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Does nothing when no listener has been set, so tapping a read button before
     * setTimeLineItemListener is ignored.
     */
    private void fireOnGoToQuote (String id){
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToQuote(id);
        }
    }


    public void setTimeLineItemListener(TimeLineAdapterItemListener listener) {
        this.timeLineItemListener = listener;
    }


    /**
     * Copies the elements rather than keeping the caller's list, so later edits to that list do
     * not reach the adapter; data must not be null, since ArrayList.addAll throws on null.
     */
    public void setData(ArrayList data) {
        values.clear();
        values.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(Object data) {
        values.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        values.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list is
        // unchanged.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object itemObj = getItem(position);

        // convertView is not reused: each call builds a new row, either by content type here or as
        // a text row below.
        if (itemObj instanceof AddContentDataService.AddContentItemDataEntity) {
            view = getView((AddContentDataService.AddContentItemDataEntity) itemObj);
        } else {

            String res = "";

            // Events and persons show their name, timeline events their description, and anything
            // else its toString; the text is parsed as HTML, so markup in it is rendered rather
            // than shown literally.
            if (itemObj instanceof EventFullFilled) {

                EventFullFilled v = (EventFullFilled) itemObj;
                res = v.getName();

            } else if (itemObj instanceof TimeLineEvent) {

                TimeLineEvent v = (TimeLineEvent) itemObj;
                res = v.getDescription();

            } else if (itemObj instanceof Person) {

                Person v = (Person) itemObj;
                res = v.getName();

            } else {

                res = itemObj.toString();
            }

            view = layoutInflater.inflate(R.layout.add_content_item_time_line_text, null);
            TextView text = view.findViewById(R.id.item_description);
            text.setText(Html.fromHtml(res));
        }

        return view;
    }


    /**
     * Each case inflates its own layout and most then fill R.id.item_description, while the four
     * TITLE_ variants other than TITLE set nothing and show the layout as inflated. A null entity
     * or a type with no case leaves the result null.
     */
    private View getView(AddContentDataService.AddContentItemDataEntity entity) {

        View v = null;

        if (entity != null) {

            switch (entity.getType()) {

                case TIME:
                    v = layoutInflater.inflate(R.layout.add_content_item_timeline, null);
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(StringUtil.prepareText(entity.getDescription()));
                    break;

                case TITLE:
                    v = layoutInflater.inflate(R.layout.add_content_item_title, null);
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(StringUtil.prepareText(entity.getDescription()));
                    break;

                case TITLE_PERSON:
                    v = layoutInflater.inflate(R.layout.add_content_item_title_person, null);
                    break;

                case TITLE_GAME:
                    v = layoutInflater.inflate(R.layout.add_content_item_title_game, null);
                    break;

                case PERSON:
                    v = layoutInflater.inflate(R.layout.add_content_item_person, null);
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(StringUtil.prepareText(entity.getDescription()));
                    break;

                case GAME:
                    v = layoutInflater.inflate(R.layout.add_content_item_game, null);
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(StringUtil.prepareText(entity.getDescription()));
                    break;

                case TEXT:
                    v = layoutInflater.inflate(R.layout.add_content_item_time_line_web_view_text, null);
                    // TEXT content is handed to the web view's setContent as it is, instead of
                    // going through StringUtil.prepareText like the plain text rows.
                    UIHelper.with(v).view(TimeLinePopUpWebView.class, R.id.item_description).setContent(entity.getDescription());
                    break;

                case READ_BTN:
                    v = layoutInflater.inflate(R.layout.add_content_item_read_btn, null);

                    UIHelper.with(v).view(TextView.class, R.id.goToTimeLineDescription).setText(R.string.read_from_here);

                    // The lambda captures entity, so a tap reports the id of the entity this row
                    // was built for.
                    UIHelper.with(v).click(View.class, R.id.goToTimeLineBtn, (view) -> fireOnGoToQuote(entity.getId()));
                    break;

                case TITLE_LOCATION:
                    v = layoutInflater.inflate(R.layout.add_content_item_title_location, null);
                    break;

                case LOCATION:
                    v = layoutInflater.inflate(R.layout.add_content_item_location, null);
                    // Location and hero text gets a leading space and is not passed through
                    // StringUtil.prepareText.
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(" " + entity.getDescription());
                    break;

                case TITLE_HERO:
                    v = layoutInflater.inflate(R.layout.add_content_item_title_hero, null);
                    break;

                case HERO:
                    v = layoutInflater.inflate(R.layout.add_content_item_hero, null);
                    UIHelper.with(v).view(TextView.class, R.id.item_description).setText(" " + entity.getDescription());
                    break;

                default:
                    break;
            }
        }

        return v;
    }
}
