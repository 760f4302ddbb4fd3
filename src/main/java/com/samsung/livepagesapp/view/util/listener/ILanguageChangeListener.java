/*
 * Two callbacks: one for a language change, one for an equal language.
 */
package com.samsung.livepagesapp.view.util.listener;

public interface ILanguageChangeListener {
    void onLanguageChange();
    void onLanguageEqual();
}
