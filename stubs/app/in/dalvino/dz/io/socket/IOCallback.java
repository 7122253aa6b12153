// Stand-in for the socket.io client's IOCallback: what a SocketIO connection reports.
package in.dalvino.dz.io.socket;

import org.json.JSONObject;

public interface IOCallback {

	void onDisconnect();

	void onConnect();

	/** A "message" event carrying text. */
	void onMessage(String data, IOAcknowledge ack);

	/** A "message" event carrying a JSON object. */
	void onMessage(JSONObject json, IOAcknowledge ack);

	/** Any other event. */
	void on(String event, IOAcknowledge ack, Object... args);

	void onError(SocketIOException socketIOException);
}
