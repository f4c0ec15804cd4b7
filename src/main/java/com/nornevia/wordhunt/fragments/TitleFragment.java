/*
 * Main menu screen: it starts single-player or multiplayer games and opens the inbox,
 * leaderboards, help, stats and language chooser. It also toggles sound and the game mode. Every
 * button is wired to one listener built from this fragment and the activity's sounds, and onClick
 * dispatches on the view id. Settings changes are written to wordhunt.gameSettings and saved
 * through storeSetting, and the affected image is updated on the spot. onStart clears the
 * activity's navigation and refreshes the invitation marker and the language flag, which can
 * change while other screens are shown.
 */
package com.nornevia.wordhunt.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.ui.AnimationClickListener;
import com.nornevia.wordhunt.ui.Dialogs;
import com.nornevia.wordhunt.ui.LanguageItem;

public class TitleFragment extends Fragment implements View.OnClickListener, NavigationListener,
        ConnectionListener,
        AdapterView.OnItemSelectedListener
{
    /**
     * Set in onCreateView and used by every handler, so none of them may run before the view is
     * created.
     */
    private WordHuntActivity wordhunt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        wordhunt = (WordHuntActivity) getActivity();

        View result = inflater.inflate(R.layout.fragment_title_screen, container, false);
        initViews(result);
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Clears the activity's navigation each time the title screen is started.
        wordhunt.getNavigation().clear();

        // do we have invitations? (also sets the label)
        setInvitation(getView(), wordhunt.hasInvitations());

        // refresh the language flag
        String languageCode = wordhunt.gameSettings.getLanguageCode();
        setLanguageFlag(getView(), languageCode);
    }

    private void initViews(View view)
    {
        // The same listener is passed to every clickable view, and onClick tells them apart by id.
        View.OnClickListener clickListener = new AnimationClickListener(this, wordhunt.getSounds());
        Button singlePlayerButton = (Button) view.findViewById(R.id.button_single_player);
        Button multiPlayerButton = (Button) view.findViewById(R.id.button_multiplayer);

        // set the sound button image
        ImageView soundButton = (ImageView) view.findViewById(R.id.button_sound);
        // The initial image reflects the stored setting; toggleSound keeps the image and the
        // setting in step afterwards.
        if (wordhunt.gameSettings.isSoundEnabled())
            soundButton.setImageResource(R.drawable.sound_on);
        else
            soundButton.setImageResource(R.drawable.sound_off);

        view.findViewById(R.id.title_language_flag).setOnClickListener(clickListener);
        soundButton.setOnClickListener(clickListener);
        singlePlayerButton.setOnClickListener(clickListener);
        multiPlayerButton.setOnClickListener(clickListener);
        ((ImageView) view.findViewById(R.id.button_inbox)).setOnClickListener(clickListener);
        ((ImageView) view.findViewById(R.id.button_leaderboards)).setOnClickListener(clickListener);
        view.findViewById(R.id.button_help).setOnClickListener(clickListener);
        view.findViewById(R.id.button_stats).setOnClickListener(clickListener);

        // set listener to choose language
        view.findViewById(R.id.title_language_button).setOnClickListener(clickListener);

        // set listener and image for mode
        view.findViewById(R.id.button_mode).setOnClickListener(clickListener);

        // google play sign in button
        view.findViewById(R.id.button_google_play).setOnClickListener(clickListener);

        showMode(view);
    }

    public void setLanguageFlag(View view, String languageCode)
    {
        ImageView flag = (ImageView) view.findViewById(R.id.title_language_flag);
        flag.setImageResource(LanguageItem.getFlagResource(languageCode));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.button_single_player)
        {
            wordhunt.startSinglePlayer();
        }
        else if (v.getId() == R.id.button_multiplayer)
        {
            wordhunt.multiPlayerInviteInitiate();
        }
        else if (v.getId() == R.id.button_inbox)
        {
            wordhunt.showInbox();
        }
        else if (v.getId() == R.id.button_leaderboards)
        {
            showLeaderBoards();
        }
        else if (v.getId() == R.id.title_language_flag || v.getId() == R.id.title_language_button)
        {
            showLanguageDialog();
        }
        else if (v.getId() == R.id.button_sound)
        {
            toggleSound();
        }
        else if (v.getId() == R.id.button_help)
        {
            wordhunt.showHelpFragment();
        }
        else if (v.getId() == R.id.button_stats)
        {
            wordhunt.showStatsFragment();
        }
        else if (v.getId() == R.id.button_mode)
        {
            switchMode();
        }
        else if (v.getId() == R.id.button_google_play)
        {
            wordhunt.googlePlaySignIn();
        }
    }

    /**
     * Toggles between the two modes, stores the setting, and then redraws the button. Any mode
     * other than infinite switches to infinite.
     */
    private void switchMode()
    {
        // Reads the mode, flips it, saves it, and then redraws the button from the saved value so
        // the image matches the stored mode.
        int mode = wordhunt.gameSettings.getMode();
        if (mode == GameSettings.MODE_INFINITE)
            wordhunt.gameSettings.setMode(GameSettings.MODE_TIMED);
        else
            wordhunt.gameSettings.setMode(GameSettings.MODE_INFINITE);
        wordhunt.storeSetting();
        showMode(getView());
    }

    private void showMode(View view)
    {
        // setting button image
        int mode = wordhunt.gameSettings.getMode();
        // Only MODE_INFINITE gets the infinite image; any other value shows the timed image.
        if (mode == GameSettings.MODE_INFINITE)
            ((Button) view.findViewById(R.id.button_mode))
                    .setBackgroundResource(R.drawable.button_mode_infinite);
        else
            ((Button) view.findViewById(R.id.button_mode))
                    .setBackgroundResource(R.drawable.button_mode_timed);
    }

    private void toggleSound()
    {
        ImageView soundButton = (ImageView) getView().findViewById(R.id.button_sound);
        // Flips the setting and the icon together and then saves, so the stored value and the
        // image stay in step.
        if (wordhunt.gameSettings.isSoundEnabled())
        {
            wordhunt.gameSettings.setSoundEnabled(false);
            soundButton.setImageResource(R.drawable.sound_off);
        }
        else
        {
            wordhunt.gameSettings.setSoundEnabled(true);
            soundButton.setImageResource(R.drawable.sound_on);
        }
        wordhunt.storeSetting();
    }

    private void showLeaderBoards()
    {
        // Nothing happens unless checkSignedIn returns true. The string passed to it describes the
        // action being attempted.
        if (wordhunt.checkSignedIn("view leaderboards"))
        {
            wordhunt.submitEvent(R.string.event_viewed_leaderboards);
            GameHelper gh = wordhunt.getGameHelper();
            // Chooses the leaderboard for the currently loaded language resources, so each
            // language has its own high-score board.
            String highscoreId = LanguageItem.getHighscoreId(wordhunt.languageItems,
                    wordhunt.getLanguageResources().key);
            // Request code 2 is the code any result for this activity would be delivered with.
            startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(gh.getApiClient(), highscoreId),
                    2);
        }
    }

    @Override
    public void onBackPressed()
    {
        wordhunt.finish();
    }

    /**
     * Null-safe, because invitationUpdate can arrive when the fragment has no view. The marker is
     * hidden with INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setInvitation(View view, boolean hasInvitation)
    {
        if (view != null)
        {
            String text = "+";
            View textInvitations = view.findViewById(R.id.text_invitations);

            if (textInvitations != null)
            {
                ((TextView) textInvitations).setText(text);
                if (hasInvitation)
                    textInvitations.setVisibility(View.VISIBLE);
                else
                    textInvitations.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from outside this fragment whenever the invitation state changes. getView() returns
     * null before the view exists or after it is destroyed, and setInvitation then does nothing.
     */
    @Override
    public void invitationUpdate(boolean hasInvitation)
    {
        View view = getView();
        setInvitation(view, hasInvitation);
    }

    private void showLanguageDialog()
    {
        Dialog dialog = Dialogs.getLanguageChooseDialog(wordhunt, this);
        dialog.show();
        // The window background is set after show() and uses a color value of 0, which is fully
        // transparent, so only the dialog's own layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is checked against the languageItems array, so an index outside it loads
        // nothing; a valid index reloads resources for that language's code.
        if (position >= 0 && position < wordhunt.languageItems.length)
        {
            wordhunt.initResources(wordhunt.languageItems[position].code);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

}
