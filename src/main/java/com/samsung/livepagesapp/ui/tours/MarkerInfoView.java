/*
 * A fragment that shows one tour point: its title, a large image, a listen button and a button for
 * each location whose excursion list contains the parent tour UID. sharedInstance creates it with
 * a context, the parent UID and the point, and onCreateView builds the content only when a point
 * was given. The image loads through Picasso from a local file when TourHelper returns one, and
 * from the image string otherwise. On success, resizeByBitmap scales the image to the view width
 * and sets the footer's minimum height from the remaining screen space. The listen button switches
 * playback through the application's audio services.
 */
package com.samsung.livepagesapp.ui.tours;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ToursActivity;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.util.UIHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MarkerInfoView extends Fragment implements CustomFragmentInterface{

    private LinearLayout header;
    private LinearLayout footer;
    private FragmentCallInterface callBackInterface = null;
    private TableLayout tableLayout;
    private String placeLocationId = "";
    private Context context;
    /**
     * Replaced on each sharedInstance call; nothing in this class reads it.
     */
    private static MarkerInfoView instance;
    private ImageView bigPreview;
    private String uid;

    private TourChildMsgObject object;

    /**
     * Each call makes a new fragment and sets plain fields rather than saved arguments; context
     * must be non-null because addPlace and the image loading use it.
     */
    public static MarkerInfoView sharedInstance(Context _context, String parentUID, TourChildMsgObject _object) {
        instance = new MarkerInfoView();
        instance.context = _context;
        instance.uid = parentUID;
        instance.object = _object;

        return instance;
    }
    /**
     * The public empty constructor the fragment framework uses to recreate a fragment; it leaves
     * object null.
     */
    public MarkerInfoView() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tour_place_info, container, false);

        // The root view is passed as container, so lookups search the inflated tour_place_info.
        // A fragment recreated by the system has no point, so the content is left empty.
        if (object != null) {
            initialization(inflater, (ViewGroup) rootView);
        }
        return rootView;
    }

    /**
     * Used by the close button; if no callback is set, the click does nothing.
     */
    public void setCallBackInterface(FragmentCallInterface callBackInterface) {
        this.callBackInterface = callBackInterface;
    }

    @Override
    public String getFragmentTag() {
        return "markerInfoView";
    }

    @Override
    public String getFragmentTitle() {
        return "";
    }

    /**
     * Needs object to be non-null, which onCreateView checks, and a container that already holds
     * the tour_place_info views.
     */
    @Override
    public void initialization(LayoutInflater inflater, ViewGroup container) {
        TextView textView = container.findViewById(R.id.placeMarkerInfoTitle);
        textView.setText(object.getTitle());
        header = container.findViewById(R.id.infoViewTop);
        container.findViewById(R.id.removeMapView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackInterface != null)
                    callBackInterface.popBack();
            }
        });

        footer = container.findViewById(R.id.poweredby);
        tableLayout = container.findViewById(R.id.buttonPager);

        // Runs before the image load starts, so the table rows already exist when resizeByBitmap
        // counts them.
        addPlace();

        bigPreview = container.findViewById(R.id.placeMarkerInfoImg);
        // A null or empty image string skips loading, so bigPreview keeps its layout size.
        if (object.getImage() != null && !object.getImage().equals("")) {

                File imgFile = TourHelper.getAbsoluteImageFilePath(context, object.getContent_provided_UID(), object.getUID(), object.getImage_hash());
                // A null file from TourHelper sends the load to the image string instead.
                if (imgFile != null) {
                    Picasso.with(context).load(imgFile).placeholder(R.drawable.placeholder).into(bigPreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            resizeByBitmap();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                else {
                    Picasso.with(context).load(object.getImage()).placeholder(R.drawable.placeholder).into(bigPreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            resizeByBitmap();
                        }

                        @Override
                        public void onError() {
                            // After a failed load from the image string, the preview takes the
                            // full width and the tour_info_preview_bigheight dimension, because
                            // resizeByBitmap does not run.
                            bigPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.tour_info_preview_bigheight)));
                        }
                    });
                }

            }
        }

    /**
     * Builds the button table: the first row holds the listen button spanning two columns, then
     * each matching excursion entry adds a go button. On tablets the buttons share rows two at a
     * time; on phones each button gets its own row, and only the first of those rows has a top
     * margin.
     */
    private void addPlace() {
        TableRow row;
        row = new TableRow(context);
        tableLayout.addView(row);

        MapListenPlaceButton listen = new MapListenPlaceButton(context);
        listen.setOnClickListener(onButtonPlayListener);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.span = 2;
        listen.setLayoutParams(params);
        row.addView(listen);

        // Records whether the phone top margin has been applied yet.
        boolean first = false;
        for (Location _location : DataService.getLocations()) {
            ArrayList<String> _tours = _location.getExcursions();
            // A location that lists uid more than once gets one button for each match.
            for (String _excursion : _tours) {
                if (_excursion.equals(uid)) {

                    MapGotoPLaceButton btn = new MapGotoPLaceButton(context);
                    btn.setAnnotation(_location.getName());
                    btn.setLocationId(String.valueOf(_location.getId()));
                    btn.setParentActivity(getActivity());

                    if (UIHelper.isTablet(context)) {
                        // Example: the listen button and the first match fill the first row, the
                        // second match starts a new row, and the third joins it.
                        if (row.getChildCount() == 2) {
                            row = new TableRow(context);
                            tableLayout.addView(row);
                        }

                        TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        params1.span = 2;
                        listen.setLayoutParams(params1);
                        btn.setLayoutParams(params1);
                        row.addView(btn);
                    }
                    else {

                        row = new TableRow(context);
                        tableLayout.addView(row);

                        TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        params1.span = 2;
                        if (!first) {
                            params1.setMargins(0,(int) getResources().getDimension(R.dimen.defTenMargin),0,0);
                            first = true;
                        }

                        btn.setLayoutParams(params1);
                        row.addView(btn);
                    }

            }
            }
        }

    }

    /**
     * Scales the loaded image to the view's width while keeping its aspect ratio, then sizes the
     * footer to match.
     */
    private void resizeByBitmap () {
        Bitmap bitmap = ((BitmapDrawable)bigPreview.getDrawable()).getBitmap();
        if (bitmap != null) {
            int h = bitmap.getHeight();
            int width = bitmap.getWidth();
            int newHeight = 0;
            int newWidth = 0;
            int hTemp;
            // A width of zero means the view has not been laid out yet, so the width that
            // ToursActivity stored from an earlier call is used; a non-zero width is stored there
            // for later calls.
            int w = bigPreview.getWidth();
            if (w != 0) {
                if (getActivity() instanceof ToursActivity) {
                    ((ToursActivity)getActivity()).setIMG_WIDTH(w);
                }
            }
            else {
                if (getActivity() instanceof ToursActivity) {
                    w = ((ToursActivity)getActivity()).getIMG_WIDTH();
                }
            }
            // Multiplies before dividing to keep integer precision; for example, an 800x600 bitmap
            // in a 400-pixel view gets 600*400/800 = 300 pixels of height.
            newHeight = h * w / width;
            newWidth = w;
            hTemp = newHeight;
            bigPreview.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));

            // стандартная высота кнопок * количество рядов во frameLayout+ availableHeightOfPhoto
            int i;
            // A reserved height passed through UIHelper.convertToPixels: 160 on tablets and 110 on
            // phones.
            if (UIHelper.isTablet(context)) {
                i = UIHelper.convertToPixels(context, 160);
            }
            else {
                i = UIHelper.convertToPixels(context, 110);
            }
            int childCount = tableLayout.getChildCount();
            // Display height minus the header's position and height, the reserve, the image's top
            // and scaled height, and one lklayout_height2 for each table row; the float product
            // makes the whole sum float before the cast to int.
            int footer_height = (int) (UIHelper.getDisplayHeight(context)
                    - header.getTop() - i - header.getHeight() - bigPreview.getTop() - hTemp - childCount*context.getResources().getDimension(R.dimen.lklayout_height2));
            footer.setMinimumHeight(footer_height);

        }
    }

    /**
     * If the player's current UID is this point's UID, playback pauses; otherwise the local file
     * is played when a path is set, and audio_url is streamed when it is not.
     */
    private View.OnClickListener onButtonPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean isPlaying = Application.getInstance().getAudioPlayerService().playUID().equals(object.getUID());

            if (isPlaying) {
                Application.getInstance().getPlayerInteractor().pause(object.getParent_title(), object.getTitle(), object.getImage());
            } else {
                if (object.getFilePath() != null) {
                    Application.getInstance().getPlayerInteractor().play(object.getFilePath(), object.getUID(), object.getParent_title(), object.getTitle(), object.getImage());
                }
                else {
                    Application.getInstance().getPlayerInteractor().playUrl(object.getAudio_url(), object.getUID(), object.getParent_title(), object.getTitle(), object.getImage());
                }
            }
        }
    };

    @Override
    public void onTourStart() {

    }

}
