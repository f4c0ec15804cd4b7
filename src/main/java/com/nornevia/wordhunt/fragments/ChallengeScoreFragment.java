/*
 * Shows the end-of-game score screen for single-player, challenge and real-time multiplayer games,
 * built from the GameData, Solution, optional ChallengeState and earned powerup passed in the
 * fragment arguments. onCreateView first fills every view in its final state. When asked to
 * animate, initQ then hides some views and queues ShowViewTasks that reveal them one at a time:
 * onStart starts the chain with nextInQueue, and each onShowViewTaskEnd pulls the next task until
 * the queue is empty and animating turns false. The shared flag canShowSolution is written by
 * initViews, setGameData and display, and it decides what the solution button does. Listeners on
 * the multiplayer handler are attached in onStart and detached in onStop; challenge creation,
 * rematch negotiation and room disconnects arrive through those callbacks.
 */
package com.nornevia.wordhunt.fragments;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.fragments.score.DelayRunnable;
import com.nornevia.wordhunt.fragments.score.QTask;
import com.nornevia.wordhunt.fragments.score.ShowViewTask;
import com.nornevia.wordhunt.fragments.score.ShowViewTaskListener;
import com.nornevia.wordhunt.fragments.score.ViewAnimation;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.multiplayer.ChallengeListener;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;
import com.nornevia.wordhunt.multiplayer.GameInitMessage;
import com.nornevia.wordhunt.multiplayer.GameProgressMessage;
import com.nornevia.wordhunt.multiplayer.GameReceivedAckMessage;
import com.nornevia.wordhunt.multiplayer.GameResultsMessage;
import com.nornevia.wordhunt.multiplayer.MultiPlayerHandler;
import com.nornevia.wordhunt.multiplayer.RematchMessage;
import com.nornevia.wordhunt.multiplayer.RoomEventListener;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GameProtocolListener;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestState;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostState;
import com.nornevia.wordhunt.navigation.NavigationHelper;
import com.nornevia.wordhunt.navigation.NavigationHelper.BackAction;
import com.nornevia.wordhunt.navigation.NavigationHelper.Screen;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.scoring.LeaderBoardHelper;
import com.nornevia.wordhunt.scoring.LeaderBoardListener;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.ui.AnimationClickListener;
import com.nornevia.wordhunt.ui.Dialogs;
import com.nornevia.wordhunt.ui.UIFragmentHelper;
import com.nornevia.wordhunt.util.AnimationUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves as click handler for its own buttons, as the ShowViewTask listener that drives the reveal
 * queue, and as challenge, room and game-protocol listener between onStart and onStop.
 */
