/*
 * Builds a Fragment of a given class with a Bundle of string, int and boolean arguments. builder()
 * starts an empty bundle, and each addParameter call adds one entry and returns the same builder
 * so calls can be chained. build() then creates the fragment and attaches the bundle.
 */
package com.samsung.livepagesapp.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentBuilder {

    //fragment with parameters class Builder
    public static class Builder<T extends Fragment> {
        private Bundle bundle;

        private Builder() {
            bundle = new Bundle();
        }

        /**
         * Putting a key that is already present, through any overload, replaces the earlier value
         * in the bundle.
         */
        public Builder<T> addParameter(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder<T> addParameter(String key, Integer value) {
            // The Integer is unboxed here, so a null value throws NullPointerException; the
            // Boolean overload behaves the same way.
            bundle.putInt(key, value);
            return this;
        }

        public Builder<T> addParameter(String key, Boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public T build(Class<T> clazz) {
            T fragment = null;
            try {
                // Class.newInstance needs an accessible no-argument constructor. If it fails, the
                // stack trace is printed and null is returned.
                fragment = clazz.newInstance();
                fragment.setArguments(bundle);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }

    public static <T extends Fragment> FragmentBuilder.Builder<T> builder() {
        return new FragmentBuilder.Builder<>();
    }
}
