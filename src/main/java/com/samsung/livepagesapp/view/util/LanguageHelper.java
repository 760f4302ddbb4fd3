/*
 * Shows a dialog offering Russian ("ru") or English ("en") and records that the language dialog
 * was answered. The app locale changes only when the choice differs from the current language. The
 * listener hears onLanguageEqual or onLanguageChange accordingly.
 */
package com.samsung.livepagesapp.view.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.dialogs.LanguageDialogFragment;
import com.samsung.livepagesapp.util.LocaleHelper;
import com.samsung.livepagesapp.view.util.listener.ILanguageChangeListener;

public class LanguageHelper {

    public static void showLanguageChooseDialog(FragmentManager fragmentManager,
                                                boolean allowCancel,
                                                Context context,
                                                ILanguageChangeListener languageChangeListener) {

        LanguageDialogFragment dialogFragment = LanguageDialogFragment.getInstance(
                view -> onLanguageChosen(languageChangeListener, context, "ru"),
                view -> onLanguageChosen(languageChangeListener, context, "en"));
        // allowCancel decides whether the dialog can be dismissed without a choice.
        dialogFragment.setCancelable(allowCancel);
        dialogFragment.show(fragmentManager, null);
    }

    private static void onLanguageChosen(ILanguageChangeListener languageChangeListener,
                                         Context context,
                                         String langCode) {

        // Saved before the comparison, so picking the current language still counts as an answer.
        Preferences.get().saveAppPref("APP",
                "PREFERENCES_LANGUAGE_DIALOG_SHOWN", true);

        if (LocaleHelper.getLanguage().equals(langCode)) {
            languageChangeListener.onLanguageEqual();
            return;
        }

        // The locale is applied before the listener runs, so onLanguageChange sees the new
        // language.
        applyLocale(context, langCode);
        languageChangeListener.onLanguageChange();
    }

    /**
     * Updates both the given context and the application's localized context with the same code.
     */
    private static void applyLocale(Context context, String lang) {
        LocaleHelper.setLocale(context, lang);
        Application.getInstance().setLocalizedContext(lang);
    }
}
