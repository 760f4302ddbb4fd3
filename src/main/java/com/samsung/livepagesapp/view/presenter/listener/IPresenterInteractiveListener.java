/*
 * Single callback through which an interactive presenter hands its view layout types paired with
 * click handlers, optionally asking that previously added views be removed.
 */
package com.samsung.livepagesapp.view.presenter.listener;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.samsung.livepagesapp.ui.interactive.InteractiveLayout;

import java.util.List;

public interface IPresenterInteractiveListener {
    void addViews(@NonNull List<Pair<InteractiveLayout.LAYOUT_TYPE, View.OnClickListener>> viewIds, boolean needRemoveOld);
}