public class ChallengeScoreFragment extends Fragment implements ShowViewTaskListener, OnClickListener, NavigationListener, ChallengeListener,
	RoomEventListener,
	GameProtocolListener
{
	private WordHuntActivity wordhunt;

	/**
	 * State of the invite box. It is restored from the arguments when given, otherwise it starts
	 * at STATE_CAN_CHALLENGE; clicks and challenge callbacks change it, and display renders it.
	 */
	private ChallengeState challengeState;

	/**
	 * Decides whether the solution button opens the solution or shows the can't-show dialog. The
	 * last writer wins: onCreateView sets it true, then initViews, display and setGameData may
	 * overwrite it.
	 */
	private boolean canShowSolution;
	
	/**
	 * Pending reveal tasks, consumed head-first by nextInQueue. A concurrent queue, so
	 * HighscoreCallback can add to it while nextInQueue removes from it without an external lock.
	 */
	private Queue<DelayRunnable> q;

	/**
	 * True from onStart until nextInQueue finds the queue empty. It decides whether a new
	 * highscore notice is queued behind the reveal or shown at once, and being volatile, a write
	 * is seen by any thread that reads it.
	 */
	private volatile boolean animating;
	
	private GameData gameData;
	
	private Solution solution;
	
	/**
	 * Taken from the arguments (default false) and cleared after the first submission in onStart.
	 */
	private boolean postHighscore;
	
	private MultiPlayerHandler multiPlayerHandler;
	
	/**
	 * Set when this side has sent a rematch request and the protocol is not yet ready; only then
	 * does onDisconnectedFromRoom show the opponent-left dialog.
	 */
	private boolean waitingRematch;
	
	/**
	 * Captured in onStart for multiplayer games only; handleRematchMessage uses it to choose
	 * between host and guest state.
	 */
	private boolean host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		// A new queue for each created view, so tasks queued for an earlier view are dropped.
		q = new  ConcurrentLinkedQueue<DelayRunnable>();
		
		wordhunt = (WordHuntActivity) getActivity();
		
		multiPlayerHandler = wordhunt.getMultiPlayerHandler();		
		
    	Bundle bundle = getArguments();
		// gameData and solution are used without null checks below, for example
		// gameData.getGameType() and solution.words.size(), so both arguments must be present.
		gameData = (GameData)bundle.getSerializable("gameData");
		solution = (Solution)bundle.getSerializable("solution");  

		postHighscore = bundle.getBoolean("postHighscore", false); 
		
		// A saved ChallengeState lets the invite box come back where it was, for example
		// STATE_CHALLENGE_SENT with the opponent's name and icon.
		ChallengeState cs = (ChallengeState)bundle.getSerializable("challengeState");
		PowerupType pt = (PowerupType)bundle.getSerializable("powerup");
		
		if (cs != null)
		{
			challengeState = cs;
		}
		else
		{
			challengeState = new ChallengeState();
			challengeState.state = ChallengeState.STATE_CAN_CHALLENGE;
		}
		
		
		// A missing key reads as false, so the screen is then shown complete, with no reveal
		// queue.
		boolean animate = bundle.getBoolean("animate"); 
    	
        View result = inflater.inflate(R.layout.fragment_score_challenge, container, false);

		// The solution may be shown unless initViews (display) or setGameData withhold it below.
		canShowSolution = true;
		
        // initViews must run before initQ, because initQ hides views that initViews and
        // setGameData make visible.
        initViews(result);
        
        // Runs after initViews, so for challenge games its canShowSolution and win/lose visibility
        // override the ones set there.
        setGameData(result, gameData);

        setPowerup(result, pt);

		if (animate)
		{
			// Only here are views hidden and tasks queued; playback begins in onStart through
			// nextInQueue.
			initQ(result, pt);
		}
		
		return result;
	}
	
	private void initViews(View view)
	{
		// Tapping the background lands in onClick, which skips the remaining animations.
		view.findViewById(R.id.score_layout_challenge).setOnClickListener(this);

		// One shared listener wraps this fragment's onClick with the activity's sounds and is used
		// for every button.
		OnClickListener ocl = new AnimationClickListener(this, wordhunt.getSounds());

		// new game / rematch button
		Button newGame = (Button)view.findViewById(R.id.button_new_game);	
		Button rematch = (Button)view.findViewById(R.id.button_rematch);		
		Button quit = (Button)view.findViewById(R.id.button_to_title);		
		
		View winlose = view.findViewById(R.id.challenge_results_image_winlose);		
		
		// Multiplayer offers a rematch instead of a new game; only the challenge and multiplayer
		// branches keep the win/lose image visible.
		if (gameData.getGameType() == GameType.MULTI_PLAYER)
		{
			newGame.setVisibility(View.GONE);
			rematch.setVisibility(View.VISIBLE);
			rematch.setOnClickListener(ocl);	
			winlose.setVisibility(View.VISIBLE);			
		}
		else
		{
			if (gameData.getGameType() == GameType.CHALLENGE)
			{
				newGame.setVisibility(View.VISIBLE);
				rematch.setVisibility(View.GONE);		
				newGame.setOnClickListener(ocl);	
				winlose.setVisibility(View.VISIBLE);				
			}
			else
			{
				newGame.setVisibility(View.VISIBLE);
				rematch.setVisibility(View.GONE);		
				newGame.setOnClickListener(ocl);	
				winlose.setVisibility(View.GONE);				
			}
			
	
		}
		
		quit.setOnClickListener(ocl);
		
		
	
		// solution button
		View solutionButton = view.findViewById(R.id.score_button_solution);
		solutionButton.setOnClickListener(ocl);			
		
		solutionButton.setVisibility(View.VISIBLE);		
		
		// invite button
		View invite = view.findViewById(R.id.invite_button_invite);
		invite.setOnClickListener(ocl);		
		
		// Only a single-player game offers the invite box to challenge someone with this board,
		// and only in timed mode.
		if (gameData.getGameType() == GameType.SINGLE_PLAYER)
		{
			view.findViewById(R.id.player_score_2).setVisibility(View.GONE);		
			winlose.setVisibility(View.GONE);
			if (gameData.getTimeMode() == GameSettings.MODE_TIMED)
			{

				view.findViewById(R.id.player_score_invite).setVisibility(View.VISIBLE);				
				// display renders the invite box from challengeState and also sets
				// canShowSolution, for example false while STATE_WAITING or STATE_CHALLENGE_SENT.
				display(view, challengeState);
				
			}
			else
			{
				view.findViewById(R.id.player_score_invite).setVisibility(View.GONE);
			}
	
		}
		else
		{
			if (gameData.getGameType() == GameType.CHALLENGE)
			{
				// For challenge games setGameData, which runs after this method, sets
				// canShowSolution again from challengeComplete.
				if (gameData.challengeComplete())
				{
					canShowSolution = false;
				}
				else
				{
					canShowSolution = true;
				}
				view.findViewById(R.id.player_score_2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.player_score_invite).setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.player_score_2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.player_score_invite).setVisibility(View.GONE);
			}
		}
		
		

		// Both highscore views start invisible and stay that way until a highscore notice is
		// shown.
		view.findViewById(R.id.score_image_highscore_notification).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.highscore_text_newhighscore).setVisibility(View.INVISIBLE);
		
	}
	
	
	private void cancelAnimations()
	{
        // initQ hides the animated views as INVISIBLE. Clearing the queue alone would leave them
        // hidden, so the views, scores and earned powerup are rebuilt to their final state and a
        // queued highscore notice is shown at once. With an empty queue everything is already
        // visible and nothing is redone.
        if (!q.isEmpty())
        {
        	// Copied before clearing, so a highscore notice that was still waiting can be run
        	// after the rebuild.
        	DelayRunnable[] queued = q.toArray(new DelayRunnable[0]);
        	q.clear();
        	// Both callers run while the view exists (onStop comes before the view is destroyed),
        	// so getView() returns the live layout.
        	initViews(getView());
        	setGameData(getView(), gameData);
        	setPowerup(getView(), (PowerupType) getArguments().getSerializable("powerup"));
        	for (DelayRunnable r : queued)
        		if (r instanceof ShowHighScoreTask)
        			r.run();
        }		
	}

	/**
	 * Hides each view to be revealed and queues one ShowViewTask per step in display order:
	 * scores, then solution button, then crowns and win/lose image for a finished two-player game,
	 * then the earned powerup. A won challenge, for example, queues p1 score, p2 score, solution
	 * button, both p1 crowns in one step and the win/lose image with the winner sound.
	 */
	private void initQ(View view, PowerupType pt)
	{

		View p1ScoreBox = view.findViewById(R.id.player_score_1);
		View p2ScoreBox = view.findViewById(R.id.player_score_2);

		View p1ScoreBoxValue = p1ScoreBox.findViewById(R.id.player_score_text_score_value);
		View p1Crown1 = p1ScoreBox.findViewById(R.id.player_score_image_crown_left);
		View p1Crown2 = p1ScoreBox.findViewById(R.id.player_score_image_crown_right);		
		
		// Only player 2's box is null-checked, but the challenge and multiplayer branches use its
		// children directly, so for those game types the layout must contain it.
		View p2ScoreBoxValue = p2ScoreBox != null ? p2ScoreBox.findViewById(R.id.player_score_text_score_value) : null;
		View p2Crown1 = p2ScoreBox != null ? p2ScoreBox.findViewById(R.id.player_score_image_crown_left) : null;  
		View p2Crown2 = p2ScoreBox != null ? p2ScoreBox.findViewById(R.id.player_score_image_crown_right) : null;		
		
		View solutionButton = view.findViewById(R.id.score_button_solution);
		View winloseImage = view.findViewById(R.id.challenge_results_image_winlose);		
		
		if (gameData.getGameType() == GameType.SINGLE_PLAYER)
		{
			solutionButton.setVisibility(View.INVISIBLE);
			
			p1ScoreBoxValue.setVisibility(View.INVISIBLE);

			// For one player only the score value and the solution button are revealed; there are
			// no crowns or win/lose image.
			q.add(new ShowViewTask(this, p1ScoreBoxValue, AnimationUtil.getScaleAnimation(), -1, wordhunt.getSounds(), 50));        

			q.add(new ShowViewTask(this, solutionButton, null, -1, wordhunt.getSounds(), 250));        

		}
		else
		if (gameData.getGameType() == GameType.CHALLENGE)
		{
			p1ScoreBoxValue.setVisibility(View.INVISIBLE);
			p1Crown1.setVisibility(View.INVISIBLE);
			p1Crown2.setVisibility(View.INVISIBLE);
			
			p2ScoreBoxValue.setVisibility(View.INVISIBLE);
			p2Crown1.setVisibility(View.INVISIBLE);
			p2Crown2.setVisibility(View.INVISIBLE);
			solutionButton.setVisibility(View.INVISIBLE);
			winloseImage.setVisibility(View.INVISIBLE);
			
			q.add(new ShowViewTask(this, p1ScoreBoxValue, AnimationUtil.getScaleAnimation(), -1, wordhunt.getSounds(), 0));        
			
			q.add(new ShowViewTask(this, p2ScoreBoxValue, AnimationUtil.getScaleAnimation(), -1, wordhunt.getSounds(), 50));        
			
			q.add(new ShowViewTask(this, solutionButton, null, -1, wordhunt.getSounds(), 50));        
			
			// Crowns and the result image are queued only when challengeComplete is true;
			// otherwise the sequence ends with the solution button.
			if (gameData.challengeComplete())
			{
				if (gameData.myWin())
				{
					ViewAnimation[] vas = {new ViewAnimation(p1Crown1, AnimationUtil.getScaleAnimation()),
							new ViewAnimation(p1Crown2, AnimationUtil.getScaleAnimation())};
					// Both crowns share one task, so they appear together.
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds(), 50));
					
					q.add(new ShowViewTask(this, winloseImage, AnimationUtil.getScaleAnimationHighscore(), R.raw.winner, wordhunt.getSounds()));    

				}
				else if (gameData.tie())
				{
					// A tie crowns nobody and only reveals the result image.
					ViewAnimation[] vas = {new ViewAnimation(winloseImage, AnimationUtil.getScaleAnimationHighscore())};
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds()));
				}
				else
				{
					ViewAnimation[] vas = {new ViewAnimation(p2Crown1, AnimationUtil.getScaleAnimation()),
							new ViewAnimation(p2Crown2, AnimationUtil.getScaleAnimation())};
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds(), 50));
					
					q.add(new ShowViewTask(this, winloseImage, AnimationUtil.getScaleAnimationHighscore(), R.raw.loser, wordhunt.getSounds()));    
				}
			}
		}
		else if (gameData.getGameType() == GameType.MULTI_PLAYER)
		{
			p1ScoreBoxValue.setVisibility(View.INVISIBLE);
			p1Crown1.setVisibility(View.INVISIBLE);
			p1Crown2.setVisibility(View.INVISIBLE);

			
			p2ScoreBoxValue.setVisibility(View.INVISIBLE);
			p2Crown1.setVisibility(View.INVISIBLE);
			p2Crown2.setVisibility(View.INVISIBLE);
			solutionButton.setVisibility(View.INVISIBLE);
			winloseImage.setVisibility(View.INVISIBLE);
			
			q.add(new ShowViewTask(this, p1ScoreBoxValue, AnimationUtil.getScaleAnimation(), -1, wordhunt.getSounds(), 0));        
			
			q.add(new ShowViewTask(this, p2ScoreBoxValue, AnimationUtil.getScaleAnimation(), -1, wordhunt.getSounds(), 50));        
			
			q.add(new ShowViewTask(this, solutionButton, null, -1, wordhunt.getSounds(), 50));        
			
			// Same sequence as for a challenge, gated on the same completion check.
			if (gameData.challengeComplete())
			{
				if (gameData.myWin())
				{
					ViewAnimation[] vas = {new ViewAnimation(p1Crown1, AnimationUtil.getScaleAnimation()),
							new ViewAnimation(p1Crown2, AnimationUtil.getScaleAnimation())};
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds(), 50));
					
					q.add(new ShowViewTask(this, winloseImage, AnimationUtil.getScaleAnimationHighscore(), R.raw.winner, wordhunt.getSounds()));    

				}
				else if (gameData.tie())
				{
					ViewAnimation[] vas = {new ViewAnimation(winloseImage, AnimationUtil.getScaleAnimationHighscore())};
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds()));
				}
				else
				{
					ViewAnimation[] vas = {new ViewAnimation(p2Crown1, AnimationUtil.getScaleAnimation()),
							new ViewAnimation(p2Crown2, AnimationUtil.getScaleAnimation())};
					q.add(new ShowViewTask(this, vas, -1, wordhunt.getSounds(), 50));
					
					q.add(new ShowViewTask(this, winloseImage, AnimationUtil.getScaleAnimationHighscore(), R.raw.loser, wordhunt.getSounds()));    
				}
			}
		}
		
		// The powerup reveal is queued last, after any win/lose step.
		if (pt != null)
		{
			View powerupImage = view.findViewById(R.id.score_image_powerup);
			View powerupText = view.findViewById(R.id.score_text_powerup_earned);
			
			powerupText.setVisibility(View.INVISIBLE);
			powerupImage.setVisibility(View.INVISIBLE);

			q.add(new ShowViewTask(this, powerupImage, AnimationUtil.getScaleAnimationHighscore(), R.raw.powerup_earned, wordhunt.getSounds()));    

			q.add(new ShowViewTask(this, powerupText, null, -1, wordhunt.getSounds(), 0));    					
		}
        
	}
	
	/**
	 * Sends the score through LeaderBoardHelper. When it reports a new highscore,
	 * HighscoreCallback shows the notice in the rewards layout.
	 */
	private void updateLeaderBoard(int score)
	{
		WordHuntActivity wordhunt = (WordHuntActivity)getActivity();
		
		// Scores are submitted to the per-language leaderboard only in timed mode.
		if (wordhunt.gameSettings.getMode() == GameSettings.MODE_TIMED)
		{
			
			// submit to leaderboard
			String languageCode = wordhunt.getLanguageResources().key;
			LeaderBoardHelper leaderBoardHelper = wordhunt.getLeaderBoardHelper();


			// The callback holds only the layout id and resolves it later against getView(), since
			// the view may have been rebuilt or destroyed by the time the result comes back.
			leaderBoardHelper.updateScore(languageCode, score, new HighscoreCallback(R.id.score_layout_rewards));		
			
		}		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Attached on every start and cleared in onStop.
		multiPlayerHandler.setChallengeListener(this);
		
		GameProtocol protocol = multiPlayerHandler.getGameProtocol();
		if (protocol != null)
		{
			multiPlayerHandler.getGameProtocol().setListener(this);
		}
		
		// Set before the score is posted, so a highscore reported during the reveal is queued
		// behind it; nextInQueue clears it once the queue is empty.
		animating = true;
		
		// The score is posted only when the caller asks for it, and only once, so showing this
		// screen again does not resubmit it.
		if (postHighscore)
		{		

			PlayerScore myScore = gameData.getMyScore();
			updateLeaderBoard(myScore.getScore());
			postHighscore = false;
		}
		
		if (gameData.getGameType() == GameType.MULTI_PLAYER)
		{
			wordhunt.getMultiPlayerHandler().setRoomEventListener(this);
			// Stored for handleRematchMessage.
			host = wordhunt.getMultiPlayerHandler().isHost();
		}
		
		// No rematch is pending on a fresh start.
		waitingRematch = false;
		
		// Starts the reveal chain; with an empty queue it only clears animating.
		nextInQueue();		
	}
	
	@Override
	public void onStop() 
	{
		// Animations are stopped and the views restored, and the listeners are detached.
		// Challenge, room, protocol and wait-screen callbacks then no longer reach a stopped
		// fragment; onStart attaches them again.
		cancelAnimations();
		wordhunt.getMultiPlayerHandler().setChallengeListener(null);
		// The room listener is detached only if it is still this fragment, so a listener set by
		// another screen is kept.
		if (wordhunt.getMultiPlayerHandler().getListener() == this)
			wordhunt.getMultiPlayerHandler().setRoomEventListener(null);
		wordhunt.hideWaitScreen();
		
		GameProtocol protocol = multiPlayerHandler.getGameProtocol();
		if (protocol != null)
		{
			multiPlayerHandler.getGameProtocol().setListener(null);
		}

		super.onStop();
	}	
	
	
	/**
	 * Fills player 1 with the current player, or a generic label when there is no player, and
	 * player 2 with the opponent from the turn-based match or the real-time room, using an
	 * opponent label when the participant can't be found. Both score boxes get the word total from
	 * the solution.
	 */
	private void setGameData(View view, GameData gameData)
	{
		View p1View = view.findViewById(R.id.player_score_1);
		View p2View = view.findViewById(R.id.player_score_2);
		
		ImageView winlose = (ImageView)view.findViewById(R.id.challenge_results_image_winlose);
		// Hidden first; showWinLose reveals it again only for a finished challenge or a
		// multiplayer game.
		winlose.setVisibility(View.INVISIBLE);
		
		PlayerScore myScore = gameData.getMyScore();
		
		int totalWords = solution.words.size();
		
		Player player = wordhunt.getCurrentPlayer();
		
		String myName;
		Uri myIconUri;
		if (player != null)
		{
			myName = player.getDisplayName();
			myIconUri = player.getIconImageUri();
		}
		else
		{
			myName = getResources().getString(R.string.score_label_me);
			myIconUri = null;
		}
		
		boolean p1winner = gameData.myWin();
		
		UIFragmentHelper.setScore(p1View, myScore, myName, myIconUri, p1winner, totalWords, wordhunt);		
		
		
		PlayerScore oppScore = gameData.getOpponentScore();
		
		String oppName = null;
		Uri oppIconUri = null;
		boolean p2winner;

		switch (gameData.getGameType())
		{
		case CHALLENGE:
			
			// In a challenge the opponent's name and icon come from the turn-based match the
			// handler holds, looked up by the participant id stored in the score.
			TurnBasedMatch match = wordhunt.getMultiPlayerHandler().getChallenge();
			String participantId = oppScore.getParticipantId();			
			Participant oppParticipant = match.getParticipant(participantId);
			
			if (oppParticipant != null)
			{
				oppName = oppParticipant.getDisplayName();
				oppIconUri = oppParticipant.getIconImageUri();
			}
			else
			{
				oppName = getResources().getString(R.string.score_label_opponent);
				oppIconUri = null;				
			}
			
			p2winner = gameData.opponentWin();
			
			UIFragmentHelper.setScore(p2View, oppScore, oppName, oppIconUri, p2winner, totalWords, wordhunt);
			
			// canShowSolution follows completion here: true once challengeComplete, false
			// otherwise; onClick reads it.
			if (gameData.challengeComplete())
			{
				canShowSolution = true;

				showWinLose(view, gameData.tie(), gameData.myWin());
			}
			else
			{
				canShowSolution = false;
			}
			
			break;
			
		case MULTI_PLAYER:

			participantId = oppScore.getParticipantId();
			
			oppParticipant = multiPlayerHandler.getParticipant(participantId);
			
			if (oppParticipant != null)
			{
				oppName = oppParticipant.getDisplayName();
				oppIconUri = oppParticipant.getIconImageUri();
			}
			else
			{
				oppName = getResources().getString(R.string.score_label_opponent);
				oppIconUri = null;				
			}
			
			p2winner = gameData.opponentWin();
			
			UIFragmentHelper.setScore(p2View, oppScore, oppName, oppIconUri, p2winner, totalWords, wordhunt);
			
			// A real-time game shows its result without a completion check.
			showWinLose(view, gameData.tie(), gameData.myWin());
		
			break;
			
		// Player 2's box is hidden for single player in initViews, so there is nothing to fill.
		case SINGLE_PLAYER:
			break;
		}
	}
	
	
	/**
	 * Each listed powerup type gets its own icon. A null type hides both icon and label with GONE,
	 * so they take no space.
	 */
	private void setPowerup(View view, PowerupType pt)
	{
		ImageView iv = (ImageView)view.findViewById(R.id.score_image_powerup);
		
		View label = view.findViewById(R.id.score_text_powerup_earned);
		
		if (pt != null)
		{
			switch (pt)
			{
			case EXTRA_TIME:
				iv.setImageResource(R.drawable.powerup_time);
				break;
			case LETTER_MULTIPLIER:
				iv.setImageResource(R.drawable.powerup_multiplier);
				break;
			case HINT:
				iv.setImageResource(R.drawable.powerup_hint);
				break;
			}
			
			iv.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
		}
		else
		{
			iv.setVisibility(View.GONE);
			label.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * A tie takes precedence over myWin, so a tie never shows the win or lose image.
	 */
	private void showWinLose(View view, boolean tie, boolean myWin)
	{
		ImageView iv = (ImageView)view.findViewById(R.id.challenge_results_image_winlose);
		
		if (tie)
		{
			iv.setImageResource(R.drawable.tie);
		}
		else if (myWin)
		{
			iv.setImageResource(R.drawable.you_win);
		}
		else
		{
			iv.setImageResource(R.drawable.you_lose);
		}
		
		iv.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v)
	{
		WordHuntActivity wordhunt = (WordHuntActivity)getActivity();

		// Any click first finishes the reveal, so the screen is complete before navigating or
		// opening a dialog.
		cancelAnimations();
		
		if (v.getId() == R.id.button_rematch) 
		{
			initRematch();
		}
		else if (v.getId() == R.id.button_to_title)
		{
			toTitle(wordhunt);
		}
		else if (v.getId() == R.id.button_new_game)
		{

			wordhunt.startSinglePlayer();
		}
		else if (v.getId() == R.id.score_button_solution)
		{
			// When the gate is false, a dialog is shown in place of the solution.
			if (canShowSolution)
			{
				if (gameData.getGameType() == GameType.MULTI_PLAYER || gameData.getGameType() == GameType.CHALLENGE)
				{
					wordhunt.showSolutionMultiplayer(gameData, solution);
				}
				else
				{
					wordhunt.showSolution(gameData, solution);
				}
				
			}
			else
			{
				Dialogs.showCantShowSolutionDialog(wordhunt);
			}
		}
		else if (v.getId() == R.id.invite_button_invite)
		{
			// Proceeds only when checkSignedIn returns true.
			if (wordhunt.checkSignedIn(getResources().getString(R.string.score_button_challenge)))
			{
				// The invite box switches to the progress bar before the request goes out;
				// challengeCreated or challengeCancelled moves it on afterwards.
				challengeState.state = ChallengeState.STATE_WAITING;
				display(getView(), challengeState);
				wordhunt.challenge(gameData);
			}			
		}
		else if (v.getId() == R.id.score_layout_challenge)
		{
			cancelAnimations();
		}

	}
	
	/**
	 * Leaves the real-time room first; other game types navigate directly.
	 */
	public void toTitle(WordHuntActivity wordhunt)
	{	
		if (gameData.getGameType() == GameType.MULTI_PLAYER)
		{
			multiPlayerHandler.leaveRoom();
		}
		
		wordhunt.navigateToTitle();	
	}

	
	@Override
	public void onBackPressed()
	{
		WordHuntActivity wordhunt = (WordHuntActivity)getActivity();		
		NavigationHelper navigation = wordhunt.getNavigation();

		// A back action registered for the score screen comes first; without one, multiplayer
		// returns to the title and other types start a new single-player game.
		BackAction back = navigation.getBackAction(Screen.SCORE);

		if (back != null)
		{
			navigation.navigateTo(back.toScreen);
		}
		else
		{
			if (gameData.getGameType() == GameType.MULTI_PLAYER)
			{
				toTitle(wordhunt);
			}
			else
			{
				wordhunt.startSinglePlayer();
			}
		}			
	}
	
	/**
	 * Takes the head task and runs it through a QTask. An empty queue makes remove() throw
	 * NoSuchElementException, which ends the chain by clearing animating. Called from onStart and
	 * onShowViewTaskEnd.
	 */
	void nextInQueue()
	{
		try
		{
			DelayRunnable r = q.remove();
			new QTask(r, getActivity()).execute("");			
		}
		catch (NoSuchElementException e)
		{
			animating = false;
		}		
	}	

	@Override
	public void onShowViewTaskEnd()
	{
		nextInQueue();		
	}


	@Override
	public void challengeCreated(InitiateMatchResult match)
	{
		// Handling the result touches views, so it is posted to the UI thread with the current
		// view captured now.
		wordhunt.runOnUiThread(new InitMatchResultTask(match, getView()));		
	}
	
	@Override
	public void challengeCancelled()
	{
		// The state changes at once; only the view update is posted to the UI thread.
		challengeState.state = ChallengeState.STATE_CAN_CHALLENGE;
		
		final View view = getView();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				display(view, challengeState);				
			}
		});
	}	
	
	
	/**
	 * Renders the invite box for each of the four states and sets canShowSolution: true for
	 * STATE_CAN_CHALLENGE and STATE_SOLUTION_SHOWN, false for STATE_WAITING and
	 * STATE_CHALLENGE_SENT. Any other state value leaves the views and the flag as they are.
	 */
	private void display(View view, ChallengeState cs)
	{

		TextView t = (TextView) view.findViewById(R.id.invite_text_challenge);
		Button challengeButton = (Button) view.findViewById(R.id.invite_button_invite);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.invite_progressbar);
		ImageView iv = (ImageView)view.findViewById(R.id.invite_player_score_image);
		TextView oppName = (TextView) view.findViewById(R.id.invite_text_opponent_name);		
		
		switch (cs.state)
		{
		case ChallengeState.STATE_CAN_CHALLENGE:
			t.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			challengeButton.setVisibility(View.VISIBLE);
			
			iv.setImageResource(R.drawable.profile_icon_challenge);
			
			canShowSolution = true;
			oppName.setVisibility(View.GONE);
			
			break;
		case ChallengeState.STATE_WAITING:
			t.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			challengeButton.setVisibility(View.GONE);	
			iv.setImageResource(R.drawable.profile_icon_challenge);
			
			canShowSolution = false;
			oppName.setVisibility(View.GONE);
			
			break;
		case ChallengeState.STATE_SOLUTION_SHOWN:
			t.setVisibility(View.VISIBLE);
			t.setText(cs.message);			
			pb.setVisibility(View.GONE);
			challengeButton.setVisibility(View.GONE);
			
			iv.setImageResource(R.drawable.profile_icon_challenge);
			
			canShowSolution = true;
			oppName.setVisibility(View.GONE);
			break;
		case ChallengeState.STATE_CHALLENGE_SENT:
			t.setVisibility(View.VISIBLE);
			t.setText(cs.message);			
			pb.setVisibility(View.GONE);
			challengeButton.setVisibility(View.GONE);
			
			iv.setImageResource(R.drawable.profile_icon_challenge);
			// The default icon is set first, then setImage is given the opponent's icon Uri.
			UIFragmentHelper.setImage(iv, cs.opponentUri, wordhunt);
			
			canShowSolution = false;
			
			// Without a name, the name label is hidden instead of showing empty text.
			if (cs.opponentName != null)
			{
				oppName.setVisibility(View.VISIBLE);
				oppName.setText(cs.opponentName);
			}
			else
			{
				oppName.setVisibility(View.GONE);
			}
			
			break;
		}
		
	}
		
	/**
	 * Serializable so it can travel in the fragment arguments. state holds one of the four STATE_
	 * constants; message is shown for STATE_SOLUTION_SHOWN and STATE_CHALLENGE_SENT, and the
	 * opponent fields only for STATE_CHALLENGE_SENT.
	 */
	public static class ChallengeState implements Serializable
	{
		public static final int STATE_CAN_CHALLENGE = 1;
		public static final int STATE_WAITING = 2;
		public static final int STATE_SOLUTION_SHOWN = 3;
		public static final int STATE_CHALLENGE_SENT = 4;		
		
		private static final long serialVersionUID = 1L;
		public int state;
		public String message;
		public Uri opponentUri;
		public String opponentName;
	};
	
	
	
	/**
	 * On success it takes as opponent the first participant that is not the current player, or the
	 * first with no Player, records them in challengeState and submits the sent event. On failure
	 * it toasts the status message and returns to STATE_CAN_CHALLENGE.
	 */
	private class InitMatchResultTask implements Runnable
	{
		private final InitiateMatchResult result;
		private final View view;

		public InitMatchResultTask(InitiateMatchResult result, View view)
		{
			this.result = result;
			this.view = view;
		}
		
		@Override
		public void run()
		{
			Status status = result.getStatus();
			
			if (status.isSuccess())
			{
				TurnBasedMatch match = result.getMatch();
				List<Participant> participants = match.getParticipants();
				
				Participant opp = null;
				
				for (Participant p : participants)
				{
					Player player = p.getPlayer();
					
					// A participant without a Player is also taken as the opponent.
					if (player != null)
					{
						if (!player.getPlayerId().equals(wordhunt.getPlayerId()))
						{
							opp = p;
							break;
						}
					}
					else
					{
						opp = p;
						break;
					}
				}
				
				
				
				challengeState.state = ChallengeState.STATE_CHALLENGE_SENT;
				challengeState.message = getResources().getString(R.string.score_label_challengesent); 
				
				// When no opponent is found, the stored name and icon keep their previous values.
				if (opp != null)
				{
					challengeState.opponentUri = opp.getIconImageUri();
					challengeState.opponentName = opp.getDisplayName();
				}
				
				
				display(view, challengeState);				
				
				wordhunt.submitEvent(R.string.event_challenge_sent);
			}
			else
			{
				wordhunt.toast(getResources().getString(R.string.score_label_challengeerror) + ": " + status.getStatusMessage());
				
				challengeState.state = ChallengeState.STATE_CAN_CHALLENGE;
				
				display(view, challengeState);		    	
			}		    		
		}		
	}
	
	/**
	 * A queued reveal step for a highscore notice. cancelAnimations runs any of these still
	 * waiting, so the notice is not lost when the reveal is skipped.
	 */
	public class ShowHighScoreTask implements DelayRunnable
	{
		private long delay;
		private String languageCode;
		private int score;
		private View view;
		private int leaderBoardVariant;
		
		public ShowHighScoreTask(View view, long delay, String languageCode, int score, int leaderBoardVariant)
		{
			this.view = view;
			this.delay = delay;
			this.languageCode = languageCode;
			this.score = score;
			this.leaderBoardVariant = leaderBoardVariant;
		}
		
		@Override
		public void run()
		{
	        UIFragmentHelper.showHighscore(view, languageCode, score, leaderBoardVariant, wordhunt);				
		}

		@Override
		public long getDelay()
		{
			return delay;
		}
		
	}
	
	
	/**
	 * While animating, the notice waits in the queue with a delay of 1000 behind the reveal;
	 * otherwise it is shown at once. With no fragment view, or no view for the id, it is dropped.
	 */
	private class HighscoreCallback implements LeaderBoardListener
	{
		private int viewId;
		
		public HighscoreCallback(int viewId)
		{
			this.viewId = viewId;
		}
		
		@Override
		public void newHighScore(String languageCode, int score, int leaderBoardVariant)
		{
			View fv = getView();
			if (fv != null)
			{
				View view = fv.findViewById(viewId);
				if (view != null)
				{
					if (animating)
					{
						q.add(new ShowHighScoreTask(view, 1000, languageCode, score, leaderBoardVariant));
					}
					else
					{
						UIFragmentHelper.showHighscore(view, languageCode, score, leaderBoardVariant, wordhunt);
					}
				}
			}
			
		}
	}
	
	/**
	 * Sends a RematchMessage and feeds REMATCH_SENT to the protocol as host or guest. It starts
	 * the rematch if the protocol is then REMATCH_READY; otherwise it waits with waitingRematch
	 * set. A send failure or an invalid room shows the opponent-left dialog.
	 */
	private void initRematch()
	{		
		if (multiPlayerHandler.roomValid())
		{
			try
			{
				GameProtocol protocol = multiPlayerHandler.getGameProtocol();
				
				multiPlayerHandler.sendMessage(new RematchMessage());
				
				if (protocol.isHost())
				{
					multiPlayerHandler.protocolEvent(HostEvent.REMATCH_SENT);
					
					// The state is read after the event is fed in, so a readiness this event
					// completes starts the rematch at once.
					if (protocol.getHostState() == HostState.REMATCH_READY)
					{
						rematch();
					}
					else
					{
						waitingRematch = true;
						wordhunt.showWaitScreen(getResources().getString(R.string.score_label_waiting_opponent));						
					}
				}
				else
				{
					multiPlayerHandler.protocolEvent(GuestEvent.REMATCH_SENT);
					
					if (protocol.getGuestState() == GuestState.REMATCH_READY)
					{
						rematch();
					}
					else
					{
						waitingRematch = true;
						wordhunt.showWaitScreen(getResources().getString(R.string.score_label_waiting_opponent));						
					}
				}
			}
			catch(IOException e)
			{
				handleDisconnectedFromRoom();
			}
		}
		else
		{
			// An invalid room is left before the dialog is shown.
			multiPlayerHandler.leaveRoom();
			
			handleDisconnectedFromRoom();
		}
	}
	
	
	@Override
	public void onDisconnectedFromRoom(Room room)
	{
		// Disconnects raise the dialog only while a rematch is pending; at other times they are
		// ignored here.
		if (waitingRematch)
		{
			wordhunt.hideWaitScreen();
			waitingRematch = false;
			
			handleDisconnectedFromRoom();
		}
	}
	
	private void handleDisconnectedFromRoom()
	{
		wordhunt.hideWaitScreen();		
		
		AlertDialog.Builder dialogBuilder = Dialogs.getOppLeftDialog(wordhunt);
		
		dialogBuilder.create().show();
	}
	
	/**
	 * Clears the protocol data, drops the wait screen and the pending flag, then starts a new
	 * multiplayer game.
	 */
	private void rematch()
	{
		GameProtocol protocol = multiPlayerHandler.getGameProtocol();
		
		protocol.clearData();
		
		wordhunt.hideWaitScreen();
		
		waitingRematch = false;
		
		wordhunt.startMultiPlayer();	
	}
	
	/**
	 * Uses the host flag captured in onStart and posts rematch to the UI thread when the protocol
	 * is REMATCH_READY; otherwise nothing happens.
	 */
	public void handleRematchMessage(RematchMessage message)
	{
		GameProtocol protocol = multiPlayerHandler.getGameProtocol();

		boolean rematch = false;
		
		if (host)
		{
			if (protocol.getHostState() == HostState.REMATCH_READY)
			{
				rematch = true;
			}
		}
		else
		{
			if (protocol.getGuestState() == GuestState.REMATCH_READY)
			{
				rematch = true;
			}
		}
		
		if (rematch)
		{
			wordhunt.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					rematch();					
				}				
			});
		}
		
	}

	/**
	 * Game setup messages need no action on the score screen.
	 */
	@Override
	public void gameInitReceived(GameInitMessage gameInitMessage)
	{
		
	}

	/**
	 * Calls rematch directly on the calling thread, checking the host state when this side is host
	 * and otherwise the guest state.
	 */
	@Override
	public void rematchMessageReceived(RematchMessage message)
	{
		GameProtocol gameProtocol = multiPlayerHandler.getGameProtocol();		
				
		if (gameProtocol.isHost() && gameProtocol.getHostState() == HostState.REMATCH_READY)
		{
			rematch();
		}
		else if (gameProtocol.getGuestState() == GuestState.REMATCH_READY)
		{
			rematch();		
		}
	}

	/**
	 * In-game acknowledgements, progress and results are ignored once the score screen is showing.
	 */
	@Override
	public void gameReceivedAck(GameReceivedAckMessage message)
	{
		
	}

	@Override
	public void progressReceived(GameProgressMessage gameProgressMessage)
	{
		
	}

	@Override
	public void gameResultsReceived(GameResultsMessage gameResultsMessage)
	{
		
	}

	
}
