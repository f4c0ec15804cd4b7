/*
 * Static helpers fill in result-screen views: a player's score row with avatar, name, score or
 * forfeit label and winner crowns; a new-highscore notice with a language image, time-span text,
 * animation and sound; and a powerup reward notice. Each helper looks up children by id in the
 * view it receives, so those layouts must contain the ids used here.
 */
package com.nornevia.wordhunt.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.ui.views.FancyText;
import com.nornevia.wordhunt.util.AnimationUtil;

import java.util.List;

public class UIFragmentHelper {

    public static void setScore(View v, GameData.PlayerScore playerScore,
            String playerName, Uri iconImageUri, boolean winner, int totalWordsCount,
            WordHuntActivity wordhunt)
    {
        ImageView iv = (ImageView) v.findViewById(R.id.player_score_image);
        setImage(iv, iconImageUri, wordhunt);

        List<Model.WordScore> words = playerScore.getWords();
        String scoreString;
        // A null word list marks a score that is not yet known, which is shown as "?" instead of a
        // number.
        if (words == null)
            scoreString = "?";
        else
            scoreString = Integer.toString(playerScore.getScore());

        TextView playerNameTv = (TextView) v.findViewById(R.id.player_score_text_player_name);
        playerNameTv.setText(playerName);
        playerNameTv.setVisibility(View.VISIBLE);

        FancyText score = (FancyText) v.findViewById(R.id.player_score_text_score_value);
        score.setText(scoreString);
        // The forfeit check just below overrides the visibility set here.
        score.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the hidden label's layout space, so swapping the score and forfeit text
        // does not shift the row.
        if (playerScore.isForfeited()) {
            v.findViewById(R.id.player_score_text_score_value).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.player_score_text_forfeited).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.player_score_text_score_value).setVisibility(View.VISIBLE);
            v.findViewById(R.id.player_score_text_forfeited).setVisibility(View.INVISIBLE);
        }


        setWinner(v, winner);
    }

    /**
     * The crowns use GONE, so a row for a non-winner is laid out without their space.
     */
    public static void setWinner(View v, boolean winner) {
        if (winner) {
            v.findViewById(R.id.player_score_image_crown_left).setVisibility(View.VISIBLE);
            v.findViewById(R.id.player_score_image_crown_right).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.player_score_image_crown_left).setVisibility(View.GONE);
            v.findViewById(R.id.player_score_image_crown_right).setVisibility(View.GONE);
        }
    }

    /**
     * profile_icon is the default image while a URI loads, and it is the only image shown when the
     * URI is null.
     */
    public static void setImage(ImageView iv, Uri iconImageUri, WordHuntActivity wordhunt) {
        ImageManager imageManager = ImageManager.create(wordhunt);

        if (iconImageUri != null) {
            imageManager.loadImage(iv, iconImageUri, R.drawable.profile_icon);
        } else {
            imageManager.loadImage(iv, R.drawable.profile_icon);
        }
    }

    // Show new highscore notification
    public static void showHighscore(View view, String languageCode, int score,
                                     int leaderBoardVariant, WordHuntActivity wordhunt) {
        // A null view is ignored, so no image, animation or sound happens.
        if (view != null) {
            ImageView image = (ImageView)view.findViewById(R.id.score_image_highscore_notification);

            // The image comes from the LanguageItem that matches languageCode among the activity's
            // items.
            image.setImageResource(LanguageItem.getLanguageItem(
                wordhunt.languageItems, languageCode).highscoreImageId);

            TextView tv =
                (TextView)view.findViewById(R.id.highscore_text_newhighscore);

            // The text view is optional; without it, only the image, animation and sound appear.
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);

                // A variant other than these three time spans leaves the text unchanged, but the
                // view is still made visible.
                if (leaderBoardVariant == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                    tv.setText(getString(R.string.score_highscore_alltime, wordhunt));
                } else if (leaderBoardVariant == LeaderboardVariant.TIME_SPAN_WEEKLY) {
                    tv.setText(getString(R.string.score_highscore_weekly, wordhunt));
                } else if (leaderBoardVariant == LeaderboardVariant.TIME_SPAN_DAILY) {
                    tv.setText(getString(R.string.score_highscore_daily, wordhunt));
                }
            }

            // The image is made visible before its scale animation starts, so the animation can be
            // seen.
            image.setVisibility(View.VISIBLE);
            Animation scale = AnimationUtil.getScaleAnimationHighscore();
            image.startAnimation(scale);

            wordhunt.getSounds().playShortResource(R.raw.highscore);
        }
    }

    public static void showPowerup(View view, PowerupType powerup, WordHuntActivity wordhunt) {
        if (view != null) {
            // The powerup reward reuses the highscore scale animation and sound.
            view.findViewById(R.id.rewards_layout_powerup).setVisibility(View.VISIBLE);
            ImageView image = (ImageView)view.findViewById(R.id.score_image_powerup);
            Animation scale = AnimationUtil.getScaleAnimationHighscore();
            image.startAnimation(scale);

            wordhunt.getSounds().playShortResource(R.raw.highscore);
        }
    }

    /**
     * Returns the resource string as a CharSequence for TextView.setText.
     */
    private static CharSequence getString(int id, Context context) {
        return context.getResources().getString(id);
    }
}
