/*
 * Loads, in the background, the tours referenced by a museum's izi.TRAVEL object and hands them to
 * a listener inside a TourReferenceObject. doInBackground fetches the museum in full, walks the
 * references in its first content, fetches each referenced object with its references, city and
 * country, and maps each returned item to a TourMsgObject carrying text, publisher, location, map
 * download, images and the UIDs and hashes of its visible children. Those child UIDs are what
 * AsyncGetTravelChildInfo later resolves one by one.
 */
package com.samsung.livepagesapp.api;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.livepagesapp.ui.tours.TourMsgObject;
import com.samsung.livepagesapp.ui.tours.TourReferenceObject;

import java.util.ArrayList;
import java.util.List;

import travel.izi.api.IZITravel;
import travel.izi.api.IZITravelError;
import travel.izi.api.model.entity.CompactMtgObject;
import travel.izi.api.model.entity.Content;
import travel.izi.api.model.entity.FullMtgObject;
import travel.izi.api.model.entity.Media;
import travel.izi.api.util.MediaHelper;

public class AsyncGetTravelList extends AsyncTask<Integer, Void, Integer> {
	
	private Context context;
	private final static String IZITravel_KEY = "YOUR_IZI_TRAVEL_API_KEY";
	private final static String IZITravel_PASSWORD = "YOUR_IZI_TRAVEL_PASSWORD";
	private final static String IZITravel_MUSEUMID = "42f531ed-dd5c-4804-a7eb-2dda11af0067";
    /**
     * The one-argument constructor keeps this default; the three-argument one replaces it with
     * whatever it is given.
     */
    private String museumID = IZITravel_MUSEUMID;

    private AsyncTaskLoadInterface listener;
    TourReferenceObject referenceObject = new TourReferenceObject();

    public AsyncGetTravelList(AsyncTaskLoadInterface listenerObject,Context _context,String _museumID) {
        listener = listenerObject;
        context = _context;
        museumID = _museumID;
    }

    /**
     * Leaves context null and museumID at its default.
     */
    public AsyncGetTravelList(AsyncTaskLoadInterface listenerObject) {
        listener = listenerObject;
    }
    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            // Sent whatever the result; after an error or an empty museum setAvailableTours was
            // never called, so the listener gets an object without tours set by this task.
            listener.onTourResponse(referenceObject);
        }
    }

    public interface AsyncTaskLoadInterface {
        void onTourResponse(TourReferenceObject referenceObject);
    }

    @Override
    protected Integer doInBackground(Integer... voids) {

        IZITravel iziTravel = new IZITravel.Builder()
                .apiKey(IZITravel_KEY)
                .loggingEnabled(false)
                .apiPassword(IZITravel_PASSWORD)
                .build();

        int result = -1;
        ArrayList<TourMsgObject> availableTours = new ArrayList<>();

        try {

            // Returns early with -1 below when the list or its first contents are empty.
            List<FullMtgObject> objects = iziTravel.mtgObjectService().getFullMtgObjects(museumID,
                    new String[]{"ru"}, new String[]{"all"}, new String[]{"none"}, null, null);

            // A museum with no object or no contents gives no tours, as an error does.
            if (objects.isEmpty() || objects.get(0).contents == null
                    || objects.get(0).contents.length == 0) {
                return result;
            }
            FullMtgObject main = objects.get(0);

            CompactMtgObject[] references = main.contents[0].references;

            // Each reference costs one more network request, all made in sequence on this thread.
            for (int j=0;j<references.length;j++) {
                CompactMtgObject object = references[j];
                // load reference item
                List<FullMtgObject> refitem = iziTravel.mtgObjectService().getMtgObject(object.uuid, new String[]{"ru"}, null, new String[]{"references","city","country"}, false, false);
                // Every returned object becomes its own tour, so a reference that yields two
                // objects adds two tours.
                for (FullMtgObject linkItem : refitem) {
                    // An item without contents is skipped, as AsyncGetTravelChildInfo skips one.
                    if (linkItem.contents == null || linkItem.contents.length == 0) {
                        continue;
                    }

                    TourMsgObject obj = new TourMsgObject();

                    obj.setUid(linkItem.uuid);
                    Content content = linkItem.contents[0];
                    obj.setTitle(content.title);
                    obj.setDescription(content.description);
                    obj.setType(linkItem.type.toString());
                    obj.setDuration(linkItem.duration);
                    obj.setDistance(linkItem.distance);
                    obj.setVendor_name(linkItem.publisher.title);
                    obj.setVendor_uid(linkItem.publisher.uuid);

                    if (linkItem.publisher.images != null) {
                        String url = iziTravel.mediaHelper().buildImageUrl(linkItem.publisher.contentProvider.uuid, linkItem.publisher.images[0].uuid);
                        // String.replace changes every ".jpg" in the URL, for example
                        // ".../logo.jpg" becomes ".../logo.png".
                        obj.setVendor_url(url.replace(".jpg",".png"));
                    }

                    if (linkItem.location != null) {
                        obj.setLatitude(linkItem.location.latitude);
                        obj.setLongitude(linkItem.location.longitude);
                    }

                    if (content.download != null) {
                        obj.setMbtiles(content.download.map.url);
                    }

                    Media[] image = content.images;
                    // Only the first image is used, built twice: Large for image and XLarge for
                    // bigImage.
                    if (image != null) {

                        String url = iziTravel.mediaHelper().buildImageUrl(linkItem.contentProvider.uuid, image[0].uuid, MediaHelper.ImageSize.Large);
                        obj.setImage(url);
                        obj.setImage_hash(image[0].hash);

                        String url2 = iziTravel.mediaHelper().buildImageUrl(linkItem.contentProvider.uuid, image[0].uuid, MediaHelper.ImageSize.XLarge);
                        obj.setBigImage(url2);
                        // The "big_" prefix keeps the two sizes' hashes distinct: hash "abc" gives
                        // "abc" for the large image and "big_abc" for the extra-large one.
                        obj.setBigImage_hash("big_"+image[0].hash);
                    }

                    if (content.children != null) {
                        for (int i = 0; i < content.children.length; i++) {
                            CompactMtgObject ch = content.children[i];
                            // Hidden children are left out; UIDs and hashes are appended together,
                            // so index i in one list matches index i in the other.
                            if (!ch.hidden) {
                                obj.getChilds_UID().add(ch.uuid);
                                obj.getChilds_Hash().add(ch.hash);
                            }
                        }
                    }
                    availableTours.add(obj);
                }
            }
            // Set only after all references load, so an error partway discards every tour built so
            // far.
            referenceObject.setAvailableTours(availableTours);
            result = 1;
        }
        catch (IZITravelError iziTravelError) {
            iziTravelError.printStackTrace();
            result = -1;
        }

        return result;
    }
}
