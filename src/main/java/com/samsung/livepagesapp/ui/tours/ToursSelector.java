/*
 * Fragment that hosts the tour list: it owns a ToursListAdapter and connects it to the ListView in
 * initialization. It hides a wait frame once data arrives and forwards row clicks to a
 * FragmentCallInterface. Data flows from setData into the adapter, which appends it; clear and
 * reload only touch the adapter and refresh the list.
 */
package com.samsung.livepagesapp.ui.tours;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.WaitFrameHolder;

import java.util.ArrayList;

/**
 * Fragment showing the tour list; the adapter is normally supplied through sharedInstance, and is
 * otherwise created when the view is created.
 */
public class ToursSelector extends Fragment implements CustomFragmentInterface {

    private LayoutInflater mInflater;
    private ToursListAdapter toursListAdapter = null;
    private ListView toursList = null;
    View footerView = null;
    private WaitFrameHolder waitFrame =  null;
    private FragmentCallInterface callBackInterface = null;


    /**
     * Use this instead of the constructor: a plain instance gets its adapter only when its view is
     * created.
     */
    public static ToursSelector sharedInstance(Activity activity) {
        ToursSelector _instance = new ToursSelector();
        // Built from the given activity because getActivity would still return null before the
        // fragment is attached.
        _instance.toursListAdapter = new ToursListAdapter(activity);
        return _instance;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.tours_selector, container, false);
        mInflater = inflater;
        // Covers instances made with the plain constructor, where sharedInstance set no adapter.
        if (toursListAdapter == null)
            toursListAdapter = new ToursListAdapter(getActivity());
        this.initialization(inflater, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible row from the adapter's current data and model.
        if(toursListAdapter != null)
            toursListAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after onCreateView, since toursList and footerView are set there. The footer is
     * added only once per list.
     */
    public void setData(ArrayList<TourMsgObject> data){
        // The count check keeps repeated calls from stacking footers, and the footer appears only
        // once the first data arrives.
        if (toursList.getFooterViewsCount() == 0)
            toursList.addFooterView(footerView);
        if(waitFrame != null)
            waitFrame.hide();
        // A null list still hides the wait frame and refreshes the list, which shows the footer
        // with no new rows.
        if(data != null)
            toursListAdapter.setData(data);
        toursListAdapter.notifyDataSetChanged();
    }

    public void clear(){
        if (toursListAdapter != null) {
            toursListAdapter.clear();
            toursListAdapter.notifyDataSetChanged();
        }
    }

    public void  reload(){
        if(toursListAdapter != null)
            toursListAdapter.notifyDataSetChanged();
    }

    @Override
    public String getFragmentTag() {
        return "TourListFragment";
    }

    @Override
    public String getFragmentTitle() {
        return "";
    }

    @Override
    public void initialization(LayoutInflater inflater, ViewGroup view) {
        toursList = view.findViewById(R.id.toursList);
        // Inflated without a parent and kept until setData adds it to the list.
        footerView =  inflater.inflate(R.layout.tour_listview_footer, null, false);
        toursList.setAdapter(toursListAdapter);
        toursList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(callBackInterface != null){
                    // The footer row's position is one past the last item, so the adapter returns
                    // null for it and the click is ignored.
                    TourMsgObject msg = toursListAdapter.getTourMsgObject(i);
                    if(msg != null)
                        callBackInterface.getTourInfo(msg);
                }
            }
        });
        // May be null if the layout lacks this view, which is why showProgress and setData check
        // it.
        waitFrame = view.findViewById(R.id.waitFrame);
    }

    @Override
    public void onTourStart() {

    }
    /**
     * Paired with setData, which hides the same frame.
     */
    public void showProgress(){
        if(waitFrame != null)
            waitFrame.show();
    }

    public void setCallBackInterface(FragmentCallInterface callback){
        callBackInterface = callback;
    }
}
