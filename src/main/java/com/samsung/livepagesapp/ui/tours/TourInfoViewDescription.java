/*
 * A fragment showing a tour's HTML description, the vendor name and, when a logo URL is given, the
 * vendor logo loaded with Picasso. sharedInstance sets its three values before the view is
 * created.
 */
package com.samsung.livepagesapp.ui.tours;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.squareup.picasso.Picasso;

public class TourInfoViewDescription extends Fragment {

	private String description = null;
	private String vendor = null;
	private String vendor_url = null;
	/**
	 * Holds the last fragment made by sharedInstance; each call replaces it.
	 */
	private static TourInfoViewDescription instance;
	

	public static TourInfoViewDescription sharedInstance(String _description, String _vendor, String _vendor_url) {
		instance = new TourInfoViewDescription();
		instance.description = _description;
		instance.vendor = _vendor; 
		instance.vendor_url = _vendor_url;
		return instance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tour_info_view_description, container, false);
		// A null description becomes an empty string so Html.fromHtml always gets a string; markup
		// in it is shown as styled text.
		description = (description == null) ? "" : description;
		TextView textView = rootView.findViewById(R.id.description);
		textView.setText(Html.fromHtml(description));
		
		TextView vendor_text = rootView.findViewById(R.id.vendor_description);
		
		// The vendor name is shown as given; a null value leaves the text empty.
		vendor_text.setText(vendor);
		
		
		// An empty or blank URL hides the logo view, as a null one does.
		if(vendor_url != null && !vendor_url.trim().isEmpty()) {
			rootView.findViewById(R.id.vendor_logo).setVisibility(View.VISIBLE);
			// The URL also serves as Picasso's stable cache key, and the placeholder shows until
			// the logo loads.
			Picasso.with(getActivity()).
					load(vendor_url).
					stableKey(vendor_url).
					placeholder(R.drawable.placeholder).
					into((ImageView) rootView.findViewById(R.id.vendor_logo));
		} else {
			rootView.findViewById(R.id.vendor_logo).setVisibility(View.GONE);
		}
		
		return rootView;
	}
}
