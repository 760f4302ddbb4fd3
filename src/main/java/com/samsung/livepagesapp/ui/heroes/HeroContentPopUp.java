/*
 * A pop-up frame that lists extra content for a hero and forwards go-to-quote requests to an
 * ItemListener. The list adapter is created in the constructor. initUI inflates the layout, binds
 * the views and wires up the close button, the row clicks and the adapter's own quote callback.
 * clear() empties the list and shows the loader, and either set method adds rows and hides the
 * loader again.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.AddContentDataService.AddContentItemDataEntity;
import com.samsung.livepagesapp.epub.AddContentDataService.AddContentType;
import com.samsung.livepagesapp.ui.custom.ArrowLeftVertical;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.timeline.TimeLinePopUpAdapter;
import com.samsung.livepagesapp.ui.timeline.TimeLinePopUpAdapter.TimeLineAdapterItemListener;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.ArrayList;

public class HeroContentPopUp extends PoUpFrameLayout {

	private TextView titleText = null;
	private View wait = null;
	private ListView items = null;
	private View closer = null;
	private ArrowLeftVertical arrowLeftVertical = null;
	private ItemListener itemListener = null;
	/**
	 * Created once per view and kept across initUI calls, so items added before initUI appear once
	 * the list is bound.
	 */
	private TimeLinePopUpAdapter adapter = null;

	private void fireOnGoToQuote(final String aQuoteID) {
		if (itemListener != null) {
			itemListener.onGoToQuote(aQuoteID);
		}
	}

	public void setItemListener(final ItemListener aItemListener) {
		itemListener = aItemListener;
	}

	public HeroContentPopUp(final Context context) {
		this(context, null);
	}

	public HeroContentPopUp(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeroContentPopUp(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		adapter = new TimeLinePopUpAdapter(getContext());
	}





	public void initUI() {
		initUI(R.layout.hero_popup_frame);
	}

	public void initUI(final int aResourceId) {
	    // Removing the earlier children lets initUI run again, for example with another layout,
	    // without stacking layouts.
	    this.removeAllViews();

		inflate(getContext(), aResourceId, this);

		wait = findViewById(R.id.popup_content_text_view_loader);

		items = findViewById(R.id.add_content_list);

		closer = findViewById(R.id.popup_close_btn);
		arrowLeftVertical = findViewById(R.id.popup_top_arrow);
		titleText = findViewById(R.id.title);

		items.setAdapter(adapter);

		// The close button is optional in the layout; when it is absent, no close handler is set.
		if (closer != null) {
			closer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					fireOnClose();
				}
			});
		}

		items.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Only rows that hold an AddContentItemDataEntity react to a click; other item
				// types are ignored here.
				if (adapter.getItem(position) instanceof AddContentItemDataEntity) {
					AddContentItemDataEntity dataEntity = (AddContentItemDataEntity) adapter.getItem(position);
					onItemClicked(dataEntity);
				}
			}
		});

		// The adapter can raise its own quote requests, and they reach the same ItemListener as
		// READ_BTN rows.
		adapter.setTimeLineItemListener(new TimeLineAdapterItemListener() {
			@Override
			public void onGoToQuote(final String aQuoteId) {
				fireOnGoToQuote(aQuoteId);
			}
		});

		hideWait();
	}

	private void onItemClicked(final AddContentItemDataEntity aItemData) {
		switch (aItemData.getType()) {
			case READ_BTN: {
				// A READ_BTN row passes its own id to the listener as the quote id.
				fireOnGoToQuote(aItemData.getId());
			}
			default: {

			}
		}
	}

	private void showWait() {
		if (wait != null) {
			wait.setVisibility(View.VISIBLE);
		}
	}

	private void hideWait() {
		if (wait != null) {
			wait.setVisibility(View.GONE);
		}
	}



	public void setWhereContentLocated(final PointF aPoint) {
		// arrowLeftVertical is assigned only in initUI, so this call needs initUI to have run
		// first.
		arrowLeftVertical.setArrowPosition(aPoint);
	}

	public void set(final ArrayList aDataList) {
		// Replaces the whole list. A TITLE entity sets the header text and is not added as a row,
		// so [TITLE, READ_BTN, other] gives a title and two rows.
		adapter.clear();
		for (Object object : aDataList) {
			if (object instanceof AddContentItemDataEntity) {
				AddContentItemDataEntity entity = (AddContentItemDataEntity) object;
				if (entity.getType() == AddContentType.TITLE) {
					if (titleText != null) {
						titleText.setText(StringUtil.prepareNameForHeroes(entity.getTitle()));
					}
					continue;
				}
			}
			adapter.addItem(object);
		}
		hideWait();
	}

	public void set(final Object aData) {
		if (aData != null) {
			// Adds one row without clearing the current items. A null argument adds nothing but
			// still hides the loader.
			adapter.addItem(aData);
		}

		hideWait();
	}

	public void setTitle(final String aTitle, final int aColor) {

	}

	public void clear() {
		// The loader stays visible until a set call hides it.
		showWait();
		adapter.clear();
	}

	public interface ItemListener {
		void onGoToQuote(final String aQuoteID);
	}
}
