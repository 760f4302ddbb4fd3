/*
 * Shows plain strings as selector tiles, colouring the selected one differently, and relies on
 * SelectorAdapterBase for the items, the selection and the inflater.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

//adapter for one-item selectors
public class SelectorAdapter extends SelectorAdapterBase<String> {
  public SelectorAdapter(Context context) {
    super(context);
  }

  @Override
  protected View inflate(String value, boolean currentlySelected) {
    View v = layoutInflater.inflate(R.layout.calendar_selector_item, null);

    //update view to match currently selected state
    TextView textView = UIHelper.with(v).textView(R.id.selectorItem);
    // If the layout has no text view with this id, the tile is returned blank and uncoloured.
    if (textView != null) {
      textView.setText(value);

      if (currentlySelected) {
        textView.setTextColor(context.getResources().getColor(R.color.calendar_item_selected));
      } else {
        textView.setTextColor(context.getResources().getColor(R.color.calendar_item_default));
      }
    }
    return v;
  }
}
