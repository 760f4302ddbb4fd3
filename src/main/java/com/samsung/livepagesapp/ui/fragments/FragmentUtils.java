/*
 * Caches fragments in a HashMap keyed by class, with one fragment per class key.
 */
package com.samsung.livepagesapp.ui.fragments;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class FragmentUtils {

    //Cache for fragments
    public static class FragmentCash<T extends Fragment> extends HashMap<Class, T> {

        public boolean hasFragment(Class clazz) {
            return this.containsKey(clazz);
        }

        public Fragment putFragment(Class clazz, T fragment) {
            // Replaces any fragment already cached under this class and returns the fragment just
            // stored.
            if (hasFragment(clazz)) {
                remove(clazz);
            }
            put(clazz, fragment);

            return fragment;
        }
    }
}
