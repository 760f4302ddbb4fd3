/*
 * Hands out increasing long tags starting at 0. The counter can be saved as a Parcelable State and
 * restored, so tags issued after recreation continue where they left off instead of repeating.
 * saveInstanceState pairs with the Parcelable constructor.
 */
package com.samsung.livepagesapp.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class UniqueTagGenerator {

    private long nextTag;

    public UniqueTagGenerator() {
        nextTag = 0;
    }

    public UniqueTagGenerator( Parcelable instanceState ) {
        // Only a State from saveInstanceState is accepted; null or any other Parcelable throws
        // IllegalArgumentException.
        if (!( instanceState instanceof State )) {
            throw new IllegalArgumentException();
        }
        nextTag = (( State ) instanceState).getNextTag();
    }

    public long next() {
        // Post-increment returns 0, then 1, then 2, and so on.
        return nextTag++;
    }

    public Parcelable saveInstanceState() {
        return new State( nextTag );
    }

    public static final class State implements Parcelable {

        private long nextTag;

        private State( Parcel source ) {
            nextTag = source.readLong();
        }

        private State( long nextTag ) {
            this.nextTag = nextTag;
        }

        long getNextTag() {
            return nextTag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            // The single long written here is what the Parcel constructor reads back.
            dest.writeLong( nextTag );
        }

        public static final Creator<State> CREATOR = new Creator<State>() {

            @Override
            public State createFromParcel( Parcel source ) {
                return new State( source );
            }

            @Override
            public State[] newArray( int size ) {
                return new State[size];
            }
        };
    }
}
