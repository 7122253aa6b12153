package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.comwindow.GameInfo;
import in.dalvino.dz.actor.hall.OneJoinInfo;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.OneRoomData;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.model.RaceInfo;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.vellavia.ui.CocoStudioUIEditor;

/**
 * One table in StartScreen (layout data/Room/OneRoomScreen/OneRoomScreen.json): nine seats, the
 * community cards, the pots, the dealer button, the info line, the history and the betting
 * control. Every actionXxx runs right after OneRoomData.dataXxx and reads oneRoomData only. The
 * message layouts are written in OneRoomData.
 */
public class OneRoomScreen extends Group implements Disposable {
	public StartScreen screen;
	public OneRoomData oneRoomData;
	CocoStudioUIEditor editor;
	PlayerZone[] zones = new PlayerZone[OneRoomData.SEATS];
	ComCards comCards;
	/** the pot plate; PlayerZone.fenQian hides it when the pots are paid out */
	CocosGroup pots;
	Label potText;
	Label roominfo;
	Label cardType;
	Image infoPlate;
	Group bossGroup;
	History history;
	ImageButton btnGameInfo;
	BuyIn buyIn;
	GameInfo gameInfo;
	JieGuo jieGuo;
	Control control;
	/** the fixed seat last clicked (sent in the buy-in) */
	private int pos = -1;
	private boolean disposed = false;

