/*
 * Opens the Toothpick scope for a ScopeEnum by first opening its ancestors recursively, then a
 * sub-scope named by the constant under its parent's scope; APP yields the root scope.
 */
package com.samsung.livepagesapp.app;

import toothpick.Scope;
import toothpick.Toothpick;

public final class ScopeHelper {
    public static Scope getScope(ScopeEnum _scope) {
        Scope scope = null;
        if (_scope.getParent() == null) {
            scope = Toothpick.openRootScope();
        } else {
            scope = getScope(_scope.getParent());
        }
        Scope subScope = scope.openSubScope(_scope);
        return _scope.getParent() == null ? scope : subScope;
    }
}
