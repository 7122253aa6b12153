// Game server stand-in: one hold'em table (ring game or tournament table): seats, bots, hands, pots, showdown.
package in.dalvino.dz.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import in.dalvino.dz.server.GameServer.Session;
import in.dalvino.dz.server.GameServer.User;

import java.util.*;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static in.dalvino.dz.server.GameServer.obj;

/** Message layouts: the client's OneRoomData (its javadoc). Runs on the game thread. */
final class Table {
	static final String RANKS = "23456789TJQKA", SUITS = "shdc";
	static final String[] BOTS = {"Ada", "Ben", "Cleo", "Dan", "Eve", "Finn", "Gus", "Hana", "Ivo", "Jun", "Kai", "Lea"};

	static final class Seat {
		final int pos;
		User u;
		String botId, botName;
		long chips, bet, total;
		String[] cards;
		/** 0 not in the hand, 1 in the hand, 2 folded, 3 all-in */
		int state, hands, vp, pf;
		boolean acted, away, vpHand, pfHand;

		Seat(int pos) {
			this.pos = pos;
		}

		boolean empty() {
			return u == null && botId == null;
		}

		String id() {
			return u != null ? u.id : botId == null ? "" : botId;
		}

		boolean live() {
			return state == 1 || state == 3;
		}
	}

	final GameServer g;
	final String id, first;
	final int type;
	final Seat[] seat;
	final Race race;
	long sb, bb, ante, minBuy, maxBuy;
	int tier, boss = -1, handNo, toAct = -1, turnNo;
	boolean running, startPending;
	long curBet, raiseSize;
	final Set<Session> viewers = new LinkedHashSet<>();
	final List<String> board = new ArrayList<>();
	List<String> deck = new ArrayList<>();
	List<Seat> dealt = new ArrayList<>();
	List<Long> pots = new ArrayList<>();
	ScheduledFuture<?> timer;

	Table(GameServer g, String id, int type, String first, int seats, long sb, long bb, Race race) {
		this.g = g;
		this.id = id;
		this.type = type;
		this.first = first;
		this.sb = sb;
		this.bb = bb;
		this.race = race;
		seat = new Seat[seats];
		for (int i = 0; i < seats; i++) seat[i] = new Seat(i);
		minBuy = race == null ? 20 * bb : 0;
		maxBuy = race == null ? 100 * bb : 0;
	}

	int seated() {
		int n = 0;
		for (Seat s : seat) if (!s.empty()) n++;
		return n;
	}

	Seat find(User u) {
		if (u != null) for (Seat s : seat) if (s.u == u) return s;
		return null;
	}

	void bcast(Object... msg) {
		for (Session s : viewers) g.send(s, msg);
	}

	void to(Seat s, Object... msg) {
		if (s.u != null && s.u.s != null && viewers.contains(s.u.s)) g.send(s.u.s, msg);
	}

	long pause() {
		return Math.max(300, Math.min(3000, g.turnMillis / 2));
	}

	JSONObject player(Seat s) {
		User u = s.u;
		return obj("id", s.id(), "name", u != null ? u.name : "bot" + s.botId, "nickName", u != null ? u.nick : s.botName,
				"avatar", u != null ? u.avatar : "", "level", u != null ? u.level : 1, "sex", u != null ? u.sex : "man",
				"locate", u != null ? u.locate : "dq", "platform", u != null ? u.platform : "pc", "seat", s.pos,
				"nowScore", s.chips, "clip", s.bet, "vpip", s.hands == 0 ? 0f : s.vp * 100f / s.hands,
				"pfr", s.hands == 0 ? 0f : s.pf * 100f / s.hands, "state", s.state, "leave", s.away);
	}

