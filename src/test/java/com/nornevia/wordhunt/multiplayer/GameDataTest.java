package com.nornevia.wordhunt.multiplayer;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;
import com.nornevia.wordhunt.util.Serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GameDataTest {

    private static final WordScore CAT = new WordScore("cat", new int[] { 1, 2, 3 },
            new XY[] { new XY(0, 0), new XY(0, 1), new XY(0, 2) }, 18);
    private static final WordScore AT = new WordScore("at", new int[] { 2, 3 }, new XY[] { new XY(0, 1), new XY(0, 2) }, 6);

    private static String result(GameData gd) {
        return (gd.myWin() ? "win" : "") + (gd.tie() ? "tie" : "") + (gd.opponentWin() ? "lose" : "");
    }

    @Test
    public void resultsOnlyOnceBothSidesHaveWords() {
        GameData gd = new GameData(GameType.CHALLENGE, "me", "Me", "en", new int[][] { { 1, 2, 3 } }, 0);
        gd.add(CAT);
        assertFalse(gd.challengeComplete());
        assertEquals("", result(gd));

        // a challenged player who has not played yet has no word list
        PlayerScore opp = new PlayerScore("p2", "them", "Them", null, 0, false);
        gd.getScores().add(opp);
        assertSame(opp, gd.getOpponentScore());
        assertFalse(gd.challengeComplete());
        assertEquals("", result(gd));

        gd.setOpponentScore(new ArrayList<>(Arrays.asList(AT)));
        opp.calculateScore();
        assertTrue(gd.challengeComplete());
        assertEquals("win", result(gd));
        opp.add(new WordScore("act", new int[] { 2, 1, 3 }, null, 12));
        assertEquals("tie", result(gd));
        opp.add(AT);
        assertEquals("lose", result(gd));
    }

    @Test
    public void wireFormsSurviveTheRoundTrip() throws Exception {
        GameData gd = new GameData(GameType.CHALLENGE, "me", "Me", "nl", new int[][] { { 1, 2 }, { 3, 4 } }, 1);
        gd.add(CAT);
        gd.getScores().add(new PlayerScore("p2", "them", "Them", null, 0, false));
        GameData back = Serializer.toChallengeData(Serializer.toByteArray(gd));
        assertEquals(GameType.CHALLENGE, back.getGameType());
        assertEquals("nl", back.getLanguageCode());
        assertEquals(1, back.getTimeMode());
        assertArrayEquals(gd.getTileIds(), back.getTileIds());
        assertEquals(18, back.getMyScore().getScore());
        assertEquals("cat", back.getMyScore().getWords().get(0).word);
        assertEquals(2, back.getMyScore().getWords().get(0).xys[2].y);
        assertEquals("them", back.getOpponentScore().getPlayerId());
        assertFalse(back.challengeComplete());

        GameInitMessage init = (GameInitMessage) roundTrip(new GameInitMessage(gd.getTileIds()));
        assertArrayEquals(gd.getTileIds(), init.getTileIds());
        GameProgressMessage progress = (GameProgressMessage) roundTrip(new GameProgressMessage(CAT, 1, 18));
        assertEquals("cat", progress.getWord().word);
        assertEquals(1, progress.getFoundWords());
        assertEquals(18, progress.getScore());
        GameResultsMessage results = (GameResultsMessage) roundTrip(new GameResultsMessage(Arrays.asList(CAT, AT), 24));
        assertEquals(24, results.score);
        assertEquals("at", results.foundWords.get(1).word);
        assertTrue(roundTrip(new GameReceivedAckMessage()) instanceof GameReceivedAckMessage);
        Message rematch = roundTrip(new RematchMessage());
        assertTrue(rematch instanceof RematchMessage);
        assertEquals(Message.MessageType.RESULTS_MESSAGE, rematch.type);

        byte[] bytes = MessageHelper.getBytes(new RematchMessage());
        for (byte[] bad : new byte[][] { { 1, 2, 3 }, Arrays.copyOf(bytes, bytes.length / 2) }) {
            assertThrows(IOException.class, () -> MessageHelper.readMessage(bad));
        }
    }

    private static Message roundTrip(Message m) throws IOException {
        return MessageHelper.readMessage(MessageHelper.getBytes(m));
    }
}
