/*
 * Shows a table of interactive tiles supplied by an injected presenter. onCreate injects the
 * presenter from the interactive fragment scope and registers a listener. onCreateView sets up the
 * toolbar and finds the table, and onViewCreated then asks the presenter to start, so the table
 * exists before the presenter calls back addViews. Tiles are placed two per row.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.ui.interactive.InteractiveLayout;
import com.samsung.livepagesapp.ui.interactive.InteractiveToolBar;
import com.samsung.livepagesapp.view.presenter.IPresenterInteractive;
import com.samsung.livepagesapp.view.presenter.listener.IPresenterInteractiveListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class FragmentInteractive extends FragmentBaseToolbar {

    @Inject
    IPresenterInteractive presenterInteractive;
    private TableLayout tableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScopeHelper.getScope(ScopeEnum.FRAGMENT_INERACTIVE).inject(this);
        presenterInteractive.setListener(new ListenerPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_book_reader_interactive, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenterInteractive.onCreateView();
    }

    private void initViews(View view) {

        InteractiveToolBar actionBar = view.findViewById(R.id.interactiveToolBar);
        actionBar.setToolBarListener(this::showLeftMenuDrawer);
        ((AppCompatActivity) view.getContext()).setSupportActionBar(actionBar);
        Objects.requireNonNull(((AppCompatActivity) view.getContext()).getSupportActionBar()).setTitle(R.string.title_activity_interactive);
        tableLayout = view.findViewById(R.id.tableLayout);
    }


    /**
     * Receives the tiles from the presenter as pairs of layout type and click handler.
     */
    private class ListenerPresenter implements IPresenterInteractiveListener {

        @Override
        public void addViews(List<Pair<InteractiveLayout.LAYOUT_TYPE, View.OnClickListener>> events, boolean developer) {

            List<InteractiveLayout> viewsInteractive = new ArrayList<>();
            for (Pair<InteractiveLayout.LAYOUT_TYPE, View.OnClickListener> pairType : events) {
                InteractiveLayout cur = new InteractiveLayout(getContext(), pairType.first);
                cur.getView().setOnClickListener(pairType.second);
                viewsInteractive.add(cur);
            }

            // Each call starts on a new row, even if the previous call left a row half full.
            TableRow tableRow = new TableRow(getContext());
            tableLayout.addView(tableRow);

            // In developer mode an extra NONE tile is appended with no click handler.
            if (developer) {
                viewsInteractive.add(new InteractiveLayout(getContext(), InteractiveLayout.LAYOUT_TYPE.NONE));
            }

            for (InteractiveLayout interact : viewsInteractive) {
                TableRow.LayoutParams streamLayoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT);

                // A new row is started once the current one holds two tiles; for three tiles, for
                // example, this gives [a, b] and then [c].
                if (tableRow.getChildCount() == 2) {
                    tableRow = new TableRow(getContext());
                    tableLayout.addView(tableRow);
                }

                streamLayoutParams.span = 2;
                // The first tile in a row gets the gap on its right and the second on its left, so
                // the space between the two tiles is set once on each side; both tiles get the
                // same top margin.
                if (tableRow.getChildCount() == 0) {
                    streamLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.defSixMargin), (int) getResources().getDimension(R.dimen.interactive_space_between_layers), 0);
                } else if (tableRow.getChildCount() == 1) {
                    streamLayoutParams.setMargins((int) getResources().getDimension(R.dimen.interactive_space_between_layers), (int) getResources().getDimension(R.dimen.defSixMargin), 0, 0);
                }
                interact.getView().setLayoutParams(streamLayoutParams);

                tableRow.addView(interact.getView());
            }
        }
    }
}
