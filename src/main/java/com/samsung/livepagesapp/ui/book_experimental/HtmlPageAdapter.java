/*
 * Parses an HTML document with Jsoup and feeds a list one row per <p> element, in document order.
 * Each row inflates the paragraph layout and shows the element's inner HTML rendered through
 * Html.fromHtml. setDocument replaces all rows and notifies the list.
 */
package com.samsung.livepagesapp.ui.book_experimental;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlPageAdapter extends BaseAdapter {

    private Elements paragraphs = null;

    private Context context = null;

    private LayoutInflater layoutInflater = null;

    public HtmlPageAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only <p> elements become rows; any text outside paragraphs is not shown.
     */
    public void setDocument(String documentAsString) {
        Document doc = Jsoup.parse(documentAsString);
        Elements elements = doc.select("p");
        this.paragraphs = elements;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setDocument has run there is no element list, so the count is 0.
        return paragraphs != null ? paragraphs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return paragraphs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v = layoutInflater.inflate(R.layout.book_item_p, null);
        Element e = (Element)getItem(position);
        TextView tv = v.findViewById(R.id.paragraphText);
        if (e != null) {
            // html() is the element's inner markup, so the <p> tag itself is not passed to
            // Html.fromHtml.
            tv.setText(Html.fromHtml(e.html()));
        }
        return v;
    }


}
