/*
 * Developer screen with buttons that exercise the game generator and the result screens. Two
 * buttons generate a default-size game, draw random word samples from its solution and then open a
 * result screen with null data. The third generates one hundred thousand games in a loop and logs
 * progress. All actions go through the WordHuntActivity captured in onCreateView.
 */
package com.nornevia.wordhunt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.gamegen.GameGenerator;
import com.nornevia.wordhunt.model.gamegen.GeneratedGame;
import com.nornevia.wordhunt.model.gamegen.Solution;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestFragment extends Fragment implements View.OnClickListener, NavigationListener
{

    private WordHuntActivity wordhunt;
    /**
     * Log tag shared by every message from the generation loop.
     */
    private static final String TESTTAG = "test";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        wordhunt = (WordHuntActivity) getActivity();
        View result = inflater.inflate(R.layout.activity_test, container, false);
        initViews(result);
        return result;
    }

    private void initViews(View result)
    {
        result.findViewById(R.id.test_show_mp_score).setOnClickListener(this);
        result.findViewById(R.id.test_show_score).setOnClickListener(this);
        result.findViewById(R.id.test_gen_games).setOnClickListener(this);
    }

    public void showSolutionMultiplayer()
    {
        wordhunt.showSolutionMultiplayer(null, null);
    }

    private void showScoreSinglePlayer()
    {
        wordhunt.showGameData(null, null, null, null, false, false);
    }

    @Override
    public void onClick(View v)
    {
        // Three samples of different sizes are drawn from the same solution, and each call returns
        // its own new list.
        if (v.getId() == R.id.test_show_mp_score)
        {
            GeneratedGame game = wordhunt.getGameGenerator().generateGame(Model.X_DIM_DEFAULT, Model.Y_DIM_DEFAULT);
            getRandomList(23, game.solution);
            getRandomList(12, game.solution);
            getRandomList(19, game.solution);
            showSolutionMultiplayer();
        }
        else if (v.getId() == R.id.test_gen_games)
            genGames();
        else if (v.getId() == R.id.test_show_score)
        {
            GeneratedGame game = wordhunt.getGameGenerator().generateGame(Model.X_DIM_DEFAULT, Model.Y_DIM_DEFAULT);
            getRandomList(23, game.solution);
            showScoreSinglePlayer();
        }
    }

    private void genGames()
    {
        // Every game is generated on the calling thread in this loop, one after another.
        int iterations = 100000;

        GameGenerator gameGenerator = wordhunt.getGameGenerator();
        Log.i(TESTTAG, "generating games");
        for (int i = 0; i < iterations; i++)
        {
            gameGenerator.generateGame(Model.X_DIM_DEFAULT, Model.Y_DIM_DEFAULT);
            // Logs at i = 0, 10, 20 and so on up to 99990, so 10000 progress lines for 100000
            // iterations.
            if (i % 10 == 0)
                Log.i(TESTTAG, "generated " + i);
        }
    }

    /** Just want to randomly pick <size> words from a given solution */
    private List<Model.WordScore> getRandomList(int size, Solution solution)
    {
        // Draws random indices and keeps each word only if it is not already in the list (by
        // equals). The loop ends only after size distinct words are collected, so the solution
        // must hold at least that many distinct entries.
        List<Model.WordScore> result = new ArrayList<Model.WordScore>();

        Random random = new Random();

        while (result.size() < size)
        {
            Model.WordScore word = solution.words.get(random.nextInt(solution.words.size()));
            if (!result.contains(word))
            {
                result.add(word);
            }
        }

        return result;
    }

    @Override
    public void onBackPressed()
    {
        wordhunt.navigateToTitle();
    }
}
