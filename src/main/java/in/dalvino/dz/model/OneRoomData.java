package in.dalvino.dz.model;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.ServerInfoVector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State of one table, built from the join reply and updated by every dataXxx call of StartScreen,
 * right before the matching OneRoomScreen.actionXxx reads it.
 * <p>
 * Message layouts (index: meaning). Table messages end with the room id, race-wide ones (36, 55,
 * 56, 44) with the race id. seat = fixed server seat 0..8, pid = the player's "id". Cards are
 * 2-char strings ("As", "Td"); face-down cards are never sent.
 * <pre>
 * Player object: {"id","name","nickName","avatar","level","sex","locate","platform",
 *   "seat","nowScore" (chips behind),"clip" (bet in this round),"vpip","pfr",
 *   "state" (0 waiting, 1 in hand, 2 folded, 3 all-in),"leave" (away)}
 * 1  join:   [1, status, roomType, "firstType", {"r":"101","title","raceNum","sb","bb","ante",
 *            "minBuy","maxBuy","players":[Player],"boss","state","comCards":[..],"pots":[..],
 *            "myCards":[..],"turn":"pid","toCall","minRaise","rank","playersLeft",
 *            "registrants","raceTime"}]
 * 2  sit:    [2, "pid", seat, {Player}, "roomId"]; failure to the sitter: [2, "pid", -1, "i18nKey", "roomId"]
 * 3  up:     [3, "pid", seat, "roomId"]
 * 15 add:    [15, {Player}, "roomId"]
 * 17 remove: [17, "pid", seat, reason (0 left, 1 knocked out), "roomId"]
 * 11 state:  [11, state (1 new hand, 0 idle), handNo, "roomId"]
 * 9  dealer: [9, "pid", seat, "roomId"]
 * 32 ante:   [32, "pid", seat, amount, nowScore, "roomId"]
 * 16/10 small/big blind, 6 raise, 34 call, 23 all-in, 8 check, 7 fold:
 *            [code, "pid", seat, clip (round bet after it), nowScore, "roomId"]
 * 12 deal:   [12, [seats dealt in, in order], [my two cards] or [], "roomId"]
 * 21 type:   [21, hand type index into Constent.suit (0 high card .. 9 royal flush), "roomId"]
 * 13 turn:   [13, "pid", seat, toCall, minRaise (smallest raise-to total), seconds, "roomId"]
 * 41 away:   [41, "pid", seat, leave (1 away, 0 back), "roomId"]
 * 22 pot:    [22, [pot, side pot..], "roomId"]
 * 26 board:  [26, [cards so far: 3, 4, 5], "roomId"]
 * 43 odds:   [43, potOdds percent, toCall, pot, "roomId"]
 * 45 prob:   [45, [[gailvIndex, percent], ..max 4], "roomId"]
 * 14 over:   [14, [{"id","seat","cards":[..]|[],"win","net","nowScore","type","firstWin"}], [pots], "roomId"]
 * 42 chips:  [42, myScore, minBuy, maxBuy, "roomId"]
 * 30 exit:   [30, "pid", flag (1 leave, 0 table merge), "roomId"]
 * 35 result: [35, rank, "award", "registrants", "roomId"]
 * 39 race:   [39, rank, playersLeft, registrants, avgChips, "roomId"]
 * 36 blinds: [36, bigBlind, ante, level, "timeText", nextBigBlind, "raceId"]
 * 55 time:   [55, seconds running, "raceId"]
 * 56 bubble: [56, flag (1 on, 0 off), "raceId"]
 * 44 joins:  [44, [{"name","chips","tableNum","tableId"}], "raceId"]
 * sent: [42,"roomId"] [2,seat,amount,"roomId"] (also a rebuy when already in that seat)
 *       [3,"roomId"] [30,"roomId"] [7,"roomId"] [8,"roomId"] [34,"roomId"]
 *       [6,raiseTo,"roomId"] [23,"roomId"] [41,"roomId"] (I'm back)
 * </pre>
 */
public class OneRoomData {
	public static final int SEATS = 9;
	public static final int STATE_WAIT = 0;
	public static final int STATE_IN = 1;
	public static final int STATE_FOLD = 2;
	public static final int STATE_ALLIN = 3;

	/** commands held while an animation of this table runs */
	private ServerInfoVector vector = new ServerInfoVector();
	private boolean readCmd = true;

	private String roomId = "";
	private int roomType = 501;
	private String firstType = "Normal";
	private String raceNum = "";
	private String title = "";
	private int sb;
	private int bb;
	private int ante;
	private int minBuy;
	private int maxBuy;
	private boolean autoBuyIn = false;
	/** my chips outside the table (reply 42) */
	private int nowScore;

	/** the seated players by fixed seat; their state and leave flag are the table state */
	private Player[] players = new Player[SEATS];
	/** me while I only watch */
	private Player watcher;

	private int state = 0;
	private int boss = -1;
	private JSONArray comCards = new JSONArray();
	private JSONArray pots = new JSONArray();
	private JSONArray myCards = new JSONArray();
	private JSONArray dealSeats = new JSONArray();
	private int cardType = -1;
	private int allBet = 0;

	private String turnId = "";
	private int turnSeat = -1;
	private int toCall = 0;
	private int minRaise = 0;
	private int turnTime = 20;

	/** the seat, player and values of the last player message */
	private int lastSeat = -1;
	private String lastId = "";
	private Player lastPlayer;
	private int lastAmount = 0;
	private int lastFlag = 0;
	private String lastKey = "";

	private JSONArray results = new JSONArray();
	private int potOdds;
	private int oddsCall;
	private int oddsPot;
	private JSONArray gl = new JSONArray();

	private JSONArray jjResult = new JSONArray();
	private int rank;
	private int playersLeft;
	private int registrants;
	private int avgChips;
	private int raceTime;
	private int level;
	private boolean bubble = false;

	/**
	 * @param info the join reply [1, status, roomType, "firstType", {room}]
	 */
	public OneRoomData(JSONArray info) {
		JSONObject room = info.optJSONObject(4);
		if (room == null) {
			room = new JSONObject();
		}
		roomId = room.optString("r");
		roomType = room.optInt("roomType", info.optInt(2, 501));
		firstType = room.optString("firstType", info.optString(3, "Normal"));
		if (firstType.length() == 0) {
			firstType = roomType == 503 ? "HU" : "Normal";
		}
		raceNum = room.optString("raceNum", "");
		title = room.optString("title", "");
		sb = room.optInt("sb");
		bb = room.optInt("bb");
		ante = room.optInt("ante");
		minBuy = room.optInt("minBuy");
		maxBuy = room.optInt("maxBuy");
		JSONArray list = room.optJSONArray("players");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				putPlayer(list.optJSONObject(i));
			}
		}
		boss = room.optInt("boss", -1);
		state = room.optInt("state", 0);
		comCards = array(room.optJSONArray("comCards"));
		pots = array(room.optJSONArray("pots"));
		myCards = array(room.optJSONArray("myCards"));
		turnId = room.optString("turn", "");
		toCall = room.optInt("toCall");
		minRaise = room.optInt("minRaise");
		turnSeat = seatOf(turnId);
		rank = room.optInt("rank");
		playersLeft = room.optInt("playersLeft");
		registrants = room.optInt("registrants");
		raceTime = room.optInt("raceTime");
		allBet = sum(pots);
		for (int i = 0; i < SEATS; i++) {
			if (players[i] != null) {
				allBet += players[i].getClip();
			}
		}
		watcher = new Player();
		watcher.setId(Constent.selfInfo.getId());
		watcher.setNickName(Constent.selfInfo.getNickName());
		watcher.setUserName(Constent.selfInfo.getUserName());
		watcher.setTrueSeat(-1);
	}

	private static JSONArray array(JSONArray a) {
		return a == null ? new JSONArray() : a;
	}

	private static int sum(JSONArray a) {
		int s = 0;
		for (int i = 0; i < a.length(); i++) {
			s += a.optInt(i);
		}
		return s;
	}

	/** Seats the player of a player object; returns the seat or -1. */
	private int putPlayer(JSONObject o) {
		if (o == null) {
			return -1;
		}
		Player p = new Player(o);
		if (p.getNickName().length() == 0) {
			p.setNickName(p.getUserName());
		}
		int seat = p.getTrueSeat();
		if (seat < 0 || seat >= SEATS) {
			return -1;
		}
		players[seat] = p;
		return seat;
	}

	private boolean validSeat(int seat) {
		return seat >= 0 && seat < SEATS;
	}

	private int seatOf(String id) {
		for (int i = 0; i < SEATS; i++) {
			if (players[i] != null && players[i].getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** Reads [code, "pid", seat, ...] into lastId/lastSeat/lastPlayer. */
	private void readPlayerCmd(JSONArray cmd) {
		lastId = cmd.optString(1);
		lastSeat = cmd.optInt(2, -1);
		if (!validSeat(lastSeat)) {
			lastSeat = seatOf(lastId);
		}
		lastPlayer = validSeat(lastSeat) ? players[lastSeat] : null;
	}

	/** [code, "pid", seat, clip, nowScore, "roomId"]: a bet, call, check, fold or all-in. */
	private void readBet(JSONArray cmd) {
		readPlayerCmd(cmd);
		if (lastPlayer != null) {
			int clip = cmd.optInt(3, lastPlayer.getClip());
			lastAmount = clip;
			allBet += clip - lastPlayer.getClip();
			lastPlayer.setClip(clip);
			lastPlayer.setNowScore(cmd.optInt(4, lastPlayer.getNowScore()));
		}
		if (lastId.equals(turnId)) {
			turnId = "";
			turnSeat = -1;
		}
	}

	public void dataSit(JSONArray cmd) {
		lastId = cmd.optString(1);
		lastSeat = cmd.optInt(2, -1);
		lastKey = "";
		if (!validSeat(lastSeat)) {
			lastSeat = -1;
			lastPlayer = null;
			lastKey = cmd.optString(3);
			return;
		}
		JSONObject o = cmd.optJSONObject(3);
		if (o != null) {
			try {
				o.put("seat", lastSeat);
			} catch (Exception e) {
				e.printStackTrace();
			}
			putPlayer(o);
		}
		lastPlayer = players[lastSeat];
	}

	public void dataUp(JSONArray cmd) {
		readPlayerCmd(cmd);
		removeSeat();
	}

	private void removeSeat() {
		if (validSeat(lastSeat)) {
			players[lastSeat] = null;
		}
	}

	public void dataAddPlayer(JSONArray cmd) {
		lastSeat = putPlayer(cmd.optJSONObject(1));
		lastPlayer = validSeat(lastSeat) ? players[lastSeat] : null;
		lastId = lastPlayer == null ? "" : lastPlayer.getId();
	}

	public void dataRemovePlayer(JSONArray cmd) {
		readPlayerCmd(cmd);
		lastFlag = cmd.length() > 4 ? cmd.optInt(3) : 0;
		removeSeat();
	}

	public void dataGameState(JSONArray cmd) {
		state = cmd.optInt(1);
		if (state == 1) {
			comCards = new JSONArray();
			pots = new JSONArray();
			myCards = new JSONArray();
			dealSeats = new JSONArray();
			results = new JSONArray();
			cardType = -1;
			allBet = 0;
			turnId = "";
			turnSeat = -1;
			for (int i = 0; i < SEATS; i++) {
				if (players[i] != null) {
					players[i].setState(STATE_WAIT);
					players[i].setClip(0);
				}
			}
		} else {
			turnId = "";
			turnSeat = -1;
		}
	}

	public void dataBoss(JSONArray cmd) {
		readPlayerCmd(cmd);
		boss = lastSeat;
	}

	public void dataAnteBet(JSONArray cmd) {
		readPlayerCmd(cmd);
		lastAmount = cmd.optInt(3);
		allBet += lastAmount;
		if (lastPlayer != null) {
			lastPlayer.setNowScore(cmd.optInt(4, lastPlayer.getNowScore() - lastAmount));
		}
	}

	public void dataSmallblinds(JSONArray cmd) {
		readBet(cmd);
		if (lastPlayer != null) {
			lastPlayer.setState(STATE_IN);
		}
	}

	public void dataBigBlinds(JSONArray cmd) {
		readBet(cmd);
		if (lastPlayer != null) {
			lastPlayer.setState(STATE_IN);
		}
	}

	public void dataRaise(JSONArray cmd) {
		readBet(cmd);
	}

	public void dataCall(JSONArray cmd) {
		readBet(cmd);
	}

	public void dataCheck(JSONArray cmd) {
		readBet(cmd);
	}

	public void dataAllin(JSONArray cmd) {
		readBet(cmd);
		if (lastPlayer != null) {
			lastPlayer.setState(STATE_ALLIN);
		}
	}

	public void dataFold(JSONArray cmd) {
		readBet(cmd);
		if (lastPlayer != null) {
			lastPlayer.setState(STATE_FOLD);
		}
	}

	public void dataPutCard(JSONArray cmd) {
		dealSeats = array(cmd.optJSONArray(1));
		myCards = array(cmd.optJSONArray(2));
		for (int i = 0; i < dealSeats.length(); i++) {
			int seat = dealSeats.optInt(i, -1);
			if (validSeat(seat) && players[seat] != null && players[seat].getState() != STATE_ALLIN) {
				players[seat].setState(STATE_IN);
			}
		}
	}

	public void dataCardType(JSONArray cmd) {
		cardType = cmd.optInt(1, -1);
	}

	public void dataTurn(JSONArray cmd) {
		readPlayerCmd(cmd);
		turnId = lastId;
		turnSeat = lastSeat;
		toCall = cmd.optInt(3);
		minRaise = cmd.optInt(4);
		turnTime = cmd.length() > 6 ? cmd.optInt(5, 20) : 20;
	}

	public void dataTimeOut(JSONArray cmd) {
		readPlayerCmd(cmd);
		lastFlag = cmd.length() > 4 ? cmd.optInt(3) : 1;
		if (lastPlayer != null) {
			lastPlayer.setLeave(lastFlag == 1);
		}
	}

	public void dataPot(JSONArray cmd) {
		pots = array(cmd.optJSONArray(1));
		// the pots leave out what the server handed back (an uncalled bet)
		allBet = sum(pots);
		for (int i = 0; i < SEATS; i++) {
			if (players[i] != null) {
				players[i].setClip(0);
			}
		}
		turnId = "";
		turnSeat = -1;
	}

	public void dataComcard(JSONArray cmd) {
		comCards = array(cmd.optJSONArray(1));
	}

	public void dataPl(JSONArray cmd) {
		potOdds = cmd.optInt(1);
		oddsCall = cmd.optInt(2);
		oddsPot = cmd.optInt(3);
	}

	public void dataGl(JSONArray cmd) {
		gl = array(cmd.optJSONArray(1));
	}

	public void dataGameOver(JSONArray cmd) {
		results = array(cmd.optJSONArray(1));
		if (cmd.length() > 3) {
			pots = array(cmd.optJSONArray(2));
		}
		for (int i = 0; i < results.length(); i++) {
			JSONObject r = results.optJSONObject(i);
			if (r == null) {
				continue;
			}
			int seat = r.optInt("seat", seatOf(r.optString("id")));
			if (validSeat(seat) && players[seat] != null) {
				players[seat].setNowScore(r.optInt("nowScore", players[seat].getNowScore()));
				// PlayerZone.fenQian keeps the stack shown while the clip (the chips won) is above 0.
				players[seat].setClip(r.optInt("win"));
			}
		}
		state = 0;
		turnId = "";
		turnSeat = -1;
	}

	public void dataGetBuyScore(JSONArray cmd) {
		nowScore = cmd.optInt(1);
		if (cmd.length() > 4) {
			minBuy = cmd.optInt(2, minBuy);
			maxBuy = cmd.optInt(3, maxBuy);
		}
	}

	public void dataJJresult(JSONArray cmd) {
		jjResult = cmd;
	}

	public void dataRaceInfo(JSONArray cmd) {
		rank = cmd.optInt(1);
		playersLeft = cmd.optInt(2);
		registrants = cmd.optInt(3);
		avgChips = cmd.length() > 5 ? cmd.optInt(4) : avgChips;
	}

	public void dataRaceStep(JSONArray cmd) {
		bb = cmd.optInt(1, bb);
		sb = bb / 2;
		ante = cmd.optInt(2, ante);
		level = cmd.optInt(3, level);
	}

	public void dataStartTime(JSONArray cmd) {
		raceTime = cmd.optInt(1);
	}

	public void dataFoamTime(JSONArray cmd) {
		bubble = cmd.optInt(1) == 1;
	}

	// ---- queries ----

	public boolean isSelfId(String id) {
		return id != null && id.length() > 0 && id.equals(Constent.selfInfo.getId());
	}

	/** true while it is my turn at this table */
	public boolean isSelf() {
		return isSelfId(turnId);
	}

	/** my seat, -1 when I only watch */
	public int getMySeat() {
		return seatOf(Constent.selfInfo.getId());
	}

	public Player getMyself() {
		int seat = getMySeat();
		if (seat >= 0) {
			return players[seat];
		}
		watcher.setId(Constent.selfInfo.getId());
		watcher.setTrueSeat(-1);
		return watcher;
	}

	public Player getPlayer(int seat) {
		return validSeat(seat) ? players[seat] : null;
	}

	public int getSeatState(int seat) {
		return validSeat(seat) && players[seat] != null ? players[seat].getState() : STATE_WAIT;
	}

	public boolean isSeatLeave(int seat) {
		return validSeat(seat) && players[seat] != null && players[seat].isLeave();
	}

	public String getRoomId() {
		return roomId;
	}

	public int getZuoziNum() {
		try {
			return Integer.parseInt(roomId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getRoomType() {
		return roomType;
	}

	public String getFirstType() {
		return firstType;
	}

	public String getRaceNum() {
		return raceNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSb() {
		return sb;
	}

	public int getBb() {
		return bb;
	}

	public int getAnte() {
		return ante;
	}

	public int getMinBuy() {
		return minBuy;
	}

	public int getMaxBuy() {
		return maxBuy;
	}

	public int getGetNowScore() {
		return nowScore;
	}

	public boolean isAutoBuyIn() {
		return autoBuyIn;
	}

	public void setAutoBuyIn(boolean autoBuyIn) {
		this.autoBuyIn = autoBuyIn;
	}

	/** true while I am away at this table (timed out, auto-folded) */
	public boolean isLeave() {
		int seat = getMySeat();
		return seat >= 0 && players[seat].isLeave();
	}

	public void setLeave(boolean leave) {
		int seat = getMySeat();
		if (seat >= 0) {
			players[seat].setLeave(leave);
		}
	}

	public int getState() {
		return state;
	}

	public int getBoss() {
		return boss;
	}

	public JSONArray getComCards() {
		return comCards;
	}

	public JSONArray getPots() {
		return pots;
	}

	/** chips in the pots already collected */
	public int getPotTotal() {
		return sum(pots);
	}

	public JSONArray getMyCards() {
		return myCards;
	}

	public JSONArray getDealSeats() {
		return dealSeats;
	}

	public int getCardType() {
		return cardType;
	}

	/** all chips put in during this hand (antes, blinds, bets) */
	public int getAllBet() {
		return allBet;
	}

	public int getTurnSeat() {
		return turnSeat;
	}

	public int getToCall() {
		return toCall;
	}

	public int getMinRaise() {
		return minRaise;
	}

	public int getTurnTime() {
		return turnTime;
	}

	public int getLastSeat() {
		return lastSeat;
	}

	public String getLastId() {
		return lastId;
	}

	public Player getLastPlayer() {
		return lastPlayer;
	}

	public int getLastAmount() {
		return lastAmount;
	}

	public int getLastFlag() {
		return lastFlag;
	}

	public String getLastKey() {
		return lastKey;
	}

	public JSONArray getResults() {
		return results;
	}

	public int getPotOdds() {
		return potOdds;
	}

	public int getOddsCall() {
		return oddsCall;
	}

	public int getOddsPot() {
		return oddsPot;
	}

	public JSONArray getGl() {
		return gl;
	}

	public JSONArray getJjResult() {
		return jjResult;
	}

	public int getRank() {
		return rank;
	}

	public int getPlayersLeft() {
		return playersLeft;
	}

	public int getRegistrants() {
		return registrants;
	}

	public void setRegistrants(int registrants) {
		this.registrants = registrants;
	}

	public int getAvgChips() {
		return avgChips;
	}

	public int getRaceTime() {
		return raceTime;
	}

	public void setRaceTime(int raceTime) {
		this.raceTime = raceTime;
	}

	public int getLevel() {
		return level;
	}

	public boolean isBubble() {
		return bubble;
	}

	public boolean isReadCmd() {
		return readCmd;
	}

	public void setReadCmd(boolean readCmd) {
		this.readCmd = readCmd;
	}

	public ServerInfoVector getVector() {
		return vector;
	}
}
