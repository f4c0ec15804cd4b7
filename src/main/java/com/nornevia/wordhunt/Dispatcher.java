package com.nornevia.wordhunt;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.nornevia.wordhunt.multiplayer.Message;
import com.nornevia.wordhunt.multiplayer.MessageHelper;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Handles incoming multiplayer packets, placing them on the in queue.
 */
public class Dispatcher {
	private ArrayBlockingQueue<Message> gameQ;

	public Dispatcher() {
		// The queue holds at most 128 parsed messages; once full, put blocks the calling thread
		// until a consumer takes one.
		gameQ = new ArrayBlockingQueue<Message>(128);
	}

	public ArrayBlockingQueue<Message> getGameQ() {
		return gameQ;
	}

	public void put(RealTimeMessage rtm) {
		try {
			// Parse the message into a Message object
			Message msg = MessageHelper.readMessage(rtm.getMessageData());
			// A message that fails to parse is dropped here and never reaches the queue.
			try {
				gameQ.put(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
