/*
 * Tracks how many of each powerup type the player holds, capped at four per type, and keeps the
 * counts in a private app file. The constructor loads the file, rollForPowerup grants a random
 * drop chosen by DropTable, and usePowerup spends one; counts change only in memory until save
 * writes them back. load rebuilds the array in PowerupType declaration order with one entry per
 * type, filling gaps with zero, so lookups by type find a match.
 */
package com.nornevia.wordhunt.powerups;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PowerupManager {

    private static final String TAG = "powerupMgr";
    private static final String POWERUP_FILE = "p_up";
    private static final int MAX_POWERUP_COUNT = 4;
    private Context context;
    private PowerupCount[] powerups;
    private DropTable dropTable;

    public PowerupManager(Context context) {
        this.context = context;

        dropTable = new DropTable();

        load();
    }

    public PowerupCount[] getPowerups() {
        return powerups;
    }

    /**
     * Returns false and changes nothing when the type's count is already zero.
     */
    public boolean usePowerup(PowerupType type) {
        boolean used = false;

        for (PowerupCount pc : powerups) {
            if (pc.getType() == type && pc.getCount() > 0) {
                pc.setCount(pc.getCount() - 1);
                used = true;
                break;
            }
        }

        return used;
    }

    /**
     * Returns the type actually granted, or null when the roll gives nothing or the player already
     * holds four of the rolled type; for example, rolling HINT with a count of 4 returns null and
     * the count stays 4.
     */
    public PowerupType rollForPowerup() {
        PowerupType type = dropTable.roll();
        if (type != null) {
            PowerupCount pc = getPowerupCount(type);

            if (pc.getCount() < MAX_POWERUP_COUNT) {
                pc.setCount(pc.getCount() + 1);
            } else {
                type = null;
            }
        }
        return type;
    }

    public int getAmount(PowerupType type) {
        return getPowerupCount(type).getCount();
    }

    private PowerupCount getPowerupCount(PowerupType type) {
        for (PowerupCount pc : powerups) {
            if (pc.getType() == type) {
                return pc;
            }
        }
        return null;
    }

    /**
     * Writes the entry count, then each type name with writeUTF followed by its count, which is
     * the layout load reads back; errors are logged, not rethrown.
     */
    public void save() {
        FileOutputStream fos;

        DataOutputStream out = null;
        try {
            fos = context.openFileOutput(POWERUP_FILE, Context.MODE_PRIVATE);
            out = new DataOutputStream(fos);
            out.writeInt(powerups.length);
            for (PowerupCount pc : powerups) {
                out.writeUTF(pc.getType().toString());
                out.writeInt(pc.getCount());
            }
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "error saving powerups: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "error saving powerups: " + e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error saving powerups: " + e.getMessage());
            }
        }
    }

    protected void load() {
        FileInputStream fis;
        DataInputStream in = null;
        int len;
        String typeName;
        int count;

        try {
            fis = context.openFileInput(POWERUP_FILE);
            in = new DataInputStream(fis);
            len = in.readInt();
            List<PowerupCount> buffer = new ArrayList<PowerupCount>();
            List<PowerupType> typeBuffer = new ArrayList<PowerupType>();
            for (int i = 0; i < len; i++) {
                typeName = in.readUTF();
                // Stored counts above MAX_POWERUP_COUNT are cut to it, so a saved 7 loads as 4.
                count = Math.min(in.readInt(), MAX_POWERUP_COUNT);
                try {
                    // valueOf throws IllegalArgumentException for a name that is not in
                    // PowerupType; that entry is skipped and reading continues with the next one.
                    PowerupType type = PowerupType.valueOf(typeName);
                    if (!typeBuffer.contains(type)) {
                        buffer.add(new PowerupCount(type, count));
                        typeBuffer.add(type);
                    } else {
                        Log.w(TAG, "corrupt data, multiple occurrences of type: "
                                + type);
                        // A repeated type is treated as corruption: everything read so far is
                        // discarded, so every type falls back to a zero count below.
                        buffer = new ArrayList<PowerupCount>();
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "powerup type not found: " + typeName);
                }
            }

            // ensure buffer has all the types, or add any missing.
            PowerupType[] types = PowerupType.values();
            PowerupCount[] pcList = new PowerupCount[types.length];
            PowerupCount pc;
            PowerupType type;
            for (int i = 0; i < pcList.length; i++) {
                type = types[i];
                pc = null;
                for (PowerupCount pcRead : buffer) {
                    if (pcRead.getType() == type) {
                        pc = pcRead;
                        break;
                    }
                }
                if (pc == null) {
                    pc = new PowerupCount(type, 0);
                }
                pcList[i] = pc;
            }

            // assign powerups
            powerups = pcList;

        } catch (FileNotFoundException e) {
            // With no saved file, as on first run, every type starts at zero.
            Log.i(TAG, "powerup file not found, creating new powerups");
            powerups = initPowerups();
        } catch (IOException e) {
            // A truncated or unreadable file, such as an EOFException partway through a record,
            // also resets all counts to zero and discards any entries already read.
            Log.e(TAG, String.valueOf(e.getMessage()));
            Log.i(TAG, e.getMessage() + ":  creating new powerups");
            powerups = initPowerups();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {}
        }
    }

    protected PowerupCount[] initPowerups() {
        PowerupType[] types = PowerupType.values();
        PowerupCount[] pcList = new PowerupCount[types.length];
        for (int i = 0; i < pcList.length; i++) {
            pcList[i] = new PowerupCount(types[i], 0);
        }
        return pcList;
    }

    /**
     * One slice [fromP, toP) of a uniform draw in [0,1) that maps to a powerup type.
     */
    protected static class TypeProb {

        public final PowerupType type;
        public final double fromP;
        public final double toP;

        public TypeProb(PowerupType type, double fromP, double toP) {
            this.type = type;
            this.fromP = fromP;
            this.toP = toP;
        }
    }

    protected static class DropTable {

        /**
         * Chance that a roll yields nothing: the first draw must exceed it for any drop.
         */
        private double noProb;
        private TypeProb[] typeProbs;
        private Random random;

        public DropTable() {
            TypeProb p1 = new TypeProb(PowerupType.EXTRA_TIME, 0.0, 0.7);
            TypeProb p2 = new TypeProb(PowerupType.LETTER_MULTIPLIER, 0.7, 0.9);
            TypeProb p3 = new TypeProb(PowerupType.HINT, 0.9, 1.1);

            TypeProb[] typeProbs = new TypeProb[] { p1, p2, p3 };

            // With noProb at 0.5, half of all rolls drop nothing. The second draw then picks
            // EXTRA_TIME 70%, LETTER_MULTIPLIER 20% and HINT 10%, because nextDouble stays below
            // 1.0. That gives overall odds of 35%, 10% and 5%.
            init(0.5, typeProbs);
        }

        /**
         * Replaces the odds and creates a fresh Random; ranges are tested in array order and the
         * first one containing the draw wins, so a draw that falls in no range yields null.
         */
        public void init(double noProb, TypeProb[] typeProbs) {
            this.noProb = noProb;
            this.typeProbs = typeProbs;
            this.random = new Random();
        }

        public PowerupType roll() {
            PowerupType type = null;
            double p = random.nextDouble();

            // check if there is a powerup
            if (p > noProb) {
                Log.i(TAG, "rolled powerup");
                // A second, independent draw chooses the type, so the type odds do not depend on
                // how far the first draw exceeded noProb.
                p = random.nextDouble();

                for (TypeProb tp : typeProbs) {
                    if (p >= tp.fromP && p < tp.toP) {
                        type = tp.type;
                        Log.i(TAG, "rolled powerup type: " + tp.type);
                        break;
                    }
                }
            }
            return type;
        }

    }
}
