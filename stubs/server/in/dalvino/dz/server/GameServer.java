// Game server stand-in: socket.io game server (accounts, hall, tables, tournaments) plus its HTTP paths.
package in.dalvino.dz.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import in.dalvino.dz.tool.MD5;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;

/**
 * All state lives in memory and is changed on one thread ({@link #ex}); socket and HTTP threads hand their work to it.
 * Server list entry (511) keys: name, server, connect, propertiesUrl, tiemoURL, comIntefaceUrl, getAvatarURL,
 * bundle (6 int versions), tiemo (5 int versions). HTTP paths: /I18N/MyBundle_lan.properties, /tiemo/name,
 * /api/(getLoginAwardTime|getLoginAward|getScoreRanking|getLevelRanking|getSaiJi), /avatar/upload, /avatar/file.
 */
public class GameServer {
	static final String[] TIEMO = {"tiemobg.png", "tiemo.p", "tiemo.png", "bg.ogg", "jiazaibeijing.jpg"};
	static final String[] LANS = {"actions", "zh_FT", "zh_JT", "de", "en", "jp"};
	static final int[] AWARD_MIN = {1, 5, 15, 45}, AWARD_CHIPS = {30, 50, 80, 100}, LOGIN_AWARD = {50, 80, 100, 120};
	/** Task code 1001.. -> {counter, goal, reward} as the bundles word them (1001=<icon> <reward> <text>);
	 *  counters: 0 hands played, 1 hands won, 2 tournaments played, 3 tournaments won, -1 the level. */
	static final int[][] TASKS = {{0, 5, 500}, {0, 20, 1000}, {0, 50, 3000}, {1, 3, 1000}, {1, 8, 2000}, {1, 15, 5000},
			{-1, 3, 2000}, {-1, 5, 5000}, {2, 1, 2000}, {2, 5, 3000}, {3, 1, 5000}};

