package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Google Play Games services: the in-memory games server of the process, shared by
 * every GoogleApiClient and used from the main thread. It posts each listener call to the main
 * looper as a task of its own. A new Application stands for a new process (each Robolectric test
 * makes one), so the first sign-in from it starts an empty server.
 */
public final class GamesServer {
    private static GamesServer server = new GamesServer(null);

    private final Context application;
    private final Map<String, GoogleApiClient> clients = new HashMap<>();
    private final Map<String, Integer> events = new HashMap<>();
    private final Map<String, List<long[]>> scores = new HashMap<>();
    private final Map<String, RoomRecord> rooms = new HashMap<>();
    private final List<Seat> autoMatching = new ArrayList<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private final Map<String, MatchRecord> matches = new LinkedHashMap<>();
    private int serial;
    private long lastTimestamp;

    private GamesServer(Context application) {
        this.application = application;
    }

    public static GamesServer get() {
        return server;
    }

    /**
     * On its first sign-in a client gets the next player ("player1", "Player 1", ...) and keeps it.
     */
    public static void signIn(GoogleApiClient client, Context application) {
        if (server.application != application) {
            server = new GamesServer(application);
        }
        if (client.player == null) {
            int number = server.clients.size() + 1;
            client.player = new Player("player" + number, "Player " + number);
        }
        server.clients.put(client.player.getPlayerId(), client);
    }

    public void increment(GoogleApiClient client, String eventId, int numSteps) {
        events.merge(me(client).getPlayerId() + "/" + eventId, numSteps, Integer::sum);
    }

