/*
 * A map legend fragment that lists region names beside color swatches for a chosen policy period,
 * plus a remove button that asks a callback to close it. sharedInstance hands out one static
 * fragment and overwrites its period on every call. The period in force when onCreateView runs
 * decides which list the adapter builds. The period is saved to and restored from the state bundle
 * under the key "period". The callback hears show on attach and close on the remove button, but
 * only if setCallBack was called before those events.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class LegendView extends Fragment {


    /**
     * The single shared fragment lives in a static field, so every caller gets the same object,
     * and that object is what the callback receives.
     */
    private static LegendView instance;

    /**
     * Creates the fragment on first use and afterwards returns the same object with its period
     * replaced; a new period shows only when the view is next created, because the adapter reads
     * it only in its constructor.
     */
    public static LegendView sharedInstance (PolicyControls.PolicyPeriod period){
        if (instance == null) {
            instance = new LegendView();
        }
        instance.period = period;
        return instance;
    }

    /**
     * Package-private so sharedInstance can set it; it stays null until set or restored, and a
     * null period makes the adapter fall back to fill3.
     */
    PolicyControls.PolicyPeriod period;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.legend_view, container, false);

        // The adapter's getView inflates every row with this inflater, so it is stored before
        // initialization gives the list its adapter.
        mInflater = inflater;

        initialization(rootView);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle exists only when the fragment is recreated, and a fragment rebuilt by the
        // system has not passed through sharedInstance, so its period must come from here.
        if (savedInstanceState != null) {
            period = (PolicyControls.PolicyPeriod) savedInstanceState.getSerializable("period");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putSerializable("period", period);
    }

    private void initialization(ViewGroup container) {

        View removeBtn = container.findViewById(R.id.removeView);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // Passes the static shared instance, which may not be this object, to the
                    // callback.
                    callBack.close(instance);
                }

            }
        });

        list = container.findViewById(R.id.legendListView);
        // The adapter picks its rows from period only once, here, so period must already be set
        // when the view is created.
        ListViewAdapter lvAdapter = new ListViewAdapter(container.getContext(),period);
        list.setAdapter(lvAdapter);

    }

    private LayoutInflater mInflater;
    private ListView list;

    private MapcustomViewCallBack callBack;

    /**
     * One legend row: a title and a swatch color, or, when footer is true, a spacer row whose
     * title and color are never shown.
     */
    private class ListItem {
        private String title;
        private int color;
        private boolean footer = false;
        public String getTitle() {
            return title;
        }
        public int getColor() {
            return color;
        }

        private ListItem (String title, int color) {
            this.title = title;
            this.color = color;
            footer = false;
        }

        private ListItem (String title, int color, boolean footer) {
            this.title = title;
            this.color = color;
            this.footer = footer;
        }

        public boolean isFooter() {
            return footer;
        }
    }
    /**
     * Backs the legend ListView with a fixed list filled once in the constructor and never changed
     * afterwards.
     */
    private class ListViewAdapter extends BaseAdapter {

        private ArrayList<ListItem> items = new ArrayList<ListItem>();
        private Context context;

        private ListViewAdapter(Context _context, PolicyControls.PolicyPeriod period) {
            context = _context;


            // PERIOD_1 picks fill and PERIOD_2 picks fill2; any other value, null included, picks
            // fill3.
            if(period == PolicyControls.PolicyPeriod.PERIOD_1)
            {
                fill();
            }
            else if(period == PolicyControls.PolicyPeriod.PERIOD_2)
            {
                fill2();
            }
            else{
                fill3();
            }

        }

        /**
         * Each fill method opens and closes the list with a footer row; here that gives 22 items,
         * 20 of them named swatches. A newline in a title splits it over two lines on phones.
         * Several entries share one color, so a color does not identify a row.
         */
        private void fill() {
            items.add(new ListItem("", Color.parseColor("#00000000"),true));
            items.add(new ListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new ListItem("Королевство Испания", Color.parseColor("#CD948E")));
            items.add(new ListItem("Франция",                Color.parseColor("#D3A97E")));
            items.add(new ListItem("Сардинское\nКоролевство",   Color.parseColor("#FFFF00")));
            items.add(new ListItem("Королевство обеих\nСицилий",  Color.parseColor("#FFCC99")));
            items.add(new ListItem("Османская Империя",            Color.parseColor("#E3CF81")));
            items.add(new ListItem("Папская Область",              Color.parseColor("#FF007F")));
            items.add(new ListItem("Швейцарская\nконфедерация",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Австрийская империя",       Color.parseColor("#BF7FE1")));
            items.add(new ListItem("Великобритания",               Color.parseColor("#C6E3C7")));
            items.add(new ListItem("Королевство\nГолландия",       Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Королевство Дания",         Color.parseColor("#E6C3D4")));
            items.add(new ListItem("Королевство Швеция",        Color.parseColor("#CCCC99")));
            items.add(new ListItem("Российская Империя",        Color.parseColor("#CCFFCC")));
            items.add(new ListItem("Рейнский союз",              Color.parseColor("#9C9C7F")));
            items.add(new ListItem("Королевство Саксония",          Color.parseColor("#6AC3C3")));
            items.add(new ListItem("Германские\nгосударства",    Color.parseColor("#BFBFBF")));
            items.add(new ListItem("Королевство Пруссия",      Color.parseColor("#7F7F7F")));
            items.add(new ListItem("Итальянское\nкоролевство",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Королевство Этрурия",          Color.parseColor("#FF7F7F")));
            items.add(new ListItem("", Color.parseColor("#00000000"), true));

        }

        /**
         * The same framing with 18 named rows between the footers, 20 items in all; some entries
         * and colors differ from fill.
         */
        private void fill2() {
            items.add(new ListItem("", Color.parseColor("#00000000"),true));
            items.add(new ListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new ListItem("Королевство Испания", Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Франция",                Color.parseColor("#D3A97E")));
            items.add(new ListItem("Сардинское\nКоролевство",   Color.parseColor("#FFFF00")));
            items.add(new ListItem("Османская Империя",            Color.parseColor("#E3CF81")));
            items.add(new ListItem("Швейцарская\nконфедерация",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Австрийская империя",       Color.parseColor("#BF7FE1")));
            items.add(new ListItem("Великобритания",               Color.parseColor("#C6E3C7")));
            items.add(new ListItem("Королевство\nГолландия",       Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Королевство Дания",         Color.parseColor("#E6C3D4")));
            items.add(new ListItem("Королевство Швеция",        Color.parseColor("#CCCC99")));
            items.add(new ListItem("Российская Империя",        Color.parseColor("#CCFFCC")));
            items.add(new ListItem("Рейнский союз",              Color.parseColor("#9C9C7F")));
            items.add(new ListItem("Итальянское\nкоролевство",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Неополитанское\nкоролевство",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Остров Сицилия",           Color.parseColor("#FFCC99")));
            items.add(new ListItem("Королевство Пруссия",      Color.parseColor("#7F7F7F")));
            items.add(new ListItem("Великое\nГерцогство Варшавское", Color.parseColor("#FEF488")));
            items.add(new ListItem("", Color.parseColor("#00000000"), true));

        }

        /**
         * 17 named rows between the footers, 19 items in all; the entries match fill2 except that
         * one is dropped and the order changes near the end.
         */
        private void fill3() {
            items.add(new ListItem("", Color.parseColor("#00000000"),true));
            items.add(new ListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new ListItem("Королевство Испания", Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Франция",                Color.parseColor("#D3A97E")));
            items.add(new ListItem("Сардинское\nКоролевство",   Color.parseColor("#FFFF00")));
            items.add(new ListItem("Османская Империя",            Color.parseColor("#E3CF81")));
            items.add(new ListItem("Швейцарская\nконфедерация",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Австрийская империя",       Color.parseColor("#BF7FE1")));
            items.add(new ListItem("Великобритания",               Color.parseColor("#C6E3C7")));
            items.add(new ListItem("Королевство Дания",         Color.parseColor("#E6C3D4")));
            items.add(new ListItem("Королевство Швеция",        Color.parseColor("#CCCC99")));
            items.add(new ListItem("Российская Империя",        Color.parseColor("#CCFFCC")));
            items.add(new ListItem("Рейнский союз",              Color.parseColor("#9C9C7F")));
            items.add(new ListItem("Неополитанское\nкоролевство",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("Остров Сицилия",           Color.parseColor("#FFCC99")));
            items.add(new ListItem("Королевство Пруссия",      Color.parseColor("#7F7F7F")));
            items.add(new ListItem("Великое Герцогство\nВаршавское", Color.parseColor("#FEF488")));
            items.add(new ListItem("Итальянское\nкоролевство",    Color.parseColor("#FF7F7F")));
            items.add(new ListItem("", Color.parseColor("#00000000"), true));

        }



        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the ListItem, so code that needs a row's
            // data must index items directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which stays consistent because items does not change
            // after construction.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListItem itm = items.get(i);

            View v;
            if (itm.isFooter() == true) {
                // A new view is inflated on every call and the recycled view argument is ignored;
                // footers get their own layout with no title or color set.
                v = mInflater.inflate(R.layout.legend_item_footer, null);
            }
            else {
                v = mInflater.inflate(R.layout.legend_item, null);
                String str = itm.getTitle();
                // on tablets the title is shown on a single line
                if (UIHelper.isTablet(getActivity()))
                    str = str.replace("\n", " ");
                TextView name = v.findViewById(R.id.itemname);
                name.setText(str);

                View color = v.findViewById(R.id.itemcolor);
                color.setBackgroundColor(itm.getColor());
            }

            return v;
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Announces the fragment, again as the shared instance, on every attach; a callback set
        // after attaching misses this call.
        if (callBack != null)
            callBack.show(instance);
    }

    /**
     * Must be called before attaching, so that both onAttach and the remove button can reach the
     * callback.
     */
    public void setCallBack(MapcustomViewCallBack _callBack) {
        callBack = _callBack;
    }
}
