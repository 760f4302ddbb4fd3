/*
 * Pair of callbacks for saving and later restoring private information.
 */
package com.samsung.livepagesapp.view.util;

public interface IStackInfoProvider {

    void onSavePrivateInfo();
    void onRestorePrivateInfo();
}
