// Stand-in for the socket.io client's SocketIO: one connection, handing on to io.socket:socket.io-client.
// Text travels as "message" events. The library's own reconnection is off; the app reconnects itself.
package in.dalvino.dz.io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIO {

	private static final String MESSAGE = "message";

	private final Socket socket;
	private IOCallback callback;

	/** @param url the server, e.g. http://127.0.0.1:3000 */
	public SocketIO(String url) throws MalformedURLException {
		URI uri;
		try {
			uri = new URL(url).toURI();
		} catch (URISyntaxException e) {
			throw new MalformedURLException(url + ": " + e.getMessage());
		}
		IO.Options options = new IO.Options();
		options.forceNew = true;
		options.reconnection = false;
		socket = IO.socket(uri, options);
	}

	/** Opens the connection; what happens on it goes to callback (on socket.io-client's event thread). */
	public void connect(IOCallback callback) {
		this.callback = callback;
		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				SocketIO.this.callback.onConnect();
			}
		});
		socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				SocketIO.this.callback.onDisconnect();
			}
		});
		socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Object why = args.length > 0 ? args[0] : null;
				Throwable cause = why instanceof Throwable ? (Throwable) why : null;
				SocketIO.this.callback.onError(new SocketIOException("connect error: " + why, cause));
			}
		});
		socket.onAnyIncoming(new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				dispatch(args);
			}
		});
		socket.connect();
	}

	/** Sends text as a "message" event. */
	public void send(String message) {
		socket.emit(MESSAGE, message);
	}

	/**
	 * Closes the connection and reports onDisconnect for this call, whether or not the connection
	 * was open (the app counts on it: GameMain.connetSever clears isConnetAgain there).
	 */
	public void disconnect() {
		socket.off();
		socket.offAnyIncoming();
		socket.disconnect();
		if (callback != null)
			callback.onDisconnect();
	}

	/** args: the event name, its arguments, and an Ack last when the server asks for one. */
	private void dispatch(Object[] args) {
		if (args.length == 0)
			return;
		String event = String.valueOf(args[0]);
		int end = args.length;
		if (end > 1 && args[end - 1] instanceof Ack)
			end--;
		Object[] data = Arrays.copyOfRange(args, 1, end);
		if (MESSAGE.equals(event) && data.length > 0) {
			Object first = data[0];
			if (first instanceof JSONObject) {
				callback.onMessage((JSONObject) first, null);
			} else if (first instanceof String || first instanceof JSONArray) {
				callback.onMessage(first.toString(), null);
			} else {
				callback.on(event, null, data);
			}
		} else {
			callback.on(event, null, data);
		}
	}
}
