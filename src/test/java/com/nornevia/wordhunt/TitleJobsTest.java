/*
 * Checks the title screen on a fresh start and the three settings it controls: language, sound and
 * mode. The sound and mode tests use Host.restart to show that a setting outlives the activity,
 * while the language test reads the saved settings and starts a game to see the picked language
 * reach the board.
 */
package com.nornevia.wordhunt;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.nornevia.wordhunt.fragments.TitleFragment;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: the title screen, language, sound and mode. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobsTest {

    @Test
    public void startShowsTitleWithSavedLanguage() {
        WordHuntActivity activity = Host.start();
        assertTrue(Host.screen(activity) instanceof TitleFragment);
        // Every title control, including the language flag and its button, must be visible on
        // start.
        for (int id : new int[] {R.id.button_single_player, R.id.button_multiplayer, R.id.button_inbox,
                R.id.button_leaderboards, R.id.button_help, R.id.button_stats, R.id.button_mode, R.id.button_sound,
                R.id.title_language_flag, R.id.title_language_button, R.id.button_google_play}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // English is expected on start, along with its flag and the toast that reports the loaded
        // language.
        assertEquals("en", activity.getLanguageResources().key);
        assertEquals(R.drawable.flag_usa, Host.image(activity, R.id.title_language_flag));
        assertEquals("Loaded language: en", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageDialogLoadsPickedLanguageForNextBoard() {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.title_language_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_language_listview);
        // Four languages are listed, and only the current one in the first row shows its radio
        // button.
        assertEquals(4, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dialog_language_radiobutton).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.dialog_language_radiobutton).getVisibility());
        // Picks the second row, then lets the looper run until the toast names that language
        // instead of checking at once.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.waitFor(() -> "Loaded language: nl".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("nl", activity.getLanguageResources().key);
        assertEquals(R.drawable.flag_nl, Host.image(activity, R.id.title_language_flag));
        // The pick is expected in the saved settings as well as in the activity's resources and
        // flag.
        assertEquals("nl", activity.getSettingsHelper().loadSettings().getLanguageCode());

        Controller controller = (Controller) Host.field(Host.newGame(activity), "controller");
        assertEquals("nl", controller.getGameData().getLanguageCode());
        // Every solution word of the new board must be in the loaded lexicon, which shows that the
        // board was built for the picked language.
        for (Model.WordScore word : controller.getSolution().words) {
            assertTrue(word.word, activity.getLexicon().isWord(word.word));
        }
    }

    @Test
    public void soundButtonFlipsIconSettingAndSounds() {
        WordHuntActivity activity = Host.start();
        assertEquals(R.drawable.sound_on, Host.image(activity, R.id.button_sound));
        Host.tap(activity, R.id.button_sound);
        // The tap that turns sound off is itself expected to play the button sound.
        assertTrue(Host.sounds(activity).wasResourcePlayed(R.raw.button));
        assertEquals(R.drawable.sound_off, Host.image(activity, R.id.button_sound));

        // After a restart the off state comes back; a tap then plays nothing, turns sound on and
        // saves that.
        activity = Host.restart();
        assertEquals(R.drawable.sound_off, Host.image(activity, R.id.button_sound));
        Host.tap(activity, R.id.button_sound);
        assertFalse(Host.sounds(activity).wasResourcePlayed(R.raw.button));
        assertEquals(R.drawable.sound_on, Host.image(activity, R.id.button_sound));
        assertTrue(activity.getSettingsHelper().loadSettings().isSoundEnabled());
    }

    @Test
    public void modeButtonSwitchesTimedAndEndless() {
        WordHuntActivity activity = Host.start();
        assertEquals(R.drawable.button_mode_timed, Host.background(activity, R.id.button_mode));
        Host.tap(activity, R.id.button_mode);
        assertEquals(R.drawable.button_mode_infinite, Host.background(activity, R.id.button_mode));
        activity = Host.restart();
        assertEquals(R.drawable.button_mode_infinite, Host.background(activity, R.id.button_mode));
        // The button's background shows the mode, and after the restart the settings hold mode 1
        // for the infinite state.
        assertEquals(1, activity.gameSettings.getMode());
    }
}
