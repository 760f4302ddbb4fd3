/*
 * The bar's toggles report user choices to a PolicyInterface listener. The show-map toggle sends
 * showOrHideMap and resets the period toggles. Each period toggle checks only itself and sends
 * showPeriod with its matching PolicyPeriod. setSizes places the period toggles from the screen
 * width once, when the view is built. trigger does what a hiding click on the show-map toggle
 * does. setMode MAP_ONLY hides the period toggles at once, and the show-map click handler keeps
 * them hidden afterwards.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

/**
 * Legend bar with one toggle that shows or hides the map and three mutually exclusive period
 * toggles; in MAP_ONLY mode the period toggles stay hidden.
 */
public class PolicyControls extends LinearLayout {

   private LayoutInflater mInflater;

   /**
    * Each constant's toString gives its label. The click handlers here send only PERIOD_1,
    * PERIOD_2 and PERIOD_3.
    */
   public enum PolicyPeriod {
      NONE {
         @Override
         public String toString() {
            return "none";
         }
      },
      PERIOD_1 {
         @Override
         public String toString() {
            return "1807";
         }
      },
      PERIOD_2 {
         @Override
         public String toString() {
            return "1810";
         }
      },
      PERIOD_3 {
         @Override
         public String toString() {
            return "1815";
         }
      },
      LAVR_PERIOD {
         @Override
         public String toString() {
            return "lavr";
         }
      }

   }

   /**
    * ALL_CONTROLS shows the period toggles with the map; MAP_ONLY shows the map toggle alone.
    */
   public enum PolicyMode {
      ALL_CONTROLS,
      MAP_ONLY
   }

   /**
    * Read by the show-map click handler, so switching modes takes effect on the next click.
    */
   private PolicyMode mode = PolicyMode.ALL_CONTROLS;

   private ToggleButton period1;
   private ToggleButton period2;
   private ToggleButton period3;
   private ToggleButton showmap;

   public interface PolicyInterface {
      public void showPeriod(PolicyPeriod period);
      /**
       * The hidden argument is true when the map is being hidden.
       */
      public void showOrHideMap(boolean hidden);
   }

   private PolicyInterface listener;

   public PolicyControls(Context context) {
      super(context);
      initialization(context);
   }

   public PolicyControls(Context context, AttributeSet attrs) {
      super(context, attrs);
      initialization(context);
   }

   public PolicyControls(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initialization(context);
   }

   public void setListener(PolicyInterface listener) {
      this.listener = listener;
   }

   /**
    * Compares by identity, so only the clicked toggle ends up checked. A ToggleButton flips itself
    * before its click listener runs, so tapping an already checked period briefly unchecks it, and
    * this call checks it again.
    */
   private void makeSelected(View view) {

      period1.setChecked(period1 == view);
      period2.setChecked(period2 == view);
      period3.setChecked(period3 == view);
   }

