package in.dalvino.dz.tool;

/**
 * Callback of a Tip dialog button (OK and cancel both call queding()).
 */
public interface TipEvent {
	public void queding();
}
