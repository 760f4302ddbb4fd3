/*
 * Keeps the layout's views and decorations as one list of Child entries, and lazily derives from
 * that list the sorted order used for drawing. An add or remove only marks the caches stale. The
 * next getter call sorts the list, rebuilds the view order and rebuilds the map of decorations to
 * draw after each view tag. The nested State saves the entries to a Parcel, and the two-argument
 * constructor rebuilds the list from it, reattaching each view entry to the ViewGroup child that
 * carries the same tag.
 */
package com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.collections4.iterators.IteratorIterable;

final class OrderedChildren {
    @NonNull
    private List<Child> children;
    @Nullable
    private List<View> orderedViews;
    @Nullable
    private Map<Long, List<CoordinatesWithZIndexLayout.IDecoration>> drawDecorationsAfter;
    /**
     * Starts true, so the first getter builds the caches even for an empty list.
     */
    private boolean isRegenerationNeeded = true;

    /**
     * Yields only view entries, in sorted order, because regenerate runs first; the iterator is
     * unmodifiable, so callers cannot remove through it.
     */
    @NonNull
    Iterable<Child> getViewChildren() {
        this.regenerate();
        return new IteratorIterable<>(IteratorUtils.unmodifiableIterator(
                IteratorUtils.filteredIterator(this.children.iterator(), Child::isNotDecoration)
        ));
    }

    @NonNull
    List<View> getOrderedViews() {
        this.regenerate();
        return Objects.requireNonNull(this.orderedViews);
    }

    @NonNull
    Map<Long, List<CoordinatesWithZIndexLayout.IDecoration>> getDrawDecorationsAfter() {
        this.regenerate();
        return Collections.unmodifiableMap(this.drawDecorationsAfter);
    }

    /**
     * Needs at least one view: with none, get(0) throws IndexOutOfBoundsException.
     */
    long getFirstDrawnViewTag() {
        this.regenerate();
        return ((long) this.getOrderedViews().get(0).getTag(R.id.CWZI_LAYOUT_VIEW_ID));
    }

    /**
     * Restoring requires the ViewGroup to already hold views with the saved tags; a view entry
     * with no match fails in Objects.requireNonNull. Any Parcelable other than State is rejected
     * with IllegalArgumentException.
     */
    OrderedChildren(Parcelable parcelable, ViewGroup viewGroup) {
        super();
        this.orderedViews = null;
        this.drawDecorationsAfter = null;
        this.isRegenerationNeeded = true;

        if (!(parcelable instanceof State)) {
            throw new IllegalArgumentException();
        } else {
            this.children = ((State) parcelable).getChildren();

            // reattach each restored child to the view carrying the same tag
            for(Child it : this.children) {
                if (!it.isDecoration()) {
                    long viewTag = it.getViewTag();
                    int index = 0;
                    View matchingView = null;

                    View candidate;
                    for(; index < viewGroup.getChildCount(); ++index) {
                        candidate = viewGroup.getChildAt(index);
                        //noinspection ConstantConditions
                        if (((Long)candidate.getTag(R.id.CWZI_LAYOUT_VIEW_ID)).longValue() == viewTag) {
                            matchingView = candidate;
                            break;
                        }
                    }

                    it.restoreView(Objects.requireNonNull(matchingView));
                }
            }
        }
    }

    void addChild(@NonNull Child child) {
        this.children.add(child);
        this.invalidate();
    }

    void removeAll() {
        this.children.clear();
        this.invalidate();
    }

    /**
     * Throws IllegalArgumentException when no view entry carries the view's tag, so callers may
     * only pass views that were added through the layout.
     */
    void removeChild(@NonNull View view) {
        int index = this.findChildIndex(view);
        this.children.remove(index);
        this.invalidate();
    }

    /**
     * Removes only the first entry whose decoration equals the argument; a decoration added twice
     * needs two calls.
     */
    void removeChild(@NonNull CoordinatesWithZIndexLayout.IDecoration decoration) {
        int index = this.findChildIndex(decoration);
        this.children.remove(index);
        this.invalidate();
    }

    @NonNull
    Child findChild(@NonNull View view) {
        return this.children.get(this.findChildIndex(view));
    }

    /**
     * Matches by the generated tag rather than by reference, and skips decoration entries.
     */
    private int findChildIndex(View view) {
        long longTag = (long) view.getTag(R.id.CWZI_LAYOUT_VIEW_ID);
        int childrenSize = this.children.size();

        for(int index = 0; index < childrenSize; ++index) {
            if (!this.children.get(index).isDecoration()) {
                long childTag = (long) this.children.get(index).getView().getTag(R.id.CWZI_LAYOUT_VIEW_ID);
                if (childTag == longTag) {
                    return index;
                }
            }
        }

        throw new IllegalArgumentException();
    }

