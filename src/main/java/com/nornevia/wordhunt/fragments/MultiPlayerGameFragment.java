/*
 * Runs one multiplayer round: it builds a Controller for the board and links it to the shared room
 * through MultiPlayerHandler and GameProtocol. The host generates the board and sends a
 * GameInitMessage, while the guest starts from the init the protocol already holds or waits for
 * one in gameInitReceived. During play each found word goes out as a progress message, and
 * opponent progress updates the opponent score label. When the timer expires, gameOver sends this
 * player's results, and whichever side's results arrive second opens the score screen. Listeners
 * are registered in onStart and cleared in onStop, so onCreateView must already have built the
 * controller.
 */
package com.nornevia.wordhunt.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.ControllerListener;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.Model.Cell;
import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;
import com.nornevia.wordhunt.multiplayer.GameInitMessage;
import com.nornevia.wordhunt.multiplayer.GameProgressMessage;
import com.nornevia.wordhunt.multiplayer.GameReceivedAckMessage;
import com.nornevia.wordhunt.multiplayer.GameResultsMessage;
import com.nornevia.wordhunt.multiplayer.Message;
import com.nornevia.wordhunt.multiplayer.MultiPlayerHandler;
import com.nornevia.wordhunt.multiplayer.RematchMessage;
import com.nornevia.wordhunt.multiplayer.RoomEventListener;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GameProtocolListener;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestState;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostState;
import com.nornevia.wordhunt.powerups.PowerupManager;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.stats.UpdateStatsTask;
import com.nornevia.wordhunt.ui.AnimationClickListener;
import com.nornevia.wordhunt.ui.Dialogs;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.ui.views.PowerupIcon;
import com.nornevia.wordhunt.util.PlaySoundTask;
import com.nornevia.wordhunt.util.SoundParams;
import com.nornevia.wordhunt.util.SoundPoolPlayer;
import com.nornevia.wordhunt.world.AnimationListener;
import com.nornevia.wordhunt.world.WorldUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class MultiPlayerGameFragment
        extends GameFragment
        implements ControllerListener, RoomEventListener, GameProtocolListener, View.OnClickListener {

    /**
     * Built in initResources during onCreateView; it receives the surface view's touches and
     * reports back through the ControllerListener callbacks below.
     */
    private Controller controller;

    /**
     * Set once the last-seconds clock sound has played; newGame clears it so the warning plays
     * once per round.
     */
    private boolean timeSound;

    private PowerupIcon extraTime;
    private PowerupIcon letterMultiplier;
    private PowerupIcon hint;

    private MultiPlayerHandler multiPlayerHandler;
    /**
     * Prebuilt letter sounds, one taken per letter animation end; the capacity of 16 matches the
     * 16 tasks newGame adds.
     */
    private ArrayBlockingQueue<PlaySoundTask> playSoundTask;

    /**
     * Copied from the handler in onStart; it decides which side generates the board and sends the
     * init message.
     */
    private boolean host;
    private GameProtocol protocol;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.playSoundTask = new ArrayBlockingQueue<PlaySoundTask>(16);

        View result = super.onCreateView(inflater, container, savedInstanceState);

        initPowerups(result);

        initResources();

        // Order matters: initPowerups has assigned sv and initResources has created the controller
        // before they are joined here.
        this.sv.setOnTouchListener(this.controller);

        return result;
    }

    /**
     * Also assigns the surface view, drawn on top and transparent so the world appears over the
     * layout; each icon starts with the PowerupManager's stored count and gets a click listener
     * built around this fragment.
     */
    private void initPowerups(View view) {
        super.initViews(view);

        AnimationClickListener acl = new AnimationClickListener(this, wordhunt.getSounds());
        sv = (MySurfaceView) view.findViewById(R.id.layout_game);
        sv.setZOrderOnTop(true);
        sv.getHolder().setFormat(PixelFormat.TRANSPARENT);

        final PowerupManager powerupManager = wordhunt.getPowerupManager();
        extraTime = (PowerupIcon) view.findViewById(R.id.powerup_extra_time);
        extraTime.setAmount(powerupManager.getAmount(PowerupType.EXTRA_TIME));
        extraTime.setOnClickListener(acl);

        letterMultiplier = (PowerupIcon) view.findViewById(R.id.powerup_multiplier);
        letterMultiplier.setAmount(powerupManager.getAmount(PowerupType.LETTER_MULTIPLIER));
        letterMultiplier.setOnClickListener(acl);

        hint = (PowerupIcon) view.findViewById(R.id.powerup_hint);
        hint.setAmount(powerupManager.getAmount(PowerupType.HINT));
        hint.setOnClickListener(acl);
    }

    /**
     * If the room is not valid, only the disconnection dialog is shown and no listener is
     * registered. Otherwise the host creates the game at once, and a guest uses an init the
     * protocol received before this fragment started, or shows the wait screen until
     * gameInitReceived delivers one.
     */
    @Override
    public void onStart() {
        super.onStart();

        multiPlayerHandler = wordhunt.getMultiPlayerHandler();

        protocol = multiPlayerHandler.getGameProtocol();

        host = multiPlayerHandler.isHost();

        if (!multiPlayerHandler.roomValid()) {
            Log.i("wordhunt", "current room == null");
            showDisconnectionDialog();
        }
        else {
            multiPlayerHandler.setRoomEventListener(this);

            protocol.setListener(this);

            if (host) {
                createNewGame();
            }
            else {
                GameInitMessage init = protocol.getLastInit();
                if (init != null) {
                    handleGameInitMessage(init);
                }
                else {
                    wordhunt.showWaitScreen(world,
                            getResources().getString(R.string.multiplayer_wait_opponent));
                }
            }
        }
    }

    /**
     * Listeners are removed first so the room and protocol no longer call into a stopped fragment.
     * The room is left only when neither the host nor the guest state has reached GAME_OVER.
     * Powerup counts are saved so uses during the round persist.
     */
    @Override
    public void onStop() {
        multiPlayerHandler.setRoomEventListener(null);
        protocol.setListener(null);

        boolean gameOver = protocol.getHostState() == HostState.GAME_OVER
                || protocol.getGuestState() == GuestState.GAME_OVER;
        if (!gameOver) {
            multiPlayerHandler.leaveRoom();
        }

        wordhunt.getPowerupManager().save();

        wordhunt.hideWaitScreen(world);
        super.onStop();
    }

    /**
     * Leaving by back always leaves the room, whatever the protocol state.
     */
    @Override
    public void onBackPressed() {
        Log.i("wordhunt", "leaving room on back pressed");
        multiPlayerHandler.leaveRoom();
        wordhunt.navigateToTitle();
    }

    /**
     * Cancelling the dialog is the way back to the title screen.
     */
    private void showDisconnectionDialog() {
        AlertDialog.Builder alertDialogBuilder = Dialogs.getOppLeftDialog(wordhunt);

        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                wordhunt.navigateToTitle();
            }
        });

        alertDialogBuilder.create().show();
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.fragment_game_multiplayer, container, false);
    }

    /**
     * Without a signed-in player the local name falls back to the score_label_me string; the time
     * mode and language come from the game settings.
     */
    private void initResources() {
        final String myId = wordhunt.getPlayerId();

        final String myName;
        if (wordhunt.getCurrentPlayer() != null) {
            myName = wordhunt.getCurrentPlayer().getDisplayName();
        }
        else {
            myName = getResources().getString(R.string.score_label_me);
        }

        String languageCode = wordhunt.gameSettings.getLanguageCode();
        int timeMode = wordhunt.gameSettings.getMode();
        this.controller = new Controller(
                wordhunt.getDpiUtils(), this.lexicon, this.tileSet,
                myId, myName, timeMode, languageCode, this.gameGenerator, this.solver);
        this.controller.addListener(this);
    }

    /**
     * Host path: the controller generates the board, and its newGame callback then sends the tiles
     * to the guest.
     */
    private void createNewGame() {
        PlayerScore oppScore = initOpponentScore();

        this.controller.newGame(oppScore, GameType.MULTI_PLAYER);
    }

    /**
     * Walks the room's participants and skips the one whose player id equals this player's, so the
     * last remaining participant becomes the opponent; with me and B in the room the result is B.
     * A participant without a Player gives its participant id but keeps a null player id and the
     * default opponent name. With no participant list, both ids stay null. The score starts at 0
     * with no words.
     */
    public PlayerScore initOpponentScore() {
        List<Participant> participants = multiPlayerHandler.currentRoom.getParticipants();

        String oppParticipantId = null;
        String oppPlayerId = null;
        String oppPlayerName = getResources().getString(R.string.score_label_opponent);

        if (participants != null) {
            for (Participant p : participants) {
                Player player = p.getPlayer();
                if (player != null && wordhunt.getPlayerId().equals(player.getPlayerId())) {
                    continue;
                }

                oppParticipantId = p.getParticipantId();
                if (player != null) {
                    oppPlayerId = player.getPlayerId();
                    oppPlayerName = player.getDisplayName();
                }
            }
        }

        return new PlayerScore(oppParticipantId, oppPlayerId, oppPlayerName,
                new ArrayList<WordScore>(), 0, false);
    }

    /**
     * Only the host sends the tile ids and reports GAME_SENT; both sides then refill the sound
     * queue, fill the world and play the opening animation, whose last letter starts the timer.
     */
    public void newGame(Model model) {
        if (host) {
            GameInitMessage m = new GameInitMessage(model.getGameData().getTileIds());
            sendMessage(m);

            this.multiPlayerHandler.protocolEvent(HostEvent.GAME_SENT);
        }

        final SoundPoolPlayer spp = wordhunt.getSounds();

        playSoundTask.clear();

        // Each volume lies between 0.1 and 0.2; a random value of 0.5 gives 0.1 + 0.05 = 0.15.
        for (int i = 0; i < 16; i++) {
            float volume = 0.1f + (float) (Math.random() / 10);
            playSoundTask.add(new PlaySoundTask(spp, new SoundParams(R.raw.letter_animation_end, volume)));
        }

        WorldUtils.fillWorld(this.imageRepo, wordhunt.getDpiUtils(),
                this.world, model.getGameData().getTileIds(), model.tileMap);

        final AnimationListener listener = new AnimationListener() {

            @Override
            public void onEnd() {
                // poll does not block and returns null once all 16 sounds are used, so later
                // letters end silently.
                PlaySoundTask pst = playSoundTask.poll();
                if (pst != null) {
                    wordhunt.execute(pst);
                }
            }
        };

        final AnimationListener listenerLast = new AnimationListener() {

            @Override
            public void onEnd() {
                // The last letter plays louder, between 0.5 and 1.0.
                float volume = 0.5f + (float) (Math.random() / 2);
                spp.playShortResource(R.raw.letter_animation_end, volume);

                startGameTimer();
            }
        };


        WorldUtils.playInitAnimation(world, model.getGameData().getTileIds(), listener, listenerLast);

        timeSound = false;

        wordhunt.hideWaitScreen(world);
    }

    /**
     * A send failure is treated as a disconnection: it leaves the room, shows a toast and returns
     * to the title.
     */
    private void sendMessage(Message m) {
        try {
            multiPlayerHandler.sendMessage(m);
        }
        catch (IOException e) {
            leaveRoomAndQuit(getResources().getString(R.string.multiplayer_disconnected));
            Log.e("wordhunt", e.getMessage());
        }
    }

    private void leaveRoomAndQuit(String message) {
        multiPlayerHandler.leaveRoom();
        if (message != null) {
            wordhunt.toast(message);
        }
        wordhunt.navigateToTitle();
    }

    /**
     * Starts a round without the opening animation: the host resends the init, and the guest drops
     * the wait screen and starts the timer at once.
     */
    public void game(Model model) {
        WorldUtils.fillWorld(this.imageRepo, wordhunt.getDpiUtils(),
                this.world, model.getGameData().getTileIds(), model.tileMap);

        if (host) {
            sendMessage(new GameInitMessage(model.getGameData().getTileIds()));
        }
        else {
            wordhunt.hideWaitScreen(world);
            startGameTimer();
        }
    }

    /**
     * A running timer is reset rather than started a second time.
     */
    private void startGameTimer() {
        if (gameTimer.isRunning()) {
            gameTimer.reset();
        }
        else {
            gameTimer.start();
        }
    }

    public void selected(Cell selected) {
        wordhunt.getSounds().playShortResource(R.raw.letter_selected);
        WorldUtils.selectLetter(world, selected);
    }

    public void selectionCleared(Cell[] cleared) {
        WorldUtils.cleared(this.world, cleared);
    }

    /**
     * Unlike sendMessage, a failed progress send does not end the round; the exception is
     * discarded.
     */
    public void foundWord(WordScore wordScore, int totalWords, int score) {
        wordhunt.getSounds().playShortResource(R.raw.found_word);
        ((TextView) getView().findViewById(R.id.game_text_score)).setText(Integer.toString(score));

        try {
            this.multiPlayerHandler.sendMessage(new GameProgressMessage(wordScore, totalWords, score));
        }
        catch (IOException e) {
        }
    }

    public void wrongWord() {
        wordhunt.getSounds().playShortResource(R.raw.wrong_word);
    }

    /**
     * Without a room it only shows the disconnection dialog. Otherwise the protocol is advanced
     * for this side's role before the results are sent, so a results message that arrives later
     * sees this side in GAME_OVER.
     */
    public void gameOver(GameData gameData, Solution solution) {
        if (multiPlayerHandler.currentRoom == null) {
            Log.i("wordhunt", "current room == null");
            showDisconnectionDialog();
        }
        else {
            wordhunt.submitEvent(R.string.event_multi_player_game_played);

            if (host) {
                multiPlayerHandler.protocolEvent(HostEvent.GAME_OVER);
            }
            else {
                multiPlayerHandler.protocolEvent(GuestEvent.GAME_OVER);
            }

            PlayerScore myScore = gameData.getMyScore();
            Message message = new GameResultsMessage(myScore.getWords(), myScore.getScore());
            sendMessage(message);

            waitOpponentGameResults();
        }
    }

    public void multiplierUpdated(final Model model) {
        // Posted to the UI thread so the world update runs there whatever thread the controller
        // calls from.
        wordhunt.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WorldUtils.updateMultiplier(world, model);
            }
        });
    }

    @Override
    public void setTime(long time) {
        TextView timer = (TextView) getView().findViewById(R.id.game_text_timer);
        super.setTime(time, timer);
        // The sound plays once when the time first reaches 4500 ms or less; at 4400 it plays and
        // sets the flag, so 4300 stays silent.
        if (time <= 4500 && !timeSound) {
            wordhunt.getSounds().playShortResource(R.raw.clock_4s);
            timeSound = true;
        }
    }

    /**
     * If the opponent's results arrived first, the score screen opens at once; otherwise the wait
     * screen stays until handleGameResultsMessage finishes the round.
     */
    private void waitOpponentGameResults() {
        GameResultsMessage oppResults = this.protocol.getLastResults();

        if (oppResults != null) {
            controller.setOpponentGameResults(oppResults.foundWords, oppResults.score);
            goToScoreScreen();
        }
        else {
            wordhunt.showWaitScreen(world,
                    getResources().getString(R.string.multiplayer_wait_opponent));
        }
    }

    /**
     * Starts the stats update with the finished game data, rolls a reward powerup and shows the
     * results with the solution.
     */
    private void goToScoreScreen() {
        final GameData gameData = controller.getGameData();
        final UpdateStatsTask updateStatsTask = new UpdateStatsTask(wordhunt);
        updateStatsTask.execute(gameData);

        final Solution solution = controller.getSolution();

        PowerupType powerupType = wordhunt.getPowerupManager().rollForPowerup();
        wordhunt.showGameData(gameData, solution, null, powerupType, true, true);
    }

    private void handleGameProgressMessage(GameProgressMessage m) {
        this.controller.opponentFoundWord(m.getWord(), m.getFoundWords(), m.getScore());
    }

    private void handleGameInitMessage(GameInitMessage m) {
        PlayerScore oppScore = initOpponentScore();

        controller.newGame(GameType.MULTI_PLAYER, m.getTileIds(), oppScore);
    }

    /**
     * Opponent results are always stored, but the screen changes only once this side is in
     * GAME_OVER; earlier, waitOpponentGameResults in gameOver makes the switch.
     */
    private void handleGameResultsMessage(GameResultsMessage m) {
        this.controller.setOpponentGameResults(m.foundWords, m.score);
        if (protocol.getHostState() == HostState.GAME_OVER
                || protocol.getGuestState() == GuestState.GAME_OVER) {
            goToScoreScreen();
            wordhunt.hideWaitScreen(world);
        }
    }

    /**
     * Runs controller.gameOver on the UI thread.
     */
    public void timerExpired() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                controller.gameOver();
            }
        });
    }

    @Override
    public void opponentFoundWord(WordScore opponentWordScore, int opponentWordCount, int wordScore, int opponentScore) {
        ((TextView) getView().findViewById(R.id.game_text_score_opponent)).setText(Integer.toString(opponentScore));
    }

    /**
     * Stopping the timer keeps the round from ending behind the dialog.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        Log.i("wordhunt", "onDisconnected from room");
        gameTimer.stop();
        showDisconnectionDialog();
    }

    @Override
    public void gameInitReceived(GameInitMessage gameInitMessage) {
        handleGameInitMessage(gameInitMessage);
    }

    @Override
    public void progressReceived(GameProgressMessage gameProgressMessage) {
        handleGameProgressMessage(gameProgressMessage);
    }


    @Override
    public void gameResultsReceived(GameResultsMessage gameResultsMessage) {
        handleGameResultsMessage(gameResultsMessage);
    }

    @Override
    public void gameReceivedAck(GameReceivedAckMessage message) {
    }

    @Override
    public void rematchMessageReceived(RematchMessage message) {
    }

    /**
     * Dispatches on the clicked view's id to the matching powerup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.powerup_extra_time) {
            powerupExtraTime();
        }
        else if (v.getId() == R.id.powerup_multiplier) {
            powerupMultiplier();
        }
        else if (v.getId() == R.id.powerup_hint) {
            powerupHint();
        }
    }

    /**
     * Each powerup acts only when usePowerup returns true, and the icon count is lowered locally
     * rather than read again from the manager.
     */
    private void powerupMultiplier() {
        if (this.wordhunt.getPowerupManager().usePowerup(PowerupType.LETTER_MULTIPLIER)) {
            controller.setMultiplier();
            letterMultiplier.setAmount(letterMultiplier.getAmount() - 1);
            hintFeedback("multiplier!");
        }
    }

    private void powerupExtraTime() {
        if (this.wordhunt.getPowerupManager().usePowerup(PowerupType.EXTRA_TIME)) {
            // 15 * 1000 = 15000 ms, the fifteen seconds shown as "+0:15".
            gameTimer.addTime(15 * 1000);
            extraTime.setAmount(extraTime.getAmount() - 1);
            hintFeedback("+0:15");
        }
    }

    private void powerupHint() {
        if (this.wordhunt.getPowerupManager().usePowerup(PowerupType.HINT)) {
            this.hint.setAmount(this.hint.getAmount() - 1);

            // When no hint is available, the powerup is still consumed and the feedback sound
            // still plays.
            WordScore hint = this.controller.getHint();
            if (hint != null) {
                // Runs on the app's executor because the task sleeps between highlighted cells.
                ShowHintTask sht = new ShowHintTask(gameTimer, world, hint.xys, hint.xys.length - 1);
                this.wordhunt.execute(sht);
            }
            hintFeedback("hint!");
        }
    }

    /**
     * Plays the powerup sound.
     */
    public void hintFeedback(String text) {
        this.wordhunt.getSounds().playShortResource(R.raw.powerup_used);
    }
}
