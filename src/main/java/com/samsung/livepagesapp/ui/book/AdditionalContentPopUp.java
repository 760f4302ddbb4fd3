/*
 * Shows a pop-up list of extra content items for the current book and tells a host listener which
 * item the reader picked. initUI must run first: it inflates the layout, injects metrikaHelper
 * from the ADDITIONAL_CONTENT_POPUP scope and creates the adapter that set and clear use. clear
 * shows the loader and empties the list, and set fills the list and hides the loader. A click on
 * an item is logged to analytics and then sent to the listener method that matches the item's
 * type.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.ui.adapters.CumulativeContentPopUpAdapter;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.util.Flurry;

import javax.inject.Inject;

public class AdditionalContentPopUp extends PoUpFrameLayout {
    /**
     * Stays null until initUI runs the scope injection, and onItemClicked dereferences it.
     */
    @Inject
    MetrikaHelper metrikaHelper;

    /**
     * Implemented by the host. The fire methods below forward to it.
     */
    public interface AddContentListener {
        void onGoToQuiz(String id);

        void onGoToExternalTour(String quoteCode);

        void onGoToPerson(String quoteCode, String quoteId);

        void onGoToHero(String quoteId);

        void onGoToLocation(String quoteId, String quoteCode);

        void onGoToTimeLine(String quoteCode);
    }

    public AdditionalContentPopUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdditionalContentPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdditionalContentPopUp(Context context) {
        super(context);
    }

    /**
     * Loader view. It stays null if the layout lacks the loader id, so showWait and hideWait check
     * for null.
     */
    private View wait = null;
    private AddContentListener addContentListener = null;
    /**
     * Created only in initUI. Calling set or clear before initUI dereferences null.
     */
    private CumulativeContentPopUpAdapter adapter = null;

    public void setAddContentListener(AddContentListener addContentListener) {
        this.addContentListener = addContentListener;
    }

    /**
     * Each fire method does nothing while no listener is set.
     */
    public void fireGoToQuiz(String quoteId) {
        if (addContentListener != null) addContentListener.onGoToQuiz(quoteId);
    }

    public void fireGoToPerson(String quoteCode, String quoteId) {
        if (addContentListener != null) addContentListener.onGoToPerson(quoteCode, quoteId);
    }

    public void fireGoToHero(String quoteId) {
        if (addContentListener != null) addContentListener.onGoToHero(quoteId);
    }

    public void fireGoToTimeLine(String quoteCode) {
        if (addContentListener != null) addContentListener.onGoToTimeLine(quoteCode);
    }

    public void fireGoToLocation(String quoteId, String quoteCode) {
        if (addContentListener != null) addContentListener.onGoToLocation(quoteId, quoteCode);
    }

    @Override
    public void initUI() {
        inflate(getContext(), R.layout.book_reader_popup_frame, this);
        // Fills metrikaHelper through the generated member injector.
        ScopeHelper.getScope(ScopeEnum.ADDITIONAL_CONTENT_POPUP).inject(this);
        adapter = new CumulativeContentPopUpAdapter(getContext());
        wait = findViewById(R.id.popup_content_text_view_loader);
        ListView listView = findViewById(R.id.add_content_list);
        View btnClose = findViewById(R.id.popup_close_btn);
        // Every row click goes to onItemClicked with that row's entity.
        adapter.setItemOnClickListener((view1, data) -> onItemClicked(data));
        listView.setAdapter(adapter);
        // The close button is optional in the layout, so it is wired only when found.
        if (btnClose != null) {
            btnClose.setOnClickListener(view -> fireOnClose());
        }
        // The listener returns false, so a long press is not consumed.
        setOnLongClickListener(v -> false);
        // The loader starts hidden. clear shows it again.
        hideWait();
    }

    private void showWait() {
        if (wait != null)
            wait.setVisibility(View.VISIBLE);
    }

    private void hideWait() {
        if (wait != null)
            wait.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the entity's items and hides the loader that clear showed.
     */
    public void set(AddContentDataService.AddContentDataEntity data) {
        adapter.setData(data.getItems());
        hideWait();
    }

    private void onItemClicked(AddContentDataService.AddContentItemDataEntity data) {
        // Logs the Metrika event first, for every type, using the book whose id BookStateModel
        // holds as current.
        metrikaHelper.logEvent(MetrikaData.paramsBookInteractiveSeelct(DataService.getBook(BookStateModel.getInstance().getActualBookId()), data));
        // Each handled type logs a Flurry event and then fires its callback. Any other type gets
        // only the Metrika event.
        switch (data.getType()) {
            default:
                break;
            case GAME:
                Flurry.getInstance().lodViewEvent("READER_CONTENT_CHOOSED", "GAME", data.getId());
                fireGoToQuiz(data.getId());
                break;
            case TIME:
                Flurry.getInstance().lodViewEvent("READER_CONTENT_CHOOSED", "TIME", data.getId());
                fireGoToTimeLine(data.getId());
                break;
            case PERSON:
                // PERSON logs the quote code rather than the id, and passes both values to the
                // listener.
                Flurry.getInstance().lodViewEvent("READER_CONTENT_CHOOSED", "PERSON", data.getQuoteCode());
                fireGoToPerson(data.getQuoteCode(), data.getId());
                break;
            case HERO:
                Flurry.getInstance().lodViewEvent("READER_CONTENT_CHOOSED", "HERO", data.getId());
                fireGoToHero(data.getId());
                break;
            case LOCATION:
                Flurry.getInstance().lodViewEvent("READER_CONTENT_CHOOSED", "LOCATION", data.getId());
                // The id goes first and the quote code second, in the order onGoToLocation
                // declares.
                fireGoToLocation(data.getId(), data.getQuoteCode());
                break;
        }
    }

    /**
     * Shows the loader and empties the list while new data is fetched. A later set hides the
     * loader.
     */
    public void clear() {
        showWait();
        adapter.clear();
    }
}
