// Stand-in for the socket.io client's IOAcknowledge (the acknowledgement handed to IOCallback; the app never uses it).
package in.dalvino.dz.io.socket;

public interface IOAcknowledge {
}
