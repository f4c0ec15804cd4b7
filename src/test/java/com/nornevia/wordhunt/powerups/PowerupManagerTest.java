/*
 * Tests PowerupManager's counts in memory and as read back from its private file p_up: nothing is
 * spent at zero, random awards stop at four per type, and loading caps large counts, skips unknown
 * names and falls back to all zeros when the file repeats a name or ends early.
 */
package com.nornevia.wordhunt.powerups;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerupManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lists counts in getPowerups order, e.g. "EXTRA_TIME=1 LETTER_MULTIPLIER=0 HINT=4".
     */
    private static String counts(PowerupManager pm) {
        StringBuilder sb = new StringBuilder();
        for (PowerupCount pc : pm.getPowerups()) sb.append(pc.getType()).append('=').append(pc.getCount()).append(' ');
        return sb.toString().trim();
    }

    /** Writes the file as save does: count, then name and count per entry. */
    private void writeFile(Object... entries) throws IOException {
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("p_up", Context.MODE_PRIVATE))) {
            out.writeInt(entries.length / 2);
            for (int i = 0; i < entries.length; i += 2) {
                out.writeUTF((String) entries[i]);
                out.writeInt((Integer) entries[i + 1]);
            }
        }
    }

    @Test
    public void noneIsSpentAtZeroAndRollsCapAtFour() {
        PowerupManager pm = new PowerupManager(context);
        assertEquals("EXTRA_TIME=0 LETTER_MULTIPLIER=0 HINT=0", counts(pm));
        assertFalse(pm.usePowerup(PowerupType.HINT));
        assertEquals(0, pm.getAmount(PowerupType.HINT));

        // A thousand rolls are expected to bring every type to the cap of four, as asserted after
        // the loop.
        for (int i = 0; i < 1000; i++) {
            PowerupType t = pm.rollForPowerup();
            if (t != null) assertTrue(pm.getAmount(t) <= 4);
        }
        assertEquals("EXTRA_TIME=4 LETTER_MULTIPLIER=4 HINT=4", counts(pm));
        for (int i = 0; i < 20; i++) assertNull("nothing awarded at the cap", pm.rollForPowerup());
    }

    @Test
    public void loadClampsSkipsUnknownAndResetsOnBadFiles() throws IOException {
        // HINT 9 is capped to 4, the unknown GONE is skipped and EXTRA_TIME keeps 1.
        writeFile("HINT", 9, "GONE", 2, "EXTRA_TIME", 1);
        assertEquals("EXTRA_TIME=1 LETTER_MULTIPLIER=0 HINT=4", counts(new PowerupManager(context)));

        // A second HINT entry makes the whole file load as zeros.
        writeFile("HINT", 2, "EXTRA_TIME", 1, "HINT", 3);
        assertEquals("EXTRA_TIME=0 LETTER_MULTIPLIER=0 HINT=0", counts(new PowerupManager(context)));

        // Claims two entries but stops after one name, so reading runs out and all counts reset.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("p_up", Context.MODE_PRIVATE))) {
            out.writeInt(2);
            out.writeUTF("HINT");
        }
        assertEquals("EXTRA_TIME=0 LETTER_MULTIPLIER=0 HINT=0", counts(new PowerupManager(context)));
    }
}
