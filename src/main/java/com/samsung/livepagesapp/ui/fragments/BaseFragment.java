package com.samsung.livepagesapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.livepagesapp.ui.heroes.HeroFragmentListener;

/**
 * Fragment built from one layout: the view is inflated from getLayoutId(), findViews looks its
 * views up once, and updateUI fills them after the view is created (subclasses may call it again).
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void findViews(View view);

    protected abstract void updateUI(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI(view);
    }

    /**
     * The hosting fragment when it listens to hero pages, else the activity when it does; null
     * otherwise.
     */
    protected HeroFragmentListener getListener() {
        if (getParentFragment() instanceof HeroFragmentListener) {
            return (HeroFragmentListener) getParentFragment();
        }
        if (getActivity() instanceof HeroFragmentListener) {
            return (HeroFragmentListener) getActivity();
        }
        return null;
    }
}
