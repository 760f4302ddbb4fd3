/*
 * Base class for hero fragments that show one person. setPerson stores the person, works out
 * whether the view must be redrawn, and calls updateUI at once if the view already exists.
 */
package com.samsung.livepagesapp.ui.heroes;

import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.ui.fragments.BaseFragment;

public abstract class HeroesBasedFragment extends BaseFragment {

    protected PersonFullFilled person = null;
    protected boolean shouldInvalidateView = false;

    public boolean isShouldInvalidateView() {
        return shouldInvalidateView;
    }

    public void setPerson(PersonFullFilled person) {
        if (this.person != null && person != null) {
            // Going from id 5 to 5 gives false and from 5 to 7 gives true; a null person on either
            // side always gives true.
            shouldInvalidateView = this.person.getId() != person.getId();
        } else {
            shouldInvalidateView = true;
        }
        this.person = person;
        if (getView() != null) {
            updateUI(getView());
        }
    }

    /**
     * A no-op hook that subclasses override to drop their shown data.
     */
    public void clearData() {

    }

    public void onPopUpHidden() {

    }
}