	JSONObject snapshot(Session v) {
		JSONArray ps = new JSONArray();
		for (Seat s : seat) if (!s.empty()) ps.add(player(s));
		Seat me = find(v.u), t = toAct >= 0 ? seat[toAct] : null;
		boolean mine = running && me != null && me.cards != null;
		return obj("r", id, "title", first + " " + id, "roomType", type, "firstType", first, "raceNum", race == null ? "" : race.id,
				"sb", sb, "bb", bb, "ante", ante, "minBuy", minBuy, "maxBuy", maxBuy, "seats", seat.length, "players", ps,
				"boss", boss, "state", running ? 1 : 0, "comCards", running ? board : new ArrayList<>(), "pots", running ? pots : new ArrayList<>(),
				"myCards", mine ? Arrays.asList(me.cards) : new ArrayList<>(), "turn", t == null ? "" : t.id(),
				"toCall", t == null ? 0 : toCall(t), "minRaise", t == null ? 0 : minTo(t),
				"rank", race == null ? 0 : race.rank(v.u), "playersLeft", race == null ? 0 : race.left(),
				"registrants", race == null ? 0 : race.entrants.size(), "raceTime", race == null ? 0 : race.elapsed());
	}

	// ---- seats ----

	void sit(Session s, int pos, long amount) {
		User u = s.u;
		if (race != null || pos < 0 || pos >= seat.length) return;
		Seat old = seat[pos];
		if (find(u) == old && old.chips == 0 && !(running && old.live())) { // rebuy at my own seat
			long add = Math.min(Math.max(amount, minBuy), Math.min(maxBuy, u.score));
			if (add < minBuy) g.send(s, 2, u.id, -1, "NotEnoughGold", id);
			else {
				old.chips = add;
				u.score -= add;
				bcast(15, player(old), id);
				if (!running) scheduleNext(1000);
			}
			return;
		}
		amount = Math.min(amount, Math.min(maxBuy, u.score));
		String err = find(u) != null || old.u != null || (old.botId != null && running && dealt.contains(old)) ? "seatTaken"
				: amount < minBuy ? "NotEnoughGold" : null;
		if (err != null) {
			g.send(s, 2, u.id, -1, err, id);
			return;
		}
		if (old.botId != null) remove(old, 0);
		Seat st = seat[pos] = new Seat(pos);
		st.u = u;
		st.chips = amount;
		u.score -= amount;
		viewers.add(s);
		s.tables.add(this);
		bcast(2, u.id, pos, player(st), id);
		g.counts();
		if (!running) scheduleNext(1000);
	}

	/** Empties a seat and tells the table (17); reason 0 left, 1 knocked out. */
	void remove(Seat s, int reason) {
		seat[s.pos] = new Seat(s.pos);
		bcast(17, s.id(), s.pos, reason, id);
	}

	void standUp(User u, boolean announce) {
		Seat st = find(u);
		if (st == null || race != null) return;
		boolean inHand = running && st.live();
		if (inHand) {
			st.state = 2;
			bcast(7, u.id, st.pos, st.bet, st.chips, id);
		}
		seat[st.pos] = new Seat(st.pos);
		u.score += st.chips;
		st.chips = 0;
		if (announce) bcast(3, u.id, st.pos, id);
		else bcast(17, u.id, st.pos, 0, id);
		g.counts();
		if (inHand && (toAct == st.pos || liveCount() <= 1)) {
			cancel();
			advance(st.pos);
		}
	}

	/** flag 1: normal leave, 0: table merge, -1: disconnect (no message). */
	void leave(Session s, int flag) {
		User u = s.u;
		if (u != null && flag != 0) {
			if (race == null) standUp(u, false);
			else away(find(u), true);
		}
		viewers.remove(s);
		s.tables.remove(this);
		if (flag >= 0 && u != null) g.send(s, 30, u.id, flag, id);
	}

	void away(Seat st, boolean on) {
		if (st == null || st.away == on) return;
		st.away = on;
		bcast(41, st.id(), st.pos, on ? 1 : 0, id);
	}

	void back(User u) {
		away(find(u), false);
	}

