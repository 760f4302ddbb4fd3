/*
 * Base for page fragments: attaching one localizes its context, clears the fullscreen flag that
 * ActivityContainer sets, and registers the fragment as the current page with the application
 * navigator.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Context;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.util.LocaleHelper;

/**
 * Базовый класс фрагмента.
 */
public abstract class FragmentBase extends Fragment {


    @Override
    public void onAttach(Context context) {
        super.onAttach(LocaleHelper.onAttach(context));
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Application.getInstance().getNavigator().setPage(this);
    }


    public boolean isOverrideBack() {
        return false;
    }
}
