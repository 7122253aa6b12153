package in.dalvino.dz.tool;

/**
 * A one-shot job for a Timer: doTask() runs once, after delay seconds of Timer.run time.
 * Subclasses override doTask() and may call super.doTask(), which marks the task done.
 */
public class Task {

	private final float delay;
	float elapsed;
	private boolean done;
	private boolean cancelled;

	public Task(float delay) {
		this.delay = delay;
	}

	public void doTask() {
		done = true;
	}

	/** Keeps a task that has not run yet from running. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isDone() {
		return done;
	}

	public float getDelay() {
		return delay;
	}

	/** Seconds counted so far by the Timer. */
	public float getElapsed() {
		return elapsed;
	}
}
