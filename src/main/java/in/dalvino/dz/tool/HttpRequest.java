package in.dalvino.dz.tool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form POST on a worker thread. The answer body of a 200 reply is handed to the callback on the
 * render thread; other statuses and network errors are only logged.
 */
public class HttpRequest {

	public static final int CONNECT_TIMEOUT = 5000;
	public static final int READ_TIMEOUT = 10000;

	/**
	 * @param url full address
	 * @param params url-encoded form body, e.g. "userName=a&pwd=b"
	 * @param rev receives the body; may be null
	 */
	public static void sendPost(final String url, final String params, final HttpRevMsg rev) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String body;
				try {
					body = post(url, params);
				} catch (Exception e) {
					LogFast.info("POST " + url + " failed: " + e);
					return;
				}
				if (body == null || rev == null) {
					return;
				}
				Application app = Gdx.app;
				if (app != null) {
					app.postRunnable(new Runnable() {
						@Override
						public void run() {
							rev.revMsg(body);
						}
					});
				} else {
					rev.revMsg(body);
				}
			}
		}, "HttpRequest");
		thread.setDaemon(true);
		thread.start();
	}

	/** Blocking POST; the body of a 200 reply, or null for any other status. */
	public static String post(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			byte[] data = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogFast.info("POST " + url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
