/*
 * Support tab fragment with three buttons: one starts an email to the support address, one opens a
 * share chooser with prepared text, and one opens the app's store listing. All three buttons get
 * one AnimationClickListener, built with this fragment and the activity's sounds, and onClick
 * picks the action by view id. Each action hands an Intent to another app, and each handles a
 * missing receiver differently: rate falls back to a web page, share catches the exception, and
 * mail checks for a receiver before starting.
 */
package com.nornevia.wordhunt.fragments.tabs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.ui.AnimationClickListener;

public class SupportTab extends Fragment implements View.OnClickListener {

    private WordHuntActivity wordhunt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a WordHuntActivity. Its sounds and package manager are used
        // later, so this cast has to run before initViews.
        wordhunt = (WordHuntActivity) getActivity();
        View result = inflater.inflate(R.layout.tab_support, container, false);
        initViews(result);
        return result;
    }

    private void initViews(View view) {
        AnimationClickListener ocl = new AnimationClickListener(this, wordhunt.getSounds());
        view.findViewById(R.id.support_mail).setOnClickListener(ocl);
        view.findViewById(R.id.support_share).setOnClickListener(ocl);
        view.findViewById(R.id.support_rate).setOnClickListener(ocl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.support_mail)
            mail();
        else if (v.getId() == R.id.support_share)
            share();
        else if (v.getId() == R.id.support_rate)
            rate();
    }

    private void rate() {
        //Get the application package name.
        final String applicationPackageName = wordhunt.getPackageName();
        //Try market url.
        final Uri marketUrl = Uri.parse("market://details?id=" + applicationPackageName);

        //Launch google play store.
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUrl);

        //Try goToMarket.
        try {
            // The market: scheme opens an installed store app. If no activity handles it,
            // ActivityNotFoundException triggers the fallback to the store web page.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            //The try failed, let's try to open google play website, in a webbrowser.
            //Also add the application id param.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationPackageName)));
        }
    }

    private void share() {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));

        // The chooser lets the user pick a target app. If even the chooser cannot be started, the
        // share silently does nothing.
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.support_share)));
        } catch (ActivityNotFoundException e) {
        }
    }

    private void mail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String email = getString(R.string.email);
        intent.setData(Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.support_mailsubject));

        // Checking resolveActivity first means startActivity is only called when some app can
        // handle the mailto: URI. Otherwise the tap has no effect.
        if (intent.resolveActivity(wordhunt.getPackageManager()) != null) {
            startActivity(intent);
        }
    }


}
