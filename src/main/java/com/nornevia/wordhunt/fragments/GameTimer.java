package com.nornevia.wordhunt.fragments;

/**
 * Counts down from 60 seconds in 100 ms ticks on its own thread, reporting the remaining time to
 * the listener each tick.
 */
class GameTimer implements Runnable {

	public interface TimerListener {
		void setTime(long remainingTime);

		void timerExpired();
	}

	private volatile boolean stop;

	private volatile long remaining;

	private volatile long initialTime;

	private TimerListener listener;

	private volatile Thread timerThread;

	private long tickTime;

	private volatile boolean timeExpiredTriggerSent;

	public GameTimer(TimerListener listener) {
		this.listener = listener;
		this.stop = false;
		this.initialTime = 60 * 1000L;
		this.remaining = initialTime;
		this.tickTime = 100L;
		this.timeExpiredTriggerSent = false;
	}

	public void stop() {
		// The interrupt wakes the thread from its sleep so it exits without finishing the tick.
		this.stop = true;
		if (timerThread != null) {
			timerThread.interrupt();
		}
	}

	public void start() {
		// Cleared here and not in run, so a stop right after start, before the thread runs,
		// still ends it. A thread replaced by a restart ends as well, see run.
		stop = false;
		timerThread = new Thread(this);
		timerThread.start();
	}

	public boolean isRunning() {
		return timerThread != null && timerThread.isAlive();
	}

	public void reset() {
		this.remaining = initialTime;
		timeExpiredTriggerSent = false;
	}

	public synchronized void addTime(long timeBonus) {
		this.remaining += timeBonus;
	}

	@Override
	public void run() {
		while (!stop && timerThread == Thread.currentThread()) {
			// The last sleep is shortened so remaining lands exactly on zero, e.g. 40 ms left
			// sleeps 40 ms.
			long tt = Math.min(remaining, tickTime);
			try {
				Thread.sleep(tt);
			} catch (InterruptedException e) {
			}
			// After an interrupt from stop, the tick is not deducted and no callback fires.
			if (!stop && timerThread == Thread.currentThread()) {
				// Locked like addTime, so a bonus added during the tick is not lost.
				synchronized (this) {
					remaining -= tt;
					remaining = Math.max(0, remaining);
				}
				listener.setTime(remaining);
				// timerExpired fires once per reset; the loop keeps reporting 0 until stopped.
				if (remaining == 0 && !timeExpiredTriggerSent) {
					timeExpiredTriggerSent = true;
					listener.timerExpired();
				}
			}
		}
	}
}
