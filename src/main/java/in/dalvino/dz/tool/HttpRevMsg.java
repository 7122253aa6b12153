package in.dalvino.dz.tool;

/**
 * Receives the body of an HTTP answer (HttpRequest.sendPost, Util.httGetMsg).
 */
public interface HttpRevMsg {
	public void revMsg(String msg);
}
