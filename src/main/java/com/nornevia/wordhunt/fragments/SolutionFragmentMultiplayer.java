/*
 * Shows the results of a multiplayer match: the solution's words, the player's words and the
 * opponent's words in three lists, over a small copy of the board. Tapping any word draws its path
 * on that board. onCreateView reads the solution and game data from the arguments, and initViews
 * styles the panels and builds the world. onStart then fills the three lists.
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
import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.TileSet.Tile;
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
import java.util.Map;

public class SolutionFragmentMultiplayer extends Fragment implements
		NavigationListener, AdapterView.OnItemClickListener {

	private MySurfaceView sv;
	private WordHuntActivity wordhunt;

	private Solution solution;

	private ListView allWordsListView;
	private ListView myWordsListView;
	private ListView oppWordsListView;

	private GameData gameData;

	private Map<Integer, Tile> tileMap;

	private World world;

	private ImageRepo imageRepo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		wordhunt = (WordHuntActivity) getActivity();

		// Both arguments are required; a missing bundle fails at this line.
		solution = (Solution) bundle.getSerializable("solution");
		gameData = (GameData) bundle.getSerializable("gameData");

		tileMap = wordhunt.getLanguageResources().tileSet.tileMap;

		// The return value of super.onCreateView is ignored; the fragment inflates its own layout
		// below.
		super.onCreateView(inflater, container, savedInstanceState);

		imageRepo = wordhunt.getImageRepo();

		View result = inflater.inflate(R.layout.fragment_solution_multiplayer,
				container, false);

		initViews(result);
		return result;
	}

	@SuppressLint("NewApi")
	private void initViews(View view) {
		
		DPIUtils dpi = wordhunt.getDpiUtils();
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.candy_pattern);
		NinePatchDrawable bg = (NinePatchDrawable) getResources().getDrawable(
				R.drawable.window_bg);

		// A 20 dp corner radius converted to pixels for the current screen density.
		float radius = dpi.convertDpToPixel(20);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable. Each
		// panel gets its own RoundedDrawable built from the shared nine-patch and pattern bitmap.
		if (Build.VERSION.SDK_INT < 16) {
			view.findViewById(R.id.results_possiblewords_layout)
					.setBackgroundDrawable(
							new RoundedDrawable(bg, bm, radius));
			view.findViewById(R.id.results_mywords_layout).setBackgroundDrawable(
					new RoundedDrawable(bg, bm, radius));
			view.findViewById(R.id.results_oppwords_layout).setBackgroundDrawable(
					new RoundedDrawable(bg, bm, radius));
		} else {
			view.findViewById(R.id.results_possiblewords_layout).setBackground(
					new RoundedDrawable(bg, bm, radius));
			view.findViewById(R.id.results_mywords_layout).setBackground(
					new RoundedDrawable(bg, bm, radius));
			view.findViewById(R.id.results_oppwords_layout).setBackground(
					new RoundedDrawable(bg, bm, radius));
		}
		
		sv = (MySurfaceView) view.findViewById(R.id.results_field);
		sv.setZOrderOnTop(true);
		sv.getHolder().setFormat(PixelFormat.TRANSPARENT);

		allWordsListView = (ListView) view
				.findViewById(R.id.listview_game_results_words);
		myWordsListView = (ListView) view
				.findViewById(R.id.listview_game_results_my_words);
		oppWordsListView = (ListView) view
				.findViewById(R.id.listview_game_results_opp_words);

		// One listener serves all three lists; onItemClick reads the item from whichever list was
		// tapped.
		allWordsListView.setOnItemClickListener(this);
		myWordsListView.setOnItemClickListener(this);
		oppWordsListView.setOnItemClickListener(this);

		initWorld();

	}

	private void initWorld() {
		world = WorldUtils.createWorld(imageRepo);
		sv.setWorld(world);
		// Draws the small board from the match's tile ids, using the current language's tile map.
		WorldUtils.fillWorldSmall(imageRepo, wordhunt.getDpiUtils(), world, gameData.getTileIds(),
				tileMap);
	}

	@Override
	public void onStart() {
		super.onStart();

		setGameResults();
	}

	@Override
	public void onStop() {
		super.onStop();
		wordhunt.hideWaitScreen(world);
	}

	private void setGameResults() {

		List<WordScore> solutionWords = solution.words;
		TextView tv = (TextView) getView().findViewById(
				R.id.results_text_possiblewords);

		// Fills the label's format argument with the number of words in the solution.
		tv.setText(String.format(
				getResources().getString(R.string.solution_label_words),
				solutionWords.size()));

		allWordsListView
				.setAdapter(new WordScoreAdapter(wordhunt, solutionWords));

		// Your own and the opponent's word lists both come from the stored match data.
		List<WordScore> myWords = gameData.getMyScore().getWords();
		myWordsListView.setAdapter(new WordScoreAdapter(wordhunt, myWords));

		List<WordScore> opponentWords = gameData.getOpponentScore().getWords();
		oppWordsListView.setAdapter(new WordScoreAdapter(wordhunt,
				opponentWords));
	}

	private void showWord(WordScore wordScore) {

		XY[] xys = wordScore.xys;

		// A word with no cell path is not highlighted.
		if (xys != null) {
			ShowWordTask swt = new ShowWordTask(world, xys);
			new Thread(swt).run();
		}

	}

	@Override
	public void onBackPressed() {
		// Back returns to the match results screen with no powerup and both flags false.
		wordhunt.showGameData(gameData, solution, null, null, false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on each list adapter supplying WordScore items.
		WordScore wordScore = (WordScore) parent.getItemAtPosition(position);
		showWord(wordScore);
	}
}
