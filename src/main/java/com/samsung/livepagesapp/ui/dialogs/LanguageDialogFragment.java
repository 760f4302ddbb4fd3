/*
 * Shows a title-less language picker dialog with two buttons, each dismissing the dialog and then
 * running the matching listener given to getInstance.
 */
package com.samsung.livepagesapp.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.livepagesapp.R;

public class LanguageDialogFragment extends DialogFragment {
    private View.OnClickListener onClickListener1;
    private View.OnClickListener onClickListener2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the MyDialog theme; setStyle has to run before the
        // dialog is created, which onCreate satisfies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_language, null);
        adjustView(root);
        return root;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager throws IllegalStateException when the commit comes after the host has
        // saved its state; the exception is caught and printed, so the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners live only in fields, so a fragment recreated by the system has them null and a
     * click then only dismisses the dialog.
     */
    public static LanguageDialogFragment getInstance(View.OnClickListener onClickListener1,
                                                     View.OnClickListener onClickListener2) {
        LanguageDialogFragment languageDialogFragment = new LanguageDialogFragment();
        languageDialogFragment.onClickListener1 = onClickListener1;
        languageDialogFragment.onClickListener2 = onClickListener2;
        return languageDialogFragment;
    }

    private void adjustView(View root) {
        // dismiss runs before the listener, so a listener that throws still leaves the dialog
        // closed.
        root.findViewById(R.id.languageRuButton).setOnClickListener(v -> {
            dismiss();
            if (onClickListener1 != null) {
                onClickListener1.onClick(v);
            }
        });
        // Mirrors the first button, using the second listener.
        root.findViewById(R.id.languageEnButton).setOnClickListener(v -> {
            dismiss();
            if (onClickListener2 != null) {
                onClickListener2.onClick(v);
            }
        });
    }
}
