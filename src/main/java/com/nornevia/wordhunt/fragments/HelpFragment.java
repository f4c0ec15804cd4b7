/*
 * Help screen built as a tab host with a help tab and a support tab, each a child fragment created
 * from its class with no arguments. Selecting the support tab submits an event through the
 * activity, and back returns to the title screen.
 */
package com.nornevia.wordhunt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.fragments.tabs.HelpTab;
import com.nornevia.wordhunt.fragments.tabs.SupportTab;

public class HelpFragment extends Fragment implements NavigationListener, TabHost.OnTabChangeListener {
	private static final String HELP_TAB_ID = "helpTab";
	private static final String SUPPORT_TAB_ID = "supportTab";
	private WordHuntActivity wordhunt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.wordhunt = (WordHuntActivity) getActivity();
		// The tab host is built in code and returned as the fragment's whole view.
		FragmentTabHost mTabHost = new FragmentTabHost(getActivity());
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_help);
		mTabHost.addTab(mTabHost.newTabSpec(HELP_TAB_ID).setIndicator(getResources().getString(R.string.help_tab_text)), HelpTab.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(SUPPORT_TAB_ID).setIndicator(getResources().getString(R.string.support_tab_text)), SupportTab.class, null);
		mTabHost.setOnTabChangedListener(this);
		return mTabHost;
	}

	@Override
	public void onBackPressed() {
		wordhunt.navigateToTitle();
	}

	@Override
	public void onTabChanged(String tabId) {
		// These ids must match those given to addTab; selecting the help tab submits nothing.
		if (tabId.equals(SUPPORT_TAB_ID)) {
			wordhunt.submitEvent(R.string.event_viewed_support);
		}
	}
}
