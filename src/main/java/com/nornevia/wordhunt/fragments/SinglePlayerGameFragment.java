/*
 * Runs one word-hunt game, either single-player or a challenge when the arguments carry a
 * GameData. onCreateView pulls shared resources from the host activity and builds the views.
 * onStart then resets per-game state and calls initGame, which builds a Controller, registers this
 * fragment as its listener and starts the game. The Controller reports back through callbacks such
 * as newGame, selected, foundWord and gameOver. In timed mode the countdown starts only when the
 * intro animation ends; GameTimer then drives setTime and timerExpired, and timerExpired ends the
 * game through the controller. onStop saves powerups and forfeits any challenge whose turn was
 * never taken.
 */
package com.nornevia.wordhunt.fragments;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.ControllerListener;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.Model.Cell;
import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.gamegen.GameGenerator;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.model.gamegen.Solver;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.powerups.PowerupManager;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.stats.UpdateStatsTask;
import com.nornevia.wordhunt.ui.AnimationClickListener;
import com.nornevia.wordhunt.ui.LanguageItem;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.ui.views.PowerupIcon;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.ImageRepo;
import com.nornevia.wordhunt.util.PlaySoundTask;
import com.nornevia.wordhunt.util.SoundParams;
import com.nornevia.wordhunt.util.SoundPoolPlayer;
import com.nornevia.wordhunt.world.AnimationListener;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class SinglePlayerGameFragment extends Fragment implements
		ControllerListener, GameTimer.TimerListener, NavigationListener,
		View.OnClickListener {

	private MySurfaceView sv;

	private WordHuntActivity wordhunt;

	private GameGenerator gameGenerator;
	private Solver solver;

	private Lexicon lexicon;

	private TileSet tileSet;

	/**
	 * Non-null only when the arguments hold "gameData"; a non-null value selects the challenge
	 * path in initGame and gameOver.
	 */
	private GameData gameData;

	private Controller controller;

	private DPIUtils dpiUtils;

	private GameTimer gameTimer;

	private World world;

	/**
	 * Set true only after gameOver has taken the challenge turn; onStop checks it to decide
	 * whether to forfeit, and onStart resets it.
	 */
	private boolean challengeFinished;

	private PowerupIcon hint;
	private PowerupIcon extraTime;

	private ImageRepo imageRepo;

	/**
	 * Makes the four-second clock sound play once per game; initGame resets it.
	 */
	private boolean timeSound;

	private PowerupIcon letterMultiplier;

	/**
	 * Holds ready-made tile-landing sounds for the intro animation; newGame refills it with 16,
	 * and each animation end takes one.
	 */
	private ArrayBlockingQueue<PlaySoundTask> playSoundTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Arguments may be missing, and a null gameData then means a plain single-player game.
		Bundle bundle = getArguments();
		if (bundle != null) {
			gameData = (GameData) bundle.getSerializable("gameData");
		} else {
			gameData = null;
		}

		wordhunt = (WordHuntActivity) getActivity();

		lexicon = wordhunt.getLexicon();
		tileSet = wordhunt.getLanguageResources().tileSet;
		gameGenerator = wordhunt.getGameGenerator();
		solver = wordhunt.getSolver();

		dpiUtils = wordhunt.getDpiUtils();

		imageRepo = wordhunt.getImageRepo();
		// Capacity 16 matches the 16 tasks newGame adds after clearing; ArrayBlockingQueue.add
		// throws IllegalStateException if the queue is full.
		playSoundTask = new ArrayBlockingQueue<>(16);
		
		View result = inflater.inflate(R.layout.fragment_game_single_player,
				container, false);
		
		initViews(result);
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initViews(View view) {

		AnimationClickListener acl = new AnimationClickListener(this,
				wordhunt.getSounds());

		sv = (MySurfaceView) view.findViewById(R.id.layout_game);
		// A top Z-order with a transparent pixel format lets the surface draw above the layout
		// while the layout shows through.
		sv.setZOrderOnTop(true);
		sv.getHolder().setFormat(PixelFormat.TRANSPARENT);

		PowerupManager powerupManager = wordhunt.getPowerupManager();

		extraTime = (PowerupIcon) view
				.findViewById(R.id.powerup_extra_time);
		extraTime.setAmount(powerupManager
				.getAmount(PowerupType.EXTRA_TIME));
		extraTime.setOnClickListener(acl);
		
		letterMultiplier = (PowerupIcon) view.findViewById(R.id.powerup_multiplier);
		letterMultiplier.setAmount(powerupManager.getAmount(PowerupType.LETTER_MULTIPLIER));
		letterMultiplier.setOnClickListener(acl);

		hint = (PowerupIcon) view.findViewById(R.id.powerup_hint);
		hint.setAmount(powerupManager.getAmount(PowerupType.HINT));
		hint.setOnClickListener(acl);

		// Timed mode shows the countdown and powerup bar and hides the Done button, so powerups
		// can only be clicked here. Untimed mode shows an infinity icon and Done, which is the
		// only way to end that game.
		if (wordhunt.gameSettings.getMode() == GameSettings.MODE_TIMED) {
			ImageView timer = (ImageView) view
					.findViewById(R.id.image_timer);
			view.findViewById(R.id.game_text_timer).setVisibility(
					View.VISIBLE);
			timer.setImageResource(R.drawable.timer);
			view.findViewById(R.id.game_layout_done).setVisibility(View.GONE);
			view.findViewById(R.id.game_layout_powerups).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.button_done).setOnClickListener(acl);

			view.findViewById(R.id.game_text_timer).setVisibility(
					View.GONE);
			ImageView timer = (ImageView) view
					.findViewById(R.id.image_timer);
			timer.setImageResource(R.drawable.infinity);
			view.findViewById(R.id.game_layout_done).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.game_layout_powerups).setVisibility(
					View.GONE);
		}

		initResources();
		initWorld();
	}

	private void initResources() {
		// onStart replaces this timer with a new one before any game starts.
		gameTimer = new GameTimer(this);
	}

	private void initWorld() {
		world = WorldUtils.createWorld(imageRepo);
		sv.setWorld(world);
	}



	/**
	 * For example, found 3 of total 40 gives "3 / 40 " followed by the localized found label.
	 */
	private void setFoundWord(View view, int found, int total) {
		String text = found + " / " + total + " "
				+ getResources().getString(R.string.game_found);
		((TextView) view.findViewById(R.id.game_text_foundwords))
				.setText(text);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reset so that leaving this new session before the turn is taken still forfeits a
		// challenge.
		challengeFinished = false;

		// Localize flag

		ImageView flag = (ImageView) getView().findViewById(
				R.id.game_image_flag);
		String languageCode = wordhunt.getLanguageResources().key;
		int flagResource = LanguageItem.getFlagResource(languageCode);
		flag.setImageResource(flagResource);

		// A fresh timer each start, since onStop stopped the previous one.
		gameTimer = new GameTimer(this);

		((TextView) getView().findViewById(R.id.game_text_score))
				.setText(Integer.toString(0));

		initGame();
	}

	@Override
	public void onStop() {
		super.onStop();

		wordhunt.getPowerupManager().save();
		wordhunt.hideWaitScreen();
		gameTimer.stop();

		// Leaving a challenge before gameOver has submitted the turn forfeits it.
		if (gameData != null && gameData.getGameType() == GameData.GameType.CHALLENGE) {
			if(!challengeFinished){
				wordhunt.getMultiPlayerHandler().forfeitChallenge(gameData);
			}
		}
	}

	private void initGame() {
		gameTimer.reset();
		timeSound = false;

		// Shows "01:00" before the timer runs; 60000 is above the 4500 threshold, so no clock
		// sound plays.
		setTime(60000L);
		String myId = wordhunt.getPlayerId();
		String myName = "me";
		if (wordhunt.getCurrentPlayer() != null) {
			myName = wordhunt.getCurrentPlayer().getDisplayName();
		}

		String languageCode = wordhunt.gameSettings.getLanguageCode();
		int timeMode = wordhunt.gameSettings.getMode();
		controller = new Controller(dpiUtils, lexicon, tileSet, myId, myName,
				timeMode, languageCode, gameGenerator, solver);

		controller.addListener(this);
		if (gameData != null) {
			controller.newGame(GameData.GameType.CHALLENGE, gameData);
		} else {
			controller.newGame(null, GameData.GameType.SINGLE_PLAYER);
		}
		// Touches go straight to the controller, which answers with selected, selectionCleared,
		// foundWord or wrongWord.
		sv.setOnTouchListener(controller);
	}

	@Override
	public void newGame(final Model model) {
		setFoundWord(getView(), 0, controller.getTotalWords());

		WorldUtils.fillWorld(imageRepo, dpiUtils, world, model.getGameData()
				.getTileIds(), model.tileMap);

		// A timer left running from an earlier game is reset so it does not keep counting into the
		// new board.
		if(gameTimer.isRunning()){
			gameTimer.reset();
		}
		
		SoundPoolPlayer spp = wordhunt.getSounds(); 
		
		// Sound effect
		
		playSoundTask.clear();
		for (int i = 0; i < 16; i++) {
			// Volume falls in [0.1, 0.2) so the landing sounds vary slightly.
			float volume = 0.1f + (float)(Math.random() / 10); 
			playSoundTask.add(new PlaySoundTask(spp, new SoundParams(R.raw.letter_animation_end, volume)));
		}
		
		AnimationListener listener = new AnimationListener() {

			@Override
			public void onEnd() {
				
				// poll returns null once all 16 tasks are used, so later animation ends stay
				// silent.
				PlaySoundTask pst = playSoundTask.poll();
				if(pst != null){
					wordhunt.execute(pst);
				}
			}
		};

		// Passed to playInitAnimation as the final listener. Starting the timer here means timed
		// play begins only after the intro animation.
		AnimationListener listenerLast = new AnimationListener() {

			@Override
			public void onEnd() {
				
				PlaySoundTask pst = playSoundTask.poll();
				if(pst != null){
					wordhunt.execute(pst);
				}
				if (wordhunt.gameSettings.getMode() == GameSettings.MODE_TIMED) {

					gameTimer.start();
				} 
				
			}
		};

		WorldUtils.playInitAnimation(world, model.getGameData()
				.getTileIds(), listener, listenerLast);
	}

	@Override
	public void selected(Cell selected) {
		WorldUtils.selectLetter(world, selected);
		wordhunt.getSounds().playShortResource(R.raw.letter_selected);
	}

	@Override
	public void selectionCleared(Cell[] cleared) {
		WorldUtils.cleared(world, cleared);
	}

	@Override
	public void foundWord(WordScore wordScore, int totalWords,
			int score) {
		((TextView) getView().findViewById(R.id.game_text_score))
				.setText(Integer.toString(score));

		wordhunt.getSounds().playShortResource(R.raw.found_word);

		setFoundWord(getView(), totalWords, controller.getTotalWords());
	}



	@Override
	public void wrongWord() {

		wordhunt.getSounds().playShortResource(R.raw.wrong_word);
	}

	@Override
	public void gameOver(GameData gameData, Solution solution) {

		// The field decides whether this is a challenge; the parameter is the finished game's data
		// that is submitted as the turn.
		if (this.gameData != null) {
			TurnBasedMatch challenge = wordhunt.getMultiPlayerHandler()
					.getChallenge();
			if (challenge != null) {
				wordhunt.getMultiPlayerHandler().takeTurn(gameData);
				// Marks the turn as taken, so onStop will not forfeit.
				challengeFinished = true;

				// The opponent's display name comes from the match participant, so the results
				// screen can label the score.
				String participantId = gameData.getOpponentScore()
						.getParticipantId();
				Participant oppParticipant = challenge
						.getParticipant(participantId);

				gameData.getOpponentScore().setPlayerName(
						oppParticipant.getDisplayName());
			}
		}

		wordhunt.submitEvent(R.string.event_single_player_game_played);

		new UpdateStatsTask(wordhunt).execute(gameData);

		int timeMode = wordhunt.gameSettings.getMode();
		// A powerup reward is rolled only in timed mode; otherwise null is passed to showGameData.
		PowerupType powerupType = null;
		if (timeMode == GameSettings.MODE_TIMED) {
			powerupType = wordhunt.getPowerupManager().rollForPowerup();
		}
		wordhunt.showGameData(gameData, solution, null, powerupType, true, true);
	}

	@Override
	public void game(Model model) {
		// Do nothing here
	}

	@Override
	public void opponentFoundWord(WordScore opponentWordScore, int opponentWordCount,
			int wordScore, int opponentScore) {
		// Do nothing here

	}

	@Override
	public void multiplierUpdated(final Model model) {
		// Runs the multiplier redraw on the UI thread through the activity.
		wordhunt.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				WorldUtils.updateMultiplier(world, model);
				
			}
		});
	}

	@Override
	public void setTime(long time) {
		TextView timer = (TextView) getView()
				.findViewById(R.id.game_text_timer);
		if (timer != null) {
			setTime(time, timer);
		}

		// The clock sound plays the first time remaining time is 4500 ms or less, and timeSound
		// blocks repeats.
		if (time <= 4500 && !timeSound) {
			wordhunt.getSounds().playShortResource(R.raw.clock_4s);
			timeSound = true;
		}
	}

	private void setTime(final long time, final TextView textView) {

		// Example: 75500 ms gives minutesLong 1 and secondsLong 75, so minutes 1 and seconds 15,
		// shown as "01:15". Minutes wrap modulo 60.
		long minutesLong = time / 60000;
		long secondsLong = time / 1000;
		final int minutes = (int) (minutesLong % 60);
		final int seconds = (int) (secondsLong % 60);

		String m = Integer.toString(minutes);
		if (m.length() == 1) {
			m = "0" + m;
		}
		String s = Integer.toString(seconds);
		if (s.length() == 1) {
			s = "0" + s;
		}

		final String timeString = m + ":" + s;

		// getActivity is null once the fragment is detached, and the text update is then skipped.
		Activity a = SinglePlayerGameFragment.this.getActivity();
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (textView != null) {
						textView.setText(timeString);
					}
				}
			});
		}
	}

	@Override
	public void timerExpired() {
		// Ends the game on the UI thread. The controller then calls back gameOver(GameData,
		// Solution).
		Activity a = getActivity();
		a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameOver();
			}
		});
	}

	private void gameOver() {
		controller.gameOver();
	}

	@Override
	public void onBackPressed() {
		wordhunt.navigateToTitle();
	}

	@Override
	public void onClick(View v) {

		// Done ends the game; its id differs from the powerup ids, so at most one branch below
		// also runs.
		if (v.getId() == R.id.button_done) {
			gameOver();
		}
		
		if(v.getId() == R.id.powerup_extra_time){
			powerupExtraTime();
		}else if(v.getId() == R.id.powerup_multiplier){
			powerupMultiplier();
		}else if(v.getId() == R.id.powerup_hint){
			powerupHint();
		}
	}

	private void powerupMultiplier() {
		// usePowerup reports success. Only then is the effect applied and the shown count lowered
		// by one locally rather than re-read.
		if (wordhunt.getPowerupManager().usePowerup(
				PowerupType.LETTER_MULTIPLIER)) {
			controller.setMultiplier();
			letterMultiplier.setAmount(letterMultiplier.getAmount() - 1);
			hintFeedback("multiplier!");
		}
		
	}

	private void powerupExtraTime() {
		if (wordhunt.getPowerupManager().usePowerup(PowerupType.EXTRA_TIME)) {
			// 15000 ms is the 15 seconds that the "+0:15" feedback refers to.
			gameTimer.addTime(15000);
			extraTime.setAmount(extraTime.getAmount() - 1);
			hintFeedback("+0:15");
		}
	}
	
	private void powerupHint() {
		if (wordhunt.getPowerupManager().usePowerup(PowerupType.HINT)){
			// The hint is used up even when the controller has no hint word to show.
			this.hint.setAmount(this.hint.getAmount()-1);
			
			WordScore hint = controller.getHint();
			if(hint!=null){
				// The hint word's path goes to ShowHintTask with the last index of its cells.
				ShowHintTask sht = new ShowHintTask(gameTimer, world, hint.xys, hint.xys.length - 1);
				wordhunt.execute(sht);
			}
			hintFeedback("hint!");
		}
	}

	/**
	 * Gives sound feedback for every powerup that is used.
	 */
	public void hintFeedback(final String text) {
		wordhunt.getSounds().playShortResource(R.raw.powerup_used);

	}
}
