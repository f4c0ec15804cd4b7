/*
 * Connects the game activity to the Google Play Games real-time and turn-based multiplayer APIs.
 * For real-time play, quickStart or the invite UI creates a room, and onRoomCreated opens the
 * waiting room. When the waiting room returns OK, or when onJoinedRoom fires for a player who
 * accepted an invitation, the handler picks a host or guest GameProtocol and starts the game.
 * After that, incoming messages pass through MessageHandler and become protocol events. The fields
 * currentRoom and gameProtocol are set by the room callbacks and cleared when the player leaves or
 * is disconnected. For turn-based challenges, onResult turns the stored round results into the
 * match's first turn, and updateMatch decodes a match's data to start the challenge or show it.
 */
package com.nornevia.wordhunt.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.example.games.basegameutils.GameHelper;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol;
import com.nornevia.wordhunt.multiplayer.protocol.GuestGameProtocol;
import com.nornevia.wordhunt.multiplayer.protocol.HostGameProtocol;
import com.nornevia.wordhunt.multiplayer.protocol.ProtocolException;
import com.nornevia.wordhunt.ui.LanguageItem;
import com.nornevia.wordhunt.util.Serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener for every room, message and send-status callback and for the turn-based
 * match-creation result, so each RoomConfig and createMatch call passes this instance.
 */
@SuppressWarnings("ConstantConditions")
public class MultiPlayerHandler implements RoomUpdateListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RealTimeMultiplayer.ReliableMessageSentCallback, ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> {
    // Request codes for the UIs that we show with startActivityForResult:
    public final static int RC_WAITING_ROOM = 1;
    public final static int RC_INVITE = 2;
    public final static int RC_INVITATION_INBOX = 3;
    public final static int RC_CHALLENGE = 4;
    public final static int RC_TURNBASED_INBOX = 5;
    private static String TAG = MultiPlayerHandler.class.getSimpleName();
    /**
     * Supplies the API client for every Games call, and its sign-in state decides whether a player
     * ID can be fetched.
     */
    public GameHelper gameHelper;
    /**
     * Holds the latest Room snapshot delivered by any room callback, or null when not in a room;
     * isHost, roomValid, sendMessage and getParticipant all read it.
     */
    public Room currentRoom;
    private WordHuntActivity wordhunt;
    private RoomEventListener listener;
    /**
     * Filled lazily by getPlayerId and stays null while the player is not signed in.
     */
    private String myPlayerId;

    // temp cache of player objects
    private Player[] playerCache;
    private int playerCacheIdx;
    /**
     * Created when the waiting room returns OK or in onJoinedRoom, and reset to null on leaving or
     * disconnecting; MessageHandler drops messages while it is null.
     */
    private GameProtocol gameProtocol;
    private MessageHandler messageHandler;
    /**
     * Holds the turn-based match currently being shown or played, set by the inbox result,
     * showMatch or acceptChallenge; updateMatch, takeTurn and TakeTurnCallback read it.
     */
    private TurnBasedMatch challenge;
    /**
     * Holds the locally played round that a new challenge is built from; it must be set before the
     * createMatch result reaches onResult, which reads its tile IDs, score and words.
     */
    private GameData gameData;
    private ChallengeListener challengeListener;

    public MultiPlayerHandler(WordHuntActivity wh, GameHelper helper) {
        this.wordhunt = wh;
        this.gameHelper = helper;
        this.myPlayerId = null;
        // The cache has a fixed ten slots, and getPlayer scans all of them.
        this.playerCache = new Player[10];
        this.playerCacheIdx = 0;
        messageHandler = new MessageHandler();
    }

    /**
     * Returns null instead of calling the API when the player is not signed in.
     */
    private String getPlayerIdFromServer() {
        if (gameHelper.isSignedIn()) {
            return Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
        }
        return null;
    }

    public void setChallengeListener(ChallengeListener challengeListener) {
        this.challengeListener = challengeListener;
    }

    public void setChallengeGameResults(GameData gameData) {
        this.gameData = gameData;
    }

    public TurnBasedMatch getChallenge() {
        return challenge;
    }