   private void initialization(Context context) {
      mInflater = LayoutInflater.from(context);
      mInflater.inflate(R.layout.policy, this);

      // The period toggles are looked up only later, but they are first used inside the click,
      // after initialization has finished.
      showmap = findViewById(R.id.btn_show_policy);
      showmap.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            if (listener != null) {
               // Whether the map was shown decides whether this click hides the periods or shows
               // them: the toggle has already flipped, so unchecked means the map was shown. The
               // three buttons always change visibility together, and never show in MAP_ONLY mode.
               boolean hide = !showmap.isChecked();
               int periods = (hide || mode == PolicyMode.MAP_ONLY) ? INVISIBLE : VISIBLE;
               period1.setVisibility(periods);
               period2.setVisibility(periods);
               period3.setVisibility(periods);
               // After the map is shown, the first period becomes the checked default; hiding
               // leaves all three unchecked. With no listener set, a click changes only the
               // toggle's own checked state.
               showmap.setChecked(!hide);
               period1.setChecked(!hide);
               period2.setChecked(false);
               period3.setChecked(false);
               listener.showOrHideMap(hide);
            }
         }
      });

      period1 = findViewById(R.id.btn_policy_period1);
      period1.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            makeSelected(view);
            if (listener != null) {
               listener.showPeriod(PolicyPeriod.PERIOD_1);
            }
         }
      });

      period2 = findViewById(R.id.btn_policy_period2);
      period2.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            makeSelected(view);
            if (listener != null) {
               listener.showPeriod(PolicyPeriod.PERIOD_2);
            }
         }
      });

      period3 = findViewById(R.id.btn_policy_period3);
      period3.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            makeSelected(view);
            if (listener != null) {
               listener.showPeriod(PolicyPeriod.PERIOD_3);
            }
         }
      });


      // Runs after the period toggles are found, since it edits their layout params.
      setSizes();
   }

   private void setSizes() {
      float mapWidth = getResources().getDimension(R.dimen.legend_map_width);
      float yearWidths = 3 * getResources().getDimension(R.dimen.legend_year_width);
      float screenWidth =  UIHelper.getDisplayWidth(getContext());
      float margins = 2 * getResources().getDimension(R.dimen.placeTenMargin);

      // The width left over after the map button, three year buttons and two margins. With a 1080
      // px screen, a 300 map, 150 per year button and a margin of 10, this is 1080 - 300 - 450 -
      // 20 = 310.
      float totalW = screenWidth - mapWidth - yearWidths	- margins;

      LayoutParams p1;
      LayoutParams p2;

      // In the example, period1 gets a left margin of 186 on both device kinds. The later toggles
      // get 31 on a tablet and 62 otherwise.
      if (UIHelper.isTablet(getContext())) {
         p1 = (LayoutParams) period1.getLayoutParams();
         p1.setMargins((int)(totalW * 6/10), 0, 0, 0);
         p2 = (LayoutParams) period2.getLayoutParams();
         p2.setMargins((int)(totalW * 1/10), 0, 0, 0);
      } else {
         p1 = (LayoutParams) period1.getLayoutParams();
         p1.setMargins((int)(totalW * 6/10), 0, 0, 0);
         p2 = (LayoutParams) period2.getLayoutParams();
         p2.setMargins((int)(totalW *2/10), 0, 0, 0);
      }

      period1.setLayoutParams(p1);
      period2.setLayoutParams(p2);
      // period3 reuses period2's LayoutParams object, so both share one margin, and changing it
      // changes both.
      period3.setLayoutParams(p2);

   }

   /**
    * Same result as clicking the show-map toggle to hide the map, but it ignores the mode. A
    * listener must be set first, since it is called without a check.
    */
   public void trigger() {
      period1.setVisibility(INVISIBLE);
      period2.setVisibility(INVISIBLE);
      period3.setVisibility(INVISIBLE);
      showmap.setChecked(false);
      period1.setChecked(true);
      period2.setChecked(false);
      period3.setChecked(false);
      listener.showOrHideMap(true);
   }

   /**
    * Choosing MAP_ONLY hides the period toggles immediately. Switching back to ALL_CONTROLS does
    * not show them; they return on the next click that shows the map.
    */
   public void setMode(PolicyMode mode) {
      this.mode = mode;
      if (mode == PolicyMode.MAP_ONLY) {
         period1.setVisibility(INVISIBLE);
         period2.setVisibility(INVISIBLE);
         period3.setVisibility(INVISIBLE);
      }
   }

   /**
    * Label of the show-map toggle, in both its states.
    */
   public void setText(String text) {
      showmap.setText(text);
      showmap.setTextOn(text);
      showmap.setTextOff(text);
   }

   /**
    * Shows the bar for a book with a political map, hides it otherwise.
    */
   public void showPoliticalMap(boolean show) {
      // GONE removes the bar from layout entirely, the same as hide.
      setVisibility(show ? VISIBLE : GONE);
   }

   public void hide() {
      setVisibility(GONE);
   }

}
