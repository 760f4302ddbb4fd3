/*
 * Holds one entry of CoordinatesWithZIndexLayout. An entry is exactly one of a view or an
 * IDecoration, together with an x, y position, a z-index and a keep-in-bounds flag, and entries
 * sort by z-index. A view is identified by the Long tag stored under R.id.CWZI_LAYOUT_VIEW_ID.
 * Saving through State keeps only that tag, and restoreView attaches the view again after restore.
 * A decoration is saved as its class name plus its own optional state, and is recreated by
 * reflection when the parcel is read. The getters throw IllegalStateException when asked for a
 * kind of entry this one does not hold.
 */
package com.samsung.livepagesapp.ui.custom.coordinateswithzindexlayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.samsung.livepagesapp.R;

import java.util.Objects;

final class Child implements Comparable<Child> {
    /**
     * Read once when the entry is built from a view. It stays null if the view has no tag under
     * that id, and getViewTag then throws.
     */
    private Long viewTag;
    private View view;
    private CoordinatesWithZIndexLayout.IDecoration decoration;
    private float x, y;
    private int zIndex;
    private boolean isKeptInBounds;

    private Child(View view, CoordinatesWithZIndexLayout.IDecoration decoration, float x, float y, int zIndex, boolean isKeptInBounds) {
        // exactly one of view and decoration must be given
        if ((view != null && decoration != null) || (view == null && decoration == null))
            throw new IllegalArgumentException();

        if (view != null)
            viewTag = (Long) view.getTag(R.id.CWZI_LAYOUT_VIEW_ID);

        this.view = view;
        this.decoration = decoration;
        this.x = x;
        this.y = y;
        this.zIndex = zIndex;
        this.isKeptInBounds = isKeptInBounds;
    }

    /**
     * Builds an entry from a State. A view entry comes back with its tag but no view until
     * restoreView is called; a decoration entry is already complete. Any other Parcelable is
     * rejected.
     */
    Child( Parcelable state){
        if (!(state instanceof State)) throw new IllegalArgumentException();
        this.viewTag = ((State) state).getViewTag();
        this.decoration = ((State) state).getDecoration();
        this.x = ((State) state).getX();
        this.y = ((State) state).getY();
        this.zIndex = ((State) state).getZIndex();
        this.isKeptInBounds = ((State) state).isKeptInBounds();
    }

    static Child newView(View view, float x, float y, int zIndex) {
        return newView(view, x, y, zIndex, false);
    }

    static Child newView(View view, float x, float y, int zIndex, boolean isKeptInBounds) {
        return new Child(view, null, x, y, zIndex, isKeptInBounds);
    }

    static Child newDecoration(CoordinatesWithZIndexLayout.IDecoration decoration, int zIndex) {
        // Decorations are always placed at 0, 0 and are never kept in bounds.
        return new Child(null, decoration, 0, 0, zIndex, false);
    }

    long getViewTag() {
        if (viewTag == null)
            throw new IllegalStateException();

        return viewTag;
    }

    View getView() {
        if (view == null)
            throw new IllegalStateException();

        return view;
    }

    void restoreView(View view) {
        // A view can be restored only once, and only into an entry that carries a view tag.
        if ((this.view != null || viewTag == null))
            throw new IllegalStateException("attempt to restore view in a non-view or an already restored Child");

        this.view = view;
    }

