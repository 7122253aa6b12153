// Game server stand-in: one tournament (sit-and-go or scheduled MTT): entries, tables, blind levels, knock-outs, prizes.
package in.dalvino.dz.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import in.dalvino.dz.server.GameServer.Session;
import in.dalvino.dz.server.GameServer.User;
import in.dalvino.dz.server.Table.Seat;

import java.text.SimpleDateFormat;
import java.util.*;

import static in.dalvino.dz.server.GameServer.obj;

/**
 * A sit-and-go starts when its seats are full (bots take the seats left after a short wait); an MTT starts at its
 * time with bots added up to a full table. Race info reply (to [50,"raceId",1,lang]):
 * [50, "raceId", {"start","time","btnState","join","myPlay","info":{title,maxPlayer,minPlayer,startTime,newBuyIn,buyIn,
 * startChips,tableCount,awards:[[],[],["prize",...]],blinds:[[bb,ante],...]},"users":[{name,chips,tableNum,tableId}],
 * "score":{max,min,avg,ranking},"blinds":[36-shaped array]}].
 */
final class Race {
	static final long[] BB = {200, 400, 600, 800, 1000, 1500, 2000, 3000, 4000, 6000, 8000, 10000, 15000, 20000, 30000, 40000,
			60000, 80000, 100000, 150000};

	static final class Entry {
		User u;
		String botId;
		Table t;
		boolean out;
		int rank;
	}

	final GameServer g;
	final String id, kind, title;
	final boolean mtt;
	final int max, paid;
	final long buyIn, fee, startChips = 1500, levelMs, minutes;
	final List<Entry> entrants = new ArrayList<>();
	final List<Table> tables = new ArrayList<>();
	/** Sessions with this race's info window open (50 flag 1 .. flag 0): they get 44 on each entry change. */
	final Set<Session> subs = new LinkedHashSet<>();
	boolean started, finished;
	long startAt, startedAt, levelAt, nextFill;
	int level;

	Race(GameServer g, String id, boolean mtt, int max, long buyIn) {
		this.g = g;
		this.id = id;
		this.mtt = mtt;
		this.max = max;
		this.buyIn = buyIn;
		fee = buyIn / 10;
		kind = mtt ? "MTT" : "SNG";
		title = kind + " " + (mtt ? buyIn : max);
		paid = mtt || max > 6 ? 3 : 2;
		minutes = mtt ? 5 : 3;
		levelMs = g.scaled(minutes * 60000L);
		startAt = mtt ? System.currentTimeMillis() + g.scaled(10 * 60000L) : 0;
	}

	Entry entry(User u) {
		for (Entry e : entrants) if (e.u != null && e.u == u) return e;
		return null;
	}

	Entry entry(Seat s) {
		for (Entry e : entrants) if (s.u != null ? e.u == s.u : s.botId != null && s.botId.equals(e.botId)) return e;
		return null;
	}

	int left() {
		int n = 0;
		for (Entry e : entrants) if (!e.out) n++;
		return n;
	}

	int elapsed() {
		return started ? (int) ((System.currentTimeMillis() - startedAt) / 1000) : 0;
	}

	boolean people() {
		for (Entry e : entrants) if (e.u != null) return true;
		return false;
	}

	long prize(int rank) {
		int[] pct = paid == 2 ? new int[]{65, 35} : new int[]{50, 30, 20};
		return rank >= 1 && rank <= paid ? buyIn * Math.max(entrants.size(), mtt ? 9 : max) * pct[rank - 1] / 100 : 0;
	}

	List<Seat> seats() {
		List<Seat> l = new ArrayList<>();
		for (Table t : tables) for (Seat s : t.seat) if (!s.empty()) l.add(s);
		return l;
	}

