// Stands in for the device: the README's start. Runs the game server stand-in and the app in a desktop window.
package in.dalvino.dz.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import in.dalvino.dz.server.GameServer;

/**
 * Starts the game server stand-in on 127.0.0.1 (socket.io port: property dz.server.port or env DZ_SERVER_PORT,
 * default 9092, the app's default server; HTTP port: dz.http.port or DZ_HTTP_PORT, default 9093), then QhGame under Robolectric in a 1280x720 window
 * (StartRun, run as a JUnit class because Robolectric needs its runner). Ends when the window is closed.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        try {
            System.exit(run());
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1); // the server's threads would keep the JVM alive
        }
    }

    static int run() throws Exception {
        if (System.getenv("DISPLAY") == null) {
            System.err.println("No display. Run it under Xvfb, e.g.: xvfb-run -n 99 -s \"-screen 0 1280x720x24\" <command>");
            return 2;
        }
        int port = setting("dz.server.port", "DZ_SERVER_PORT", 9092);
        int httpPort = setting("dz.http.port", "DZ_HTTP_PORT", 9093);
        GameServer server = GameServer.start(port, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.setProperty("dz.server.port", String.valueOf(server.socketPort()));

        Result result = new JUnitCore().run(StartRun.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        return result.wasSuccessful() ? 0 : 1;
    }

    static int setting(String property, String env, int otherwise) {
        String v = System.getProperty(property, System.getenv(env));
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
    }
}
