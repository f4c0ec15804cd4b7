/*
 * Static helpers that build the game's dialogs: an opponent-left notice, sign-in and sign-out
 * prompts, a cannot-show-solution notice, and a language chooser. The alert helpers set title,
 * message and buttons from string resources, and all but one also create and show the dialog. The
 * language chooser fills a title-less dialog with the activity's language items through a
 * LanguageAdapter. One LanguageDialogListener remembers the tapped item, plays a sound and bounce,
 * dismisses the dialog when the bounce ends, and applies the choice on dismissal. Every button
 * handler cancels its dialog before doing any further work.
 */
package com.nornevia.wordhunt.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.GameHelper;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.fragments.TitleFragment;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.util.AnimationUtil;
import com.nornevia.wordhunt.util.DPIUtils;

public class Dialogs {
    /**
     * Returns the configured builder unshown, so the caller decides when to create and show it.
     * Its single button only cancels.
     */
    public static Builder getOppLeftDialog(Context ctx) {
        Builder builder = new Builder(ctx);
        builder.setTitle(ctx.getResources().getString(R.string.dialog_opp_left_title));
        builder.setMessage(ctx.getResources().getString(R.string.dialog_opp_left_message));

        builder.setPositiveButton(ctx.getResources().getString(R.string.dialog_opp_left_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);

        return builder;
    }

    public static void signOutDialog(final Context ctx, final GameHelper gameHelper) {
        Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(ctx.getResources().getString(R.string.dialog_signedin_title));
        // The current player can be null, for example before the client has connected. That case
        // falls back to a message without a name.
        final Player player = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
        
        if (player != null) {
            // The player's display name is substituted into a format string resource.
            builder.setMessage(String.format(ctx.getResources().getString(R.string.dialog_signedin_message_playername),player.getDisplayName()));
        } else {
            builder.setMessage(ctx.getResources().getString(R.string.dialog_signedin_message_noplayername));
        }

        builder.setPositiveButton(ctx.getResources().getString(R.string.dialog_signedin_signout), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is cancelled before sign-out is requested, so it is already closing
                // when the sign-out work begins.
                dialog.cancel();
                gameHelper.signOut();
            }
        });

        builder.setNegativeButton(ctx.getResources().getString(R.string.dialog_signedin_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setCancelable(true);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void signInDialog(Context ctx, final GameHelper gameHelper) {
        Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(ctx.getResources().getString(R.string.dialog_signin_title));
        builder.setMessage(ctx.getResources().getString(R.string.dialog_signin_message));

        builder.setPositiveButton(ctx.getResources().getString(R.string.dialog_signin_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Only the positive button starts the sign-in flow. Negative, back or outside
                // touch just cancel.
                gameHelper.beginUserInitiatedSignIn();
            }
        });

        builder.setNegativeButton(ctx.getResources().getString(R.string.dialog_signin_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setCancelable(true);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showCantShowSolutionDialog(Context ctx) {
        Builder builder = new Builder(ctx);
        builder.setTitle(ctx.getResources().getString(R.string.dialog_cant_show_solution_title));
        builder.setMessage(ctx.getResources().getString(R.string.dialog_cant_show_solution_message));

        builder.setPositiveButton(ctx.getResources().getString(R.string.dialog_cant_show_solution_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the language dialog but does not show it. The adapter marks the current language from
     * gameSettings, and the new language is applied only when the dialog is dismissed after a new
     * row has been picked.
     */
    public static Dialog getLanguageChooseDialog(WordHuntActivity wordhunt,
            TitleFragment titleFragment) {
        Dialog dialog = new Dialog(wordhunt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = wordhunt.getLayoutInflater().inflate(R.layout.dialog_choose_language, null);

        GameSettings gameSettings = wordhunt.gameSettings;
        
        final LanguageItem[] languageItems = wordhunt.languageItems;

        LanguageAdapter adapter = new LanguageAdapter(wordhunt, R.layout.language_spinner,
                wordhunt.languageItems, gameSettings.getLanguageCode());

        ListView listView = (ListView) v.findViewById(R.id.dialog_language_listview);
        listView.setAdapter(adapter);

        dialog.setContentView(v);

        // A single listener object serves both as the item-click handler and the dismiss handler.
        // This lets the item chosen in onItemClick still be known in onDismiss.
        LanguageDialogListener ldl =  new LanguageDialogListener(dialog,wordhunt,titleFragment,languageItems);
        listView.setOnItemClickListener(ldl);

        // Because the choice is applied on dismissal, it takes effect however the dialog closes,
        // whether after the selection animation, by back, or by an outside touch.
        dialog.setOnDismissListener(ldl);

        //tweak the width
        DPIUtils dpi = wordhunt.getDpiUtils();
        // The width is fixed at 280 dp converted to pixels, and the height wraps the list.
        dialog.getWindow().setLayout(
                (int) dpi.convertDpToPixel(280),
                LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Stores the chosen language between a row tap and the dialog's dismissal, and ends the dialog
     * once the selection animation finishes.
     */
    private static class LanguageDialogListener implements OnItemClickListener,
            OnDismissListener, OnClickListener, AnimationListener {
        private final Dialog dialog;
        private final WordHuntActivity wordhunt;
        private final TitleFragment titleFragment; 
        private final LanguageItem[] languageItems;
        /**
         * Stays null until a different row is tapped. If the dialog is dismissed without a choice,
         * onDismiss changes nothing.
         */
        private LanguageItem selected;
        
        public LanguageDialogListener(Dialog dialog, WordHuntActivity wordhunt, TitleFragment titleFragment, LanguageItem[] languageItems) {
            this.dialog = dialog;
            this.wordhunt = wordhunt;
            this.titleFragment = titleFragment;
            this.languageItems = languageItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            View selectionArrow = view.findViewById(R.id.dialog_language_radiobutton);

            // Tapping the row that is already marked does nothing and leaves the dialog open.
            if (selectionArrow.getVisibility() != View.VISIBLE) {
                //there was something clicked. clear our list of any selected options
                for (int i= 0; i< parent.getChildCount();i++) {
                    View child = parent.getChildAt(i);
                    View childArrow = child.findViewById(R.id.dialog_language_radiobutton);
                    if (childArrow != null) {
                        childArrow.setVisibility(View.INVISIBLE);    
                    }
                }

                selectionArrow.setVisibility(View.VISIBLE);
                // ArrayAdapter reports an item's position as its id, so id indexes the same array
                // that the adapter displays.
                selected = languageItems[(int)id];

                wordhunt.getSounds().playShortResource(R.raw.button);
                Animation scale = AnimationUtil.getScaleAnimation();
                scale.setAnimationListener(this);

                // Dismissal is deferred to onAnimationEnd, so the arrow finishes its bounce before
                // the dialog closes.
                selectionArrow.startAnimation(scale);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (selected != null) {
                // The title screen's flag is updated first, then the activity reloads its
                // resources for the chosen code.
                titleFragment.setLanguageFlag(titleFragment.getView(),selected.code);
                wordhunt.initResources(selected.code);
            }
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //no op
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dialog.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //no op
        }
    }
}