	final ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "game-server"));
	final List<String> received = Collections.synchronizedList(new ArrayList<>());
	final Random rnd = new Random();
	final long turnMillis;
	/** Scales waits meant for people (online award, blind levels, MTT start): system property dz.time.scale. */
	final double scale = Double.parseDouble(System.getProperty("dz.time.scale", "1"));
	final Map<UUID, Session> sessions = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>(), byKey = new HashMap<>();
	final Map<String, Table> tables = new LinkedHashMap<>();
	final Map<String, Race> races = new LinkedHashMap<>();
	final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	int nextUser = 10001, nextBot = 900001, nextTable = 501, nextRace = 7001, avatarNo;
	SocketIOServer io;
	HttpServer http;
	int socketPort, httpPort;
	Path assets;

	static final class User {
		String id, name, pwd, nick, avatar = "", sex = "man", mood = "", locate = "dq", platform = "android";
		long score = 20000;
		int diamond = 10, level = 1, awardStep, loginDay;
		long awardAt;
		LocalDate lastLogin, lastAward;
		final int[] count = new int[4];
		final Set<String> claimed = new HashSet<>();
		final List<JSONObject> history = new ArrayList<>();
		final Map<String, Integer> bag = new LinkedHashMap<>();
		final List<Object[]> pending = new ArrayList<>();
		Session s;
	}

	static final class Session {
		final SocketIOClient c;
		User u;
		final Set<Table> tables = new LinkedHashSet<>();

		Session(SocketIOClient c) {
			this.c = c;
		}
	}

	GameServer(long turnMillis) {
		this.turnMillis = turnMillis;
	}

	public static GameServer start(int socketPort, int httpPort) {
		return start(socketPort, httpPort, Long.getLong("dz.turn.ms", 20000));
	}

	/** turnMillis: time a player has to act before being folded (41). */
	public static GameServer start(int socketPort, int httpPort, long turnMillis) {
		GameServer g = new GameServer(turnMillis);
		try {
			g.socketPort = socketPort > 0 ? socketPort : freePort();
			g.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
			g.httpPort = g.http.getAddress().getPort();
			g.http.createContext("/", g::http);
			g.http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "game-http")));
			g.http.start();
			Configuration c = new Configuration();
			c.setHostname("127.0.0.1");
			c.setPort(g.socketPort);
			c.getSocketConfig().setReuseAddress(true);
			// Long polling only: with a websocket upgrade, a message could overtake the CONNECT reply (see connect).
			c.setTransports(Transport.POLLING);
			// A client gone without a goodbye frees its account within ~20 s (else a new login gets [0,2]).
			c.setPingInterval(10000);
			c.setPingTimeout(10000);
			g.io = new SocketIOServer(c);
			g.io.addConnectListener(cl -> g.ex.execute(() -> g.connect(cl)));
			g.io.addDisconnectListener(cl -> g.ex.execute(() -> g.disconnect(cl)));
			g.io.addEventListener("message", String.class, (cl, text, ack) -> {
				g.received.add(text);
				log("<- " + (text.length() > 150 ? text.substring(0, 150) + "..." : text));
				g.ex.execute(() -> g.onMessage(cl, text));
			});
			g.io.start();
			g.ex.submit(g::init).get();
		} catch (Exception e) {
			g.stop();
			throw new IllegalStateException("game server stand-in did not start", e);
		}
		log("socket.io on 127.0.0.1:" + g.socketPort + ", http on 127.0.0.1:" + g.httpPort);
		return g;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("dz.server.port", 9092), Integer.getInteger("dz.http.port", 9093));
		Thread.currentThread().join();
	}

	public int socketPort() {
		return socketPort;
	}

	public int httpPort() {
		return httpPort;
	}

	public List<String> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	public void stop() {
		if (io != null) io.stop();
		if (http != null) http.stop(0);
		ex.shutdownNow();
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	static void log(String s) {
		System.out.println("[server] " + s);
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	void send(Session s, Object... msg) {
		if (s != null) s.c.sendEvent("message", JSON.toJSONString(msg));
	}

	void sendAll(Object... msg) {
		for (Session s : sessions.values()) if (s.u != null) send(s, msg);
	}

	void later(long ms, Runnable r) {
		ex.schedule(() -> {
			try {
				r.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	long scaled(long ms) {
		return (long) (ms * scale);
	}

	// ---- start-up: tables and races ----

	void init() {
		String p = System.getProperty("dz.assets", "src/main/assets");
		assets = Files.isDirectory(Paths.get(p)) ? Paths.get(p) : null;
		int[][] blinds = {{10, 20}, {50, 100}, {200, 400}, {500, 1000}, {2000, 4000}, {5000, 10000}};
		for (int i = 0; i < blinds.length; i++) {
			for (int k = 0; k < 2; k++) {
				Table t = new Table(this, String.valueOf(101 + i * 2 + k), 501, "Normal", 9, blinds[i][0], blinds[i][1], null);
				t.tier = i / 2 + 1;
				tables.put(t.id, t);
			}
			Table h = new Table(this, String.valueOf(301 + i), 503, "HU", 2, blinds[i][0], blinds[i][1], null);
			h.tier = i / 2 + 1;
			tables.put(h.id, h);
		}
		newRace(false, 6, 100);
		newRace(false, 9, 500);
		newRace(true, -1, 200);
		ex.scheduleAtFixedRate(() -> {
			try {
				for (Race r : new ArrayList<>(races.values())) r.tick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	Race newRace(boolean mtt, int max, long buyIn) {
		Race r = new Race(this, String.valueOf(nextRace++), mtt, max, buyIn);
		races.put(r.id, r);
		return r;
	}

	// ---- connection and dispatch ----

	void connect(SocketIOClient c) {
		Session s = new Session(c);
		sessions.put(c.getSessionId(), s);
		log("connect " + c.getRemoteAddress());
		// netty-socketio runs connect listeners before it queues its CONNECT reply, and socket.io-client 2.1.1
		// garbles (and hides from onAnyIncoming) events that arrive before that reply: the list goes a moment later.
		later(200, () -> {
			if (sessions.get(c.getSessionId()) == s) send(s, 511, serverList().toJSONString());
		});
	}

	void disconnect(SocketIOClient c) {
		Session s = sessions.remove(c.getSessionId());
		log("disconnect " + c.getRemoteAddress());
		if (s != null) logout(s);
	}

	JSONArray serverList() {
		String h = "http://127.0.0.1:" + httpPort + "/";
		JSONArray bundle = new JSONArray(), tiemo = new JSONArray();
		for (String l : LANS) bundle.add(version("data/I18N/MyBundle_" + l + ".properties"));
		for (String n : TIEMO) tiemo.add(version(n));
		JSONArray a = new JSONArray();
		a.add(obj("name", "Local", "server", "http://127.0.0.1:" + socketPort, "connect", 0, "propertiesUrl", h + "I18N/",
				"tiemoURL", h + "tiemo/", "comIntefaceUrl", h + "api/", "getAvatarURL", h + "avatar/upload",
				"bundle", bundle, "tiemo", tiemo));
		// The same stand-in under another address of this machine, so that a server can be chosen.
		String h2 = "http://localhost:" + httpPort + "/";
		a.add(obj("name", "Local 2", "server", "http://localhost:" + socketPort, "connect", 1, "propertiesUrl", h2 + "I18N/",
				"tiemoURL", h2 + "tiemo/", "comIntefaceUrl", h2 + "api/", "getAvatarURL", h2 + "avatar/upload",
				"bundle", bundle, "tiemo", tiemo));
		return a;
	}

	void onMessage(SocketIOClient c, String text) {
		Session s = sessions.get(c.getSessionId());
		if (s == null) return;
		try {
			JSONArray m = JSON.parseArray(text);
			if (m.isEmpty()) return;
			if (m.get(0) instanceof JSONArray) {
				for (Object o : m) onMessage(c, JSON.toJSONString(o));
				return;
			}
			handle(s, m.getIntValue(0), m);
		} catch (Exception e) {
			log("bad message " + text + ": " + e);
		}
	}

	void handle(Session s, int cmd, JSONArray m) {
		JSONObject info = m.get(m.size() - 1) instanceof JSONObject ? (JSONObject) m.get(m.size() - 1) : new JSONObject();
		switch (cmd) {
			case 0: login(s, 0, users.get(key(m.getString(1))), m.getString(2), info); return;
			case 25: guest(s, "device:" + m.getString(1), 25, "guest", info); return;
			case 62: guest(s, m.getString(1) + ":" + m.getString(2), 0, m.getString(1), info); return;
			case 20: register(s, m.getString(1), m.getString(2), info); return;
		}
		User u = s.u;
		if (u == null) return;
		Table t = tables.get(m.getString(m.size() - 1));
		switch (cmd) {
			case 29: logout(s); break;
			case 19: send(s, 19, u.score, u.diamond); send(s, 27, String.valueOf(online())); break;
			case 4: onlineAward(s); break;
			case 514: taskList(s); break;
			case 513: claimTask(s, m.getString(1)); break;
			case 101: {
				JSONArray a = new JSONArray();
				u.bag.forEach((k, v) -> a.add(obj("name", k, "count", v)));
				send(s, 101, a);
				break;
			}
			case 506: { // nickname, once (while it still equals the user name)
				String n = m.getString(1).trim();
				boolean ok = !n.isEmpty() && n.length() <= 20 && u.nick.equals(u.name);
				if (ok) u.nick = n;
				send(s, 506, obj("status", ok ? 1 : 0));
				break;
			}
			case 507: {
				boolean ok = Arrays.asList("man", "woman").contains(m.getString(1));
				if (ok) u.sex = m.getString(1);
				send(s, 507, obj("status", ok ? 1 : 0));
				break;
			}
			case 508: { // new password as lower-case MD5 hex
				boolean ok = m.getString(1).toLowerCase().matches("[0-9a-f]{32}");
				if (ok) u.pwd = m.getString(1).toLowerCase();
				send(s, 508, obj("status", ok ? 1 : 0, "msg", ok ? "" : "modifyFaild"));
				break;
			}
			case 505: u.avatar = m.getString(1); break;
			case 510: {
				JSONObject o = m.getJSONObject(1);
				if (o.containsKey("lan")) u.locate = locate(o.getString("lan"));
				break;
			}
			case 37: roomList(s, m.getIntValue(1), m.getIntValue(2)); break;
			case 1: join(s, t, 1); break;
			case 42: if (t != null) send(s, 42, u.score, t.minBuy, t.maxBuy, t.id); break;
			case 2: if (t != null) t.sit(s, m.getIntValue(1), m.getLongValue(2)); break;
			case 3: if (t != null) t.standUp(u, true); break;
			case 30: if (t != null) t.leave(s, 1); break;
			case 6: case 7: case 8: case 34: case 23:
				if (t != null) t.action(u, cmd, m.size() > 2 ? m.getLongValue(1) : 0);
				break;
			case 41: if (t != null) t.back(u); break;
			case 48: case 50: case 52: case 54: {
				Race r = races.get(m.getString(cmd == 54 ? 2 : cmd == 48 ? 2 : 1));
				if (r == null) break;
				if (cmd == 48) r.register(s);
				else if (cmd == 52) r.cancel(s);
				else if (cmd == 50) {
					if (m.getIntValue(2) == 1) r.info(s);
					else r.subs.remove(s);
				} else join(s, tables.get(m.getString(1)), 1);
				break;
			}
			default: break;
		}
	}

	// ---- accounts ----

	static String key(String name) {
		return name == null ? "" : name.trim().toLowerCase();
	}

	static String locate(String lan) {
		return lan == null ? "dq" : lan.equals("zh_JT") ? "cn" : lan.equals("zh_FT") ? "tw" : lan.equals("de") ? "de"
				: lan.equals("en") ? "us" : lan.equals("jp") ? "jp" : "dq";
	}

	User newUser(String name, String pwdMd5) {
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.name = name;
		u.nick = name;
		u.pwd = pwdMd5.toLowerCase();
		users.put(key(name), u);
		return u;
	}

	void login(Session s, int cmd, User u, String pwd, JSONObject info) {
		if (u == null || pwd == null || !(u.pwd.equalsIgnoreCase(pwd) || u.pwd.equals(MD5.md5(pwd)))) {
			send(s, cmd, 0);
			return;
		}
		if (u.s != null && u.s != s && sessions.containsValue(u.s)) {
			send(s, cmd, 2);
			return;
		}
		if (s.u != null && s.u != u) logout(s);
		s.u = u;
		u.s = s;
		if ("dq".equals(u.locate)) u.locate = locate(info.getString("lan"));
		if (Arrays.asList("android", "ios", "pc").contains(info.getString("platform"))) u.platform = info.getString("platform");
		LocalDate today = LocalDate.now();
		if (u.lastLogin == null || !u.lastLogin.equals(today)) {
			u.loginDay = u.lastLogin != null && u.lastLogin.plusDays(1).equals(today) ? Math.min(4, u.loginDay + 1) : 1;
		}
		u.lastLogin = today;
		u.awardStep = 0;
		u.awardAt = System.currentTimeMillis() + scaled(AWARD_MIN[0] * 60000L);
		log("login " + u.name + " (" + u.id + ")");
		send(s, cmd, 1, obj("id", u.id, "gameId", u.id, "score", u.score, "name", u.name, "pwd", u.pwd, "avatar", u.avatar,
				"level", u.level, "nickName", u.nick, "diamond", u.diamond, "sex", u.sex, "mood", u.mood, "locate", u.locate,
				"platform", u.platform));
		population();
		send(s, 5, "sysmsg1");
		for (Object[] m : u.pending) send(s, m);
		u.pending.clear();
	}

	/** Guest (25, one account per device id) and sign-in token login (62, one account per platform:token). */
	void guest(Session s, String key, int cmd, String prefix, JSONObject info) {
		User u = byKey.get(key);
		if (u == null) {
			String name;
			do name = prefix + (100000 + rnd.nextInt(900000)); while (users.containsKey(key(name)));
			u = newUser(name, MD5.md5(UUID.randomUUID().toString()));
			u.nick = prefix.equals("guest") ? "Guest" + u.id : name;
			byKey.put(key, u);
		}
		login(s, cmd, u, u.pwd, info);
	}

	void register(Session s, String name, String pwd, JSONObject info) {
		if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty()) send(s, 20, 3);
		else if (users.containsKey(key(name))) send(s, 20, 2);
		else {
			User u = newUser(name.trim(), pwd.matches("[0-9a-fA-F]{32}") ? pwd : MD5.md5(pwd));
			login(s, 20, u, u.pwd, info);
		}
	}

	void logout(Session s) {
		for (Table t : new ArrayList<>(s.tables)) t.leave(s, -1);
		User u = s.u;
		s.u = null;
		if (u != null && u.s == s) {
			u.s = null;
			population();
		}
	}

	void population() {
		sendAll(27, String.valueOf(online()));
	}

	/** Logged-in clients; a hall (rebuilt after a table) asks [19] and gets the count with its answer. */
	int online() {
		int n = 0;
		for (Session s : sessions.values()) if (s.u != null) n++;
		return n;
	}

	void onlineAward(Session s) {
		User u = s.u;
		long now = System.currentTimeMillis();
		if (u.awardStep >= AWARD_CHIPS.length || now + 3000 < u.awardAt) {
			send(s, 4, 0, (int) Math.max(0, (u.awardAt - now) / 1000));
			return;
		}
		int chips = AWARD_CHIPS[u.awardStep++];
		u.score += chips;
		int next = u.awardStep < AWARD_MIN.length ? (int) (scaled(AWARD_MIN[u.awardStep] * 60000L) / 1000) : 0;
		u.awardAt = now + next * 1000L;
		send(s, 4, chips, next);
	}

	void taskList(Session s) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < TASKS.length; i++) {
			String code = String.valueOf(1001 + i);
			a.add(obj("code", code, "isGetMoney", s.u.claimed.contains(code), "current",
					Math.min(progress(s.u, i), TASKS[i][1]), "total", TASKS[i][1]));
		}
		send(s, 514, a.toJSONString());
	}

	void claimTask(Session s, String code) {
		int i = code.matches("\\d+") ? Integer.parseInt(code) - 1001 : -1;
		int st = 0;
		if (i >= 0 && i < TASKS.length) {
			if (s.u.claimed.contains(code)) st = 2;
			else if (progress(s.u, i) >= TASKS[i][1]) {
				st = 1;
				s.u.claimed.add(code);
				s.u.score += TASKS[i][2];
			}
		}
		send(s, 513, code, st);
	}

	int progress(User u, int task) {
		return TASKS[task][0] < 0 ? u.level : u.count[TASKS[task][0]];
	}

	/** Counts a finished hand for a seated user: level, tasks, big-win broadcast (5, "sysmsg2": {0} won {1}). */
	void handPlayed(User u, long win, long net, Table t) {
		u.count[0]++;
		if (win > 0) u.count[1]++;
		int lv = u.level;
		u.level = Math.min(99, 1 + u.count[0] / 10);
		if (u.level != lv && u.s != null) send(u.s, 64, u.level);
		if (net >= 50 * t.bb) sendAll(5, "sysmsg2", u.nick, String.valueOf(net));
	}

	// ---- hall ----

	void roomList(Session s, int cat, int sub) {
		JSONArray a = new JSONArray();
		if (cat == 502) {
			for (Race r : races.values()) if (r.mtt == (sub == 2) && !r.finished) a.add(r.row(s.u));
		} else {
			for (Table t : tables.values())
				if (t.race == null && t.type == (cat == 503 ? 503 : 501) && t.tier == Math.max(1, Math.min(3, sub))) {
					a.add(obj("id", t.id, "bb", t.sb + "/" + t.bb, "buyIn", t.minBuy + "-" + t.maxBuy, "player", t.seated(),
							"maxPlayer", t.seat.length, "join", t.find(s.u) != null, "start", t.running));
				}
		}
		send(s, 37, a, cat == 502 ? (sub == 2 ? "MTT" : "SNG") : cat == 503 ? "HU" : "Normal");
	}

	void join(Session s, Table t, int status) {
		if (t == null) return;
		if (t.race == null && t.find(s.u) == null && s.u.score < t.minBuy) {
			send(s, 1, 0);
			return;
		}
		t.viewers.add(s);
		s.tables.add(t);
		send(s, 1, status, t.type, t.first, t.snapshot(s));
		if (t.race != null) t.race.joined(s);
	}

	void counts() {
		JSONArray a = new JSONArray();
		for (Race r : races.values()) a.add(obj("id", r.id, "player", r.entrants.size()));
		for (Table t : tables.values()) if (t.race == null) a.add(obj("id", t.id, "player", t.seated()));
		sendAll(49, a);
		for (Race r : races.values()) for (Session s : r.subs) if (sessions.containsValue(s)) send(s, 44, r.users(), r.id);
	}

	// ---- HTTP ----

	/** An asset: under the assets folder (data/style first, then anywhere under data/), else on the class path. */
	URL asset(String rel) {
		try {
			if (assets != null) {
				Path p = assets.resolve(rel);
				if (Files.isRegularFile(p)) return p.toUri().toURL();
				Path st = assets.resolve("data/style/" + rel);
				if (Files.isRegularFile(st)) return st.toUri().toURL();
				if (!rel.contains("/") && Files.isDirectory(assets.resolve("data")))
					try (Stream<Path> w = Files.walk(assets.resolve("data"))) {
						Optional<Path> f = w.filter(x -> x.getFileName().toString().equals(rel)).findFirst();
						if (f.isPresent()) return f.get().toUri().toURL();
					}
			}
			for (String c : new String[]{rel, "data/style/" + rel, "data/sound/" + rel}) {
				URL u = GameServer.class.getClassLoader().getResource(c);
				if (u != null) return u;
			}
		} catch (Exception e) {
			log("asset " + rel + ": " + e);
		}
		return null;
	}

	/** A served file's version: its modification time in seconds; 0 (nothing to fetch) when missing. */
	int version(String rel) {
		try {
			URL u = asset(rel);
			if (u == null) return 0;
			java.net.URLConnection c = u.openConnection();
			long mod = c.getLastModified();
			c.getInputStream().close();
			return mod > 0 ? (int) (mod / 1000) : 1;
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, String> form(String q) {
		Map<String, String> m = new HashMap<>();
		if (q == null) return m;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			try {
				m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
				m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return m;
	}

	<T> T onGame(Callable<T> c) throws Exception {
		return ex.submit(c).get(10, TimeUnit.SECONDS);
	}

	void http(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath();
			byte[] body;
			try (InputStream in = x.getRequestBody()) {
				body = in.readAllBytes();
			}
			Map<String, String> f = form(x.getRequestURI().getRawQuery());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || !ct.startsWith("multipart")) f.putAll(form(new String(body, StandardCharsets.UTF_8)));
			byte[] out = null;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/I18N/") && path.matches("/I18N/MyBundle_\\w+\\.properties")) {
				URL u = asset("data/I18N" + path.substring(5));
				if (u != null) try (InputStream in = u.openStream()) {
					out = in.readAllBytes();
					type = "text/plain; charset=utf-8";
				}
			} else if (path.startsWith("/tiemo/") && Arrays.asList(TIEMO).contains(path.substring(7))) {
				URL u = asset(path.substring(7));
				if (u != null) try (InputStream in = u.openStream()) {
					out = in.readAllBytes();
					type = "application/octet-stream";
				}
			} else if (path.startsWith("/api/")) {
				String op = path.substring(5);
				out = onGame(() -> api(op, f)).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/avatar/upload")) {
				String name = x.getRequestHeaders().getFirst("username"), pwd = x.getRequestHeaders().getFirst("pwd");
				byte[] img = part(body, ct);
				String url = onGame(() -> {
					User u = users.get(key(name));
					if (u == null || pwd == null || !u.pwd.equalsIgnoreCase(pwd) || img == null || img.length == 0) return null;
					String file = u.id + "_" + (++avatarNo) + (img[0] == (byte) 0xFF ? ".jpg" : ".png");
					avatars.put(file, img);
					return "http://127.0.0.1:" + httpPort + "/avatar/" + file;
				});
				out = (url == null ? obj("status", 0) : obj("status", 1, "url", url)).toJSONString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/avatar/")) {
				out = avatars.get(path.substring(8));
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			}
			if (out == null) {
				x.sendResponseHeaders(404, -1);
			} else {
				x.getResponseHeaders().set("Content-Type", type);
				x.sendResponseHeaders(200, out.length);
				x.getResponseBody().write(out);
			}
		} catch (Exception e) {
			log("http " + x.getRequestURI() + ": " + e);
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	/** The first part's content of a multipart/form-data body. */
	static byte[] part(byte[] body, String ct) {
		if (ct == null || !ct.contains("boundary=")) return null;
		byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		int a = indexOf(body, sep, 0);
		int h = a < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), a);
		if (h < 0) return null;
		int e = indexOf(body, ("\r\n" + new String(sep, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), h + 4);
		return Arrays.copyOfRange(body, h + 4, e < 0 ? body.length : e);
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = from; i <= b.length - p.length; i++) {
			for (int k = 0; k < p.length; k++) if (b[i + k] != p[k]) continue outer;
			return i;
		}
		return -1;
	}

	String api(String op, Map<String, String> f) {
		User u = users.get(key(f.get("userName")));
		boolean auth = u != null && f.get("pwd") != null && u.pwd.equalsIgnoreCase(f.get("pwd"));
		LocalDate today = LocalDate.now();
		switch (op) {
			case "getLoginAwardTime":
				return auth ? JSON.toJSONString(new int[]{today.equals(u.lastAward) ? 0 : 1, Math.max(1, u.loginDay)}) : "[0,0]";
			case "getLoginAward":
				if (!auth || today.equals(u.lastAward)) return JSON.toJSONString(new int[]{0, u == null ? 0 : u.loginDay});
				u.lastAward = today;
				u.score += LOGIN_AWARD[Math.max(1, u.loginDay) - 1];
				return JSON.toJSONString(new int[]{1, Math.max(1, u.loginDay)});
			case "getScoreRanking":
			case "getLevelRanking": {
				boolean lv = op.startsWith("getLevel");
				List<User> l = new ArrayList<>(users.values());
				l.sort((a, b) -> lv ? b.level - a.level : Long.compare(b.score, a.score));
				int size = Math.max(1, parse(f.get("size"), 50)), page = Math.max(1, parse(f.get("page"), 1));
				JSONArray a = new JSONArray();
				a.add(l.size());
				for (User x : l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size)))
					a.add(obj("userName", x.name, "nickName", x.nick, "userScore", x.score, "level", String.valueOf(x.level)));
				return a.toJSONString();
			}
			case "getSaiJi":
				return u == null ? "[]" : JSON.toJSONString(u.history);
			default:
				return "[]";
		}
	}

	static int parse(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}
}