	/** 1-based place by chips among the players still in; -1 when not playing. */
	int rank(User u) {
		Entry e = entry(u);
		Seat me = e == null || e.out || e.t == null ? null : e.t.find(u);
		if (me == null) return -1;
		int r = 1;
		for (Seat s : seats()) if (s.chips > me.chips) r++;
		return r;
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(t));
	}

	JSONObject row(User u) {
		JSONObject o = obj("id", id);
		if (mtt) o.put("time", fmt(startAt));
		o.putAll(obj("title", title, "newBuyIn", buyIn + "+" + fee, "buyIn", buyIn + "+" + fee, "speed", minutes,
				"player", entrants.size(), "maxPlayer", mtt ? -1 : max, "join", entry(u) != null, "start", started));
		return o;
	}

	void register(Session s) {
		User u = s.u;
		Entry e = entry(u);
		if (started || finished) {
			if (e != null && !e.out && e.t != null) g.join(s, e.t, 1);
			else g.send(s, 48, 2);
			return;
		}
		if (e == null) {
			if (u.score < buyIn + fee) {
				g.send(s, 48, 0);
				return;
			}
			u.score -= buyIn + fee;
			e = new Entry();
			e.u = u;
			entrants.add(e);
			nextFill = System.currentTimeMillis() + g.scaled(3000);
		}
		g.send(s, 48, 1, "", id);
		g.counts();
		if (!mtt && entrants.size() >= max) start();
	}

	void cancel(Session s) {
		Entry e = entry(s.u);
		if (started || e == null) return;
		entrants.remove(e);
		s.u.score += buyIn + fee;
		if (!people()) entrants.clear();
		g.send(s, 52, id);
		g.counts();
	}

	void info(Session s) {
		User u = s.u;
		Entry me = entry(u);
		JSONArray prizes = new JSONArray(), blinds = new JSONArray(), users = users();
		for (int r = 1; r <= paid; r++) prizes.add(String.valueOf(prize(r)));
		for (int i = 0; i < BB.length; i++) blinds.add(new long[]{BB[i], ante(i)});
		long hi = 0, lo = Long.MAX_VALUE, sum = 0;
		List<Seat> ss = seats();
		for (Seat x : ss) {
			hi = Math.max(hi, x.chips);
			lo = Math.min(lo, x.chips);
			sum += x.chips;
		}
		boolean play = started && me != null && !me.out;
		subs.add(s);
		JSONObject info = obj("title", title, "maxPlayer", mtt ? -1 : max, "minPlayer", mtt ? 2 : max, "startTime",
				mtt ? fmt(startAt) : "", "newBuyIn", buyIn + "+" + fee, "buyIn", buyIn + "+" + fee, "startChips", startChips,
				"tableCount", tables.size(), "awards", new Object[]{new JSONArray(), new JSONArray(), prizes}, "blinds", blinds);
		g.send(s, 50, id, obj("start", started, "time", started ? elapsed() : (int) Math.max(0, (startAt - System.currentTimeMillis()) / 1000),
				"btnState", !started ? (me != null ? 1 : 0) : play ? 2 : 3, "join", me != null,
				"myPlay", play && me.t != null && me.t.viewers.contains(s), "info", info,
				"users", users, "score", obj("max", hi, "min", ss.isEmpty() ? 0 : lo, "avg", ss.isEmpty() ? 0 : sum / ss.size(),
						"ranking", play ? rank(u) : -1), "blinds", step()));
	}

	/** By standing (the client numbers the rows in this order): most chips first, then the knocked-out by place. */
	JSONArray users() {
		JSONArray a = new JSONArray();
		List<Entry> es = new ArrayList<>(entrants);
		es.sort(Comparator.comparing((Entry e) -> e.out).thenComparingLong(e -> e.out ? e.rank : -chips(e)));
		for (Entry e : es) {
			a.add(obj("name", e.u != null ? e.u.nick : "bot" + e.botId, "chips", chips(e),
					"tableNum", e.t == null || e.out ? 0 : tables.indexOf(e.t) + 1, "tableId", e.t == null || e.out ? "" : e.t.id));
		}
		return a;
	}

	long chips(Entry e) {
		Seat st = null;
		if (e.t != null) for (Seat x : e.t.seat) if (!x.empty() && entry(x) == e) st = x;
		return e.out ? 0 : st != null ? st.chips : startChips;
	}

	long ante(int lv) {
		return lv >= 3 ? BB[lv] / 10 : 0;
	}

	Object[] step() {
		long rest = started ? Math.max(0, levelAt - System.currentTimeMillis()) / 1000 : levelMs / 1000;
		return new Object[]{36, BB[level], ante(level), level + 1, String.format("%02d:%02d", rest / 60, rest % 60),
				BB[Math.min(level + 1, BB.length - 1)], id};
	}

	void toRace(Object... msg) {
		Set<Session> vs = new LinkedHashSet<>();
		for (Table t : tables) vs.addAll(t.viewers);
		for (Session v : vs) g.send(v, msg);
	}

	/** Called each second: sit-and-go bot fill, MTT start time, blind levels. */
	void tick() {
		long now = System.currentTimeMillis();
		if (finished) return;
		if (!started) {
			if (!mtt && people() && now >= nextFill) {
				Entry b = new Entry();
				b.botId = String.valueOf(g.nextBot++);
				entrants.add(b);
				nextFill = now + g.scaled(2000);
				g.counts();
				if (entrants.size() >= max) start();
			} else if (mtt && now >= startAt) start();
		} else if (now >= levelAt && level < BB.length - 1) {
			level++;
			levelAt = now + levelMs;
			for (Table t : tables) {
				t.bb = BB[level];
				t.sb = t.bb / 2;
				t.ante = ante(level);
			}
			toRace(step());
		}
	}

	void start() {
		// People who are not connected at the start are dropped and refunded; they hear it (57) at their next login.
		for (Entry e : new ArrayList<>(entrants))
			if (e.u != null && e.u.s == null) {
				entrants.remove(e);
				e.u.score += buyIn + fee;
				e.u.pending.add(new Object[]{57, id});
			}
		if (!people()) {
			entrants.clear();
			startAt = System.currentTimeMillis() + g.scaled(10 * 60000L);
			g.counts();
			return;
		}
		started = true;
		startedAt = System.currentTimeMillis();
		levelAt = startedAt + levelMs;
		g.newRace(mtt, max, buyIn);
		while (mtt && entrants.size() % 9 != 0 || entrants.size() < 2) {
			Entry b = new Entry();
			b.botId = String.valueOf(g.nextBot++);
			entrants.add(b);
		}
		Collections.shuffle(entrants, g.rnd);
		int n = (entrants.size() + 8) / 9;
		for (int i = 0; i < n; i++) {
			Table t = new Table(g, String.valueOf(g.nextTable++), 502, kind, mtt ? 9 : max, BB[0] / 2, BB[0], this);
			tables.add(t);
			g.tables.put(t.id, t);
		}
		for (int i = 0; i < entrants.size(); i++) seat(entrants.get(i), tables.get(i % n), startChips);
		log("started with " + entrants.size() + " players on " + n + " table(s)");
		for (Entry e : entrants) if (e.u != null) g.join(e.u.s, e.t, 1);
		for (Table t : tables) t.scheduleNext(2000);
		g.counts();
	}

	void log(String s) {
		GameServer.log(title + " (" + id + ") " + s);
	}

	/** Seats an entry at a free seat of t (a bot keeps its id) with the given chips (15 to the table). */
	Seat seat(Entry e, Table t, long chips) {
		for (Seat s : t.seat)
			if (s.empty()) {
				e.t = t;
				if (e.u == null) return t.addBot(s.pos, chips, e.botId);
				Seat st = t.seat[s.pos] = new Seat(s.pos);
				st.u = e.u;
				st.chips = chips;
				t.bcast(15, t.player(st), t.id);
				return st;
			}
		return null;
	}

	/** Sent by a race table to a person who opens it: start time, blind level, entrants, standing. */
	void joined(Session s) {
		g.send(s, 55, elapsed(), id);
		g.send(s, step());
		g.send(s, 44, users(), id);
		Entry e = entry(s.u);
		if (e != null && !e.out && e.t != null) standing(e.t, e.t.find(s.u));
	}

	void standing(Table t, Seat st) {
		if (st == null) return;
		List<Seat> ss = seats();
		long sum = 0;
		for (Seat x : ss) sum += x.chips;
		t.to(st, 39, rank(st.u), left(), entrants.size(), ss.isEmpty() ? 0 : sum / ss.size(), t.id);
	}

	/** After each hand of one of its tables: knock-outs (17 reason 1, 35), bubble (56), merging tables, the end. */
	void afterHand(Table t) {
		List<Seat> bust = new ArrayList<>();
		for (Seat s : t.seat) if (!s.empty() && s.chips == 0) bust.add(s);
		bust.sort(Comparator.comparingLong(s -> s.total));
		int r = left();
		for (Seat s : bust) {
			Entry e = entry(s);
			t.remove(s, 1);
			if (e == null) continue;
			e.out = true;
			result(e, r--, t);
		}
		int l = left();
		if (!bust.isEmpty()) {
			if (l == paid + 1) toRace(56, 1, id);
			if (l <= paid && l + bust.size() > paid) toRace(56, 0, id);
			toRace(44, users(), id);
		}
		if (l <= 1) {
			finished = true;
			for (Entry e : entrants) if (!e.out) {
				e.out = true;
				result(e, 1, e.t);
				if (e.u != null) g.sendAll(5, "sysmsg3", e.u.nick, title);
			}
			log("finished");
			g.later(60000, () -> g.races.remove(id));
			g.later(300000, () -> tables.forEach(x -> g.tables.remove(x.id)));
			return;
		}
		int seated = t.seated(), free = 0;
		for (Table o : tables) if (o != t) free += o.seat.length - o.seated();
		if (tables.size() > 1 && seated <= free) {
			for (Seat s : t.seat) {
				if (s.empty()) continue;
				Entry e = entry(s);
				Table to = null;
				for (Table o : tables) if (o != t && o.seated() < o.seat.length && (to == null || o.seated() < to.seated())) to = o;
				t.seat[s.pos] = new Seat(s.pos);
				seat(e, to, s.chips).away = s.away;
				if (e.u != null && e.u.s != null) {
					t.leave(e.u.s, 0);
					g.join(e.u.s, to, 3);
				}
				to.scheduleNext(1000);
			}
			for (Session v : new ArrayList<>(t.viewers)) t.leave(v, 1);
			tables.remove(t);
			log("table " + t.id + " merged");
			return;
		}
		for (Seat s : t.seat) if (s.u != null) standing(t, s);
	}

	void result(Entry e, int rank, Table t) {
		e.rank = rank;
		if (e.u == null) return;
		long p = prize(rank);
		User u = e.u;
		u.score += p;
		u.count[2]++;
		if (rank == 1) u.count[3]++;
		if (rank <= 3) {
			u.bag.merge(new String[]{"Gold", "Silver", "Bronze"}[rank - 1] + " trophy", 1, Integer::sum);
		}
		u.history.add(0, obj("type", kind, "raceId", id, "date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				"playerCount", entrants.size(), "ranking", rank, "taoTai", rank > 1));
		if (u.s != null && t != null && t.viewers.contains(u.s)) g.send(u.s, 35, rank, p > 0 ? String.valueOf(p) : "", String.valueOf(entrants.size()), t.id);
		log(u.name + " finished " + rank);
	}
}
