/*
 * Shows ready-made alert dialogs and indeterminate progress dialogs built from string resources,
 * and routes button taps to an OnDialogBtnListener. Each method sets message, title and buttons,
 * then creates and shows the dialog, so the caller gets a dialog that is already visible. A null
 * listener is accepted everywhere; taps then only close the dialog, except in the non-cancellable
 * variant.
 */
package com.samsung.livepagesapp.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.samsung.livepagesapp.R;

public class DialogHelper {

    /**
     * Every method is empty, so a caller subclasses it and overrides only the ones its dialog can
     * trigger.
     */
    public static class OnDialogBtnListener {
        public void onYes() {
        }

        public void onYesAndHide() {
        }

        public void onNo() {
        }

        public void onCancel() {
        }

        public void onOK() {
        }

        public void onOK(String strVal) {

        }

        public void onClick(int buttonId) {

        }
    }

    /**
     * Both buttons dismiss the dialog after calling the listener; closing it with back or an
     * outside tap cancels it without any callback.
     */
    public static AlertDialog showYesNoDialog(Context context, int msg, int title, final OnDialogBtnListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setTitle(title)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.onYes();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_no, (dialog, which) -> {
                    if (callback != null) {
                        callback.onNo();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same as showYesNoDialog, except that the labels are black via makeBlackString and the
     * negative button reports onCancel.
     */
    public static AlertDialog showYesCancelDialog(Context context, int msg, int title, final OnDialogBtnListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setTitle(title)
                .setPositiveButton(makeBlackString(context, R.string.dialog_btn_ok), (dialog, which) -> {
                    if (callback != null) {
                        callback.onYes();
                    }
                })
                .setNegativeButton(makeBlackString(context, R.string.dialog_btn_cancel), (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    /**
     * A null showOkButton counts as true. With false the dialog has no buttons, and back does not
     * close it.
     */
    public static void showYesCancelDialogNonCancellable(Context context, String msg, int title, Boolean showOkButton, final OnDialogBtnListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setTitle(title);

        if (showOkButton == null || showOkButton) {
            builder.setPositiveButton(makeBlackString(context, R.string.dialog_btn_ok), null);
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The button exists only after show(). Assigning its listener directly replaces the
        // dialog's own handler, so a tap calls onYes but does not dismiss the dialog.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setOnClickListener((v -> {
                if (callback != null) {
                    callback.onYes();
                }
            }));
        }
    }

    /**
     * Colors the whole resource string black with a span; a flags value of 0 uses the default span
     * behaviour.
     */
    private static SpannableString makeBlackString(Context context, int stringId) {
        String text = context.getString(stringId);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannable.length(), 0);
        return spannable;
    }

    public static ProgressDialog showProgress(Context context) {
        return ProgressDialog.show(context, context.getString(R.string.book_update_title),
                context.getString(R.string.book_update_wait_toast), true);
    }

    /**
     * Builds the same dialog as showProgress: indeterminate, with the book update title and the
     * wait message.
     */
    public static ProgressDialog showLoadProgress(Context context) {
        return ProgressDialog.show(context, context.getString(R.string.book_update_title),
                context.getString(R.string.book_update_wait_toast), true);
    }
}
