package com.nornevia.wordhunt.fragments.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornevia.wordhunt.R;

/**
 * The first tab of the help screen: how to play.
 */
public class HelpTab extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the view is returned to the tab host rather than added to
        // container here.
        return inflater.inflate(R.layout.tab_help, container, false);
    }
}