	/** Ring tables: a lone player gets bots (up to 3 players in all, 2 heads-up); bots go when people fill the table. */
	void fillBots() {
		int people = 0, bots = 0;
		for (Seat s : seat) {
			if (s.u != null && s.chips > 0) people++;
			if (s.botId != null) bots++;
		}
		int target = people == 0 ? 0 : Math.min(seat.length, 3);
		for (int i = 0; i < seat.length && people + bots > target && bots > 0; i++)
			if (seat[i].botId != null) {
				remove(seat[i], 0);
				bots--;
			}
		List<Integer> free = new ArrayList<>();
		for (Seat s : seat) if (s.empty()) free.add(s.pos);
		Collections.shuffle(free, g.rnd);
		for (int i = 0; people + bots < target && i < free.size(); i++, bots++) addBot(free.get(i), (minBuy + maxBuy) / 2, null);
	}

	Seat addBot(int pos, long chips, String botId) {
		Seat s = seat[pos] = new Seat(pos);
		s.botId = botId != null ? botId : String.valueOf(g.nextBot++);
		s.botName = BOTS[(int) (Long.parseLong(s.botId) % BOTS.length)];
		s.chips = chips;
		bcast(15, player(s), id);
		return s;
	}

	// ---- hands ----

	void scheduleNext(long ms) {
		if (running || startPending) return;
		startPending = true;
		g.later(ms, this::startHand);
	}

	void cancel() {
		turnNo++;
		if (timer != null) timer.cancel(false);
		timer = null;
	}

	int liveCount() {
		int n = 0;
		for (Seat s : dealt) if (s.live()) n++;
		return n;
	}

	int nextIn(int from) {
		for (int i = 1; i <= seat.length; i++) {
			Seat s = seat[(from + i + seat.length) % seat.length];
			if (dealt.contains(s)) return s.pos;
		}
		return from;
	}

	void startHand() {
		startPending = false;
		if (running || (race != null && race.finished)) return;
		if (race == null) fillBots();
		List<Seat> in = new ArrayList<>();
		for (Seat s : seat) if (!s.empty() && s.chips > 0) in.add(s);
		if (in.size() < 2) {
			bcast(11, 0, handNo, id);
			return;
		}
		running = true;
		handNo++;
		board.clear();
		pots = new ArrayList<>();
		dealt = in;
		deck = new ArrayList<>();
		for (char r : RANKS.toCharArray()) for (char su : SUITS.toCharArray()) deck.add("" + r + su);
		Collections.shuffle(deck, g.rnd);
		for (Seat s : seat) {
			s.bet = s.total = 0;
			s.cards = null;
			s.state = in.contains(s) ? 1 : 0;
			s.acted = s.vpHand = s.pfHand = false;
		}
		boss = nextIn(boss < 0 ? g.rnd.nextInt(seat.length) : boss);
		bcast(11, 1, handNo, id);
		bcast(9, seat[boss].id(), boss, id);
		if (ante > 0) for (Seat s : in) {
			long a = Math.min(ante, s.chips);
			s.chips -= a;
			s.total += a;
			if (s.chips == 0) s.state = 3;
			bcast(32, s.id(), s.pos, a, s.chips, id);
		}
		int sp = in.size() == 2 ? boss : nextIn(boss), bp = nextIn(sp);
		post(seat[sp], sb, 16);
		post(seat[bp], bb, 10);
		curBet = bb;
		raiseSize = bb;
		List<Integer> order = new ArrayList<>();
		for (int i = 0, p = boss; i < in.size(); i++) order.add(p = nextIn(p));
		for (Seat s : in) s.cards = new String[2];
		for (int r = 0; r < 2; r++) for (int p : order) seat[p].cards[r] = deck.remove(deck.size() - 1);
		for (Session v : viewers) {
			Seat me = find(v.u);
			g.send(v, 12, order, me != null && me.cards != null ? Arrays.asList(me.cards) : new ArrayList<>(), id);
		}
		cardTypes();
		advance(bp);
	}

