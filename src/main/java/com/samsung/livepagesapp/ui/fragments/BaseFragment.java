package com.samsung.livepagesapp.ui;

import android.support.v4.app.Fragment;

/**
 * Adds nothing beyond the support-library Fragment; subclasses inherit its behaviour unchanged.
 */
public class BaseFragment extends Fragment {
}
