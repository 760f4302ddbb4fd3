/*
 * Lets the user pick a volume of the current book and, where that volume has several, one of its
 * parts, shown as two grids of tiles. When the view is attached, the volumes are built from the
 * book's table of contents, the first volume is selected and its parts are loaded into the second
 * grid. Taps on either grid then update the adapters' selection and pass indices to a
 * BookItemSelectedListener. The last volume and part indices are kept in fields whether or not a
 * listener is set, so a listener added later is told them at once. The enabled state from the base
 * class decides how every tile is coloured.
 */
package com.samsung.livepagesapp.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.GridLayoutWithAdapter;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

//select volume and part in calendar management
public class CalendarVolumePartSelector extends CalendarSelectorBase {

  //types and methods to work with volume data
  public static class Part {
    public String name;
    public Part(String name) { this.name = name; }
  }

  /**
   * Holds a volume's label, its short name and its parts; setVolume hands the final parts list
   * straight to the parts adapter.
   */
  public static class Volume {
    public String volumeTitle = "\u0442\u043e\u043c";
    public String volumeName = "1";
    public final ArrayList<Part> parts = new ArrayList<Part>(6);

    public Volume(String volumeTitle, String volumeName, int partsCount) {
      this.volumeTitle = volumeTitle;
      this.volumeName = volumeName;

      //parts are only listed when the volume has more than one
      if (partsCount > 1) {
        // Pre-increment makes the names run from 1: partsCount 3 gives parts "1", "2", "3", while
        // partsCount 0 or 1 leaves the list empty, which setVolume treats as a volume with no part
        // choice.
        for (int count = 0; count < partsCount; ) {
          ++count;
          parts.add(new Part(Integer.toString(count)));
        }
      }
    }
  }

  /**
   * Filled in table-of-contents order by setVolumes, so an index here matches the tile's position
   * in the volumes grid and the index passed to onVolumeSelected.
   */
  private ArrayList<Volume> volumes = new ArrayList<Volume>(5);

  //adapters to show volumes and parts from chosen volume
  public class SelectableVolumesAdapter extends SelectorAdapterBase<Volume> {
    public SelectableVolumesAdapter(Context context) {
      super(context);
    }

