/*
 * Shows the player's saved statistics: a list of past matches plus summary rows such as totals,
 * high score, counts per game type and win rate. Stats are loaded from storage in onCreateView,
 * and the match list is sorted before display. If loading throws an IOException, stats stays null,
 * so initViews never runs and the inflated layout is returned unfilled. The inner MatchAdapter
 * reads the same matches list and the activity reference that onCreateView sets, so it must be
 * created only after loading succeeds.
 */
package com.nornevia.wordhunt.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.stats.Stats;
import com.nornevia.wordhunt.stats.StatsIO;
import com.nornevia.wordhunt.ui.LanguageItem;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StatsFragment extends Fragment implements NavigationListener
{

    /**
     * Null when loading failed; every use sits behind the null check in onCreateView.
     */
    private Stats stats;

    private ListView matchesList;
    private WordHuntActivity wordhunt;
    private ListAdapter matchAdapter;
    /**
     * Sorted by the natural ordering of Stats.Game, and shared as the backing list of
     * MatchAdapter.
     */
    private List<Stats.Game> matches;

    /**
     * Alternating row shades for the summary rows; setLabelValue picks between them by row index.
     */
    static final int ROW_COLOR_EVEN = Color.parseColor("#20000000");
    static final int ROW_COLOR_ODD = Color.parseColor("#30000000");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        wordhunt = (WordHuntActivity) getActivity();

        View result = inflater.inflate(R.layout.fragment_stats, container, false);

        try
        {
            stats = StatsIO.loadStats(wordhunt);
            matches = stats.getGames();
            // Sorts in place before the adapter is created, so the list shows matches in
            // Stats.Game's compareTo order.
            Collections.sort(matches);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (stats != null)
            initViews(result);

        return result;
    }

    private void initViews(View result)
    {
        matchesList = (ListView) result.findViewById(R.id.stats_list_matchhistory);

        matchAdapter = new MatchAdapter();

        matchesList.setAdapter(matchAdapter);

        // set other statistics
        int count = 0;
        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_gamesplayed),
                getResources().getString(R.string.stats_total_games),
                Integer.toString(stats.getGames().size()),
                count++);

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_wordsfoundtotal),
                getResources().getString(R.string.stats_total_words),
                Integer.toString(stats.getTotalWordsFound()),
                count++);

        int highscore = stats.getHighscore();
        String localhighscore;
        // A negative high score means none is recorded; for example, -1 shows the not-available
        // string instead of a number.
        if (highscore < 0)
            localhighscore = getResources().getString(R.string.stats_not_available);
        else
            localhighscore = Integer.toString(highscore);

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_highscore),
                getResources().getString(R.string.stats_local_highscore),
                localhighscore,
                count++);

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_singleplayergames),
                getResources().getString(R.string.stats_single_player_games),
                Integer.toString(stats.countGames(GameData.GameType.SINGLE_PLAYER)),
                count++);

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_challenges),
                getResources().getString(R.string.stats_challenges),
                Integer.toString(stats.countGames(GameData.GameType.CHALLENGE)),
                count++);

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_multiplayer),
                getResources().getString(R.string.stats_multiplayer_games),
                Integer.toString(stats.countGames(GameData.GameType.MULTI_PLAYER)),
                count++);

        int winPercentage = stats.getWinPercentage();
        String winPercentageString;
        // Same negative sentinel as the high score; otherwise the value gets a percent sign, so 75
        // becomes "75%".
        if (winPercentage < 0)
            winPercentageString = getResources().getString(R.string.stats_not_available);
        else
            winPercentageString = Integer.toString(winPercentage) + "%";

        setLabelValue(
                result.findViewById(R.id.stats_labelvalue_winrate),
                getResources().getString(R.string.stats_winrate),
                winPercentageString,
                count++);
    }

    // fills a label/value row, alternating the background color per row
    private void setLabelValue(View labelValue, String labelString, String valueString, int rowIndex)
    {
        TextView label = (TextView) labelValue.findViewById(R.id.labelvalue_label);
        TextView value = (TextView) labelValue.findViewById(R.id.labelvalue_value);

        label.setText(labelString);
        value.setText(valueString);

        // Even indices (0, 2, 4, and so on) get the lighter color.
        if (rowIndex % 2 == 0)
            labelValue.setBackgroundColor(ROW_COLOR_EVEN);
        else
            labelValue.setBackgroundColor(ROW_COLOR_ODD);
    }

    @Override
    public void onBackPressed()
    {
        wordhunt.navigateToTitle();
    }

    /**
     * Inner class so that it can read the fragment's wordhunt and matches fields and its
     * resources; those fields must be set before the constructor runs.
     */
    private class MatchAdapter extends ArrayAdapter<Stats.Game>
    {
        /**
         * Date format follows the device's locale settings and is created once for each adapter
         * rather than once for each row.
         */
        private java.text.DateFormat dateFormat = DateFormat.getDateFormat(wordhunt);
        private Resources res = getResources();

        public MatchAdapter()
        {
            super(wordhunt, R.layout.word_score_layout, matches);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows come straight from matches, the same list passed to the super constructor, so
            // position indexes the sorted order.
            Stats.Game match = matches.get(position);
            View rowView = convertView;

            // A recycled row is reused as it is; every field below is set again on each call, so
            // no value from a previous match carries over.
            if (rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater) wordhunt
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.fragment_stats_game, parent, false);
            }

            ImageView flagImage = (ImageView) rowView
                    .findViewById(R.id.fragment_stats_image_flag);
            TextView timeMode = (TextView) rowView.findViewById(R.id.fragment_stats_text_timemode);
            TextView score = (TextView) rowView.findViewById(R.id.fragment_stats_text_score);
            TextView vs = (TextView) rowView.findViewById(R.id.fragment_stats_text_vs);
            TextView date = (TextView) rowView.findViewById(R.id.fragment_stats_text_date);

            // set flag
            String languageCode = match.getLanguageCode();
            int flagResourceId = LanguageItem.getFlagResource(languageCode);
            flagImage.setImageResource(flagResourceId);

            // set time mode
            if (match.getGameMode() == GameSettings.MODE_TIMED)
                timeMode.setText("1:00");
            else
                timeMode.setText("\u221E");

            // Set score
            String scoreText = String.format(
                    res.getString(R.string.stats_score), Integer.toString(match.getScore()));
            // The score resource is parsed as HTML, so markup in that string resource is rendered
            // rather than shown as text.
            score.setText(Html.fromHtml(scoreText));

            // set versus
            if (match.getGameType() == GameData.GameType.CHALLENGE
                    || match.getGameType() == GameData.GameType.MULTI_PLAYER)
            {
                String result;
                int color;
                // A win is checked before a tie, so if both methods returned true the row would
                // show a win.
                if (match.myWin())
                {
                    result = res.getString(R.string.stats_win);
                    color = res.getColor(R.color.win);
                }
                else if (match.tie())
                {
                    result = res.getString(R.string.stats_tie);
                    color = res.getColor(R.color.tie);
                }
                else
                {
                    result = res.getString(R.string.stats_lose);
                    color = res.getColor(R.color.lose);
                }

                String text = String.format(res.getString(R.string.stats_vs),
                        result, match.getOpponentName());

                SpannableString spannable = new SpannableString(text);
                // Only the first result.length() characters are colored, so this relies on the
                // stats_vs format placing the result text at the very start.
                spannable.setSpan(new ForegroundColorSpan(color), 0, result.length(), 0);
                vs.setText(spannable);
            }
            else
            {
                vs.setText(res.getString(R.string.stats_single_player_mode));
            }

            // set date
            date.setText(dateFormat.format(new Date(match.getTimestamp())));

            return rowView;
        }

    }
}
