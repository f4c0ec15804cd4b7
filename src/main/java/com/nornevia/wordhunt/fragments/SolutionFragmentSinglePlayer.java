/*
 * Shows the end-of-game solution for a single-player round: a small board of the played tiles, the
 * player's found words and every possible word. The fragment arguments supply the Solution and
 * GameData. Views and the board's World are built in onCreateView, and both word lists are filled
 * again on every onStart. Tapping a word in either list plays its path on the board through a
 * ShowWordTask. Back returns to the score screen rather than leaving the result flow.
 */
package com.nornevia.wordhunt.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.ui.RoundedDrawable;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.ImageRepo;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

import java.util.List;

/**
 * This is it to show solutions after having played a single player game
 */
public class SolutionFragmentSinglePlayer extends Fragment implements NavigationListener,
        AdapterView.OnItemClickListener
{

    /**
     * Surface that draws the board; it holds the World created in initWorld, which showWord later
     * animates.
     */
    private MySurfaceView sv;
    private World world;
    private ListView allWordsListView;
    private ListView myWordsListView;

    /**
     * Both values come from the fragment arguments and are read again by onStart and
     * onBackPressed, so they must be set before any other callback runs.
     */
    private Solution solution;
    private GameData gameData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments must carry both keys with objects of these types; the casts and later
        // calls assume neither is null.
        Bundle bundle = getArguments();
        solution = (Solution) bundle.getSerializable("solution");
        gameData = (GameData) bundle.getSerializable("gameData");

        View result = inflater.inflate(R.layout.fragment_solution_single_player, container, false);
        initViews(result);
        return result;
    }

    /**
     * The lint suppression covers the setBackground call in the API 16+ branch below.
     */
    @SuppressLint("NewApi")
    private void initViews(View view)
    {
        WordHuntActivity wordhunt = (WordHuntActivity) getActivity();
        DPIUtils dpi = wordhunt.getDpiUtils();

        sv = (MySurfaceView) view.findViewById(R.id.results_field);
        // Keeping the surface on top with a transparent pixel format lets the board draw over the
        // window without hiding the layout behind it.
        sv.setZOrderOnTop(true);
        sv.getHolder().setFormat(PixelFormat.TRANSPARENT);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.candy_pattern);
        NinePatchDrawable bg = (NinePatchDrawable) getResources().getDrawable(R.drawable.window_bg);
        // 20 dp becomes a device-dependent pixel radius; for example, 40 px on a 2.0-density
        // screen if the helper multiplies by density.
        float radius = dpi.convertDpToPixel(20);

        // View.setBackground exists only from API 16, so older devices take the
        // setBackgroundDrawable path. Both branches give each panel its own RoundedDrawable built
        // from the same bitmap and nine-patch.
        if (Build.VERSION.SDK_INT < 16)
        {
            view.findViewById(R.id.layout_allwords).setBackgroundDrawable(
                    new RoundedDrawable(bg, bm, radius));

            view.findViewById(R.id.results_mywords_layout).setBackgroundDrawable(
                    new RoundedDrawable(bg, bm, radius));
        }
        else
        {
            view.findViewById(R.id.layout_allwords).setBackground(
                    new RoundedDrawable(bg, bm, radius));
            view.findViewById(R.id.results_mywords_layout).setBackground(
                    new RoundedDrawable(bg, bm, radius));
        }

        allWordsListView = (ListView) view.findViewById(R.id.listview_game_results_words);
        myWordsListView = (ListView) view.findViewById(R.id.listview_game_results_my_words);

        allWordsListView.setOnItemClickListener(this);
        myWordsListView.setOnItemClickListener(this);

        // Runs last because initWorld calls setWorld on sv, which is assigned above.
        initWorld();
    }

    private void initWorld()
    {
        WordHuntActivity wordhunt = (WordHuntActivity) getActivity();
        DPIUtils dpi = wordhunt.getDpiUtils();
        ImageRepo imageRepo = wordhunt.getImageRepo();

        // The World is attached to the surface before it is filled with the game's tiles, so the
        // surface draws the same instance that showWord later hands to ShowWordTask.
        world = WorldUtils.createWorld(imageRepo);
        sv.setWorld(world);

        WorldUtils.fillWorldSmall(imageRepo, dpi, world, gameData.getTileIds(),
                wordhunt.getTileMap());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Adapters are rebuilt on each start. getView() is non-null here because onCreateView has
        // already returned the layout.
        setGameResults();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        WordHuntActivity wordhunt = (WordHuntActivity) getActivity();
        // Clears any wait screen the activity showed while this fragment was being opened.
        wordhunt.hideWaitScreen();
    }

    private void setGameResults()
    {
        WordHuntActivity wordhunt = (WordHuntActivity) getActivity();

        // set my words
        List<Model.WordScore> myWords = gameData.getMyScore().getWords();
        // The count label formats the list size into a resource string; for example, 12 found
        // words yields that string with 12 in its placeholder.
        myWordsListView.setAdapter(new WordScoreAdapter(wordhunt, myWords));
        ((TextView) getView().findViewById(R.id.results_text_mywords)).setText(String.format(
                getResources().getString(R.string.solution_label_foundwords), myWords.size()));

        // set solution words
        List<Model.WordScore> solutionWords = solution.words;
        allWordsListView.setAdapter(new WordScoreAdapter(wordhunt, solutionWords));
        ((TextView) getView().findViewById(R.id.results_text_possiblewords))
                .setText(String.format(
                        getResources().getString(R.string.solution_label_words),
                        solutionWords.size()));

    }

    /**
     * Words that have no coordinate path (xys null) are ignored, so tapping them does nothing.
     */
    private void showWord(Model.WordScore wordScore)
    {
        XY[] xys = wordScore.xys;
        if (xys != null)
        {
            new Thread(new ShowWordTask(world, xys)).run();
        }
    }

    /**
     * Returns to the score screen with STATE_SOLUTION_SHOWN and the "cannot challenge" message.
     * Single-player results therefore cannot start a challenge from here.
     */
    @Override
    public void onBackPressed()
    {
        // go back, but can't challenge
        WordHuntActivity wordhunt = (WordHuntActivity) getActivity();
        ChallengeScoreFragment.ChallengeState cs = new ChallengeScoreFragment.ChallengeState();
        cs.state = ChallengeScoreFragment.ChallengeState.STATE_SOLUTION_SHOWN;
        cs.message = getResources().getString(R.string.solution_label_cannotchallenge);
        wordhunt.showGameData(gameData, solution, cs, null, false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Both lists use this handler, and both adapters hold Model.WordScore items, so the cast
        // holds for a tap in either list.
        Model.WordScore word = (Model.WordScore) parent.getItemAtPosition(position);
        showWord(word);
    }
}
