/*
 * Tour screens implement this to build their content, name themselves and react when a tour
 * starts.
 */
package com.samsung.livepagesapp.ui.tours;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface CustomFragmentInterface {

     void initialization(LayoutInflater inflater, ViewGroup container);
     String getFragmentTag();
     String getFragmentTitle();
     void onTourStart();
}
