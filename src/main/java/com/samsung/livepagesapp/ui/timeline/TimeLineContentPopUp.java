/*
 * Popup that lists extra content for a timeline point and routes item taps by type to one of five
 * listener callbacks. initUI inflates a layout, with time_line_popup_frame as the default, finds
 * the loader, list, close button and arrow, and attaches one shared adapter to the list. clear
 * shows the loader and empties the adapter, while both set overloads fill it and hide the loader.
 * Quote taps arrive two ways: through READ_BTN items and through the adapter's own callback.
 */
package com.samsung.livepagesapp.ui.timeline;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.ui.custom.ArrowLeftVertical;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;
import com.samsung.livepagesapp.ui.ui3d.TextViewForBg;

import java.util.ArrayList;

public class TimeLineContentPopUp extends PoUpFrameLayout{

    private View wait = null;
    private ListView items = null;
    private View closer = null;

    private ArrowLeftVertical arrowLeftVertical = null;
    private TimeLineItemListener timeLineItemListener = null;



    /**
     * Created once per popup instance. It is safe to use getContext here because field
     * initializers run after the super constructor returns. Every initUI call reattaches this same
     * adapter, so loaded items survive re-inflating a different layout.
     */
    private TimeLinePopUpAdapter adapter = new TimeLinePopUpAdapter(getContext());



    /**
     * This and the other fire methods do nothing when no listener is set.
     */
    public void fireGoToQuiz(String id){
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToQuiz(id);
        }
    }

    public void fireGoToPerson(String id){
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToPerson(id);
        }
    }

    public void fireGoToHero(String id){
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToHero(id);
        }
    }

    /**
     * Private, unlike the other fire methods; it is reached from item clicks and from the
     * adapter's quote callback.
     */
    private void fireOnGoToQuote(String id) {
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToQuote(id);
        }
    }

    public void fireGoToLocation(String id) {
        if (timeLineItemListener != null){
            timeLineItemListener.onGoToLocation(id);
        }
    }

    public void setTimeLineItemListener(TimeLineItemListener timeLineItemListener) {
        this.timeLineItemListener = timeLineItemListener;
    }


    public interface TimeLineItemListener{
        public void onGoToQuiz(String quizId);
        public void onGoToQuote(String quoteId);
        public void onGoToPerson(String personId);
        public void onGoToHero(String heroId);
        public void onGoToLocation(String locationId);
    }

    public TimeLineContentPopUp(Context context) {
        this(context, null);
    }

    public TimeLineContentPopUp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineContentPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {
        initUI(R.layout.time_line_popup_frame );
    }

    public void initUI(int R_layout_id){
        initUI(R_layout_id, false);
    }
    /**
     * removeAllViews comes first so that repeated calls replace the content instead of stacking
     * it. Any layout passed in must contain add_content_list, because the list is used without a
     * null check.
     */
    public void initUI(int R_layout_id, boolean hideType){
        removeAllViews();
        inflate(getContext(), R_layout_id, this);
        if (hideType){
            ((TextViewForBg)findViewById(R.id.event_type_label)).setText("");
        }
        wait = findViewById(R.id.popup_content_text_view_loader);
        items = findViewById(R.id.add_content_list);
        closer = findViewById(R.id.popup_close_btn);
        arrowLeftVertical = findViewById(R.id.popup_top_arrow);


        items.setAdapter(adapter);
        if (closer != null){
            closer.setOnClickListener(v -> fireOnClose());
        }

        // Only AddContentItemDataEntity rows react to a tap; any other row type in the adapter is
        // ignored.
        items.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.getItem(position) instanceof AddContentDataService.AddContentItemDataEntity){
                onItemClicked( (AddContentDataService.AddContentItemDataEntity) adapter.getItem(position) );
            }
        });

        // Quotes picked inside a row take the same path as a READ_BTN item.
        adapter.setTimeLineItemListener(quote -> fireOnGoToQuote(quote));
        // A freshly inflated layout starts with the loader hidden until clear is called.
        hideWait();
    }

    private void onItemClicked(AddContentDataService.AddContentItemDataEntity item){
        // Item types not handled in this switch are ignored.
        switch (item.getType()){
            case GAME:
                fireGoToQuiz(item.getId());
                break;
            case READ_BTN:
                fireOnGoToQuote(item.getId());
                break;
            case PERSON:
                fireGoToPerson(item.getId());
                break;
            case HERO:
                fireGoToHero(item.getId());
                break;
            case LOCATION:
                fireGoToLocation(item.getId());
                break;
        }
    }

    private void showWait(){
        if (wait != null){
            wait.setVisibility(View.VISIBLE);
        }
    }
    private void hideWait(){
        if (wait != null){
            wait.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title, int color){

    }

    /**
     * The layout must contain popup_top_arrow and initUI must already have run, since the arrow is
     * used without a null check.
     */
    public void setWhereContentLocated(PointF position){
        arrowLeftVertical.setArrowPosition(position);
    }

    /**
     * Which overload runs is chosen at compile time: an argument typed as ArrayList lands here and
     * replaces the data. The same list typed as Object goes to set(Object) and is added as a
     * single item.
     */
    public void set(ArrayList data){
        adapter.setData(data);
        hideWait();
    }

    /**
     * A null argument adds nothing but still hides the loader.
     */
    public void set(Object obj){
        if (obj != null){
            adapter.addItem(obj);
        }
        hideWait();
    }
    /**
     * The loader stays visible until a set call follows, so the expected order is clear and then
     * set.
     */
    public void clear(){
        showWait();
        adapter.clear();
    }
}