    CoordinatesWithZIndexLayout.IDecoration getDecoration() {
        if (decoration == null)
            throw new IllegalStateException();

        return decoration;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    int getZIndex() {
        return zIndex;
    }

    boolean isKeptInBounds() {
        return isKeptInBounds;
    }

    boolean isDecoration() {
        return decoration != null;
    }

    boolean isNotDecoration(){
        return decoration == null;
    }

    @Override
    public int compareTo(Child o) {
        // Sorts by ascending z-index, and equal z-indexes compare as 0. Example: z-index 3 against
        // 5 gives -2, so the entry with 3 comes first.
        return zIndex - o.zIndex;
    }

    Parcelable saveInstanceState() {
        // The tag is read from the view at save time, not taken from the cached field. A view
        // entry whose view has not been restored makes requireNonNull throw.
        Long viewTag = isNotDecoration() ? (Long)Objects.requireNonNull(view).getTag(R.id.CWZI_LAYOUT_VIEW_ID) : null;
        return new State(viewTag, decoration, x, y, zIndex, isKeptInBounds);
    }

    public static final class State implements Parcelable {

        private Long viewTag;
        private CoordinatesWithZIndexLayout.IDecoration decoration;
        private float x, y;
        private int zIndex;
        private boolean isKeptInBounds;

        private State(Long viewTag, CoordinatesWithZIndexLayout.IDecoration decoration, float x, float y, int zIndex, boolean isKeptInBounds) {
            this.viewTag = viewTag;
            this.decoration = decoration;
            this.x = x;
            this.y = y;
            this.zIndex = zIndex;
            this.isKeptInBounds = isKeptInBounds;
        }

        private State(Parcel in) {
            // Booleans are read through one-element arrays to match writeBooleanArray, which also
            // writes the array length.
            boolean[] isDecoration = new boolean[1];
            in.readBooleanArray(isDecoration);

            boolean[] hasDecorationInstanceState = new boolean[1];

            if (isDecoration[0]){
                Class<?> decorationClass;

                try {
                    // The decoration class must have a no-argument constructor that newInstance
                    // can reach. Class loading, instantiation and access failures are all rethrown
                    // as IllegalStateException.
                    decorationClass = Class.forName(Objects.requireNonNull(in.readString()));
                    decoration = (CoordinatesWithZIndexLayout.IDecoration) decorationClass.newInstance();
                    in.readBooleanArray(hasDecorationInstanceState);
                    // A null state is passed when no decoration state was written.
                    decoration.restoreInstanceState(hasDecorationInstanceState[0] ? in.readParcelable(decorationClass.getClassLoader()) : null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                // A view entry carries only its tag; the view itself is attached later through
                // restoreView.
                viewTag = in.readLong();
            }

            // This common tail is read in the same order writeToParcel writes it.
            x = in.readFloat();
            y = in.readFloat();
            zIndex = in.readInt();

            boolean[] isKeptInBounds =  new boolean[1];
            in.readBooleanArray(isKeptInBounds);
            this.isKeptInBounds = isKeptInBounds[0];

        }

        Long getViewTag() {
            return viewTag;
        }

        boolean isDecoration() {
            return decoration != null;
        }

        CoordinatesWithZIndexLayout.IDecoration getDecoration() {
            return decoration;
        }

        float getX() {
            return x;
        }

        float getY() {
            return y;
        }

        int getZIndex() {
            return zIndex;
        }

        boolean isKeptInBounds() {
            return isKeptInBounds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel layout: a kind flag, then either the class name, a state flag and an optional
            // parcelable, or the long tag. After that come x, y, z-index and the bounds flag.
            // State(Parcel) must read in exactly this order.
            dest.writeBooleanArray(new boolean[]{isDecoration()});

            if (isDecoration()) {
                // Stores the binary class name, as Class.forName expects it.
                dest.writeString(Objects.requireNonNull(decoration).getClass().getName());
                Parcelable instanceState = decoration.saveInstanceState();
                dest.writeBooleanArray(new boolean[]{instanceState != null});
                if (instanceState != null)
                    dest.writeParcelable(decoration.saveInstanceState(), 0);
            } else {
                // A view entry needs a non-null tag to be written.
                dest.writeLong(Objects.requireNonNull(viewTag));
            }

            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeInt(zIndex);
            dest.writeBooleanArray(new boolean[]{isKeptInBounds});
        }

        /**
         * Android needs this static CREATOR to rebuild State objects from a parcel.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
}