    private int findChildIndex(CoordinatesWithZIndexLayout.IDecoration decoration) {
        int childrenSize = this.children.size();

        for(int index = 0; index < childrenSize; ++index) {
            // View entries carry no decoration, so they are skipped.
            //noinspection ConstantConditions
            if ((this.children.get(index)).isDecoration()
                    && (this.children.get(index)).getDecoration().equals(decoration)) {
                return index;
            }
        }

        throw new IllegalArgumentException();
    }

    /**
     * The size hint is the full entry count, an upper bound, since decoration entries are filtered
     * out.
     */
    private void regenerateViewList() {
        if (this.children.size() == 0) {
            this.orderedViews = Collections.emptyList();
        } else {
            this.orderedViews = Collections.unmodifiableList(
                    IteratorUtils.toList(
                            IteratorUtils.transformedIterator(
                                    this.getViewChildren().iterator(),
                                    Child::getView
                            ),
                            this.children.size()
                    )
            );
        }

    }

    // maps a view tag to the decorations drawn right after it; the null key holds decorations before the first view
    private void regenerateDrawDecorationsAfter() {
        // Example: sorted entries D1, V1, D2, D3, V2, D4 give {null: [D1], V1: [D2, D3], V2:
        // [D4]}. A new list is started after each flush, so no two keys share one list.
        Map<Long, List<CoordinatesWithZIndexLayout.IDecoration>> mutableMap = new HashMap<>();
        ArrayList<CoordinatesWithZIndexLayout.IDecoration> currentDecorations = new ArrayList<>();
        View previousView = null;

        for (Child child : this.children) {
            if (child.isDecoration()) {
                //noinspection ConstantConditions
                currentDecorations.add(child.getDecoration());
            } else {
                if (!currentDecorations.isEmpty()) {
                    Long tag = previousView != null ? ((long) previousView.getTag(R.id.CWZI_LAYOUT_VIEW_ID)) : null;
                    mutableMap.put(tag, currentDecorations);
                    currentDecorations = new ArrayList<>();
                }
                previousView = child.getView();
            }
        }

        // Decorations after the last view go under that view's tag, so drawChild paints them after
        // it.
        if (!currentDecorations.isEmpty()) {
            Long lastTag = previousView != null ? ((long) previousView.getTag(R.id.CWZI_LAYOUT_VIEW_ID)) : null;
            mutableMap.put(lastTag, currentDecorations);
        }

        this.drawDecorationsAfter = (java.util.Collections.unmodifiableMap(mutableMap));
    }

    private void reorderChildren() {
        // Collections.sort is stable, so entries that compare equal under Child's ordering keep
        // their insertion order.
        java.util.Collections.sort(this.children);
    }

    /**
     * Drops the caches instead of patching them; the next getter rebuilds everything in
     * regenerate.
     */
    private void invalidate() {
        this.isRegenerationNeeded = (true);
        this.orderedViews = null;
        this.drawDecorationsAfter = null;
    }

    /**
     * The flag is cleared before rebuilding because regenerateViewList calls getViewChildren,
     * which calls regenerate again. With the flag already false, that nested call returns at once.
     * Sorting must come first, since both caches are built from the sorted list.
     */
    private void regenerate() {
        if (!this.isRegenerationNeeded) {
            return;
        }
        this.isRegenerationNeeded = (false);
        this.reorderChildren();
        this.regenerateViewList();
        this.regenerateDrawDecorationsAfter();
    }

    OrderedChildren() {
        ArrayList<Child> children = new ArrayList<>();
        this.children = children;
    }

    /**
     * Hands the live list to State without copying; entries become Parcelables only when
     * writeToParcel runs.
     */
    Parcelable saveInstanceState() {
        return new State(this.children);
    }

    static final class State implements Parcelable {
        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(@NonNull Parcel parcel) {
                return new State(parcel);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        @NonNull
        private final List<Child> children;

        private State(List<Child> children) {
            this.children = children;
        }

        @NonNull
        List<Child> getChildren() {
            return this.children;
        }

        /**
         * Writes the count, then a typed array of each Child's saved state; the reader relies on
         * that count and reads every element back as Child.State.
         */
        @Override
        public void writeToParcel(@NonNull Parcel parcel, int flags) {
            parcel.writeInt(this.children.size());

            parcel.writeTypedArray(IteratorUtils.toArray(
                    IteratorUtils.transformedIterator(
                            this.children.iterator(),
                            Child::saveInstanceState
                    ),
                    Parcelable.class
            ), 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must read in the order writeToParcel wrote: the count first, then the typed array, whose
         * length has to equal that count.
         */
        private State(Parcel parcel) {
            int count = parcel.readInt();
            Child.State[] states = Child.State.CREATOR.newArray(count);
            parcel.readTypedArray(states, Child.State.CREATOR);
            this.children = new ArrayList<Child>(count);

            for(int i = 0; i < count; ++i) {
                this.children.add(new Child(states[i]));
            }

        }
    }
}