    /**
     * Builds a fresh tile on every call. When enabled, only the selected tile gets the highlighted
     * background; when disabled, every tile, selected or not, gets the inactive background and
     * text colours.
     */
    @Override
    protected View inflate(Volume volume, boolean currentlySelected) {
      View v = layoutInflater.inflate(R.layout.calendar_volume_item, null);
      UIHelper.with(v).textView(R.id.volumeIndex).setText(volume.volumeName);
      UIHelper.with(v).textView(R.id.volumeName).setText(volume.volumeTitle);

      if (isEnabledState()) {
        UIHelper.with(v).view(R.id.volumeContainer).setBackgroundResource(
          currentlySelected ? R.color.calendar_volume_part_item_selected : R.color.calendar_volume_part_item_default);

        UIHelper.with(v).textView(R.id.volumeIndex).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_normal));
        UIHelper.with(v).textView(R.id.volumeName).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_normal));
      } else {
        UIHelper.with(v).view(R.id.volumeContainer).setBackgroundResource(R.color.calendar_volume_part_item_inactive);

        UIHelper.with(v).textView(R.id.volumeIndex).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
        UIHelper.with(v).textView(R.id.volumeName).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
      }

      return v;
    }
  }

  public class SelectablePartsAdapter extends SelectorAdapterBase<Part> {
    public SelectablePartsAdapter(Context context) {
      super(context);
    }

    /**
     * Same colouring rules as the volume tiles, but only the part number is set as text, using the
     * part item layout.
     */
    @Override
    protected View inflate(Part part, boolean currentlySelected) {
      View v = layoutInflater.inflate(R.layout.calendar_part_item, null);
      UIHelper.with(v).textView(R.id.volumeIndex).setText(part.name);

      if (isEnabledState()) {
        UIHelper.with(v).view(R.id.volumeContainer).setBackgroundResource(
          currentlySelected ? R.color.calendar_volume_part_item_selected : R.color.calendar_volume_part_item_default);

        UIHelper.with(v).textView(R.id.volumeIndex).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_normal));
        UIHelper.with(v).textView(R.id.volumeName).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_normal));
      } else {
        UIHelper.with(v).view(R.id.volumeContainer).setBackgroundResource(R.color.calendar_volume_part_item_inactive);

        UIHelper.with(v).textView(R.id.volumeIndex).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
        UIHelper.with(v).textView(R.id.volumeName).setTextColor(getResources().getColor(R.color.calendar_volume_part_item_content_inactive));
      }

      return v;
    }

  }

  /**
   * Stay null until initUI finds them on the first attach; updateChildrenForState and setVolume
   * both use them.
   */
  private GridLayoutWithAdapter volumesSelector = null;
  private GridLayoutWithAdapter partsSelector = null;

  private SelectableVolumesAdapter volumesSelectorAdapter = null;
  private SelectablePartsAdapter partsSelectorAdapter = null;

  //listener to inform that volume or part was chosen
  public interface BookItemSelectedListener {
    void onVolumeSelected(int index);
    void onPartSelected(int index);
  }
  private BookItemSelectedListener bookItemSelectedListener = null;

  /**
   * Both stay -1 until a first selection is fired, so a listener set before the view is attached
   * is told -1 for both.
   */
  private int volumeSelected = -1;
  private int partSelected = -1;

  public CalendarVolumePartSelector(Context context) {
    super(context);
  }

  public CalendarVolumePartSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CalendarVolumePartSelector(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Recolours the title for the new state and redraws both grids so their tiles are inflated again
   * with matching colours; it uses the grids found in initUI, so it needs them to be set.
   */
  @Override
  protected void updateChildrenForState() {
    super.updateChildrenForState();

    UIHelper.with(this).textView(R.id.calendarVolumePartSelectorTitle).setTextColor(
      isEnabledState() ? getResources().getColor(R.color.white) :
        getResources().getColor(R.color.calendar_volume_part_item_inactive)
    );

    volumesSelector.invalidateChildren();
    partsSelector.invalidateChildren();
  }

  public void setBookItemSelectedListener(BookItemSelectedListener l) {
    this.bookItemSelectedListener = l;

    //inform the new listener about the saved selected items
    fireOnVolumeSelected(volumeSelected);
    fireOnPartSelected(partSelected);
  }

  /**
   * Stores the index before notifying, so the field holds the latest choice even with no listener
   * and can be replayed later.
   */
  private void fireOnVolumeSelected(int index) {
    volumeSelected = index;
    if(bookItemSelectedListener != null) {
      bookItemSelectedListener.onVolumeSelected(index);
    }
  }

  /**
   * Same store-then-notify order as for volumes; the stored part index is kept across a volume
   * change unless the new volume has no parts.
   */
  private void fireOnPartSelected(int index) {
    partSelected = index;
    if(bookItemSelectedListener != null) {
      bookItemSelectedListener.onPartSelected(index);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    initUI();
  }

  //inits ui elements
  private void initUI() {
    //set click listener to detect touches and show selector
    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap anywhere on the selector switches it to the enabled state; the grid item handlers
        // below do the same before changing the selection.
        setEnabledState(true);
      }
    });

    volumesSelector = UIHelper.with(CalendarVolumePartSelector.this).view(GridLayoutWithAdapter.class, R.id.volumesSelector);
    partsSelector = UIHelper.with(CalendarVolumePartSelector.this).view(GridLayoutWithAdapter.class, R.id.partsSelector);

    // Fills the volumes list that the volume adapter takes next.
    setVolumes();

    volumesSelectorAdapter = new SelectableVolumesAdapter(getContext());
    volumesSelectorAdapter.setItems(volumes);
    // The first volume starts selected, so setVolume below reports index 0; this needs the table
    // of contents to give at least one entry, since volumes.get(0) throws on an empty list.
    volumesSelectorAdapter.setSelection(0);
    volumesSelector.setAdapter(volumesSelectorAdapter);

    partsSelectorAdapter = new SelectablePartsAdapter(getContext());
    // The parts adapter starts with no items; setVolume gives it the first volume's parts.
    partsSelector.setAdapter(partsSelectorAdapter);

    setVolume(volumes.get(0));

    volumesSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setEnabledState(true);
        // The selection is set before setVolume because setVolume reads the index to report from
        // the adapter, not from the clicked position.
        volumesSelectorAdapter.setSelection(position);
        volumesSelector.invalidateChildren(); //applies selections

        setVolume(volumesSelectorAdapter.getSelectedItem());
      }
    });

    partsSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setEnabledState(true);
        partsSelectorAdapter.setSelection(position);
        partsSelector.invalidateChildren(); //applies selection

        // The tile position is the index into the volume's parts list: tapping the second tile
        // reports 1, the part named "2".
        selectPart(position);
      }
    });

    // Applies the current enabled state to the title and both grids now that they exist.
    updateChildrenForState();
  }

  //method to checks toc and create volume items
  private void setVolumes() {
    // Each top-level entry of the table-of-contents tree becomes one volume, in order, with one
    // part per child entry.
    ArrayList<TableOfContentsDescriptionEntity> toc = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
    final int selectedBookId = BookStateModel.getInstance(getContext()).getActualBookId();
    // Two book ids use the book label for ordinary volumes; all other books use the volume label.
    String twoVolume = (selectedBookId == Consts.WAR_EN_BOOK_ID || selectedBookId == Consts.DZ_BOOK_ID)?
      getResources().getString(R.string.calendar_book_double_string):getResources().getString(R.string.calendar_volume_double_string);

    String epilogue = getResources().getString(R.string.contents_epilogue_double_string);
    Volume volume;
    for(TableOfContentsDescriptionEntity entity : toc){

      // Certain volume numbers in certain books become epilogue entries with a fixed short name;
      // every other entry takes its own short title.
      if(entity.getVolume() == 5 && selectedBookId == Consts.WAR_BOOK_ID){
        volume = new Volume(epilogue, ".", entity.getChildren().size());
      }else if(entity.getVolume() == 16 && selectedBookId == Consts.WAR_EN_BOOK_ID){
        volume = new Volume(epilogue, "1", entity.getChildren().size());
      }else if(entity.getVolume() == 17 && selectedBookId == Consts.WAR_EN_BOOK_ID){
        volume = new Volume(epilogue, "2", entity.getChildren().size());
      }else{
        volume = new Volume(twoVolume, entity.getTitleShort(), entity.getChildren().size());
      }

      volumes.add(volume);
    }
  }

  //selects a volume and sets parts for chosen volume
  public void setVolume(Volume volume) {
    // The parts grid shows the new volume's parts at once.
    partsSelectorAdapter.setItems(volume.parts);
    partsSelector.invalidateChildren();

    // The reported index comes from the volume adapter, so callers must set its selection first,
    // as initUI and the volume click handler do.
    fireOnVolumeSelected(volumesSelectorAdapter.getSelection());

    // A volume with no listed parts reports part 0 so the listener still gets a volume and part
    // pair; otherwise the old part index stays until a part tile is tapped.
    if(volume.parts.isEmpty()) {
      fireOnPartSelected(0);
    }
  }

  private void selectPart(int partIndex) {
    // The volume shown goes with its part, as a date picked since may have cleared the listener's.
    fireOnVolumeSelected(volumeSelected);
    // Volume is fired before part, the same order setVolume and setBookItemSelectedListener use.
    fireOnPartSelected(partIndex);
  }
}
