package in.dalvino.dz.tool;

/**
 * A one-shot job for a Timer: doTask() runs once, after delay seconds of Timer.run time.
 * Subclasses override doTask().
 */
public class Task {

	private final float delay;
	float elapsed;

	public Task(float delay) {
		this.delay = delay;
	}

	public void doTask() {
	}

	public float getDelay() {
		return delay;
	}
}
