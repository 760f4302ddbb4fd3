/*
 * A fragment showing one tour's details: a big preview image, title, type, distance, total
 * duration and listening status. Below them, a content area switches between a description tab and
 * a chapter list tab. It is built through sharedInstance, which sets the tour object that
 * onCreateView and every handler read. The download button enqueues audio and images for every
 * chapter through TourDownLoader, stores the returned ids on the chapters and marks the tour
 * saved; those ids are checked later to show download progress. While resumed it is registered on
 * the EventBus, refreshing the list tab on audio changes and updating the download button on
 * download completions.
 */
package com.samsung.livepagesapp.ui.tours;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ToursActivity;
import com.samsung.livepagesapp.bus.AudioChangeEvent;
import com.samsung.livepagesapp.bus.DownloadCompleteEvent;
import com.samsung.livepagesapp.bus.PlayTourEvent;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.UIHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

public class TourInfoView extends Fragment implements CustomFragmentInterface {

	/**
	 * Set by the host to handle closing and opening the map. Each use is null-checked, so without
	 * it those buttons simply do nothing.
	 */
	private FragmentCallInterface callBackInterface = null;
	private TourMsgObject object;
	/**
	 * Holds the last fragment made by sharedInstance; each call replaces it.
	 */
	private static TourInfoView instance;
	/**
	 * True while the description tab is shown, so the next list-button click opens the list.
	 */
	private boolean state = true;
	/**
	 * Set once the download button starts the requests, so repeated clicks before the button is
	 * disabled do not enqueue the files again.
	 */
	private boolean misDwn = false;
	private Button mapToogle;
	private Button dwnToggle;
	private Button btnList;
	private LayoutInflater mInflater;
	/**
	 * Tags under which the child tab fragments are added and later found in the fragment manager.
	 */
	private final String TAB_LIST = "infolist";
	private final String TAB_INFO = "infodesc";
	private TextView tourInfoStatus;
	private ImageView tourInfoStatus_img;
	private ImageView bigPreview;

	public void setCallBackInterface(FragmentCallInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	/**
	 * The tour is set directly on the field, not through fragment arguments. It must be set before
	 * onCreateView, which reads it without a null check.
	 */
	public static TourInfoView sharedInstance(TourMsgObject _object) {
		instance = new TourInfoView();
		instance.object = _object;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tour_info_view, container, false);
		mInflater = inflater;
		initialization(inflater, rootView);
		return rootView;
	}

	/**
	 * The isRegistered check avoids registering twice when onResume runs again without an onStop
	 * in between.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public String getFragmentTag() {
		return "tourInfoView";
	}

	@Override
	public String getFragmentTitle() {
		return "";
	}

    /**
     * Repeats the status block from initialization for later refreshes. It returns early when
     * called before initialization has bound the two views.
     */
    public void reloadTourStatus(){
        UserStateModel model = UserStateModel.load(getActivity());
        if(tourInfoStatus_img == null || tourInfoStatus == null){
            return;
        }
        // When isTourListener is true, the view shows the tour_st_non image, the listen text and
        // the grey colour. Otherwise it shows the active image, the non-listen text and the tour
        // background colour.
        if (model.getUserTours().isTourListener(object.getUid())) {
            tourInfoStatus_img.setImageResource(R.drawable.tour_st_non);
            tourInfoStatus.setText(getActivity().getString(R.string.tour_status_listen));
            tourInfoStatus.setTextColor(getActivity().getResources().getColor(R.color.tours_grey_color));
        } else {
            tourInfoStatus_img.setImageResource(R.drawable.tour_st_act);
            tourInfoStatus.setText(getActivity().getString(R.string.tour_status_nonlisten));
            tourInfoStatus.setTextColor(getActivity().getResources().getColor(R.color.interactive_tours_background));
        }
    }