    public Leaderboards.SubmitScoreResult submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<long[]> board = scores.computeIfAbsent(me(client).getPlayerId() + "/" + leaderboardId, k -> new ArrayList<>());
        Calendar now = Calendar.getInstance();
        Calendar day = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar week = (Calendar) day.clone();
        week.add(Calendar.DAY_OF_MONTH, -((7 + week.get(Calendar.DAY_OF_WEEK) - week.getFirstDayOfWeek()) % 7));
        long[] spanStart = new long[3];
        spanStart[LeaderboardVariant.TIME_SPAN_DAILY] = day.getTimeInMillis();
        spanStart[LeaderboardVariant.TIME_SPAN_WEEKLY] = week.getTimeInMillis();
        spanStart[LeaderboardVariant.TIME_SPAN_ALL_TIME] = Long.MIN_VALUE;
        ScoreSubmissionData.Result[] results = new ScoreSubmissionData.Result[3];
        for (int span = 0; span < 3; span++) {
            long best = Long.MIN_VALUE;
            for (long[] entry : board) {
                if (entry[0] >= spanStart[span]) {
                    best = Math.max(best, entry[1]);
                }
            }
            results[span] = new ScoreSubmissionData.Result(Math.max(best, score), score > best);
        }
        board.add(new long[] {System.currentTimeMillis(), score});
        return new Answer(ok(), new ScoreSubmissionData(results));
    }

    public Invitations.LoadInvitationsResult loadInvitations(GoogleApiClient client) {
        String playerId = me(client).getPlayerId();
        List<Invitation> pending = new ArrayList<>();
        for (Invite invite : invites.values()) {
            if (invite.pending && invite.inviteeId.equals(playerId)) {
                pending.add(0, invite.invitation);
            }
        }
        return new Answer(ok(), new InvitationBuffer(pending));
    }

    public Invitation findInvitation(String invitationId) {
        Invite invite = invites.get(invitationId);
        return invite == null ? null : invite.invitation;
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        me(client);
        Seat seat = new Seat(client, config);
        if (config.getInvitedPlayerIds().length > 0) {
            RoomRecord room = newRoom(config.getVariant());
            room.add(seat);
            for (String playerId : config.getInvitedPlayerIds()) {
                invite(Invitation.INVITATION_TYPE_REAL_TIME, seat.participant, room.id, room.variant, playerId);
            }
            Room snapshot = room.snapshot();
            update(seat, l -> l.onRoomCreated(GamesStatusCodes.STATUS_OK, snapshot));
        } else if (config.getAutoMatchCriteria() != null) {
            // A new request replaces the client's earlier one; those of signed-out clients lapse.
            autoMatching.removeIf(s -> s.client == client || !s.client.isConnected());
            // Pairs the new request with the earliest waiting one of the same variant, so an
            // auto-matched room always holds exactly two players; the service instead fills rooms
            // to the minimum and maximum player counts set in the auto-match criteria.
            Seat first = autoMatching.stream().filter(s -> s.config.getVariant() == config.getVariant()).findFirst().orElse(null);
            if (first == null) {
                autoMatching.add(seat);
                return;
            }
            autoMatching.remove(first);
            RoomRecord room = newRoom(config.getVariant());
            room.add(first);
            room.add(seat);
            Room snapshot = room.snapshot();
            for (Seat s : room.seats) {
                update(s, l -> l.onRoomCreated(GamesStatusCodes.STATUS_OK, snapshot));
                peerJoined(s, snapshot, room.peerIds(s));
            }
        } else {
            update(seat, l -> l.onRoomCreated(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
        }
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        String playerId = me(client).getPlayerId();
        Seat seat = new Seat(client, config);
        Invite invite = invites.get(config.getInvitationId());
        RoomRecord room = pending(invite, playerId) ? rooms.get(invite.targetId) : null;
        if (room == null) {
            update(seat, l -> l.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
            return;
        }
        invite.pending = false;
        room.add(seat);
        Room snapshot = room.snapshot();
        for (String peerId : room.peerIds(seat)) {
            peerJoined(room.seat(null, peerId), snapshot, Collections.singletonList(seat.participant.getParticipantId()));
        }
        status(seat, l -> l.onRoomConnecting(snapshot));
        update(seat, l -> l.onJoinedRoom(GamesStatusCodes.STATUS_OK, snapshot));
        connected(seat, snapshot, room.peerIds(seat));
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        me(client);
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
        RoomRecord room = rooms.get(roomId);
        Seat leaver = room == null ? null : room.seat(client, null);
        if (leaver == null) {
            return;
        }
        leaver.participant = new Participant(leaver.participant.getParticipantId(), client.player, Participant.STATUS_LEFT);
        Room snapshot = room.snapshot();
        List<String> left = Collections.singletonList(leaver.participant.getParticipantId());
        List<String> staying = room.peerIds(leaver);
        for (String peerId : staying) {
            status(room.seat(null, peerId), l -> l.onPeerLeft(snapshot, left));
            status(room.seat(null, peerId), l -> l.onDisconnectedFromRoom(snapshot));
        }
        if (staying.isEmpty()) {
            rooms.remove(roomId);
            for (Invite invite : invites.values()) {
                if (invite.pending && invite.targetId.equals(roomId)) {
                    invite.pending = false;
                    tellInvitee(invite.inviteeId, l -> l.onInvitationRemoved(invite.invitation.getInvitationId()));
                }
            }
        }
    }

    public int sendReliableMessage(GoogleApiClient client, RealTimeMultiplayer.ReliableMessageSentCallback callback,
                                   byte[] messageData, String roomId, String recipientParticipantId) {
        me(client);
        int token = ++serial;
        RoomRecord room = rooms.get(roomId);
        Seat sender = room == null ? null : room.seat(client, null);
        Seat recipient = room == null ? null : room.seat(null, recipientParticipantId);
        if (sender != null && recipient != null) {
            RealTimeMessage message = new RealTimeMessage(sender.participant.getParticipantId(), messageData.clone());
            RealTimeMessageReceivedListener listener = recipient.config.getMessageReceivedListener();
            post(() -> listener.onRealTimeMessageReceived(message));
        }
        int statusCode = sender != null && recipient != null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_INTERNAL_ERROR;
        post(() -> callback.onRealTimeMessageSent(statusCode, token, recipientParticipantId));
        return token;
    }

    public TurnBasedMultiplayer.InitiateMatchResult createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        Player me = me(client);
        if (config.getInvitedPlayerIds().length == 0) {
            // Fails whenever no player is invited, even for a config meant for auto-matching,
            // which the service accepts.
            return failed("no player to invite");
        }
        MatchRecord match = new MatchRecord("match" + ++serial, config.getVariant());
        match.add(me, Participant.STATUS_JOINED);
        for (String playerId : config.getInvitedPlayerIds()) {
            GoogleApiClient invitee = clients.get(playerId);
            match.add(invitee == null ? new Player(playerId, playerId) : invitee.player, Participant.STATUS_INVITED);
        }
        match.turnId = match.participants.get(0).getParticipantId();
        match.updated = timestamp();
        matches.put(match.id, match);
        return new Answer(ok(), view(match, me.getPlayerId()));
    }

    public TurnBasedMultiplayer.UpdateMatchResult takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
                                                           String pendingParticipantId) {
        String playerId = me(client).getPlayerId();
        MatchRecord match = myTurn(matchId, playerId);
        Participant next = match == null ? null : view(match, playerId).getParticipant(pendingParticipantId);
        if (next == null) {
            return failed("not your turn in " + matchId + ", or no participant " + pendingParticipantId);
        }
        match.data = matchData == null ? null : matchData.clone();
        match.turnId = pendingParticipantId;
        match.updated = timestamp();
        if (next.getStatus() == Participant.STATUS_INVITED) {
            // Only the creator's first turn can pass to a participant that is still invited.
            invite(Invitation.INVITATION_TYPE_TURN_BASED, match.participant(playerId), match.id, match.variant,
                    next.getPlayer().getPlayerId());
        }
        return new Answer(ok(), view(match, playerId));
    }

    public TurnBasedMultiplayer.UpdateMatchResult finishMatch(GoogleApiClient client, String matchId) {
        String playerId = me(client).getPlayerId();
        MatchRecord match = myTurn(matchId, playerId);
        if (match == null) {
            return failed("not your turn in " + matchId);
        }
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.turnId = null;
        match.updated = timestamp();
        return new Answer(ok(), view(match, playerId));
    }

    public TurnBasedMultiplayer.InitiateMatchResult acceptInvitation(GoogleApiClient client, String invitationId) {
        String playerId = me(client).getPlayerId();
        Invite invite = invites.get(invitationId);
        MatchRecord match = pending(invite, playerId) ? matches.get(invite.targetId) : null;
        if (match == null) {
            return failed("no such invitation: " + invitationId);
        }
        invite.pending = false;
        Participant p = match.participant(playerId);
        match.participants.set(match.participants.indexOf(p), new Participant(p.getParticipantId(), p.getPlayer(), Participant.STATUS_JOINED));
        match.updated = timestamp();
        return new Answer(ok(), view(match, playerId));
    }

    public TurnBasedMultiplayer.LoadMatchesResult loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
        String playerId = me(client).getPlayerId();
        List<MatchRecord> newestFirst = new ArrayList<>(matches.values());
        newestFirst.sort((a, b) -> Long.compare(b.updated, a.updated));
        List<List<TurnBasedMatch>> byStatus = new ArrayList<>();
        for (int i = 0; i <= TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE; i++) {
            byStatus.add(new ArrayList<>());
        }
        for (MatchRecord match : newestFirst) {
            Participant me = match.participant(playerId);
            // Only matches the player has joined are listed, so asking for
            // MATCH_TURN_STATUS_INVITED yields nothing here; the service reports those matches as
            // invitations.
            if (me != null && me.getStatus() == Participant.STATUS_JOINED) {
                TurnBasedMatch view = view(match, playerId);
                for (int turnStatus : matchTurnStatuses) {
                    if (view.getTurnStatus() == turnStatus) {
                        byStatus.get(turnStatus).add(view);
                    }
                }
            }
        }
        return new Answer(ok(), new LoadMatchesResponse(new TurnBasedMatchBuffer(byStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)),
                new TurnBasedMatchBuffer(byStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN)),
                new TurnBasedMatchBuffer(byStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE))));
    }

    public TurnBasedMatch findMatch(String matchId, String playerId) {
        MatchRecord match = matches.get(matchId);
        return match == null ? null : view(match, playerId);
    }

    private static Player me(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        return client.player;
    }

    private RoomRecord newRoom(int variant) {
        RoomRecord room = new RoomRecord("room" + ++serial, variant);
        rooms.put(room.id, room);
        return room;
    }

    private void invite(int type, Participant inviter, String targetId, int variant, String inviteeId) {
        Invitation invitation = new Invitation("invitation" + ++serial, type, inviter, variant, timestamp());
        invites.put(invitation.getInvitationId(), new Invite(invitation, inviteeId, targetId));
        tellInvitee(inviteeId, l -> l.onInvitationReceived(invitation));
    }

    private static boolean pending(Invite invite, String playerId) {
        return invite != null && invite.pending && invite.inviteeId.equals(playerId);
    }

    private void tellInvitee(String playerId, Consumer<OnInvitationReceivedListener> call) {
        GoogleApiClient client = clients.get(playerId);
        OnInvitationReceivedListener listener = client != null && client.isConnected() ? client.invitationListener : null;
        if (listener != null) {
            post(() -> call.accept(listener));
        }
    }

    /**
     * A clock that never repeats, so that "newest first" has no ties.
     */
    private long timestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    private static TurnBasedMatch view(MatchRecord match, String playerId) {
        Participant p = match.participant(playerId);
        int turnStatus;
        if (match.status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
        } else if (p != null && p.getStatus() == Participant.STATUS_INVITED) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
        } else if (p != null && p.getParticipantId().equals(match.turnId)) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
        } else {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
        }
        return new TurnBasedMatch(match.id, playerId, match.variant, match.status, turnStatus, match.data,
                match.participants, match.updated);
    }

    /**
     * The match if it is active and the player's turn, else null.
     */
    private MatchRecord myTurn(String matchId, String playerId) {
        MatchRecord match = matches.get(matchId);
        Participant p = match == null ? null : match.participant(playerId);
        boolean myTurn = p != null && match.status == TurnBasedMatch.MATCH_STATUS_ACTIVE && p.getParticipantId().equals(match.turnId);
        return myTurn ? match : null;
    }

    private static void peerJoined(Seat seat, Room room, List<String> peerIds) {
        status(seat, l -> l.onPeerJoined(room, peerIds));
        connected(seat, room, peerIds);
    }

    private static void connected(Seat seat, Room room, List<String> peerIds) {
        status(seat, l -> l.onPeersConnected(room, peerIds));
        status(seat, l -> l.onConnectedToRoom(room));
        update(seat, l -> l.onRoomConnected(GamesStatusCodes.STATUS_OK, room));
    }

    private static void status(Seat seat, Consumer<RoomStatusUpdateListener> call) {
        RoomStatusUpdateListener listener = seat.config.getRoomStatusUpdateListener();
        if (listener != null) {
            post(() -> call.accept(listener));
        }
    }

    private static void update(Seat seat, Consumer<RoomUpdateListener> call) {
        RoomUpdateListener listener = seat.config.getRoomUpdateListener();
        post(() -> call.accept(listener));
    }

    /**
     * A new Handler each time: under Robolectric each test may have a new main looper.
     */
    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static Status ok() {
        return new Status(GamesStatusCodes.STATUS_OK, "STATUS_OK");
    }

    private static Answer failed(String message) {
        return new Answer(new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR, message), null);
    }

    private static final class Answer implements Invitations.LoadInvitationsResult, Leaderboards.SubmitScoreResult,
            TurnBasedMultiplayer.InitiateMatchResult, TurnBasedMultiplayer.UpdateMatchResult, TurnBasedMultiplayer.LoadMatchesResult {
        private final Status status;
        private final Object value;

        Answer(Status status, Object value) {
            this.status = status;
            this.value = value;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public InvitationBuffer getInvitations() {
            return (InvitationBuffer) value;
        }

        @Override
        public ScoreSubmissionData getScoreData() {
            return (ScoreSubmissionData) value;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return (TurnBasedMatch) value;
        }

        @Override
        public LoadMatchesResponse getMatches() {
            return (LoadMatchesResponse) value;
        }
    }

    /**
     * A client's place in a room, or its waiting auto-match request (no participant yet).
     */
    private static final class Seat {
        final GoogleApiClient client;
        final RoomConfig config;
        Participant participant;

        Seat(GoogleApiClient client, RoomConfig config) {
            this.client = client;
            this.config = config;
        }
    }

    private static final class RoomRecord {
        final String id;
        final int variant;
        final List<Seat> seats = new ArrayList<>();

        RoomRecord(String id, int variant) {
            this.id = id;
            this.variant = variant;
        }

        /**
         * Participant ids sort in order of arrival: "p1_room3" before "p2_room3".
         */
        void add(Seat seat) {
            seat.participant = new Participant("p" + (seats.size() + 1) + "_" + id, seat.client.player, Participant.STATUS_JOINED);
            seats.add(seat);
        }

        /**
         * The seat, still in the room, of the client or the participant id.
         */
        Seat seat(GoogleApiClient client, String participantId) {
            for (Seat s : seats) {
                boolean match = s.client == client || s.participant.getParticipantId().equals(participantId);
                if (match && s.participant.getStatus() == Participant.STATUS_JOINED) {
                    return s;
                }
            }
            return null;
        }

        List<String> peerIds(Seat seat) {
            List<String> ids = new ArrayList<>();
            for (Seat s : seats) {
                if (s != seat && s.participant.getStatus() == Participant.STATUS_JOINED) {
                    ids.add(s.participant.getParticipantId());
                }
            }
            return ids;
        }

        Room snapshot() {
            List<Participant> participants = new ArrayList<>();
            for (Seat s : seats) {
                participants.add(s.participant);
            }
            return new Room(id, variant, participants);
        }
    }

    private static final class Invite {
        final Invitation invitation;
        final String inviteeId;
        final String targetId;
        boolean pending = true;

        Invite(Invitation invitation, String inviteeId, String targetId) {
            this.invitation = invitation;
            this.inviteeId = inviteeId;
            this.targetId = targetId;
        }
    }

    private static final class MatchRecord {
        final String id;
        final int variant;
        final List<Participant> participants = new ArrayList<>();
        int status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
        String turnId;
        byte[] data;
        long updated;

        MatchRecord(String id, int variant) {
            this.id = id;
            this.variant = variant;
        }

        void add(Player player, int participantStatus) {
            participants.add(new Participant("p" + (participants.size() + 1) + "_" + id, player, participantStatus));
        }

        Participant participant(String playerId) {
            for (Participant p : participants) {
                if (p.getPlayer().getPlayerId().equals(playerId)) {
                    return p;
                }
            }
            return null;
        }
    }
}
