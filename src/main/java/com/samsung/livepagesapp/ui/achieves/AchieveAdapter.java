/*
 * RecyclerView adapter that lists achievement entries, each with a name, a read-book count line,
 * an avatar loaded through Glide and a collapsible quotation. onBindViewHolder decides for each
 * position whether the row is highlighted, then hands the entity to the holder's bind. bind sets
 * every view again because holders are reused for other positions. Entries flagged actual get the
 * getImage avatar and an arrow that toggles the quotation. Other entries get the greyscale avatar
 * and no click handling.
 */
package com.samsung.livepagesapp.ui.achieves;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;

import java.util.ArrayList;

public class AchieveAdapter extends RecyclerView.Adapter<AchieveAdapter.AchieveViewHolder> {

  private ArrayList<AchieveEntity> achieves;

  /**
   * Passed to every holder for resource lookups and Glide requests.
   */
  private Context context;

  public AchieveAdapter(ArrayList<AchieveEntity> achieves, Context context) {
    this.achieves = achieves;
    this.context = context;
  }

  @NonNull
  @Override
  public AchieveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.achievement_item_layout, parent, false);

    return new AchieveViewHolder(rootView, context);
  }

  @Override
  public void onBindViewHolder(@NonNull AchieveViewHolder holder, int position) {
    AchieveEntity achieve = achieves.get(position);
    // Highlights only the last actual entry of a run: an actual entry at the end of the list, or
    // one followed by an inactive entry. The && order keeps position + 1 in range, because the
    // look-ahead runs only for an actual entry that is not last. For example, flags [true, true,
    // false] highlight position 1 only.
    holder.bind(
        achieve,
        (achieve.getActual() && position == achieves.size() - 1) ||
            (achieve.getActual() && !achieves.get(position + 1).getActual())
    );
  }

  @Override
  public int getItemCount() {
    return achieves.size();
  }

  /**
   * Holds the views of one row, found once in the constructor so that bind does no lookups.
   */
  static class AchieveViewHolder extends RecyclerView.ViewHolder {
    ImageView ivAvatar;
    ImageView ivOpenArrow;
    TextView tvPersonageName;
    TextView tvReadBookTitle;
    TextView tvQuotation;
    TextView tvStimulation;
    LinearLayout layoutQuotation;
    ConstraintLayout itemContainer;

    Context context;

    public AchieveViewHolder(@NonNull View itemView, Context context) {
      super(itemView);
      this.context = context;
      this.ivAvatar = itemView.findViewById(R.id.ivAvatar);

      this.ivOpenArrow = itemView.findViewById(R.id.ivArrowOpen);

      this.tvPersonageName = itemView.findViewById(R.id.tvName);

      this.tvQuotation = itemView.findViewById(R.id.tvQuotation);

      this.tvStimulation = itemView.findViewById(R.id.tvStimulationText);

      this.layoutQuotation = itemView.findViewById(R.id.lQuotationContainer);

      this.tvReadBookTitle = itemView.findViewById(R.id.tvBookCountTitle);

      this.itemContainer = itemView.findViewById(R.id.lItemParentContainer);
    }

    /**
     * When isBgWhite is true the row starts expanded with the up arrow; otherwise it starts
     * collapsed with the down arrow.
     */
    public void bind(AchieveEntity achieve, boolean isBgWhite) {
      layoutQuotation.setVisibility(View.GONE);

      if (isBgWhite) {
        itemContainer.setBackground(context.getResources().getDrawable(
            R.drawable.bg_select_achieve_item)
        );
        tvReadBookTitle.setTextColor(context.getResources().getColor(R.color.green));
        layoutQuotation.setVisibility(View.VISIBLE);
        ivOpenArrow.setImageResource(R.drawable.ic_arrow_up);
      } else {
        tvReadBookTitle.setTextColor(context.getResources().getColor(R.color.gray));

        itemContainer.setBackgroundColor(context.getResources().getColor(R.color.white));

        layoutQuotation.setVisibility(View.GONE);

        ivOpenArrow.setImageResource(R.drawable.ic_arrow_down);
      }

      if (achieve.getActual()) {
        ivAvatar.setBackgroundResource(R.drawable.bg_personage_achieve);
        // setImageTintList exists only from API 21, so older devices keep the arrow's own colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
          ivOpenArrow.setImageTintList(ColorStateList.valueOf(
              context.getResources().getColor(R.color.black)
          ));
        }
        // The toggle reads the current visibility, so it works whichever state bind left the row
        // in.
        ivOpenArrow.setOnClickListener(view -> {
          if (layoutQuotation.getVisibility() == View.VISIBLE) {
            ivOpenArrow.setImageResource(R.drawable.ic_arrow_down);
            layoutQuotation.setVisibility(View.GONE);

          } else {
            ivOpenArrow.setImageResource(R.drawable.ic_arrow_up);
            layoutQuotation.setVisibility(View.VISIBLE);
          }
        });
      } else {
        // Cleared because a recycled holder could still carry the toggle set for an actual entry.
        ivOpenArrow.setOnClickListener(null);
        tvReadBookTitle.setTextColor(context.getResources().getColor(R.color.gray));
        ivAvatar.setBackgroundResource(R.drawable.bg_personage_achieve_inactive);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
          ivOpenArrow.setImageTintList(ColorStateList.valueOf(
              context.getResources().getColor(R.color.gray)
          ));
        }
      }

      tvPersonageName.setText(achieve.getName());
      // A count of zero shows a fixed prompt instead of a number.
      if (achieve.getCountReadBook() == 0) {
        tvReadBookTitle.setText(R.string.start_to_read);
      } else {
        tvReadBookTitle.setText(bookCountTitle(achieve.getCountReadBook()));
      }
      // The entity text is parsed as HTML, so its tags are rendered rather than shown as text.
      tvQuotation.setText(Html.fromHtml(achieve.getText()));
      tvStimulation.setText(achieve.getAttestatsiya());
      setPersonageAvatar(achieve);
    }

    private void setPersonageAvatar(AchieveEntity achieve) {
      // Actual entries load the getImage URL and the rest load the greyscale URL; the inactive
      // background shows while the image loads.
      String url = achieve.getActual() ?
          achieve.getImage() :
          achieve.getImageGreyscale();
      Glide.with(context)
          .load(url)
          .placeholder(R.drawable.bg_personage_achieve_inactive)
          .centerInside()
          .circleCrop()
          .into(ivAvatar);
    }

    /**
     * Picks one of three string resources from the count's final digits: 11 to 14 use title_1.
     * Otherwise a final 1 uses title_2 (1, 21, 111), a final 2 to 4 uses title_3 (3, 22, 112), and
     * the rest use title_1 (5, 20).
     */
    private String bookCountTitle(int count) {
      switch (count) {
        case 11:
        case 12:
        case 13:
        case 14:
          return count + " " +
              context.getResources().getString(R.string.read_book_title_1);
        default:
          if (String.valueOf(count).endsWith("1"))
            return count + " " +
                context.getResources().getString(R.string.read_book_title_2);
          else if (count % 10 >= 2 && count % 10 < 5)
            return count + " " +
                context.getResources().getString(R.string.read_book_title_3);
          else return count + " " +
                context.getResources().getString(R.string.read_book_title_1);
      }
    }
  }
}
