/*
 * Writes and reads the whole Stats object as one Java-serialized private file. loadStats returns a
 * fresh empty Stats whenever the file is missing, unreadable or of an incompatible class, so the
 * next save replaces what was there. Only closing the input stream can make loadStats throw.
 */
package com.nornevia.wordhunt.stats;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StatsIO
{
	private static final String STATS_FILE = "stats";
	public static final String TAG = "statsIO";

	public static Stats loadStats(Context context) throws IOException
	{
		Stats stats;
		FileInputStream fis = null;
		try
		{
			// The FileNotFoundException handler comes before the IOException one because it is a
			// subclass; the reverse order would not compile.
			fis = context.openFileInput(STATS_FILE);
			ObjectInputStream ois = new ObjectInputStream(fis);				
			stats = (Stats) ois.readObject();
		}
		catch (FileNotFoundException e)
		{
			Log.i(TAG, "stats file not found, creating new stats");
			stats = new Stats();
		}
		catch (ClassNotFoundException e)
		{
			// getMessage can be null, so an empty string keeps the log text from becoming "null".
			String msg = e.getMessage() != null ? e.getMessage() : "";
			Log.e(TAG, msg);
			Log.i(TAG, msg + ":  creating new stats");
			stats = new Stats();
		}
		catch (IOException e)
		{
			String msg = e.getMessage() != null ? e.getMessage() : "";
			Log.e(TAG, msg);
			Log.i(TAG, msg + ":  creating new stats");
			stats = new Stats();
		}
		finally
		{
			if (fis != null)
			{
				fis.close();
			}
		}
		return stats;
	}
	
	/**
	 * Errors are logged rather than thrown, so callers cannot tell whether the save succeeded.
	 * MODE_PRIVATE replaces any previous file.
	 */
	public static void saveStats(Context context, Stats stats)
	{
		FileOutputStream fos = null;
		try
		{
			fos = context.openFileOutput(STATS_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(stats);
			fos.flush();
			Log.i(TAG, "saved stats, total games: " + stats.getGames().size());
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					
				}
			}
		}
	}
}
