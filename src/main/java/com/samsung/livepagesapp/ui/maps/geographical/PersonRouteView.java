/*
 * A banner that shows a person's name with a close button for the person-route view on the map.
 * The layout is inflated into the frame when the view is built. showView sets the name, makes the
 * banner visible and shows the close button. Tapping close calls onFragmentCloseRequest on the
 * IMapFragmentCallback, if one is set.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.maps.common.IMapFragmentCallback;

public class PersonRouteView extends FrameLayout {

   private LayoutInflater mInflater;
   private TextView title;
   private ImageView close;

   private IMapFragmentCallback callBack;

   public PersonRouteView(Context context) {
      super(context);
      initialization(context);
   }

   public PersonRouteView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initialization(context);
   }

   public PersonRouteView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initialization(context);
   }

   private void initialization(Context context) {
      mInflater = LayoutInflater.from(context);
      mInflater.inflate(R.layout.map_person_route, this);

      title = findViewById(R.id.personName);
      close = findViewById(R.id.closeRoute);
      close.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            if (callBack != null) {
               // A null fragment tells the host that the person route was closed.
               callBack.onFragmentCloseRequest(null);
            }

         }
      });
   }

   public void showView(String heroName) {
      title.setText(heroName);
      setVisibility(VISIBLE);

      // An argument of false shows the close button; true hides it.
      showHideCloseButton(false);

   }

   public void showHideCloseButton(boolean hide) {
      // INVISIBLE keeps the button's space, so the title does not shift when it is hidden.
      close.setVisibility(hide ? INVISIBLE : VISIBLE);
   }


   /**
    * Optional; without a callback, the close button does nothing.
    */
   public void setCallBack(IMapFragmentCallback callBack) {
      this.callBack = callBack;
   }
}
