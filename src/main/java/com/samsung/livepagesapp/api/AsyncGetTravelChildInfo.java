/*
 * Fetches, on a background thread, the izi.TRAVEL object for each child UID of one tour in Russian
 * and turns each into a TourChildMsgObject with title, parent title, location, image and audio
 * links. doInBackground fills childs_responce, and onPostExecute then hands the tour and that list
 * to the listener on the UI thread. An izi.TRAVEL error stops the loop, but the children gathered
 * so far are still delivered, because onPostExecute never looks at the result code.
 */
package com.samsung.livepagesapp.api;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.livepagesapp.ui.tours.TourChildMsgObject;
import com.samsung.livepagesapp.ui.tours.TourMsgObject;

import java.util.ArrayList;
import java.util.List;

import travel.izi.api.IZITravel;
import travel.izi.api.IZITravelError;
import travel.izi.api.model.entity.Content;
import travel.izi.api.model.entity.FullMtgObject;
import travel.izi.api.util.MediaHelper;

public class AsyncGetTravelChildInfo extends AsyncTask<Integer, Void, Integer> {
	
	private Context context;
	private TourMsgObject tour;
	private final static String IZITravel_KEY = "YOUR_IZI_TRAVEL_API_KEY";
	private final static String IZITravel_PASSWORD = "YOUR_IZI_TRAVEL_PASSWORD";
	private final static String IZITravel_MUSEUMID = "42f531ed-dd5c-4804-a7eb-2dda11af0067";

    private AsyncTaskLoadInterface listener;

    /**
     * Written only on the worker thread in doInBackground and read in onPostExecute after it
     * returns, so no other locking is needed.
     */
    private ArrayList<TourChildMsgObject> childs_responce = new ArrayList<TourChildMsgObject>();

    public AsyncGetTravelChildInfo(AsyncTaskLoadInterface listenerObject, Context context, TourMsgObject _tour) {
        listener = listenerObject;
        this.context = context;
        this.tour = _tour;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // With no listener the loaded children are simply dropped.
        if (listener != null) {
            listener.onInfoResponse(tour,childs_responce);
        }
    }

    /**
     * Called once per task on the UI thread with the tour given to the constructor and the
     * children found, which may be an empty list.
     */
    public interface AsyncTaskLoadInterface {
        void onInfoResponse(TourMsgObject tour, ArrayList<TourChildMsgObject> childs);
    }

    @Override
    protected Integer doInBackground(Integer... voids) {

        IZITravel iziTravel = new IZITravel.Builder()
                .apiKey(IZITravel_KEY)
                .loggingEnabled(false)
                .apiPassword(IZITravel_PASSWORD)
                .build();

        // Stays -1 unless every child UID is processed without an IZITravelError; nothing reads it
        // afterwards.
        int result = -1;

        try {

            for (int i=0;i<tour.getChilds_UID().size();i++) {
                String uid = tour.getChilds_UID().get(i);

                // Only the UID and the language are given; the remaining options are left null.
                List<FullMtgObject> children = iziTravel.mtgObjectService().getMtgObject(uid,
                        new String[]{"ru"}, null, null, null,null);

                // Only the first returned object and its first content are used; a UID with an
                // empty list or contents array is skipped.
                if (children.isEmpty() || children.get(0).contents == null
                        || children.get(0).contents.length == 0) {
                    continue;
                }
                FullMtgObject child = children.get(0);

                Content ch_content = child.contents[0];

                TourChildMsgObject childMsgObject = new TourChildMsgObject();
                childMsgObject.setTitle(ch_content.title);
                childMsgObject.setParent_title(tour.getTitle());

                // Without a location the child keeps whatever default latitude and longitude
                // TourChildMsgObject has.
                if (child.location != null) {
                    childMsgObject.setLatitude(child.location.latitude);
                    childMsgObject.setLongitude(child.location.longitude);
                }

                // only children with both images and audio are added
                if (ch_content.images != null) {
                    // An empty images array or a missing content provider throws here; the trace
                    // is printed and the child goes on to the audio step without an image.
                    try {
                        String url = iziTravel.mediaHelper().buildImageUrl(child.contentProvider.uuid, ch_content.images[0].uuid, MediaHelper.ImageSize.Large);
                        childMsgObject.setImage(url);
                        childMsgObject.setImage_hash(ch_content.images[0].hash);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ch_content.audio != null) {
                        try {
                            String url = iziTravel.mediaHelper().buildAudioUrl(child.contentProvider.uuid, ch_content.audio[0].uuid);
                            childMsgObject.setAudio_hash(ch_content.audio[0].hash);
                            // The child's UID is the UID of its first audio item, not of the
                            // object itself.
                            childMsgObject.setUID(ch_content.audio[0].uuid);
                            childMsgObject.setContent_provided_UID(child.contentProvider.uuid);
                            childMsgObject.setAudio_url(url);
                            childMsgObject.setDuration(ch_content.audio[0].duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Added whenever the audio array is non-null, even if the block above
                        // threw partway, in which case it carries only the fields set before the
                        // failure.
                        childs_responce.add(childMsgObject);
                    }
                }
            }

            result = 1;
        }
        catch (IZITravelError iziTravelError) {
            iziTravelError.printStackTrace();
            result = -1;
        }

        return result;
    }
}
