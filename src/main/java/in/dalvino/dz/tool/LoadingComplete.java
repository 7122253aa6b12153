package in.dalvino.dz.tool;

/**
 * Called by Loading once the queued assets are loaded and the bar has filled.
 */
public interface LoadingComplete {
	public void complete();
}