	public OneRoomScreen(StartScreen screen) {
		this.screen = screen;
		// StartScreen.jinRu stores the room data and sets nowRoomId before creating the view.
		this.oneRoomData = screen.getOneRoomData(StartScreen.nowRoomId);
		setSize(Constent.WIDTH, Constent.HEIGTH);
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Room/OneRoomScreen/OneRoomScreen.json"), null, null, null,
				Constent.roomScreenAtlasList);
		addActor(editor.createGroup());
		init();
	}

	private void init() {
		roominfo = (Label) editor.findActor("txt_roominfo");
		infoPlate = (Image) editor.findActor("img_infoplate");
		cardType = (Label) editor.findActor("txt_cardtype");
		cardType.setVisible(false);
		pots = new CocosGroup(editor, "grp_pots", this);
		potText = (Label) editor.findActor("txt_pot");
		pots.getGroup().setVisible(false);
		comCards = new ComCards(editor, "grp_comcards", this);
		comCards.init();
		history = new History(editor, "grp_history");
		btnGameInfo = (ImageButton) editor.findActor("btn_gameinfo");
		btnGameInfo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showGameInfo();
				super.clicked(event, x, y);
			}
		});
		for (int i = 0; i < zones.length; i++) {
			zones[i] = new PlayerZone(i, this);
			addActor(zones[i]);
		}
		// The dealer button is drawn above the seats.
		bossGroup = (Group) editor.findActor("grp_boss");
		addActor(bossGroup);
		bossGroup.setVisible(false);
		control = new Control(this);
		addActor(control);
		layoutSeats();
		showSnapshot();
		changeStyle();
		updateRoomInfo();
	}

	/**
	 * Commands for this table that GameMain held while an animation ran are replayed in order as
	 * soon as the table reads again, before GameMain pops the next new command.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		while (!disposed && oneRoomData.isReadCmd() && screen.GAME.isReadCmd && !oneRoomData.getVector().isEmpty()) {
			screen.GAME.reCmd((JSONArray) oneRoomData.getVector().pop());
		}
	}

	// ---- seats ----

	/**
	 * Display seat of a fixed seat: once I sit, my seat is shown at the bottom (display seat 0)
	 * and the others keep their clockwise order.
	 */
	public int getShowsetByoffset(int pos) {
		int mySeat = oneRoomData.getMySeat();
		if (mySeat < 0) {
			return pos;
		}
		return (pos - mySeat + OneRoomData.SEATS) % OneRoomData.SEATS;
	}

	/** Moves every seat to the place of its display seat. */
	private void layoutSeats() {
		for (int i = 0; i < zones.length; i++) {
			int show = getShowsetByoffset(i);
			float x = PlayerZone.weizhi[show][0];
			float y = PlayerZone.weizhi[show][1];
			zones[i].setPosition(x, y);
			// PlayerZone.setX/setY only update the base its move actions start from.
			zones[i].setX(x);
			zones[i].setY(y);
			zones[i].initWz();
		}
		if (oneRoomData.getBoss() >= 0) {
			showBoss(false);
		}
	}

	/** Shows the table as the join reply left it (also a hand in progress). */
	private void showSnapshot() {
		boolean running = oneRoomData.getState() == 1;
		for (int i = 0; i < zones.length; i++) {
			Player p = oneRoomData.getPlayer(i);
			if (p == null) {
				zones[i].showDesk();
				continue;
			}
			zones[i].showUser(p);
			restoreSeat(i, running);
		}
		if (oneRoomData.getComCards().length() > 0) {
			comCards.showCard(oneRoomData.getComCards());
		}
		showPots();
		if (oneRoomData.getMyCards().length() >= 2) {
			screen.actionShowCard(oneRoomData.getRoomId(), oneRoomData.getMyCards());
		}
		int turn = oneRoomData.getTurnSeat();
		if (turn >= 0) {
			zones[turn].turn();
			showControlIfMine();
		}
	}

	/**
	 * Cards, fold mark, away mark (my own with I'm back) and bet of a seat that joins the view
	 * during a hand.
	 */
	private void restoreSeat(int seat, boolean running) {
		Player p = oneRoomData.getPlayer(seat);
		int state = oneRoomData.getSeatState(seat);
		PlayerZone zone = zones[seat];
		if (running && state != OneRoomData.STATE_WAIT) {
			zone.getCard0().setVisible(true);
			zone.getCard1().setVisible(true);
			JSONArray mine = oneRoomData.getMyCards();
			if (oneRoomData.isSelfId(p.getId()) && mine.length() >= 2) {
				for (int c = 0; c < 2; c++) {
					Image card = c == 0 ? zone.getCard0() : zone.getCard1();
					card.setName(mine.optString(c));
					Constent.setDrawable(card, mine.optString(c));
				}
			}
			if (state == OneRoomData.STATE_FOLD) {
				zone.isOut(true);
			}
		}
		if (oneRoomData.isSeatLeave(seat)) {
			zone.showLeavel();
			if (oneRoomData.isSelfId(p.getId())) {
				control.showBack();
			}
		}
		if (p.getClip() > 0) {
			zone.bet(p.getClip(), p.getNowScore(), false);
		}
	}

	/**
	 * After I sat down or stood up: the seats turn so that mine is at the bottom, empty seats show
	 * the sit prompt or the waiting mark, and the stand-up menu item follows.
	 */
	private void selfSeatChanged(int skipSeat) {
		layoutSeats();
		for (int i = 0; i < zones.length; i++) {
			if (i != skipSeat && oneRoomData.getPlayer(i) == null) {
				zones[i].showDesk();
			}
		}
		boolean seated = oneRoomData.getMySeat() >= 0;
		if (!seated) {
			control.hideAll();
			cardType.setVisible(false);
			screen.actionHideCard(oneRoomData.getRoomId());
		}
		if (StartScreen.nowRoomId.equals(oneRoomData.getRoomId())) {
			screen.isShowExitUpButton(seated && oneRoomData.getRoomType() != 502);
		}
	}

	/** An empty table shows no dealer button, board or pot. */
	private void clearIfEmpty() {
		for (int i = 0; i < OneRoomData.SEATS; i++) {
			if (oneRoomData.getPlayer(i) != null) {
				return;
			}
		}
		bossGroup.setVisible(false);
		pots.getGroup().setVisible(false);
		comCards.init();
	}

	private PlayerZone lastZone() {
		int seat = oneRoomData.getLastSeat();
		return seat >= 0 ? zones[seat] : null;
	}

	private boolean lastIsMe() {
		return oneRoomData.isSelfId(oneRoomData.getLastId());
	}

	private String lastName() {
		Player p = oneRoomData.getLastPlayer();
		return p == null ? oneRoomData.getLastId() : p.getNickName();
	}

	private void noTurnAll() {
		for (int i = 0; i < zones.length; i++) {
			zones[i].noTurn();
		}
	}

	// ---- table parts ----

	private void showBoss(boolean animate) {
		int seat = oneRoomData.getBoss();
		if (seat < 0) {
			bossGroup.setVisible(false);
			return;
		}
		int show = getShowsetByoffset(seat);
		float x = screen.bossWz[show][0];
		float y = screen.bossWz[show][1];
		bossGroup.clearActions();
		if (animate && bossGroup.isVisible()) {
			bossGroup.addAction(Actions.moveTo(x, y, ActionsValues.__("boss", ActionsValues.moveToTime, 0.3f)));
		} else {
			bossGroup.setPosition(x, y);
		}
		bossGroup.setVisible(true);
	}

	/** chips in the middle: collected pots plus antes not yet collected */
	private int middleChips() {
		int clips = 0;
		for (int i = 0; i < OneRoomData.SEATS; i++) {
			Player p = oneRoomData.getPlayer(i);
			if (p != null) {
				clips += p.getClip();
			}
		}
		return Math.max(oneRoomData.getPotTotal(), oneRoomData.getAllBet() - clips);
	}

	/** Main pot first, then the side pots. */
	private void showPots() {
		int middle = middleChips();
		if (middle <= 0) {
			pots.getGroup().setVisible(false);
			return;
		}
		JSONArray list = oneRoomData.getPots();
		StringBuilder text = new StringBuilder(Util.getStringForScore(middle));
		if (list.length() > 1) {
			text.append("  (");
			for (int i = 0; i < list.length(); i++) {
				text.append(i == 0 ? "" : " + ").append(Util.getStringForScore(list.optInt(i)));
			}
			text.append(")");
		}
		potText.setText(text.toString());
		pots.getGroup().setVisible(true);
	}

	private void ensureGameInfo() {
		if (gameInfo == null) {
			gameInfo = new GameInfo();
		}
	}

	private void showGameInfo() {
		ensureGameInfo();
		screen.blurAddWindow(gameInfo);
		gameInfo.show();
		JSONArray mine = oneRoomData.getMyCards();
		for (int c = 0; c < 2; c++) {
			gameInfo.getHandCard(c).setVisible(mine.length() >= 2);
			if (mine.length() >= 2) {
				Constent.setDrawable(gameInfo.getHandCard(c), mine.optString(c));
			}
		}
		if (oneRoomData.getComCards().length() > 0) {
			gameInfo.showComCard(oneRoomData.getComCards());
		}
		gameInfo.getDi().setText(Constent.__("pool") + "：" + oneRoomData.getAllBet());
		int type = oneRoomData.getCardType();
		if (type >= 0 && type < Constent.suit.length) {
			gameInfo.getType().setText(Constent.suit[type]);
		}
		gameInfo.getTurn().setText(streetName());
	}

	private String streetName() {
		switch (oneRoomData.getComCards().length()) {
		case 0:
			return Constent.__("preflop");
		case 3:
			return Constent.__("flop");
		case 4:
			return Constent.__("turn");
		default:
			return Constent.__("river");
		}
	}

	/**
	 * The info line in the middle of the table: table, blinds and, in a tournament, level, rank and
	 * running time.
	 */
	private void updateRoomInfo() {
		OneRoomData d = oneRoomData;
		StringBuilder text = new StringBuilder();
		text.append(Constent.__(d.getFirstType())).append(" ");
		if (d.getRoomType() == 502) {
			text.append(d.getTitle().length() > 0 ? d.getTitle() : d.getRaceNum());
		} else {
			text.append(d.getRoomId());
		}
		text.append("   ").append(Constent.__("blinds")).append(" ").append(d.getSb()).append("/").append(d.getBb());
		if (d.getAnte() > 0) {
			text.append("  ").append(Constent.__("ante")).append(" ").append(d.getAnte());
		}
		if (d.getRoomType() == 502) {
			if (d.getLevel() > 0) {
				text.append("  ").append(Constent.__("grade")).append(":").append(d.getLevel());
			}
			if (d.getRank() > 0) {
				text.append("  ").append(Constent.__("ranking")).append(" ").append(d.getRank()).append("/")
						.append(d.getPlayersLeft() > 0 ? d.getPlayersLeft() : d.getRegistrants());
			}
			if (d.getAvgChips() > 0) {
				text.append("  ").append(Constent.__("average")).append(" ").append(d.getAvgChips());
			}
			if (d.getRaceTime() > 0) {
				text.append("  ").append(Util.getTimeForInt(d.getRaceTime()));
			}
			if (d.isBubble()) {
				text.append("  ").append(Constent.__("bubble"));
			}
		}
		roominfo.setText(text.toString());
	}

	/** Adds a line to this table's history (table events; also usable for broadcasts). */
	public void addHistory(String text) {
		history.addHistory(text);
	}

	private void showControlIfMine() {
		if (oneRoomData.isSelf() && !oneRoomData.isLeave()) {
			Player me = oneRoomData.getMyself();
			control.showActions(oneRoomData.getToCall(), oneRoomData.getMinRaise(), me.getClip(), me.getNowScore(),
					oneRoomData.getBb());
		} else {
			control.hideActions();
		}
	}

	// ---- actions, called by StartScreen after the matching dataXxx ----

	public void actionGameState() {
		noTurnAll();
		control.hideActions();
		if (oneRoomData.getState() != 1) {
			return;
		}
		// A new hand: everything of the last hand goes.
		comCards.init();
		pots.getGroup().setVisible(false);
		cardType.setVisible(false);
		for (int i = 0; i < zones.length; i++) {
			if (zones[i].getUser() != null) {
				zones[i].initInfo();
				zones[i].isOut(false);
			}
		}
		if (gameInfo != null) {
			gameInfo.initGl();
		}
		screen.actionHideCard(oneRoomData.getRoomId());
	}

	public void actionBoss() {
		showBoss(true);
	}

	public void actionSit() {
		int seat = oneRoomData.getLastSeat();
		if (seat < 0) {
			if (lastIsMe()) {
				String key = oneRoomData.getLastKey();
				screen.showTishi(Constent.__(key.length() > 0 ? key : "seatTaken"));
			}
			return;
		}
		zones[seat].showUser(oneRoomData.getLastPlayer());
		if (lastIsMe()) {
			if (buyIn != null) {
				buyIn.getGroup().remove();
			}
			selfSeatChanged(-1);
		}
	}

	public void actionUp() {
		PlayerZone zone = lastZone();
		if (zone != null) {
			zone.hideLeavel();
			zone.showDesk();
		}
		if (lastIsMe()) {
			selfSeatChanged(-1);
			screen.actionHideLeave(oneRoomData.getRoomId());
		}
		clearIfEmpty();
	}

	public void actionAddPlayer() {
		int seat = oneRoomData.getLastSeat();
		if (seat < 0) {
			return;
		}
		zones[seat].showUser(oneRoomData.getLastPlayer());
		restoreSeat(seat, oneRoomData.getState() == 1);
		if (lastIsMe()) {
			selfSeatChanged(-1);
		}
	}

	public void actionRemovePlayer() {
		int seat = oneRoomData.getLastSeat();
		if (seat < 0) {
			return;
		}
		boolean out = oneRoomData.getLastFlag() == 1;
		if (out) {
			zones[seat].showOut();
			addHistory(lastName() + " " + Constent.__("out"));
		} else {
			zones[seat].hideLeavel();
			zones[seat].showDesk();
		}
		if (lastIsMe()) {
			if (out) {
				screen.actionOut(oneRoomData.getRoomId());
			}
			selfSeatChanged(out ? seat : -1);
		}
		clearIfEmpty();
	}

	public void actionAnteBet() {
		PlayerZone zone = lastZone();
		if (zone != null && zone.getUser() != null) {
			playSound(Constent.bet, ActionsValues.__("betsound", ActionsValues.volume, 0));
			zone.showZhuangTai(Constent.__("ante") + " " + oneRoomData.getLastAmount(), lastName());
		}
		showPots();
	}

	/** A bet that puts chips in front of the player, with a status word over the score. */
	private void showBet(String key) {
		PlayerZone zone = lastZone();
		Player p = oneRoomData.getLastPlayer();
		if (zone != null && p != null && zone.getUser() != null) {
			zone.bet(p.getClip(), p.getNowScore(), true);
			zone.showZhuangTai(Constent.__(key), p.getNickName());
			if (key.equals("raise") || key.equals("allin")) {
				addHistory(p.getNickName() + " " + Constent.__(key) + " " + p.getClip());
			}
		}
		afterAction();
	}

	/** Status word only (check, fold). */
	private void showWord(String key) {
		PlayerZone zone = lastZone();
		if (zone != null && zone.getUser() != null) {
			zone.showZhuangTai(Constent.__(key), lastName());
		}
		afterAction();
	}

	private void afterAction() {
		PlayerZone zone = lastZone();
		if (zone != null) {
			zone.noTurn();
		}
		if (lastIsMe()) {
			control.hideActions();
			screen.actionTurnOver(oneRoomData.getRoomId());
		}
	}

	public void actionSmallblinds() {
		showBet("smallblind");
	}

	public void actionBigblinds() {
		showBet("bigblind");
	}

	public void actionRaise() {
		showBet("raise");
	}

	public void actionCall() {
		showBet("call");
	}

	public void actionAllin() {
		showBet("allin");
	}

	public void actionCheck() {
		showWord("check");
	}

	public void actionFold() {
		PlayerZone zone = lastZone();
		if (zone != null && zone.getUser() != null) {
			zone.fold();
		}
		showWord("fold");
		if (lastIsMe()) {
			cardType.setVisible(false);
		}
	}

	/** Deals one card to every seat dealt in, then the second one. */
	public void actionPutCard() {
		JSONArray seats = oneRoomData.getDealSeats();
		JSONArray none = new JSONArray();
		int n = seats.length();
		float step = ActionsValues.__("fapai", ActionsValues.delay, 0.15f);
		for (int c = 0; c < 2; c++) {
			for (int k = 0; k < n; k++) {
				int seat = seats.optInt(k, -1);
				if (seat < 0 || seat >= zones.length || zones[seat].getUser() == null) {
					continue;
				}
				boolean me = oneRoomData.isSelfId(zones[seat].getUser().getId());
				zones[seat].showFaPai(me ? oneRoomData.getMyCards() : none, (c * n + k) * step, c);
			}
		}
		if (oneRoomData.getMyCards().length() >= 2) {
			screen.actionShowCard(oneRoomData.getRoomId(), oneRoomData.getMyCards());
		}
	}

	public void actionCardType() {
		int type = oneRoomData.getCardType();
		if (type < 0 || type >= Constent.suit.length) {
			cardType.setVisible(false);
			return;
		}
		cardType.setText(Constent.suit[type]);
		cardType.setVisible(true);
		if (gameInfo != null) {
			gameInfo.getType().setText(Constent.suit[type]);
		}
	}

	public void actionTurn() {
		noTurnAll();
		int seat = oneRoomData.getTurnSeat();
		if (seat >= 0) {
			zones[seat].turn();
			zones[seat].setTime(oneRoomData.getTurnTime());
		}
		showControlIfMine();
		if (gameInfo != null) {
			gameInfo.getTurn().setText(streetName());
		}
	}

	public void actionTimeOut(JSONArray cmdInfo) {
		PlayerZone zone = lastZone();
		boolean away = oneRoomData.getLastFlag() == 1;
		if (zone != null) {
			if (away) {
				zone.showLeavel();
			} else {
				zone.hideLeavel();
			}
		}
		if (lastIsMe()) {
			if (away) {
				control.hideActions();
				control.showBack();
				screen.actionShowLeave(oneRoomData.getRoomId());
			} else {
				control.hideBack();
				screen.actionHideLeave(oneRoomData.getRoomId());
			}
		}
	}

	/** The bets fly to the pot, which shows once they arrive. */
	public void actionPot() {
		noTurnAll();
		control.hideActions();
		for (int i = 0; i < zones.length; i++) {
			if (zones[i].getUser() != null) {
				zones[i].roundOver(true);
			}
		}
		pots.getGroup().addAction(Actions.sequence(Actions.delay(ActionsValues.__("pot", ActionsValues.moveToTime, 0.5f)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						showPots();
					}
				})));
		if (gameInfo != null) {
			gameInfo.getDi().setText(Constent.__("pool") + "：" + oneRoomData.getPotTotal());
		}
	}

	/** The table reads no command until the new cards are turned (ComCards resumes it). */
	public void actionComCard() {
		JSONArray cards = oneRoomData.getComCards();
		oneRoomData.setReadCmd(false);
		try {
			comCards.showCard(cards);
		} catch (RuntimeException e) {
			oneRoomData.setReadCmd(true);
			throw e;
		}
		if (gameInfo != null) {
			gameInfo.showComCard(cards);
			gameInfo.getTurn().setText(streetName());
		}
		StringBuilder text = new StringBuilder(Constent.__("comcards")).append(":");
		for (int i = 0; i < cards.length(); i++) {
			text.append(" ").append(cards.optString(i));
		}
		addHistory(text.toString());
	}

	public void actionPl() {
		ensureGameInfo();
		gameInfo.getPl1().setText(oneRoomData.getPotOdds() + "%");
		gameInfo.getGen().setText(Util.getStringForScore(oneRoomData.getOddsCall()));
		gameInfo.getDi().setText(Constent.__("pool") + "：" + oneRoomData.getOddsPot());
	}

	public void actionGl() {
		ensureGameInfo();
		gameInfo.hideGaiLv();
		gameInfo.showGail(oneRoomData.getGl());
	}

	/** Showdown cards, then every player's share of the pots and his result. */
	public void actionGameOver() {
		noTurnAll();
		control.hideActions();
		JSONArray results = oneRoomData.getResults();
		for (int i = 0; i < results.length(); i++) {
			JSONObject r = results.optJSONObject(i);
			if (r == null) {
				continue;
			}
			int seat = r.optInt("seat", -1);
			if (seat < 0 || seat >= zones.length || zones[seat].getUser() == null) {
				continue;
			}
			PlayerZone zone = zones[seat];
			JSONArray cards = r.optJSONArray("cards");
			if (cards != null && cards.length() >= 2) {
				zone.showPai(cards);
			}
			zone.setShowFirstWin(r.optBoolean("firstWin", false));
			int win = r.optInt("win");
			int net = r.optInt("net");
			zone.fenQian(win, net);
			if (win > 0) {
				int type = r.optInt("type", -1);
				addHistory(zone.getUser().getNickName() + " +" + win
						+ (type >= 0 && type < Constent.suit.length ? " " + Constent.suit[type] : ""));
				if (oneRoomData.isSelfId(zone.getUser().getId())) {
					playSound(Constent.win, ActionsValues.__("winsound", ActionsValues.volume, 0));
				}
			}
		}
		rebuyIfBroke();
	}

	/**
	 * In a ring game a player without chips buys in again at his seat: at once with the minimum
	 * when auto buy-in is on, otherwise through the buy-in window.
	 */
	private void rebuyIfBroke() {
		Player me = oneRoomData.getMyself();
		if (oneRoomData.getRoomType() == 502 || me.getTrueSeat() < 0 || me.getNowScore() > 0) {
			return;
		}
		if (oneRoomData.isAutoBuyIn()) {
			emit("[2," + me.getTrueSeat() + "," + oneRoomData.getMinBuy() + ",\"" + oneRoomData.getRoomId() + "\"]");
		} else {
			setPos(me.getTrueSeat());
			if (buyIn == null) {
				buyIn = new BuyIn(this);
			}
			buyIn.showBuyIn();
		}
	}

	/** Reply 42: my chips for the buy-in window and for the new-table window. */
	public void actionGetBuyscore() {
		if (buyIn != null) {
			buyIn.getNowScore().setText("" + oneRoomData.getGetNowScore());
			buyIn.getMinBuyIn().setText("" + oneRoomData.getMinBuy());
			buyIn.getMaxBuyIn().setText("" + oneRoomData.getMaxBuy());
		}
		screen.setBuyScore(oneRoomData.getGetNowScore());
	}

	/** My table closes: the view leaves grp_rooms and frees what it holds. */
	public void actionExitRoom() {
		control.hideAll();
		remove();
		dispose();
	}

	public void actionJJresult() {
		control.hideAll();
		if (jieGuo == null) {
			jieGuo = new JieGuo(this);
		}
		if (oneRoomData.getJjResult().optString(2).length() > 0) {
			jieGuo.showWin();
		} else {
			jieGuo.showLose();
		}
	}

	public void actionRaceinfo() {
		updateRoomInfo();
	}

	public void actionRacestep() {
		updateRoomInfo();
		addHistory(Constent.__("blinds") + " " + oneRoomData.getSb() + "/" + oneRoomData.getBb());
	}

	public void actionFoamTime() {
		if (oneRoomData.isBubble()) {
			screen.showTishi(Constent.__("bubble"));
		}
		updateRoomInfo();
	}

	/** Called every second: the clock of the running tournament of this table. */
	public void addBiSaiTime() {
		if (oneRoomData.getRoomType() == 502) {
			oneRoomData.setRaceTime(oneRoomData.getRaceTime() + 1);
			updateRoomInfo();
		}
	}

	/** Race info (50) arrived: the title and clock of this table's race. */
	public void joinJJInfo() {
		if (oneRoomData.getRoomType() != 502) {
			return;
		}
		RaceInfo race = OneJoinInfo.races.get(oneRoomData.getRaceNum());
		if (race != null) {
			if (race.getRaceInfoObj() != null && oneRoomData.getTitle().length() == 0) {
				oneRoomData.setTitle(race.getRaceInfoObj().optString("title"));
			}
			if (race.isStart() && race.getTime() > oneRoomData.getRaceTime()) {
				oneRoomData.setRaceTime(race.getTime());
			}
		}
		updateRoomInfo();
	}

	/** Participants (44) of this table's race: [44, [users], "raceId"]. */
	public void getJoins(JSONArray cmdInfo) {
		if (oneRoomData.getRoomType() != 502
				|| !cmdInfo.optString(cmdInfo.length() - 1).equals(oneRoomData.getRaceNum())) {
			return;
		}
		JSONArray users = cmdInfo.optJSONArray(1);
		if (users == null) {
			return;
		}
		RaceInfo race = OneJoinInfo.races.get(oneRoomData.getRaceNum());
		if (race != null) {
			race.setUserArray(users);
		}
		oneRoomData.setRegistrants(users.length());
		updateRoomInfo();
	}

	// ---- helpers used by the seats, the buy-in and the control ----

	public void emit(String cmd) {
		screen.GAME.emit(cmd);
	}

	/** Plays a sound only while this table is the one shown. */
	public void playSound(Sound sound, float volume) {
		Util.playSound(sound, oneRoomData.getRoomId(), volume);
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getZuoziNum() {
		return oneRoomData.getZuoziNum();
	}

	public void changeLanText() {
		for (int i = 0; i < zones.length; i++) {
			zones[i].changeLanText();
		}
		control.changeLanText();
		// The buy-in window resets its chips label, so only a closed one is refreshed.
		if (buyIn != null && buyIn.getGroup().getStage() == null) {
			buyIn.changeLanText();
		}
		if (jieGuo != null) {
			jieGuo.changeLanText();
		}
		if (gameInfo != null) {
			gameInfo.changeLanText();
		}
		actionCardType();
		updateRoomInfo();
	}

	/** The info plate takes the selected tab image of the table style. */
	public void changeStyle() {
		TextureRegion region = Constent.stylesMap.get(Constent.styles[0][Setting.bgstyle]).get(1);
		infoPlate.setDrawable(new TextureRegionDrawable(region));
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		for (int i = 0; i < zones.length; i++) {
			zones[i].dispose();
		}
		control.dispose();
		history.dispose();
		if (buyIn != null) {
			buyIn.getGroup().remove();
			buyIn.dispose();
			buyIn = null;
		}
		if (gameInfo != null) {
			gameInfo.remove();
			gameInfo.dispose();
			gameInfo = null;
		}
		// A result popup still on the stage keeps its layout until it is closed.
		if (jieGuo != null && (jieGuo.win == null || jieGuo.win.getStage() == null)
				&& (jieGuo.lose == null || jieGuo.lose.getStage() == null)) {
			jieGuo.dispose();
			jieGuo = null;
		}
		editor.dispose();
	}
}