	void post(Seat s, long amount, int code) {
		put(s, Math.min(amount, s.chips));
		bcast(code, s.id(), s.pos, s.bet, s.chips, id);
	}

	void put(Seat s, long a) {
		s.chips -= a;
		s.bet += a;
		s.total += a;
		if (s.chips == 0 && s.state == 1) s.state = 3;
	}

	long toCall(Seat s) {
		return Math.max(0, Math.min(curBet - s.bet, s.chips));
	}

	long minTo(Seat s) {
		return Math.min(curBet + raiseSize, s.bet + s.chips);
	}

	void cardTypes() {
		for (Seat s : dealt)
			if (s.u != null && s.live()) {
				List<String> c = new ArrayList<>(board);
				c.addAll(Arrays.asList(s.cards));
				to(s, 21, (int) (best(c) >> 20), id);
				if (board.size() < 5) to(s, 45, odds(s), id);
			}
	}

	/** 45: the (at most 4) likeliest hand types by the river for s, [[type, percent], ..], by sampling the deck. */
	List<int[]> odds(Seat s) {
		int[] n = new int[10];
		List<String> rest = new ArrayList<>(deck);
		for (int i = 0; i < 200; i++) {
			Collections.shuffle(rest, g.rnd);
			List<String> c = new ArrayList<>(board);
			c.addAll(Arrays.asList(s.cards));
			c.addAll(rest.subList(0, 5 - board.size()));
			n[(int) (best(c) >> 20)]++;
		}
		List<int[]> r = new ArrayList<>();
		for (int t = 0; t < 10; t++) if (n[t] > 0) r.add(new int[]{t, n[t] / 2});
		r.sort((a, b) -> b[1] - a[1]);
		return r.subList(0, Math.min(4, r.size()));
	}

	/** Gives the turn to the next seat after `from` that still has to act, or closes the betting round. */
	void advance(int from) {
		if (liveCount() <= 1) {
			endHand(true);
			return;
		}
		int active = 0;
		for (Seat s : dealt) if (s.state == 1) active++;
		for (int i = 1; i <= seat.length; i++) {
			Seat s = seat[(from + i) % seat.length];
			if (dealt.contains(s) && s.state == 1 && (!s.acted || s.bet < curBet) && !(active == 1 && s.bet >= curBet)) {
				turn(s);
				return;
			}
		}
		endStreet();
	}

