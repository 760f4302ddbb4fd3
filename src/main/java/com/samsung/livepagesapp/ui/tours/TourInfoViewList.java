/*
 * Shows a tour's child points as a list and starts or pauses a point's audio when its row control
 * is tapped. setObject must run before onCreateView, because it copies the tour's children into
 * childs, which onCreateView passes to the adapter. onCreateView then measures every row once and
 * fixes the list's height to the rows plus the dividers and the footer. Row taps come back through
 * the adapter's callback to onClick. onClick compares the audio service's current UID with the
 * tapped record's UID, then either pauses or starts the point through the player interactor.
 */
package com.samsung.livepagesapp.ui.tours;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.util.Flurry;

import java.util.ArrayList;

public class TourInfoViewList extends Fragment implements ToursInfoListAdapter.onPlayClickInterface {
    private ListView toursList = null;
    private ToursInfoListAdapter listAdapter = null;
    private TourMsgObject object;
    /**
     * The adapter reads its rows from this copy. It only grows, so calling setObject twice shows
     * every child twice.
     */
    private ArrayList<TourChildMsgObject> childs = new ArrayList<>();
    public TourInfoViewList(){}

    /**
     * _object must be non-null, because its children are read at once.
     */
    public void setObject(TourMsgObject _object) {
        object = _object;
        childs.addAll(object.getChilds());
    }

    /**
     * Works only after onCreateView, because listAdapter stays null until then.
     */
    public void onUpdate(){
        listAdapter.notifyDataSetChanged();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.tour_info_view_list, container, false);

        // Uses container's context, so the fragment must be attached to a parent view group.
        listAdapter = new ToursInfoListAdapter(container.getContext(), this);
        toursList = rootView.findViewById(R.id.toursInfoList);
        View footerView = inflater.inflate(R.layout.tour_listview_footer, null, false);
        toursList.addFooterView(footerView);
        toursList.setAdapter(listAdapter);

        listAdapter.setData(childs);
        int totalHeight = 0;
        // Each row is built fresh and measured with unspecified specs (0, 0), so it reports its
        // natural height; the heights are summed.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, toursList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Adds one percent as slack; for example, three rows of 100 px give 303.
        totalHeight = (int) (totalHeight * 1.01f);

        ViewGroup.LayoutParams params = toursList.getLayoutParams();
        // toursList.getCount() includes the footer, so three rows give a count of 4 and three
        // divider heights are added, plus the footer dimension.
        params.height = totalHeight + (toursList.getDividerHeight() * (toursList.getCount() - 1)) + (int)getActivity().getResources().getDimension(R.dimen.tour_list_footer_height);
        toursList.setLayoutParams(params);

        return rootView;
    }

    @Override
    public void onClick(TourChildMsgObject record) {
        // A record whose UID differs from the current one, including a null UID, takes the play
        // path.
        boolean isPlaying = Application.getInstance().getAudioPlayerService().playUID().equals(record.getUID());
        if (isPlaying) {
            Application.getInstance().getPlayerInteractor().pause(record.getParent_title(),
                    record.getTitle(), record.getImage());
        } else {
            // The analytics event is logged only when starting a point, never on pause.
            Flurry.getInstance().lodViewEvent("TOURS_ONE_TOUR_POINT_CHOOSED",
                    object.getTitle(), record.getTitle());
            // A downloaded file takes precedence; without one, the audio is streamed from the
            // record's URL.
            if (record.getFilePath() != null) {
                Application.getInstance().getPlayerInteractor().play(record.getFilePath(),
                        record.getUID(),
                        record.getParent_title(), record.getTitle(), record.getImage());
            } else {
                Application.getInstance().getPlayerInteractor().playUrl(record.getAudio_url(),
                        record.getUID(), record.getParent_title(), record.getTitle(),
                        record.getImage());
            }
        }
    }
}
