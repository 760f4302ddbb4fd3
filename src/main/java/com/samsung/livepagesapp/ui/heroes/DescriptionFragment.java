/*
 * Fills the hero description screen from the inherited person: the description text, plus a
 * historical prototype section that appears only when the person has prototype text. Both texts
 * pass through StringUtil.prepareText before they are shown.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.util.StringUtil;

public class DescriptionFragment extends HeroesBasedFragment {

    protected int getLayoutId() {
        return R.layout.heroes_description_fragment_layout;
    }

    /**
     * There is nothing to look up here, because updateUI finds its views on each call.
     */
    protected void findViews(View aView) {

    }

    protected void updateUI(View layout) {
        // When there is no person, the views keep whatever content they already have.
        if (person == null) {
            return;
        }

        TextView description = layout.findViewById(R.id.description);
        TextView histProto = layout.findViewById(R.id.histProto);
        TextView histProtoTitle = layout.findViewById(R.id.histProtoTitle);

        View histProtoContainer = layout.findViewById(R.id.histProtoContainer);
        // An empty prototype string hides the whole container, title included, and GONE means it
        // takes no space.
        if (person.getHistoricalProto().isEmpty()) {
            histProtoContainer.setVisibility(View.GONE);
        } else {
            histProtoContainer.setVisibility(View.VISIBLE);
        }

        description.setText(StringUtil.prepareText(person.getDescription()));
        histProto.setText(StringUtil.prepareText(person.getHistoricalProto()));

        // one book uses its own title for the historical prototype
        histProtoTitle.setText(BookStateModel.getInstance(getContext()).getActualBookId() == Consts.LAVR_BOOK_ID ? R.string.historical_prototype_lavr : R.string.historical_prototype);
    }
}