	void turn(Seat s) {
		cancel();
		toAct = s.pos;
		long call = toCall(s);
		bcast(13, s.id(), s.pos, call, minTo(s), (int) (g.turnMillis / 1000), id);
		final int n = turnNo;
		Runnable r = () -> {
			if (n != turnNo || !running || toAct != s.pos) return;
			if (s.u != null && !s.away) away(s, true);
			act(s, s.u == null && call > 0 ? 34 : toCall(s) == 0 ? 8 : 7, 0);
		};
		long wait = s.u == null ? Math.max(100, Math.min(800, g.turnMillis / 10)) : s.away ? 300 : g.turnMillis;
		if (s.u != null && !s.away && call > 0) {
			long pot = 0;
			for (Seat x : dealt) pot += x.total;
			to(s, 43, (int) (call * 100 / (pot + call)), call, pot, id);
		}
		timer = g.ex.schedule(() -> {
			try {
				r.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, wait, TimeUnit.MILLISECONDS);
	}

	void action(User u, int code, long amount) {
		Seat s = find(u);
		if (s == null) return;
		if (s.away) away(s, false);
		act(s, code, amount);
	}

	void act(Seat s, int code, long amount) {
		if (!running || toAct != s.pos || seat[s.pos] != s || s.state != 1) return;
		cancel();
		long call = toCall(s);
		boolean pre = board.isEmpty();
		if (code == 8 && call > 0) code = 34;
		if (code == 34 && call == 0) code = 8;
		if (code == 6 && Math.max(amount, curBet + raiseSize) >= s.bet + s.chips) code = 23;
		if (code == 34 && call == s.chips) code = 23;
		if (code == 7) s.state = 2;
		else if (code == 34) put(s, call);
		else if (code == 6) {
			put(s, Math.max(amount, curBet + raiseSize) - s.bet);
			raised(s);
		} else if (code == 23) {
			put(s, s.chips);
			if (s.bet > curBet) raised(s);
		}
		if (pre && (code == 6 || code == 23 || code == 34)) s.vpHand = true;
		s.acted = true;
		bcast(code, s.id(), s.pos, s.bet, s.chips, id);
		advance(s.pos);
	}

	void raised(Seat s) {
		if (s.bet - curBet >= raiseSize) raiseSize = s.bet - curBet;
		curBet = s.bet;
		for (Seat o : dealt) if (o != s) o.acted = false;
		if (board.isEmpty()) s.pfHand = true;
	}

	/** Gives back the part of the top bet that nobody else matched. */
	void refund() {
		Seat top = null;
		long second = 0;
		for (Seat s : dealt) if (top == null || s.bet > top.bet) top = s;
		for (Seat s : dealt) if (s != top) second = Math.max(second, s.bet);
		if (top != null && top.bet > second) {
			long d = top.bet - second;
			top.bet -= d;
			top.total -= d;
			top.chips += d;
		}
	}

	/** Main pot first, then side pots: {amount, eligible seats}. */
	List<Object[]> potList() {
		TreeSet<Long> levels = new TreeSet<>();
		for (Seat s : dealt) if (s.live() && s.total > 0) levels.add(s.total);
		List<Object[]> r = new ArrayList<>();
		long prev = 0;
		for (long lv : levels) {
			long amt = 0;
			List<Seat> el = new ArrayList<>();
			for (Seat s : dealt) {
				amt += Math.max(0, Math.min(s.total, lv) - prev);
				if (s.live() && s.total >= lv) el.add(s);
			}
			r.add(new Object[]{amt, el});
			prev = lv;
		}
		long rest = 0;
		for (Seat s : dealt) rest += Math.max(0, s.total - prev);
		if (rest > 0) {
			if (r.isEmpty()) r.add(new Object[]{0L, new ArrayList<Seat>()});
			r.get(r.size() - 1)[0] = (Long) r.get(r.size() - 1)[0] + rest;
		}
		return r;
	}

	void collect() {
		refund();
		pots = new ArrayList<>();
		for (Object[] p : potList()) pots.add((Long) p[0]);
		for (Seat s : dealt) {
			s.bet = 0;
			s.acted = false;
		}
		curBet = 0;
		raiseSize = bb;
		bcast(22, pots, id);
	}

	void endStreet() {
		cancel();
		toAct = -1;
		collect();
		if (board.size() >= 5) {
			endHand(false);
			return;
		}
		for (int i = board.isEmpty() ? 3 : 1; i > 0; i--) board.add(deck.remove(deck.size() - 1));
		bcast(26, new ArrayList<>(board), id);
		cardTypes();
		int active = 0;
		for (Seat s : dealt) if (s.state == 1) active++;
		if (active >= 2) advance(boss);
		else {
			int h = handNo;
			g.later(Math.max(500, pause() / 2), () -> {
				if (running && h == handNo) endStreet();
			});
		}
	}

	/** collect: the betting round is still open (everybody else folded), so its bets go to the pots first (22). */
	void endHand(boolean collect) {
		cancel();
		toAct = -1;
		if (collect) collect();
		List<Seat> live = new ArrayList<>();
		for (Seat s : dealt) if (s.live()) live.add(s);
		boolean show = live.size() > 1;
		Map<Seat, Long> rank = new HashMap<>(), win = new HashMap<>();
		for (Seat s : live) {
			List<String> c = new ArrayList<>(board);
			c.addAll(Arrays.asList(s.cards));
			rank.put(s, show ? best(c) : 0L);
		}
		for (Object[] p : potList()) {
			@SuppressWarnings("unchecked") List<Seat> el = (List<Seat>) p[1];
			if (el.isEmpty()) el = live;
			long top = -1;
			for (Seat s : el) top = Math.max(top, rank.get(s));
			List<Seat> w = new ArrayList<>();
			for (int i = 1; i <= seat.length; i++)
				for (Seat s : el) if (s.pos == (boss + i) % seat.length && rank.get(s) == top) w.add(s);
			long amt = (Long) p[0];
			for (int i = 0; i < w.size(); i++) win.merge(w.get(i), amt / w.size() + (i < amt % w.size() ? 1 : 0), Long::sum);
		}
		JSONArray res = new JSONArray();
		for (Seat s : dealt) {
			long w = win.getOrDefault(s, 0L);
			s.chips += w;
			int type = show && s.live() ? (int) (rank.get(s) >> 20) : -1;
			boolean firstWin = s.u != null && w > 0 && s.u.count[1] == 0;
			res.add(obj("id", s.id(), "seat", s.pos, "cards", show && s.live() ? Arrays.asList(s.cards) : new ArrayList<>(),
					"win", w, "net", w - s.total, "nowScore", s.chips, "type", type, "firstWin", firstWin));
			s.hands++;
			if (s.vpHand) s.vp++;
			if (s.pfHand) s.pf++;
			if (s.u != null) g.handPlayed(s.u, w, w - s.total, this);
		}
		bcast(14, res, pots, id);
		running = false;
		for (Seat s : seat) s.state = 0;
		if (race != null) race.afterHand(this);
		else for (Seat s : seat)
			if (s.botId != null && s.chips == 0) {
				s.chips = (minBuy + maxBuy) / 2;
				bcast(15, player(s), id);
			}
		if (race == null || race.tables.contains(this) && !race.finished) scheduleNext(pause());
	}

	// ---- hand ranking: category (0 high card .. 9 royal flush) << 20 | tie-break ranks ----

	static long best(List<String> cards) {
		int n = cards.size();
		int[] c = new int[n];
		for (int i = 0; i < n; i++) c[i] = SUITS.indexOf(cards.get(i).charAt(1)) * 13 + RANKS.indexOf(cards.get(i).charAt(0));
		if (n < 5) return n == 2 && c[0] % 13 == c[1] % 13 ? (1L << 20) | (c[0] % 13) << 16 : 0;
		long b = -1;
		for (int m = 0; m < 1 << n; m++) {
			if (Integer.bitCount(m) != 5) continue;
			int[] h = new int[5];
			for (int i = 0, k = 0; i < n; i++) if ((m & 1 << i) != 0) h[k++] = c[i];
			b = Math.max(b, eval5(h));
		}
		return b;
	}

	static long eval5(int[] h) {
		int[] cnt = new int[13];
		boolean flush = true;
		for (int x : h) {
			cnt[x % 13]++;
			flush &= x / 13 == h[0] / 13;
		}
		List<Integer> rs = new ArrayList<>();
		for (int k = 4; k >= 1; k--) for (int r = 12; r >= 0; r--) if (cnt[r] == k) rs.add(r);
		boolean straight = rs.size() == 5 && rs.get(0) - rs.get(4) == 4;
		int high = rs.get(0);
		if (rs.size() == 5 && high == 12 && rs.get(1) == 3) {
			straight = true;
			high = 3;
		}
		int c0 = cnt[rs.get(0)], c1 = rs.size() > 1 ? cnt[rs.get(1)] : 0;
		int cat = straight && flush ? (high == 12 ? 9 : 8) : c0 == 4 ? 7 : c0 == 3 && c1 == 2 ? 6 : flush ? 5 : straight ? 4
				: c0 == 3 ? 3 : c0 == 2 && c1 == 2 ? 2 : c0 == 2 ? 1 : 0;
		long tb = 0;
		for (int i = 0; i < 5; i++) tb = tb * 16 + (straight ? (i == 0 ? high : 0) : i < rs.size() ? rs.get(i) : 0);
		return (long) cat << 20 | tb;
	}
}
