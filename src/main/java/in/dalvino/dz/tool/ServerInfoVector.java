package in.dalvino.dz.tool;

import java.util.ArrayDeque;

/**
 * FIFO of received server commands. The socket thread pushes, the render thread pops, so every
 * method is synchronized.
 */
public class ServerInfoVector {

	private final ArrayDeque<Object> queue = new ArrayDeque<Object>();

	public synchronized void push(Object cmd) {
		queue.addLast(cmd);
	}

	/** The oldest command, or null when empty. */
	public synchronized Object pop() {
		return queue.pollFirst();
	}

	public synchronized boolean isEmpty() {
		return queue.isEmpty();
	}
}