    public RoomEventListener getListener() {
        return listener;
    }

    public void setRoomEventListener(RoomEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only a non-null ID is cached, so a call made before sign-in will try again on the next call.
     */
    public String getPlayerId() {
        if (myPlayerId == null) {
            myPlayerId = getPlayerIdFromServer();
        }
        return myPlayerId;
    }

    private void keepScreenOn() {
        wordhunt.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The activity must forward its results here, because every UI this class opens uses one of
     * the RC_ request codes and is handled only by the matching branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK means the waiting room filled up, so this is where the role is chosen for the
        // player who created the room; isHost reads the currentRoom stored in onRoomCreated.
        if (requestCode == RC_WAITING_ROOM) {
            if (resultCode == Activity.RESULT_OK) {
                if (isHost()) {
                    gameProtocol = new HostGameProtocol();
                } else {
                    gameProtocol = new GuestGameProtocol();
                }
                // start the game
                wordhunt.startMultiPlayer();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // waiting room was dismissed with the back button: leave the room
                Games.RealTimeMultiplayer.leave(gameHelper.getApiClient(), this, currentRoom.getRoomId());
                stopKeepingScreenOn();
            } else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // player wants to leave the room.
                String roomId = currentRoom.getRoomId();
                Games.RealTimeMultiplayer.leave(gameHelper.getApiClient(), this, roomId);
                stopKeepingScreenOn();
            }
        } else if (requestCode == RC_INVITE) {
            // Builds a real-time room from the players picked in the invite UI, and the result
            // arrives in onRoomCreated.
            if (resultCode == WordHuntActivity.RESULT_OK) {
                // get the invitee list
                final ArrayList<String> invitees = intent.getStringArrayListExtra("players");

                // get auto match criteria
                final int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
                final int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);
                final Bundle autoMatchCriteria;
                // A minimum of 0 means no auto-matching. For example, one invited friend with
                // min=1 and max=1 adds one random opponent, and the exclusive bit mask of 0 places
                // no role limits.
                if (minAutoMatchPlayers > 0) {
                    autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
                } else {
                    autoMatchCriteria = null;
                }

                // create the room and specify a variant if appropriate
                final RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
                roomConfigBuilder.setRoomStatusUpdateListener(this);
                roomConfigBuilder.setMessageReceivedListener(this);
                roomConfigBuilder.addPlayersToInvite(invitees);
                if (autoMatchCriteria != null) {
                    roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
                }
                // The variant comes from the current language key, and Play Games auto-matches
                // only players who ask for the same variant, so opponents share a word list
                // language.
                final int variant = LanguageItem.getVariant(wordhunt.getLanguageResources().key);
                roomConfigBuilder.setVariant(variant);
                final RoomConfig roomConfig = roomConfigBuilder.build();
                wordhunt.showWaitScreen(getString(R.string.multiplayer_setting_up_game));
                // The screen is kept on from creation until the room is left or creation fails.
                Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), roomConfig);
                keepScreenOn();
            }
        } else if (requestCode == RC_CHALLENGE) {
            // Creates a turn-based challenge with the chosen invitees, and the result is delivered
            // to onResult below.
            if (resultCode == WordHuntActivity.RESULT_OK) {
                // get the invitee list
                final ArrayList<String> invitees = intent.getStringArrayListExtra("players");
                // no auto matching for challenges
                final Bundle autoMatchCriteria = null;

                // create the match config
                final TurnBasedMatchConfig.Builder tbmc = TurnBasedMatchConfig.builder();
                tbmc.addInvitedPlayers(invitees);
                tbmc.setAutoMatchCriteria(autoMatchCriteria);
                final int variant = LanguageItem.getVariant(wordhunt.getLanguageResources().key);
                tbmc.setVariant(variant);
                final TurnBasedMatchConfig matchConfig = tbmc.build();
                Games.TurnBasedMultiplayer.createMatch(gameHelper.getApiClient(), matchConfig).setResultCallback(this);
            } else {
                if (challengeListener != null) {
                    challengeListener.challengeCancelled();
                }
            }
        } else if (requestCode == RC_INVITATION_INBOX) {
            // Joins the real-time room of the invitation picked in the inbox, and the outcome
            // arrives in onJoinedRoom.
            if (resultCode == WordHuntActivity.RESULT_OK) {
                Bundle extras = intent.getExtras();
                Invitation inv = extras.getParcelable(Multiplayer.EXTRA_INVITATION);

                RoomConfig.Builder builder = RoomConfig.builder(this);
                builder.setMessageReceivedListener(this);
                builder.setInvitationIdToAccept(inv.getInvitationId());
                builder.setRoomStatusUpdateListener(this);

                RoomConfig config = builder.build();
                Games.RealTimeMultiplayer.join(gameHelper.getApiClient(), config);
                wordhunt.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (requestCode == RC_TURNBASED_INBOX) {
            if (resultCode == WordHuntActivity.RESULT_OK) {
                // Only an OK result replaces the current challenge; a cancelled inbox leaves the
                // previous match in place.
                challenge = intent.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
                updateMatch();
            }
        }
    }

    private String getString(int id) {
        return wordhunt.getResources().getString(id);
    }

    public void showMatch(TurnBasedMatch match) {
        challenge = match;
        updateMatch();
    }

    /**
     * Reads the challenge's status and turn status and logs them, then acts on them: an active
     * match where it is my turn starts the game, an active match where it is their turn shows its
     * data, and a match in any other status shows its data with the final flag set to true.
     */
    public void updateMatch() {
        int status = challenge.getStatus();
        int turnStatus = challenge.getTurnStatus();

        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                Log.i(TAG, "This challenge was canceled.");
                break;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                Log.i(TAG, "This challenge has expired.");
                break;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                Log.i(TAG, "This challenge is waiting for auto matching.");
                break;
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                // A completed match whose turn status is not complete falls through to the active
                // log line, but the branch below still treats it as not active.
                if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                    Log.i(TAG, "This challenge is complete.");
                    break;
                }
                // intended fall through
            case TurnBasedMatch.MATCH_STATUS_ACTIVE:
                Log.i(TAG, "Match is active");
        }

        String playerId = getPlayerId();

        // Only the my-turn and their-turn states lead to any action here; other turn statuses on
        // an active match do nothing after logging.
        if (status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            switch (turnStatus) {
                case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                    byte[] bytes = challenge.getData();
                    try {
                        // The match data is the serialized GameData written by onResult or
                        // takeTurn, and the local player ID is set on it after decoding.
                        GameData cd = Serializer.toChallengeData(bytes);
                        cd.setMyPlayerId(playerId);
                        // Start the game
                        wordhunt.startChallenge(cd);
                    } catch (IOException | ClassNotFoundException e) {
                        wordhunt.toast(wordhunt.getResources().getString(R.string.toast_errorloadingchallenge));
                    }
                    break;
                case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                    bytes = challenge.getData();
                    try {
                        GameData cd = Serializer.toChallengeData(bytes);
                        cd.setMyPlayerId(playerId);
                        // Shows the match without starting play, because the other player still
                        // has to move.
                        wordhunt.showGameData(cd, null, null, null, false, false);
                    } catch (IOException | ClassNotFoundException e) {
                        wordhunt.toast(wordhunt.getResources().getString(R.string.toast_errorloadingchallenge));
                    }
                    break;
            }
        } else  {
            // A match with no data yet, for example one cancelled before its first turn, shows
            // nothing.
            byte[] bytes = challenge.getData();
            if (bytes != null) {
                try {
                    GameData cd = Serializer.toChallengeData(bytes);
                    cd.setMyPlayerId(playerId);
                    wordhunt.showGameData(cd, null, null, null, false, true);
                } catch (IOException | ClassNotFoundException e) {
                    wordhunt.toast(getString(R.string.multiplayer_load_challenge_error));
                }
            }
        }
    }

    /**
     * Auto-matches exactly one opponent (min 1, max 1), so the room holds two players, and the
     * variant keeps matching within one language; the result goes to onRoomCreated.
     */
    public void quickStart(int variant) {
        wordhunt.showWaitScreen(getString(R.string.multiplayer_setting_up_game));
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        rtmConfigBuilder.setVariant(variant);
        RoomConfig roomConfig = rtmConfigBuilder.build();
        keepScreenOn();
        Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), roomConfig);
    }

    private void showWaitingRoom(Room room) {
        // Passes 2 as the minimum number of participants, so the waiting room cannot return OK
        // until both players are connected.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(gameHelper.getApiClient(), room, 2);
        wordhunt.startActivityForResult(i, RC_WAITING_ROOM);
    }

    private void stopKeepingScreenOn() {
        wordhunt.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * This callback and the peer and room-status callbacks below all replace currentRoom, so
     * participant lists and statuses read later come from the newest snapshot.
     */
    @Override
    public void onConnectedToRoom(Room room) {
        currentRoom = room;
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // The listener is told before the state is cleared, so it can still use the room and
        // protocol while reacting.
        if (listener != null) {
            listener.onDisconnectedFromRoom(room);
        }
        currentRoom = null;
        gameProtocol = null;
    }

    /**
     * Connection changes between individual peers need no handling here; roomValid reads
     * participant status from the room instead.
     */
    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onPeerJoined(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onPeerLeft(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onPeersConnected(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peerParticipants) {
        currentRoom = room;
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        currentRoom = room;
        Log.i(TAG, "onRoomAutoMatching");
    }

    @Override
    public void onRoomConnecting(Room room) {
        currentRoom = room;
        Log.i(TAG, "onRoomConnecting");
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        Log.i("multiplayer", "received message" + realTimeMessage.getClass().getSimpleName());
        messageHandler.handleMessage(realTimeMessage);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.i(TAG, "onJoinedRoom");
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            // The host check reads the joined room, so it is set first.
            currentRoom = room;
            if (isHost()) {
                gameProtocol = new HostGameProtocol();
            } else {
                gameProtocol = new GuestGameProtocol();
            }

            wordhunt.hideWaitScreen();
            wordhunt.startMultiPlayer();
        } else {
            // When joining fails, the handler clears the room, releases the screen and tells the
            // player, and does not create a protocol.
            currentRoom = null;
            wordhunt.hideWaitScreen();
            stopKeepingScreenOn();
            wordhunt.toast(wordhunt.getResources().getString(R.string.toast_room_couldnotjoin));
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.i(TAG, "onLeftRoom");
        currentRoom = null;
        gameProtocol = null;
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.i(TAG, "onRoomConnected");
        currentRoom = room;
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.i(TAG, "onRoomCreated");
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            currentRoom = room;
            wordhunt.hideWaitScreen();
            showWaitingRoom(room);
        } else {
            wordhunt.hideWaitScreen();
            stopKeepingScreenOn();
        }
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            leaveRoom();
        }
    }

    /**
     * Sends nothing while roomValid is false, and otherwise sends one reliable message to each
     * participant except the local player. In a two-player room that means one send, and a
     * participant whose Player is null is still sent the message.
     */
    private void sendMessage(byte[] buffer) {
        String playerId = getPlayerId();

        if (roomValid()) {
            List<Participant> participants = currentRoom.getParticipants();
            for (Participant p : participants) {
                Player player = p.getPlayer();
                if (player != null && p.getPlayer().getPlayerId().equals(playerId)) {
                    continue;
                }
                Games.RealTimeMultiplayer.sendReliableMessage(gameHelper.getApiClient(), this, buffer, currentRoom.getRoomId(), p.getParticipantId());
            }
        }
    }


    /**
     * Serializing comes first, so an IOException from MessageHelper reaches the caller before
     * anything is sent.
     */
    public void sendMessage(Message message) throws IOException {
        byte[] buffer = MessageHelper.getBytes(message);
        Log.i("multiplayer", "sending message " + message.getClass().getSimpleName());
        sendMessage(buffer);
    }

    /**
     * The host is the player of the participant whose participant ID sorts first. For IDs "p_2"
     * and "p_1" the order is [p_1, p_2], so the owner of p_1 is the host. The result is false with
     * no room, no participants, or a first participant with a null Player.
     */
    public boolean isHost() {
        boolean isHost = false;
        if (currentRoom != null) {
            String playerId = getPlayerId();
            List<Participant> participants = currentRoom.getParticipants();
            if (participants != null && participants.size() > 0) {
                // Collections.sort reorders the list it is given, in place.
                Collections.sort(participants, new ParticipantComparator());

                Player p = participants.get(0).getPlayer();

                isHost = (p != null && p.getPlayerId().equals(playerId));
            }
        }
        return isHost;
    }

    /**
     * Does nothing without a room ID; the state is cleared later, in onLeftRoom.
     */
    public void leaveRoom() {
        if (currentRoom != null && currentRoom.getRoomId() != null) {
            String roomId = currentRoom.getRoomId();

            Games.RealTimeMultiplayer.leave(gameHelper.getApiClient(), this, roomId);
        }
    }

    public void acceptInvitation(final Invitation inv) {
        acceptInvitation(inv.getInvitationId());
    }

    /**
     * Follows the same path as the invitation inbox branch, so the outcome arrives in
     * onJoinedRoom, but this path shows no wait screen.
     */
    public void acceptInvitation(String invitationId) {
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setInvitationIdToAccept(invitationId);
        Games.RealTimeMultiplayer.join(gameHelper.getApiClient(), rtmConfigBuilder.build());
        wordhunt.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void acceptChallenge(TurnBasedMultiplayer.InitiateMatchResult result) {
        challenge = result.getMatch();
        updateMatch();
    }

    /**
     * A room counts as usable only when it has at least two participants and none of them has
     * left. Two participants with one of them at STATUS_LEFT gives false.
     */
    public boolean roomValid() {
        if (currentRoom == null) {
            return false;
        }
        List<Participant> participants = currentRoom.getParticipants();
        if (participants == null || participants.size() < 2) {
            return false;
        }
        for (Participant p : participants) {
            int status = currentRoom.getParticipantStatus(p.getParticipantId());
            if (status == Participant.STATUS_LEFT) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResult(TurnBasedMultiplayer.InitiateMatchResult initiateMatchResult) {
        Status status = initiateMatchResult.getStatus();
        Log.i(TAG, String.valueOf(status.getStatusMessage()));
        if (!status.isSuccess()) {
            wordhunt.toast(wordhunt.getResources().getString(R.string.toast_couldnotcreatematch) + ": " + status.getStatusMessage());
        } else {

            String playerId = getPlayerId();
            TurnBasedMatch match = initiateMatchResult.getMatch();
            // Looks up the local participant ID from the current player ID, which is needed to
            // tell the opponent apart from the local player.
            String myParticipantId = match.getParticipantId(Games.Players.getCurrentPlayerId(gameHelper.getApiClient()));
            String oppParticipantId = null;
            String opponentPlayerId = null;
            String opponentName = getString(R.string.score_label_opponent);
            String myName = getString(R.string.score_label_me);
            List<Participant> participants = match.getParticipants();

            // Every participant that is not the local one becomes the opponent, so with more than
            // one the last one wins. The names fall back to the "opponent" and "me" labels when a
            // Player is null.
            for (Participant p : participants) {
                Player player = p.getPlayer();
                String participantId = p.getParticipantId();

                if (!participantId.equals(myParticipantId)) {
                    oppParticipantId = participantId;
                    if (player != null) {
                        opponentPlayerId = player.getPlayerId();
                        opponentName = player.getDisplayName();
                    }
                } else {
                    if (player != null) {
                        myName = player.getDisplayName();
                    }
                }
            }

            // Creates a fresh challenge record that reuses the stored round's tile IDs, score and
            // words for the local player and adds an opponent entry with a score of 0.
            GameData cd = new GameData(GameData.GameType.CHALLENGE, playerId, myName, wordhunt.getLanguageResources().key, gameData.getTileIds(), 0);
            GameData.PlayerScore myScore = cd.getMyScore();
            myScore.setParticipantId(myParticipantId);
            myScore.setScore(gameData.getMyScore().getScore());
            myScore.setWords(gameData.getMyScore().getWords());
            GameData.PlayerScore oppScore = new GameData.PlayerScore(oppParticipantId, opponentPlayerId, opponentName, null, 0, false);
            cd.getScores().add(oppScore);
            try {
                byte[] challengeBytes = Serializer.toByteArray(cd);
                // Passes the turn to the opponent with a callback flag of false, so the match
                // stays open for the opponent's round.
                Games.TurnBasedMultiplayer.takeTurn(gameHelper.getApiClient(), match.getMatchId(), challengeBytes, oppParticipantId).setResultCallback(new TakeTurnCallback(false));
            } catch (IOException e) {
                wordhunt.toast(getString(R.string.multiplayer_creating_match_error));
            }
        }
        if (challengeListener != null) {
            challengeListener.challengeCreated(initiateMatchResult);
        }
    }

    /**
     * Logs the outcome of a takeTurn call, and on success finishes the match when it was built
     * with finishMatch true; a failure is only logged.
     */
    private class TakeTurnCallback implements ResultCallback<TurnBasedMultiplayer.UpdateMatchResult> {
        private final boolean finishMatch;

        public TakeTurnCallback(boolean finishMatch) {
            this.finishMatch = finishMatch;
        }

        @Override
        public void onResult(TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
            Status status = updateMatchResult.getStatus();
            if (status.isSuccess()) {
                Log.i(TAG, String.valueOf(status.getStatusMessage()));
                if (finishMatch) {
                    // Reads the challenge field when the callback runs, not when the turn was
                    // sent.
                    Games.TurnBasedMultiplayer.finishMatch(gameHelper.getApiClient(), challenge.getMatchId());
                }
            } else {
                Log.i(TAG, String.valueOf(status.getStatusMessage()));
            }
        }
    }

    /**
     * Sends the updated data with the local participant as the next player and then finishes the
     * match in TakeTurnCallback, so this call ends the challenge. A serialization failure only
     * shows a toast.
     */
    public void takeTurn(GameData gameData) {
        try {
            byte[] bytes = Serializer.toByteArray(gameData);
            String myParticipantId = challenge.getParticipantId(Games.Players.getCurrentPlayerId(gameHelper.getApiClient()));
            Games.TurnBasedMultiplayer.takeTurn(gameHelper.getApiClient(), challenge.getMatchId(), bytes, myParticipantId).setResultCallback(new TakeTurnCallback(true));
        } catch (IOException e) {
            wordhunt.toast(wordhunt.getResources().getString(R.string.toast_errorupdatingmatch));
        }
    }

    /**
     * A forfeit is recorded in the local score before the normal takeTurn path, so it ends the
     * match in the same way.
     */
    public void forfeitChallenge(GameData gameData) {
        gameData.getMyScore().setForfeited(true);
        takeTurn(gameData);
    }

    /**
     * Scans the cache slot by slot, skips empty slots, and returns null when no entry has the
     * given ID.
     */
    public Player getPlayer(String playerId) {
        for (int i = 0; i < playerCache.length; i++) {
            Player player = playerCache[i];
            if (player != null && player.getPlayerId().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    public Participant getParticipant(String participantId) {
        if (currentRoom != null) {
            return currentRoom.getParticipant(participantId);
        }
        return null;
    }

    /**
     * Sends the event to the current protocol and logs any ProtocolException; gameProtocol must be
     * non-null.
     */
    public void protocolEvent(GameProtocol.GuestEvent event) {
        try {
            gameProtocol.event(event);
        } catch (ProtocolException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void protocolEvent(GameProtocol.HostEvent event) {
        try {
            gameProtocol.event(event);
        } catch (ProtocolException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public GameProtocol getGameProtocol() {
        return gameProtocol;
    }


    /**
     * Orders participants by plain String comparison of their IDs, and isHost relies on this
     * order.
     */
    private static class ParticipantComparator implements Comparator<Participant> {
        @Override
        public int compare(Participant p1, Participant p2) {
            return p1.getParticipantId().compareTo(p2.getParticipantId());
        }
    }

    /**
     * Decodes each incoming message and hands it to the handler for its type; a message of any
     * other type is decoded and then ignored.
     */
    private class MessageHandler {
        public void handleMessage(final RealTimeMessage realTimeMessage) {
            // Messages that arrive before a protocol exists, or after it was cleared, are dropped
            // with a warning.
            if (gameProtocol != null) {
                try {
                    Message message = MessageHelper.readMessage(realTimeMessage.getMessageData());
                    if (message instanceof GameReceivedAckMessage) {
                        Log.i(TAG, GameReceivedAckMessage.class.getSimpleName() + " received");
                        handleGameReceivedAckMessage((GameReceivedAckMessage) message);
                    } else if (message instanceof GameInitMessage) {
                        Log.i(TAG, GameInitMessage.class.getSimpleName() + " received");
                        handleGameInitMessage((GameInitMessage) message);
                    } else if (message instanceof GameProgressMessage) {
                        Log.i(TAG, GameProgressMessage.class.getSimpleName() + " received");
                        handleGameProgressMessage((GameProgressMessage) message);
                    } else if (message instanceof GameResultsMessage) {
                        Log.i(TAG, GameResultsMessage.class.getSimpleName() + " received");
                        handleGameResultsMessage((GameResultsMessage) message);
                    } else if (message instanceof RematchMessage) {
                        Log.i(TAG, RematchMessage.class.getSimpleName() + " received");
                        handleRematchMessage((RematchMessage) message);
                    }
                } catch (IOException ioe) {
                    Log.e(TAG, "could not read message: " + ioe.getMessage());
                } catch (ProtocolException e) {
                    Log.e(TAG, "protocol error: " + e.getMessage());
                }
            } else {
                Log.w(TAG, "message received while gameprotocol=null");
            }
        }

        /**
         * Unlike the handlers below, this one calls gameProtocol.event directly, so a
         * ProtocolException goes up to handleMessage and the rematch message is not stored.
         */
        private void handleRematchMessage(RematchMessage message) throws ProtocolException {
            if (gameProtocol.isHost()) {
                gameProtocol.event(GameProtocol.HostEvent.REMATCH_RECEIVED);
            } else {
                gameProtocol.event(GameProtocol.GuestEvent.REMATCH_RECEIVED);
            }
            gameProtocol.setLastRematchMessage(message);
        }

        /**
         * Because protocolEvent only logs rejections, the results are stored even when the
         * protocol rejects the event; the same holds for progress messages.
         */
        private void handleGameResultsMessage(GameResultsMessage message) {
            if (gameProtocol.isHost()) {
                protocolEvent(GameProtocol.HostEvent.GAME_RESULTS_RECEIVED);
            } else {
                protocolEvent(GameProtocol.GuestEvent.GAME_RESULTS_RECEIVED);
            }
            gameProtocol.setLastResults(message);
        }

        private void handleGameProgressMessage(GameProgressMessage message) {
            if (gameProtocol.isHost()) {
                protocolEvent(GameProtocol.HostEvent.PROGRESS_RECEIVED);
            } else {
                protocolEvent(GameProtocol.GuestEvent.PROGRESS_RECEIVED);
            }
            gameProtocol.setLastProgress(message);
        }

        /**
         * The guest records that the game arrived, sends the acknowledgement, records that it was
         * sent, and then stores the init. If the send fails, the ack-sent event and the stored
         * init are both skipped.
         */
        private void handleGameInitMessage(GameInitMessage message) {
            // newly received game init: acknowledge it
            protocolEvent(GameProtocol.GuestEvent.GAME_RECEIVED);
            try {
                sendMessage(new GameReceivedAckMessage());
                protocolEvent(GameProtocol.GuestEvent.GAME_RECEIVED_ACK_SENT);
                gameProtocol.setLastInit(message);
            } catch (IOException e) {
                Log.e(TAG, "could not send message: " + e.getMessage());
            }
        }

        /**
         * The host side of the handshake: an acknowledgement fires the host's ack event and is
         * kept as the latest one.
         */
        private void handleGameReceivedAckMessage(GameReceivedAckMessage message) {
            protocolEvent(GameProtocol.HostEvent.GAME_RECEIVED_ACK);
            gameProtocol.setLastGameReceivedAck(message);
        }
    }
}
