package in.dalvino.dz.tool;

import java.util.ArrayList;

/**
 * Runs Tasks after their delay, counted in the deltas given to run(). A task runs once and is
 * dropped. Tasks may be added from any thread; they run on the thread that calls run() (the
 * render thread).
 */
public class Timer {

	private final ArrayList<Task> tasks = new ArrayList<Task>();

	public void addTask(Task task) {
		synchronized (tasks) {
			task.elapsed = 0;
			tasks.add(task);
		}
	}

	public void clear() {
		synchronized (tasks) {
			tasks.clear();
		}
	}

	/**
	 * Advances every task by delta and runs the ones whose delay has passed, in the order they
	 * were added. A task added by a running task is first counted on the next call.
	 */
	public void run(float delta) {
		ArrayList<Task> due = new ArrayList<Task>();
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				Task task = tasks.get(i);
				task.elapsed += delta;
				if (task.elapsed >= task.getDelay()) {
					tasks.remove(i--);
					due.add(task);
				}
			}
		}
		for (Task task : due) {
			task.doTask();
		}
	}
}
