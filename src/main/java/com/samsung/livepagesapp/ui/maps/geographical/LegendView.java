/*
 * Shows a map legend as a fragment: two marker-pin rows followed by a coloured swatch row for each
 * political entity of the chosen period. sharedInstance hands out one process-wide fragment and
 * stores the period on it, and onCreate restores that period from saved state only if it is still
 * unset. onCreateView keeps the inflater, and initialization wires the close button and builds the
 * adapter from the current period. The adapter's constructor builds the rows once, in a fixed
 * order, and getView picks a row layout by item type. The callback set through setCallBack
 * receives the shared instance on attach and when close is tapped.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.maps.common.IMapFragmentCallback;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class LegendView extends Fragment {
    /**
     * Single shared fragment object, created on the first sharedInstance call and reused by every
     * later call.
     */
    private static LegendView instance = null;

    private static final String KEY_PERIOD = "period";

    private LayoutInflater mInflater;
    private ListView list;
    private IMapFragmentCallback callBack;
    /**
     * Package-private period that selects which fill method the adapter runs. It is set by
     * sharedInstance or restored from the saved bundle.
     */
    PolicyControls.PolicyPeriod period;

    /**
     * Creates the fragment lazily and always overwrites its period. An already-built view keeps
     * its old rows, because the adapter reads the period only when initialization runs from
     * onCreateView.
     */
    public static LegendView sharedInstance(@NonNull PolicyControls.PolicyPeriod period) {
        if (null == instance) {
            instance = new LegendView();
        }
        instance.period = period;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.legend_view, container, false);
        // Kept for the adapter, whose getView inflates every row with this inflater.
        mInflater = inflater;
        initialization(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bundle only while period is null, so a period set through sharedInstance
        // before creation wins over saved state. When the framework recreates the fragment without
        // going through sharedInstance, period is null and the saved value fills it.
        if (null == period && null != savedInstanceState) {
            period = (PolicyControls.PolicyPeriod) savedInstanceState.getSerializable(KEY_PERIOD);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The period is written as a Serializable so that onCreate can read it back with
        // getSerializable and a cast.
        outState.putSerializable(KEY_PERIOD, period);
    }

    private void initialization(final ViewGroup v) {
        View removeViewButton = v.findViewById(R.id.removeView);
        // Tapping the removeView button asks the callback, if one is set, to close the fragment.
        removeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callBack) {
                    // Passes the static shared instance rather than this. The two are the same
                    // object when the fragment came from sharedInstance.
                    callBack.onFragmentCloseRequest(instance);
                }
            }
        });

        list = v.findViewById(R.id.legendListView);
        // The adapter captures period at this moment, so the row set is fixed for the lifetime of
        // this view.
        list.setAdapter(new ListViewAdapter(v.getContext(), period));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The notification fires on each attach, but only if setCallBack was called before the
        // fragment attached.
        if (null != callBack) {
            callBack.onFragmentShown(instance);
        }
    }

    public void setCallBack(IMapFragmentCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Marker type for legend rows. getView tells the row kinds apart with instanceof checks.
     */
    private interface ListItem {
    }

    private class TextListItem implements ListItem {
        private String title;

        public TextListItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Carries no data and renders as the legend_item_footer spacer row. The adapter adds one at
     * the start and one at the end of the list.
     */
    private class IndentListItem implements ListItem {
    }

    /**
     * Title plus an ARGB colour int produced by Color.parseColor. The colour is drawn as the row's
     * swatch background.
     */
    private class PoliticalListItem extends TextListItem {

        private PoliticalListItem(String title, int color) {
            super(title);
            this.color = color;
        }

        private int color;

        public int getColor() {
            return color;
        }
    }
    /**
     * Title plus a drawable resource id, which is set as the swatch view's background instead of a
     * plain colour.
     */
    private class MarkerListItem extends TextListItem {
        public MarkerListItem(String title, int resId) {
            super(title);
            this.itemResId = resId;
        }

        private int itemResId;

        public int getItemResId() {
            return itemResId;
        }

    }

    private class ListViewAdapter extends BaseAdapter {
        private ArrayList<ListItem> items;

        /**
         * Builds the rows in order: spacer, two marker rows, the period's political rows, spacer.
         * For example, PERIOD_2 adds 18 political rows, giving 1 + 2 + 18 + 1 = 22 rows. PERIOD_1
         * gives 24 rows, PERIOD_3 gives 21, LAVR_PERIOD gives 62, and NONE gives 4.
         */
        private ListViewAdapter(@NonNull Context context, @NonNull PolicyControls.PolicyPeriod period) {
            items = new ArrayList<>();
            items.add(new IndentListItem());
            addMarkerItems();
            switch (period) {

                case PERIOD_1:
                    fill();
                    break;
                case PERIOD_2:
                    fill2();
                    break;
                case PERIOD_3:
                    fill3();
                    break;
                case LAVR_PERIOD:
                    fillLavr();
                    break;
                // Adds no political rows, so only the two spacers and the two marker rows remain.
                case NONE:
                    break;
                // Any other enum constant gets the PERIOD_1 list.
                default:
                    fill();
            }

            items.add(new IndentListItem());
        }

        /**
         * The "\n" inside titles sets where a title breaks on phones; getView swaps it for a space
         * on tablets. Colours are "#RRGGBB" strings, which parseColor turns into fully opaque
         * ints, and several entities share the same swatch colour.
         */
        private void fill() {

            items.add(new PoliticalListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new PoliticalListItem("Королевство Испания", Color.parseColor("#CD948E")));
            items.add(new PoliticalListItem("Франция", Color.parseColor("#D3A97E")));
            items.add(new PoliticalListItem("Сардинское\nКоролевство", Color.parseColor("#FFFF00")));
            items.add(new PoliticalListItem("Королевство обеих\nСицилий", Color.parseColor("#FFCC99")));
            items.add(new PoliticalListItem("Османская Империя", Color.parseColor("#E3CF81")));
            items.add(new PoliticalListItem("Папская Область", Color.parseColor("#FF007F")));
            items.add(new PoliticalListItem("Швейцарская\nконфедерация", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Австрийская империя", Color.parseColor("#BF7FE1")));
            items.add(new PoliticalListItem("Великобритания", Color.parseColor("#C6E3C7")));
            items.add(new PoliticalListItem("Королевство\nГолландия", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Королевство Дания", Color.parseColor("#E6C3D4")));
            items.add(new PoliticalListItem("Королевство Швеция", Color.parseColor("#CCCC99")));
            items.add(new PoliticalListItem("Российская Империя", Color.parseColor("#CCFFCC")));
            items.add(new PoliticalListItem("Рейнский союз", Color.parseColor("#9C9C7F")));
            items.add(new PoliticalListItem("Королевство Саксония", Color.parseColor("#6AC3C3")));
            items.add(new PoliticalListItem("Германские\nгосударства", Color.parseColor("#BFBFBF")));
            items.add(new PoliticalListItem("Королевство Пруссия", Color.parseColor("#7F7F7F")));
            items.add(new PoliticalListItem("Итальянское\nкоролевство", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Королевство Этрурия", Color.parseColor("#FF7F7F")));

        }

        /**
         * Differs from fill in several entries and in some swatch colours; for example, Spain is
         * drawn in #FF7F7F here.
         */
        private void fill2() {
            items.add(new PoliticalListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new PoliticalListItem("Королевство Испания", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Франция", Color.parseColor("#D3A97E")));
            items.add(new PoliticalListItem("Сардинское\nКоролевство", Color.parseColor("#FFFF00")));
            items.add(new PoliticalListItem("Османская Империя", Color.parseColor("#E3CF81")));
            items.add(new PoliticalListItem("Швейцарская\nконфедерация", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Австрийская империя", Color.parseColor("#BF7FE1")));
            items.add(new PoliticalListItem("Великобритания", Color.parseColor("#C6E3C7")));
            items.add(new PoliticalListItem("Королевство\nГолландия", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Королевство Дания", Color.parseColor("#E6C3D4")));
            items.add(new PoliticalListItem("Королевство Швеция", Color.parseColor("#CCCC99")));
            items.add(new PoliticalListItem("Российская Империя", Color.parseColor("#CCFFCC")));
            items.add(new PoliticalListItem("Рейнский союз", Color.parseColor("#9C9C7F")));
            items.add(new PoliticalListItem("Итальянское\nкоролевство", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Неополитанское\nкоролевство", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Остров Сицилия", Color.parseColor("#FFCC99")));
            items.add(new PoliticalListItem("Королевство Пруссия", Color.parseColor("#7F7F7F")));
            items.add(new PoliticalListItem("Великое\nГерцогство Варшавское", Color.parseColor("#FEF488")));

        }

        /**
         * Same entries and colours as fill2 except that Голландия is dropped and Итальянское
         * королевство moves to the end. Varsovia's title also breaks at a different point.
         */
        private void fill3() {
            items.add(new PoliticalListItem("Королевство\nПортугалия", Color.parseColor("#FFCBCB")));
            items.add(new PoliticalListItem("Королевство Испания", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Франция", Color.parseColor("#D3A97E")));
            items.add(new PoliticalListItem("Сардинское\nКоролевство", Color.parseColor("#FFFF00")));
            items.add(new PoliticalListItem("Османская Империя", Color.parseColor("#E3CF81")));
            items.add(new PoliticalListItem("Швейцарская\nконфедерация", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Австрийская империя", Color.parseColor("#BF7FE1")));
            items.add(new PoliticalListItem("Великобритания", Color.parseColor("#C6E3C7")));
            items.add(new PoliticalListItem("Королевство Дания", Color.parseColor("#E6C3D4")));
            items.add(new PoliticalListItem("Королевство Швеция", Color.parseColor("#CCCC99")));
            items.add(new PoliticalListItem("Российская Империя", Color.parseColor("#CCFFCC")));
            items.add(new PoliticalListItem("Рейнский союз", Color.parseColor("#9C9C7F")));
            items.add(new PoliticalListItem("Неополитанское\nкоролевство", Color.parseColor("#FF7F7F")));
            items.add(new PoliticalListItem("Остров Сицилия", Color.parseColor("#FFCC99")));
            items.add(new PoliticalListItem("Королевство Пруссия", Color.parseColor("#7F7F7F")));
            items.add(new PoliticalListItem("Великое Герцогство\nВаршавское", Color.parseColor("#FEF488")));
            items.add(new PoliticalListItem("Итальянское\nкоролевство", Color.parseColor("#FF7F7F")));

        }

        /**
         * None of these titles contain "\n", so the tablet newline replacement in getView leaves
         * them unchanged. The rows appear in the order listed here.
         */
        private void fillLavr() {
            items.add(new PoliticalListItem("Священная Римская Империя", Color.parseColor("#EFEFEF")));
            items.add(new PoliticalListItem("Австрия, Крайна, Каринтия, Тироль, Штирия", Color.parseColor("#9C9C7F")));
            items.add(new PoliticalListItem("Бавария", Color.parseColor("#98B07F")));
            items.add(new PoliticalListItem("Великое Княжество Литовское", Color.parseColor("#FFCC99")));
            items.add(new PoliticalListItem("Великое Княжество Московское", Color.parseColor("#99E0CD")));
            items.add(new PoliticalListItem("Венецианское Королевство", Color.parseColor("#FF7FFF")));
            items.add(new PoliticalListItem("Генуя", Color.parseColor("#FF7F40")));
            items.add(new PoliticalListItem("Герцогство Анжу", Color.parseColor("#9C7D40")));
            items.add(new PoliticalListItem("Герцогство Бретань", Color.parseColor("#ECCE50")));
            items.add(new PoliticalListItem("Герцогство Бургундия", Color.parseColor("#BE67BE")));
            items.add(new PoliticalListItem("Голландия", Color.parseColor("#E09F9F")));
            items.add(new PoliticalListItem("Гранада", Color.parseColor("#99FFCC")));
            items.add(new PoliticalListItem("Грузинское Царство", Color.parseColor("#B0D1D1")));
            items.add(new PoliticalListItem("Едисан", Color.parseColor("#9AD630")));
            items.add(new PoliticalListItem("Зайяниды", Color.parseColor("#00D600")));
            items.add(new PoliticalListItem("Зальцбург", Color.parseColor("#97ACCF")));
            items.add(new PoliticalListItem("Золотая Орда", Color.parseColor("#00FF7F")));
            items.add(new PoliticalListItem("Ирландия", Color.parseColor("#BEBE00")));
            items.add(new PoliticalListItem("Казанское Ханство", Color.parseColor("#00FF00")));
            items.add(new PoliticalListItem("Караманиды", Color.parseColor("#D1B02D")));
            items.add(new PoliticalListItem("Кипр", Color.parseColor("#BE7E7E")));
            items.add(new PoliticalListItem("Княжество Молдавия", Color.parseColor("#FFFF53")));
            items.add(new PoliticalListItem("Константинополь", Color.parseColor("#FFFF18")));
            items.add(new PoliticalListItem("Королевство Англия", Color.parseColor("#C4E3C6")));
            items.add(new PoliticalListItem("Королевство Арагон", Color.parseColor("#FFFF7F")));
            items.add(new PoliticalListItem("Королевство Босния", Color.parseColor("#ECEC90")));
            items.add(new PoliticalListItem("Королевство Венгрия", Color.parseColor("#BE7FFF")));
            items.add(new PoliticalListItem("Королевство Дания", Color.parseColor("#CC99CC")));
            items.add(new PoliticalListItem("Королевство Кастилия", Color.parseColor("#CF948E")));
            items.add(new PoliticalListItem("Королевство Неаполь", Color.parseColor("#9C7D40")));
            items.add(new PoliticalListItem("Королевство Польша", Color.parseColor("#FFF489")));
            items.add(new PoliticalListItem("Королевство Португалия", Color.parseColor("#FFC9C9")));
            items.add(new PoliticalListItem("Королевство Франция", Color.parseColor("#B27639")));
            items.add(new PoliticalListItem("Королевство Чехия", Color.parseColor("#FFBE7F")));
            items.add(new PoliticalListItem("Королевство Швеция", Color.parseColor("#FFE0E4")));
            items.add(new PoliticalListItem("Королевство Шотландия", Color.parseColor("#E6C2D4")));
            items.add(new PoliticalListItem("Ламбаргия", Color.parseColor("#CF948E")));
            items.add(new PoliticalListItem("Ливонский Орден", Color.parseColor("#BEBEBE")));
            items.add(new PoliticalListItem("Немецкие государства", Color.parseColor("#40A1A1")));
            items.add(new PoliticalListItem("Новгородское Княжество", Color.parseColor("#FFFFC1")));
            items.add(new PoliticalListItem("Ногайская Орда", Color.parseColor("#D9D9D9")));
            items.add(new PoliticalListItem("Османская Империя", Color.parseColor("#E3CF80")));
            items.add(new PoliticalListItem("Памплона", Color.parseColor("#ECAE00")));
            items.add(new PoliticalListItem("Папские владения", Color.parseColor("#FF007F")));
            items.add(new PoliticalListItem("Псков", Color.parseColor("#E0BE65")));
            items.add(new PoliticalListItem("Ростовское Княжество", Color.parseColor("#95B972")));
            items.add(new PoliticalListItem("Рязань", Color.parseColor("#D5E08A")));
            items.add(new PoliticalListItem("Савойя", Color.parseColor("#FFE900")));
            items.add(new PoliticalListItem("Саксония", Color.parseColor("#BE9F7E")));
            items.add(new PoliticalListItem("Святая Земля", Color.parseColor("#FF5400")));
            items.add(new PoliticalListItem("Султанат Мамлюков", Color.parseColor("#3E953E")));
            items.add(new PoliticalListItem("Тверское Княжество", Color.parseColor("#CCBEA3")));
            items.add(new PoliticalListItem("Тевтонский Орден", Color.parseColor("#939393")));
            items.add(new PoliticalListItem("Фес", Color.parseColor("#12EA12")));
            items.add(new PoliticalListItem("Фландрия", Color.parseColor("#BE67BE")));
            items.add(new PoliticalListItem("Флоренция", Color.parseColor("#ECCB92")));
            items.add(new PoliticalListItem("Хафсиды", Color.parseColor("#40BE00")));
            items.add(new PoliticalListItem("Швейцарская Конфедерация", Color.parseColor("#FF7F7F")));
        }

        /**
         * Reads the labels through the fragment's context, so the adapter must be built while the
         * fragment is attached, as it is from onCreateView. The blue pin drawable pairs with the
         * fictional-places string and the red pin with the real-places string.
         */
        private void addMarkerItems() {
            items.add(new MarkerListItem(LegendView.this.getContext().getString(R.string.map_legend_fictional_places), R.drawable.pin_legend_blue));
            items.add(new MarkerListItem(LegendView.this.getContext().getString(R.string.map_legend_real_places), R.drawable.pin_legend_red));
        }

        @Override
        public int getCount() {
            // Row count equals the list size built in the constructor, which is at least 4 even
            // for NONE.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the ListItem, so callers of getItem receive an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the row id; the list never changes after construction, so ids
            // stay stable.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The recycled view passed in is not reused; each branch below inflates a fresh row,
            // with a null parent.
            ListItem item = items.get(position);

            // Spacer rows use their own footer layout and bind no data.
            if (item instanceof IndentListItem) {
                view = mInflater.inflate(R.layout.legend_item_footer, null);
            } else if (item instanceof PoliticalListItem) {
                // Political and marker rows share legend_item, which holds the itemname text and
                // the itemcolor swatch.
                view = mInflater.inflate(R.layout.legend_item, null);
                final PoliticalListItem politicalItem = (PoliticalListItem) item;
                String title = politicalItem.getTitle();
                // tablets have room to show the title on one line
                if (UIHelper.isTablet(getActivity())) {
                    title = title.replace("\n", " ");
                }
                TextView name = view.findViewById(R.id.itemname);
                name.setText(title);

                View cView = view.findViewById(R.id.itemcolor);
                // Applies the parsed ARGB int directly as the swatch's background colour.
                cView.setBackgroundColor(politicalItem.getColor());
            } else if (item instanceof MarkerListItem) {
                view = mInflater.inflate(R.layout.legend_item, null);
                final MarkerListItem markerItem = (MarkerListItem) item;
                String title = markerItem.getTitle();
                TextView name = view.findViewById(R.id.itemname);
                name.setText(title);

                View cView = view.findViewById(R.id.itemcolor);
                // Applies the pin drawable resource as the swatch background, so the pin image
                // appears where political rows show a colour.
                cView.setBackgroundResource(markerItem.getItemResId());
            }

            // For the three item kinds, this is the newly inflated row; any other kind would
            // return the view passed in.
            return view;
        }
    }
}