	@Override
	public void initialization(LayoutInflater inflater, ViewGroup container) {
		container.findViewById(R.id.removeView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callBackInterface != null) {
					callBackInterface.popBack();
				}
			}
		});

		btnList = container.findViewById(R.id.listToogle);

		// With no chapters, the list tab is disabled and never gets a listener, so state stays
		// true.
		if (object.getChilds().size() == 0){
			btnList.setBackgroundResource(R.drawable.tour_tab_list_dis);
			btnList.setEnabled(false);
		} else {
			btnList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The background set after each switch shows the other tab's button, and state
					// is flipped last so the next click goes back.
					if (state) {
						Flurry.getInstance().lodViewEvent("TOURS_ONE_TOUR_LIST", object.getTitle());
						showFragment(TAB_LIST);
						btnList.setBackgroundResource(R.drawable.tour_about_btn_ragio);
					} else {
						showFragment(TAB_INFO);
						btnList.setBackgroundResource(R.drawable.tour_list_btn_radio);
					}
					state = !state;
				}
			});
		}

		mapToogle = container.findViewById(R.id.mapToogle);
		mapToogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Flurry.getInstance().lodViewEvent("TOURS_ONE_TOUR_MAP", object.getTitle());
				if (callBackInterface != null){
					callBackInterface.addMapFragment(object);
				}
			}
		});

		dwnToggle = container.findViewById(R.id.dwnToggle);
		// The button has three states. Already saved: disabled with the dis background. A download
		// running: disabled with the act background. Only otherwise does it get a click listener.
		if (object.isSaved()) {
			dwnToggle.setEnabled(false);
			dwnToggle.setBackgroundResource(R.drawable.tour_tab_dwn_dis);
		} else if (isDownloading()){
			dwnToggle.setEnabled(false);
			dwnToggle.setBackgroundResource(R.drawable.tour_tab_dwn_act);
		} else {
			dwnToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UIHelper.isConnectedEthernet(getActivity())) {
						if (!misDwn) {
							misDwn = true;
							// The toast and the disabling run on the main thread 100 ms later,
							// after the loop below has enqueued everything.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), getActivity().getString(R.string.tour_download_start), Toast.LENGTH_LONG).show();
									dwnToggle.setBackgroundResource(R.drawable.tour_tab_dwn_act);
									dwnToggle.setEnabled(false);
								}
							}, 100);
							// For each chapter, this enqueues its audio and keeps the id, stores
							// the path where the audio will appear, and enqueues the chapter
							// image. A failed enqueue stores 0L.
							for (TourChildMsgObject i : object.getChilds()) {
								i.setDownloadId(TourDownLoader.downloadFile(getActivity(),
										i.getAudio_url(), i.getTitle(),
										i.getContent_provided_UID(),
										i.getUID(),
										i.getAudio_hash()));
								// The path is known before the file exists, because
								// getAbsoluteFilePath does not check for existence.
								File file = TourHelper.getAbsoluteFilePath(getActivity(),
										i.getContent_provided_UID(),
										i.getUID(),
										i.getAudio_hash());
								if (file != null) {
									i.setFilePath(file.getAbsolutePath());
								}
								TourDownLoader.downloadImageFile(getActivity(),
										i.getImage(),
										i.getImage(),
										i.getContent_provided_UID(),
										i.getUID(),
										i.getImage_hash());
								// The two tour-level image requests sit inside the loop, so they
								// are enqueued once per chapter. Only the last big-image id is
								// stored on each chapter for isDownloading.
								TourDownLoader.downloadImageFile(getActivity(),
										object.getImage(),
										object.getImage(),
										object.getVendor_uid(),
										object.getUid(),
										object.getImage_hash());
								i.setDownloadImageId((TourDownLoader.downloadImageFile(getActivity(),
										object.getImage(),
										object.getBigImage(),
										object.getVendor_uid(),
										object.getUid(),
										object.getBigImage_hash())));
							}
							// The tour is marked saved and persisted as soon as the requests are
							// queued, before any file finishes. The next time this view is built,
							// the button therefore takes the disabled saved branch.
							object.setSaved(true);
							DataService.saveTour(1, object);
						}
					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.tour_download_no_ethernet), Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		bigPreview = container.findViewById(R.id.tour_info_img);
		// The downloaded big image is preferred. getAbsoluteImageFilePath returns null when it is
		// not on disk, and then the remote URL is loaded instead.
		if (object.getBigImage() != null && !object.getBigImage().equals("")) {
			File imgFile = TourHelper.getAbsoluteImageFilePath(getActivity(), object.getVendor_uid(), object.getUid(), object.getBigImage_hash());
			if(imgFile != null) {
				Picasso.with(getActivity())
						.load(imgFile)
						.placeholder(R.drawable.placeholder)
						.into(bigPreview, new Callback() {
							@Override
							public void onSuccess() {
								resizeByBitmap();
							}
							@Override
							public void onError() {
								// When the local file fails to load, the preview falls back to
								// full width and a fixed height from tour_info_preview_bigheight.
								bigPreview.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										(int) getResources().getDimension(R.dimen.tour_info_preview_bigheight)));
							}
						});
			} else {
				Picasso.with(getActivity())
						.load(object.getBigImage())
						.placeholder(R.drawable.placeholder)
						.into(bigPreview, new Callback() {
							@Override
							public void onSuccess() {
								resizeByBitmap();
							}
							@Override
							public void onError() {
							}
						});
			}
		}
		TextView title = container.findViewById(R.id.tourInfoTitle);
		title.setText(object.getTitle());
		TextView type = container.findViewById(R.id.tourInfoType);
		type.setText(TourHelper.getNameType(object.getType()));
		int dist = object.getDistance();

		// A distance of zero or less hides both the text and its icon.
		if (dist > 0) {
			TextView distance = container.findViewById(R.id.tourInfoDistance);
			distance.setText(TourHelper.getStringDistance(dist));
		} else {
			container.findViewById(R.id.tourInfoDistance).setVisibility(View.GONE);
			container.findViewById(R.id.tourInfoDistance_img).setVisibility(View.GONE);
		}

		// Total duration is the sum of the chapter durations in seconds. For example, 1800 and
		// 2400 give 4200, which getStringDuration shows as "1:10".
		int dur = 0;
		for (TourChildMsgObject i : object.getChilds()) {
			dur += i.getDuration();
		}

        tourInfoStatus_img = container.findViewById(R.id.tourInfoStatus_img);
        tourInfoStatus = container.findViewById(R.id.tourInfoStatus);
        UserStateModel model = UserStateModel.load(getActivity());
        if (model.getUserTours().isTourListener(object.getUid())) {
            tourInfoStatus_img.setImageResource(R.drawable.tour_st_non);
            tourInfoStatus.setText(getActivity().getString(R.string.tour_status_listen));
            tourInfoStatus.setTextColor(getActivity().getResources().getColor(R.color.tours_grey_color));
        } else {
            tourInfoStatus_img.setImageResource(R.drawable.tour_st_act);
            tourInfoStatus.setText(getActivity().getString(R.string.tour_status_nonlisten));
            tourInfoStatus.setTextColor(getActivity().getResources().getColor(R.color.interactive_tours_background));
        }

		TextView duration = container.findViewById(R.id.tourInfoDuration);
		duration.setText(TourHelper.getStringDuration(dur));

		// Starts on the description tab, matching the initial true value of state.
		showFragment(TAB_INFO);
	}

	/**
	 * Sizes the preview to keep the bitmap's aspect ratio at the view's width. Example: an 800x600
	 * bitmap in a 1080-wide view gets height 1080*600/800 = 810. If the view has no width yet, a
	 * width cached in ToursActivity by an earlier call is used; if no width is known, the layout
	 * is left unchanged. The drawable is assumed to be a BitmapDrawable.
	 */
	private void resizeByBitmap(){
        Bitmap bitmap = ((BitmapDrawable) bigPreview.getDrawable()).getBitmap();
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int img_width = bigPreview.getWidth();
        int img_height = 0;

		// A measured width is stored in ToursActivity so later previews that load before layout
		// can reuse it.
		if (img_width != 0){
			if(getActivity() instanceof ToursActivity) {
                ToursActivity context = (ToursActivity)getActivity();
				context.setIMG_WIDTH(img_width);
			}
		} else {
			if(getActivity() instanceof ToursActivity) {
                ToursActivity context = (ToursActivity)getActivity();
				img_width = context.getIMG_WIDTH();
			}
		}

		img_height = img_width * height / width;

		if (img_width > 0) {
			bigPreview.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_height));
		}
	}

	/**
	 * True as soon as any chapter has its audio or its stored image download running; chapters
	 * holding id 0L count as not running.
	 */
	private boolean isDownloading() {
		boolean isFileDownload = false;
		for (TourChildMsgObject i : object.getChilds()) {
			if(TourDownLoader.isDownloading(getActivity(), i.getDownloadId()) || TourDownLoader.isDownloading(getActivity(), i.getDownloadImageId())) {
				isFileDownload = true;
				break;
			}
		}
		return isFileDownload;
	}

	/**
	 * Detaches whichever tab fragments exist, then attaches the requested one, or adds it on first
	 * use, all in one transaction. This keeps only one tab attached in contentFrame at a time.
	 */
	private void showFragment(String tag) {
		FragmentManager fm = getFragmentManager();
		final TourInfoViewDescription desc = (TourInfoViewDescription) fm.findFragmentByTag(TAB_INFO);
		final TourInfoViewList list = (TourInfoViewList) fm.findFragmentByTag(TAB_LIST);

		FragmentTransaction ft = fm.beginTransaction();
		Fragment fr;

		if(desc != null)
			ft.detach(desc);
		if(list != null)
			ft.detach(list);

		if(tag.equalsIgnoreCase(TAB_INFO)) {
			if(desc == null) {
				// The description fragment receives its text and vendor data when created; later
				// attaches reuse it unchanged.
				fr = TourInfoViewDescription.sharedInstance(object.getDescription(), object.getVendor_name(), object.getVendor_url());
				ft.add(R.id.contentFrame, fr, TAB_INFO);
			} else
				ft.attach(desc);

		} else {
			if(list == null) {
				fr = new TourInfoViewList();
				((TourInfoViewList) fr).setObject(object);
				ft.add(R.id.contentFrame, fr, TAB_LIST);
			} else
				ft.attach(list);
		}
		ft.commit();

	}

	/**
	 * Child tab fragments are removed when the view is torn down, each in its own transaction, and
	 * any exception is ignored. A new view then creates fresh tabs through showFragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			FragmentManager fm = getFragmentManager();
			Fragment desc = (Fragment) fm.findFragmentByTag(TAB_INFO);
			Fragment list = (Fragment) fm.findFragmentByTag(TAB_LIST);
			if (desc != null)
				fm.beginTransaction().remove(desc).commit();
			if (list != null)
				fm.beginTransaction().remove(list).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * A tour with no chapters shows a toast instead of posting PlayTourEvent.
	 */
	@Override
	public void onTourStart() {
		if (object.getChilds().size() == 0) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.tour_null_childs), Toast.LENGTH_SHORT).show();
		} else {
			PlayTourEvent pte = new PlayTourEvent(object);
			EventBus.getDefault().post(pte);
		}
	}

	/**
	 * Called by EventBus on the main thread; it refreshes the chapter list only if that tab has
	 * been created.
	 */
	public void onEventMainThread(AudioChangeEvent event) {
		Fragment fr = getFragmentManager().findFragmentByTag(TAB_LIST);
		if (fr != null) {
			((TourInfoViewList) fr).onUpdate();
		}
	}

	/**
	 * After 100 ms, the button shows the act background while any chapter download still runs and
	 * the dis background once none does. Its enabled state is not changed here.
	 */
	public void onEventMainThread(DownloadCompleteEvent event) {
		if(isDownloading()){
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dwnToggle.setBackgroundResource(R.drawable.tour_tab_dwn_act);
				}
			}, 100);
		} else {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dwnToggle.setBackgroundResource(R.drawable.tour_tab_dwn_dis);
				}
			}, 100);
		}
	}}
