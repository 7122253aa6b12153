// Stand-in for the socket.io client's SocketIOException: a connection failure reported to IOCallback.onError.
package in.dalvino.dz.io.socket;

public class SocketIOException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
