/*
 * Draws one seat at a card table as a scene2d Group that switches between an empty-seat layer
 * (deskGroup) and an occupied-seat layer (userGroup). The occupied layer holds the avatar, name,
 * score, VPIP/PFR stats, two cards, bet chips and result badges. The room screen drives it by
 * calling showDesk or showUser, then per-hand methods such as showFaPai, bet, turn, fold,
 * roundOver and fenQian, each of which starts scene2d actions or queues tasks on the zone's own
 * Timer. act advances that Timer, counts down the turn bar, flashes the win highlight and restores
 * the score after a status message, so these effects only progress while the stage keeps calling
 * act. Stage-space targets such as the pot and dealer point become local coordinates by
 * subtracting the recorded x and y, and the fonts and avatar texture the zone owns are released in
 * dispose.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.comwindow.GameInfo;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.tool.AvatarRev;
import in.dalvino.dz.tool.Task;
import in.dalvino.dz.tool.Timer;
import in.dalvino.dz.tool.Util;

import org.json.JSONArray;

public class PlayerZone extends Group implements Disposable {
	/**
	 * Stage position of each of the nine seats as {x, y}, indexed by the fixed oldPos in init;
	 * each value comes from ActionsValues with the literal as its default, so seat 0 lands at
	 * (530, 120) unless configured otherwise.
	 */
	public static final int weizhi[][] = { { (int) ActionsValues.__("userwz", "x0", 530), (int) ActionsValues.__("userwz", "y0", 120) }, { (int) ActionsValues.__("userwz", "x1", 215), (int) ActionsValues.__("userwz", "y1", 162) },
			{ (int) ActionsValues.__("userwz", "x2", 52), (int) ActionsValues.__("userwz", "y2", 284) }, { (int) ActionsValues.__("userwz", "x3", 52), (int) ActionsValues.__("userwz", "y3", 414) },
			{ (int) ActionsValues.__("userwz", "x4", 292), (int) ActionsValues.__("userwz", "y4", 522) }, { (int) ActionsValues.__("userwz", "x5", 772), (int) ActionsValues.__("userwz", "y5", 522) },
			{ (int) ActionsValues.__("userwz", "x6", 1012), (int) ActionsValues.__("userwz", "y6", 414) },
			{ (int) ActionsValues.__("userwz", "x7", 1012), (int) ActionsValues.__("userwz", "y7", 282) },
			{ (int) ActionsValues.__("userwz", "x8", 850), (int) ActionsValues.__("userwz", "y8", 162) } };
	/**
	 * Chip-stack offset inside the zone for each of the nine display seats, applied by
	 * showWz(int); the negative x and y values place the stack left of or below the frame for
	 * seats on the far side of the table.
	 */
	public static final int chipWz[][] = { { (int) ActionsValues.__("chipwz", "x0", 83), (int) ActionsValues.__("chipwz", "y0", 130) }, { (int) ActionsValues.__("chipwz", "x1", 146), (int) ActionsValues.__("chipwz", "y1", 113) },
			{ (int) ActionsValues.__("chipwz", "x2", 225), (int) ActionsValues.__("chipwz", "y2", 28) }, { (int) ActionsValues.__("chipwz", "x3", 225), (int) ActionsValues.__("chipwz", "y3", 6) },
			{ (int) ActionsValues.__("chipwz", "x4", 135), (int) ActionsValues.__("chipwz", "y4", -55) }, { (int) ActionsValues.__("chipwz", "x5", 26), (int) ActionsValues.__("chipwz", "y5", -55) },
			{ (int) ActionsValues.__("chipwz", "x6", -64), (int) ActionsValues.__("chipwz", "y6", 6) }, { (int) ActionsValues.__("chipwz", "x7", -64), (int) ActionsValues.__("chipwz", "y7", 32) },
			{ (int) ActionsValues.__("chipwz", "x8", 23), (int) ActionsValues.__("chipwz", "y8", 120) } };
	private Group cardGroup0;
	private Group cardGroup1;
	private Image card0;
	private Image card1;
	private Image cardlight0;
	private Image cardlight1;
	private Image userBg0;
	private Image userBg1;
	private Image selfBg;
	private Image qi;
	private Image avatar;
	Texture avatarTexture;
	private Label name;
	private Label score;
	private Group chipGroup;
	private Image img_chip;
	private Label chip;
	private Group userGroup;
	private Group deskGroup;
	private Group winGroup;
	private Group loseGroup;
	private Image out0;
	private Image out1;
	private Image wait;
	private Image turn;
	private Image light1;
	private Image desk;
	private Image leave;
	private Image login;
	/****
	 * vpip
	 */
	private Group vpipGroup;
	/**
	 * Percent texts filled from the player's VPIP and PFR values, truncated to whole numbers
	 * before the "%" is appended.
	 */
	private Label vpip;
	private Label pfr;

	/**
	 * Shows the result amount for a zero or negative outcome in showClip; winText plays the same
	 * role for positive ones.
	 */
	private Label loseText;
	private Label txt_sit;
	/****
	 * 首先赢
	 */
	private Image win;
	private Image win1;
	private Image win2;
	private Label isfirstWin;
	private Label winText;
	/**
	 * Recorded stage offset of this zone, subtracted from stage-space targets so moveTo actions on
	 * children, which use parent coordinates, reach the intended screen point.
	 */
	private float x;
	private float y;
	/**
	 * Layout side per display seat: indices 0 to 4 use the left-facing layout, 5 to 8 the mirrored
	 * right-facing one, as chosen in initWz.
	 */
	private boolean[] isLeftArray = new boolean[] { true, true, true, true, true, false, false, false, false };
	/**
	 * Countdown bar whose width is scaled from the remaining turn time in showTime.
	 */
	private Image daojishi;
	private boolean isTurn;
	/**
	 * Accumulates frame time so the countdown ticks in 0.1 s steps regardless of frame rate.
	 */
	float stateTime = 0;
	/**
	 * Remaining seconds of the win flash; showonceTime times each toggle between the two flash
	 * images.
	 */
	float showWinTime = 0;
	float showonceTime = 0;
	boolean isShowWin = false;
	/**
	 * Set from outside through setShowFirstWin and consumed once by showClip, which then shows the
	 * first-win badge.
	 */
	boolean isShowFirstWin = false;
	private Player user;
	/**
	 * Seconds left in the current turn; set to 20 by turn() and reduced in act.
	 */
	private float time = 0;
	/**
	 * Makes the low-time sound play once per turn; turn() clears it again.
	 */
	boolean ishavePlaylastSound = false;
	/**
	 * True while the score label shows a status text from showZhuangTai; act restores the score
	 * after 3 seconds.
	 */
	boolean haveChangeText = false;
	float haveChangeTime = 0;
	BitmapFont font;
	BitmapFont font1;
	float width;
	/**
	 * Home position of the chip stack, saved by showWz(int) so animations that fly the chips to
	 * the pot can snap them back.
	 */
	float chipInitX = 0;
	float chipInitY = 0;
	/**
	 * Attached to the local player's cards after a fold. It flips between two states using card1's
	 * x as the marker: at x 0 both faces show side by side, so a click turns both to backs and
	 * slides card1 to -63, about one card width left, over card0; another click restores the faces
	 * from the names stored when the cards were dealt.
	 */
	ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Util.playClickSound();
			if (card1.getX() == 0) {
				Constent.setDrawable(card0, "beimian");
				Constent.setDrawable(card1, "beimian");
				card1.setX(-63);
			} else {
				Constent.setDrawable(card0, card0.getName());
				Constent.setDrawable(card1, card1.getName());
				card1.setX(0);
			}
		};
	};
	/**
	 * Display offset that the room may change through setPos, while oldPos keeps the seat index
	 * used for the screen position and for the room's seat selection.
	 */
	private int pos;
	private int oldPos;
	OneRoomScreen oneRoom;
	/**
	 * Private task timer advanced only in act, used for delayed sounds and the payout sequence.
	 */
	Timer timer;

	/**
	 * Rebuilds font1 for the current language texts and reassigns it to the three labels that were
	 * created with it, after disposing the previous font1.
	 */
	public void changeLanText() {
		font1.dispose();
		font1 = Constent.getFontByString("0.123456789+" + Constent.__("seatMe") + Constent.__("firstwin"), 22);
		LabelStyle style = txt_sit.getStyle();
		style.font = font1;
		txt_sit.setStyle(style);
		txt_sit.setText(Constent.__("seatMe"));
		style = isfirstWin.getStyle();
		style.font = font1;
		isfirstWin.setStyle(style);
		isfirstWin.setText(Constent.__("firstwin"));
		style = winText.getStyle();
		style.font = font1;
		winText.setStyle(style);
	}

	/**
	 * The starting offset is both the fixed seat index and the initial display offset; init reads
	 * oldPos, so it must be assigned before init runs.
	 */
	public PlayerZone(int oldPos, OneRoomScreen oneRoom) {
		this.pos = oldPos;
		this.oldPos = oldPos;// 不会改变的位置
		this.oneRoom = oneRoom;
		this.timer = new Timer();
		init();

	}

	/**
	 * Builds both layers once. Children are drawn in the order they are added, so later overlays
	 * such as the fold cover, result badges and platform icon draw above the cards and avatar.
	 */
	private void init() {
		// Shared small font for the stat labels, chip amount and lose text; its glyph string
		// covers the digits and symbols those labels print.
		font = Constent.getFontByString("VIPFR+-0.,123456789%", 18);
		font1 = Constent.getFontByString("0123456789+" + Constent.__("seatMe") + Constent.__("out") + Constent.__("firstwin"), 22);
		LabelStyle style = new LabelStyle(font, Color.YELLOW);
		// The zone is 216 by 76; x and y are copied right after positioning so local coordinate
		// conversions use the seat's stage position.
		setSize(216, 76);
		setPosition(weizhi[oldPos][0], weizhi[oldPos][1]);
		x = getX();
		y = getY();

		// Empty-seat layer: seat image, sit-down label, pulsing arrow and the waiting image;
		// setZhanqi and setZuoxia choose which of them show.
		deskGroup = new Group();
		addActor(deskGroup);
		deskGroup.setVisible(false);

		desk = new Image(Constent.oneUserAtlas.findRegion("zuoxiazuowei"));
		desk.setPosition(getWidth() / 2 - desk.getWidth() / 2, getHeight() / 2 - desk.getHeight() / 2);
		deskGroup.addActor(desk);

		txt_sit = new Label(Constent.__("seatMe"), new LabelStyle(font1, Color.GRAY));
		txt_sit.setPosition(getWidth() / 2 - txt_sit.getWidth() / 2, getHeight() / 2 - txt_sit.getHeight() / 2);
		deskGroup.addActor(txt_sit);

		light1 = new Image(Constent.oneUserAtlas.findRegion("zuoxiajiantou"));
		light1.setPosition(getWidth() / 2 - light1.getWidth() / 2, getHeight() - light1.getHeight() / 2);
		deskGroup.addActor(light1);

		wait = new Image(Constent.oneUserAtlas.findRegion("wurenzuowei"));
		wait.setPosition(getWidth() / 2 - wait.getWidth() / 2, getHeight() / 2 - wait.getHeight() / 2);
		deskGroup.addActor(wait);
		deskGroup.setSize(wait.getWidth(), wait.getHeight());

		// Occupied-seat layer, hidden until showUser.
		userGroup = new Group();
		userGroup.setVisible(false);
		addActor(userGroup);

		// Each card sits in its own group with a centred origin so the deal animation can scale it
		// from its middle; the highlight frame shares the group and moves with the card.
		cardGroup0 = new Group();
		cardGroup0.setSize(64, 85);
		cardGroup0.setOrigin(cardGroup0.getWidth() / 2, cardGroup0.getHeight() / 2);
		cardGroup0.setPosition(117, 32);
		userGroup.addActor(cardGroup0);

		cardGroup1 = new Group();
		cardGroup1.setPosition(180, 32);
		cardGroup1.setSize(64, 85);
		cardGroup1.setOrigin(cardGroup1.getWidth() / 2, cardGroup1.getHeight() / 2);
		userGroup.addActor(cardGroup1);

		card0 = new Image(Constent.oneUserAtlas.findRegion("cardback"));
		card0.setSize(64, 85);
		cardGroup0.addActor(card0);

		card1 = new Image(Constent.oneUserAtlas.findRegion("cardback"));
		card1.setSize(64, 85);
		cardGroup1.addActor(card1);

		cardlight0 = new Image(Constent.oneUserAtlas.findRegion("cardBankuang"));
		cardlight0.setVisible(false);
		cardlight0.setSize(64, 85);
		cardGroup0.addActor(cardlight0);

		cardlight1 = new Image(Constent.oneUserAtlas.findRegion("cardBankuang"));
		cardlight1.setVisible(false);
		cardlight1.setSize(64, 85);
		cardGroup1.addActor(cardlight1);

		userBg0 = new Image(Constent.oneUserAtlas.findRegion("touxiangkuang2"));
		userGroup.addActor(userBg0);
		// The group takes the frame image's size, which the click listener below uses to ignore
		// touches above the frame.
		userGroup.setSize(userBg0.getWidth(), userBg0.getHeight());

		userBg1 = new Image(Constent.oneUserAtlas.findRegion("touxiangkuang3"));
		userGroup.addActor(userBg1);

		// Three alternative frames: left-facing, right-facing and the local player's own; showWz
		// makes only one visible.
		selfBg = new Image(Constent.oneUserAtlas.findRegion("touxiangkuang1"));
		userGroup.addActor(selfBg);

		turn = new Image(Constent.oneUserAtlas.findRegion("dangqian"));
		turn.setPosition(userGroup.getWidth() / 2 - turn.getWidth() / 2, userGroup.getHeight() / 2 - turn.getHeight() / 2);
		turn.setVisible(false);
		userGroup.addActor(turn);

		avatar = new Image(Constent.oneUserAtlas.findRegion("avatar"));
		avatar.setSize(60, 60);
		avatar.setPosition(8, 8);
		userGroup.addActor(avatar);

		// Placeholder label style; initInfo and initWz dispose this font and build one for each
		// player's shortened nickname.
		name = new Label("", new LabelStyle(Constent.getFontByString("012", 22), Color.WHITE));
		name.setSize(136, 25);
		name.setAlignment(Align.center);
		name.setPosition(76, 49);
		userGroup.addActor(name);

		score = new Label("", new LabelStyle(Constent.getFontByString("0.,123456789", 20), Color.YELLOW));
		score.setSize(110, 20);
		score.setAlignment(Align.center);
		score.setPosition(100, 26);
		userGroup.addActor(score);

		vpipGroup = new Group();
		vpipGroup.setPosition(78, 2);
		userGroup.addActor(vpipGroup);

		Label vpipfont = new Label("VPIP", style);
		vpipfont.setPosition(2, 1);
		vpipGroup.addActor(vpipfont);

		Label pfrfont = new Label("FPR", style);
		pfrfont.setPosition(80, 1);
		vpipGroup.addActor(pfrfont);

		vpip = new Label("", style);
		vpip.setColor(Color.RED);
		vpip.setSize(50, 20);
		vpip.setAlignment(Align.center);
		vpip.setPosition(32, 1);
		vpipGroup.addActor(vpip);

		pfr = new Label("", style);
		pfr.setColor(Color.RED);
		pfr.setSize(50, 20);
		pfr.setAlignment(Align.center);
		pfr.setPosition(95, 1);
		vpipGroup.addActor(pfr);

		Image daojishibg = new Image(Constent.oneUserAtlas.findRegion("daojishibeijing"));
		daojishibg.setPosition(0, -9);
		userGroup.addActor(daojishibg);

		// The nine-patch keeps 5 px ends and 4 px top and bottom fixed while the middle stretches,
		// so the bar can shrink from 215 px to 0 without distorting its caps.
		daojishi = new Image(new NinePatch(Constent.oneUserAtlas.findRegion("daojishi"), 5, 5, 4, 4));// 215
		daojishi.setVisible(false);
		daojishi.setPosition(0, -8);
		userGroup.addActor(daojishi);

		chipGroup = new Group();
		userGroup.addActor(chipGroup);

		img_chip = new Image(Constent.oneUserAtlas.findRegion("xiaochouma1"));
		img_chip.setPosition(10, 17);
		chipGroup.addActor(img_chip);

		// Bet amount beside the chip icon; bet and fenQian set its text, roundOver clears it.
		chip = new Label("", style);
		chip.setSize(100, 20);
		chip.setAlignment(Align.left);
		chip.setPosition(0, 1);
		chipGroup.addActor(chip);

		leave = new Image(Constent.oneUserAtlas.findRegion("leave"));
		leave.setPosition(48, 5);
		leave.setVisible(false);
		userGroup.addActor(leave);

		win = new Image(Constent.oneUserAtlas.findRegion("diyiying"));
		win.setPosition(3, 78);
		win.setVisible(false);
		userGroup.addActor(win);

		isfirstWin = new Label(Constent.__("firstwin"), new LabelStyle(font1, Color.YELLOW));
		isfirstWin.setPosition(win.getWidth() / 2 - isfirstWin.getWidth() / 2, 78);
		isfirstWin.setVisible(false);
		userGroup.addActor(isfirstWin);

		win1 = new Image(Constent.oneUserAtlas.findRegion("shenglishanguang1"));
		win1.setPosition(-6, -8);
		win1.setVisible(false);
		userGroup.addActor(win1);

		win2 = new Image(Constent.oneUserAtlas.findRegion("shenglishanguang2"));
		win2.setPosition(-6, -8);
		win2.setVisible(false);
		userGroup.addActor(win2);

		// The elimination images start fully transparent; showOut fades in whichever of the two
		// showWz left visible for the seat's side.
		out0 = new Image(Constent.oneUserAtlas.findRegion("taotai1"));
		out0.setPosition(-8, 2);
		out0.addAction(Actions.alpha(0));// 默认隐藏;
		userGroup.addActor(out0);

		out1 = new Image(Constent.oneUserAtlas.findRegion("taotai2"));
		out1.setPosition(130, 2);
		out1.addAction(Actions.alpha(0));// 默认隐藏;
		userGroup.addActor(out1);

		// Fold overlay covering the whole frame, shown through isOut.
		qi = new Image(Constent.oneUserAtlas.findRegion("qipai"));
		qi.setSize(216, 82);
		qi.setPosition(0, -5);
		qi.setVisible(false);
		userGroup.addActor(qi);

		loseGroup = new Group();
		loseGroup.setPosition(118, 22);
		loseGroup.setVisible(false);
		userGroup.addActor(loseGroup);

		Image lose = new Image(Constent.oneUserAtlas.findRegion("lose"));
		loseGroup.addActor(lose);

		// Win and lose badges share one position; showWz moves them per side and showClip shows
		// one of them.
		winGroup = new Group();
		winGroup.setPosition(118, 22);
		winGroup.setVisible(false);
		userGroup.addActor(winGroup);

		login = new Image(Constent.oneUserAtlas.findRegion("android"));
		login.setPosition(0, 50);
		userGroup.addActor(login);

		Image win = new Image(Constent.oneUserAtlas.findRegion("win"));
		winGroup.addActor(win);

		loseText = new Label("", style);
		loseText.setSize(75, 25);
		loseText.setAlignment(Align.center);
		loseText.setPosition(2, 1);
		loseGroup.addActor(loseText);
		winText = new Label("", new LabelStyle(font1, Color.YELLOW));
		winText.setSize(75, 25);
		winText.setAlignment(Align.center);
		winText.setPosition(2, 1);
		winGroup.addActor(winText);

		// Turn highlight blinks forever: fade to the configured alpha (default 0, instant), hold
		// 0.5 s, back to full, hold 0.5 s, giving a one-second cycle with the defaults.
		turn.addAction(Actions.forever(Actions.sequence(Actions.alpha(ActionsValues.__("turn", ActionsValues.alpha, 0), ActionsValues.__("turn", ActionsValues.alphaTime, 0)), Actions.delay(ActionsValues.__("turn", ActionsValues.delay, 0.5f)),
				Actions.alpha(1, ActionsValues.__("turn", ActionsValues.alphaTime, 0)), Actions.delay(ActionsValues.__("turn", ActionsValues.delay, 0.5f)))));

		// Sit-down arrow loop: snap to its top position at full alpha, then drift down 30 px while
		// fading out over 1 s, pause 0.2 s and repeat.
		light1.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.moveTo(light1.getX(), ActionsValues.__("light1", ActionsValues.moveToY, getHeight() - light1.getHeight() / 2)), Actions.alpha(1)),
				Actions.parallel(Actions.moveTo(light1.getX(), ActionsValues.__("light1", ActionsValues.moveByY, getHeight() - light1.getHeight() / 2 - 30), ActionsValues.__("light1", ActionsValues.moveToTime, 1)),
						Actions.alpha(ActionsValues.__("light1", ActionsValues.alpha, 0), ActionsValues.__("light1", ActionsValues.alphaTime, 1))), Actions.delay(ActionsValues.__("light1", ActionsValues.delay, 0.2f)))));

		// The room is told which seat was touched before anything else. The buy-in dialog opens
		// only outside room type 502 and while the waiting image is hidden, which is the state
		// setZhanqi leaves; it is created lazily and kept on the room.
		deskGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				oneRoom.setPos(oldPos);
				if (oneRoom.oneRoomData.getRoomType() != 502 && !wait.isVisible()) {
					Util.playClickSound();
					if (PlayerZone.this.oneRoom.buyIn == null) {
						PlayerZone.this.oneRoom.buyIn = new BuyIn(oneRoom);
					}
					PlayerZone.this.oneRoom.buyIn.showBuyIn();
				}
				super.clicked(event, x, y);
			}
		});
		userGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Touches above the frame height, such as on badges drawn above it, do not open
				// the player's info.
				if (user != null && y < userGroup.getHeight()) {
					Util.playClickSound();
					oneRoom.screen.showUserInfo(user);
				}
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	public void act(float delta) {
		// Runs tasks queued by showFaPai and fenQian; they never fire if the zone stops acting.
		timer.run(delta);
		if (isTurn) {
			stateTime += delta;
			// Each 0.1 s tick takes 0.1 s off the turn, so 20 s runs out after 200 ticks; the
			// reset to 0 drops any overshoot beyond the tick.
			if (stateTime >= 0.1f) {
				stateTime = 0;
				if (time > 0) {
					time -= 0.1f;
					// The warning sound plays once per turn, only for the local player, when fewer
					// than 10 seconds remain.
					if ((time < 10 && !ishavePlaylastSound && user != null && user.getId().equals(oneRoom.oneRoomData.getMyself().getId()))) {
						ishavePlaylastSound = true;
						oneRoom.playSound(Constent.lastest, ActionsValues.__("lastestsound", ActionsValues.volume, 0));
					}
				}
				showTime();
			}
		}
		// Win flash: win1 and win2 alternate every configured delay (default 0.2 s) until
		// showWinTime runs out, giving about ten toggles with the 2 s default.
		if (isShowWin) {
			showWinTime -= delta;
			if (showWinTime <= 0) {
				isShowWin = false;
				this.win1.setVisible(false);
				this.win2.setVisible(false);
				// This return ends the frame early, skipping the status-text check and super.act,
				// so child actions are not advanced on that frame.
				return;
			}
			showonceTime += delta;
			if (showonceTime >= ActionsValues.__("win", ActionsValues.delay, 0.2f)) {
				showonceTime = 0;
				this.win1.setVisible(!this.win1.isVisible());
				this.win2.setVisible(this.win2.isVisible() ? false : true);
			}
		}
		if (haveChangeText) {
			haveChangeTime += delta;
			// The flag is only cleared when a player is present, so the check keeps running each
			// frame until one is.
			if (haveChangeTime > 3) {
				if (score != null && user != null) {
					score.setText(Util.getStringForScore(user.getNowScore()));
					score.setColor(Color.YELLOW);
					haveChangeText = false;
				}
			}
		}
		super.act(delta);
	}

	/**
	 * Bar width is proportional to the 20 s turn length: 10 s left gives 10 / 20 × 215 = 107.5 px.
	 */
	private void showTime() {
		daojishi.setVisible((time > 0));
		daojishi.setWidth(getTime() / 20 * 215);
	}

	/**
	 * Clears the occupant and shows the empty seat. Outside room type 502 the seat invites sitting
	 * down only while the local player has no seat (true seat -1); otherwise it shows the waiting
	 * image.
	 */
	public void showDesk() {
		this.user = null;
		deskGroup.setVisible(true);
		userGroup.setVisible(false);
		if (oneRoom.oneRoomData.getRoomType() != 502) {
			if (oneRoom.oneRoomData.getMyself().getTrueSeat() == -1) {
				setZhanqi();
			} else {
				setZuoxia();
			}
		} else {
			setZuoxia();
		}
	}

	/**
	 * Sit-down state: arrow, seat and label visible with the waiting image hidden, which also lets
	 * the desk click open the buy-in dialog.
	 */
	public void setZhanqi() {
		userGroup.setVisible(false);
		deskGroup.setVisible(true);// 显示座位
		light1.setVisible(true);// 显示箭头
		desk.setVisible(true);// 显示桌子
		txt_sit.setVisible(true);
		wait.setVisible(false);// 隐藏等待
		hideLeavel();
		// The room's seated count is passed as text to the screen after the leave badge is hidden.
		oneRoom.screen.actionHideLeave(oneRoom.getZuoziNum() + "");
	}

	/**
	 * Occupied-elsewhere state: only the waiting image shows, so desk clicks do nothing beyond
	 * reporting the seat.
	 */
	public void setZuoxia() {
		System.out.println("坐下");
		light1.setVisible(false);
		wait.setVisible(true);
		desk.setVisible(false);
		txt_sit.setVisible(false);
	}

	/**
	 * The occupant must be set before initInfo and getAvatar, which both read it.
	 */
	public void showUser(Player user) {
		this.user = user;
		deskGroup.setVisible(false);
		userGroup.setVisible(true);
		initInfo();
		getAvatar();
	}

	/**
	 * Returns the occupied layer to the start of a hand: cards hidden, face down, unscaled, at x
	 * and y 0 and white, with any fold listener removed, then lays out and fills the labels for
	 * the current player.
	 */
	public void initInfo() {
		Constent.setDrawable(card0, "beimian");
		Constent.setDrawable(card1, "beimian");
		card0.setY(0);
		card1.setY(0);

		card0.setX(0);
		card1.setX(0);

		card0.setScale(1);
		card1.setScale(1);

		card0.setColor(Color.WHITE);
		card1.setColor(Color.WHITE);
		card0.setVisible(false);
		// Removes the toggle listener that fold adds for the local player, so a new hand does not
		// start with clickable cards.
		card0.clearListeners();
		card1.clearListeners();
		card1.setVisible(false);

		cardlight0.setVisible(false);
		cardlight1.setVisible(false);

		cardlight0.setScale(1);
		cardlight1.setScale(1);

		cardlight0.setY(0);
		cardlight1.setY(0);

		chipGroup.setVisible(false);
		if (user != null) {
			/* **昵称的最多字数** */
			LabelStyle style = name.getStyle();
			// The old font is disposed before a new one is built for this player's nickname, so
			// the label holds one font at a time; initWz below rebuilds it again at size 22, which
			// is the size that remains.
			if (style.font != null) {
				style.font.dispose();
			}
			style.font = Constent.getFontByString(Util.shortName(user.getNickName()), 20);
			name.setStyle(style);
			name.setText(Util.shortName(user.getNickName()));
			score.setText(Util.getStringForScore(user.getNowScore()));
			vpip.setText((int) user.getVpip() + "%");
			pfr.setText((int) user.getPfr() + "%");
			// The platform icon changes only if the atlas has a region with that platform's name.
			changeLogin(user.getPlatform());
		}
		// Layout depends on the display seat, so it runs after the labels are filled.
		initWz();
		showFirstWin(false);
	}

	/**
	 * The avatar bytes arrive in a callback, and the texture is created inside
	 * Gdx.app.postRunnable so it is made on the render thread. With no bytes, the current drawable
	 * is reused as the player's avatar image. Bytes that arrive after the seat has another player,
	 * or none, are dropped.
	 */
	private void getAvatar() {
		if (user != null) {
			final Player player = user;
			System.out.println(user.getAvatarUrl());
			Util.getLocalAvatar(user.getAvatarUrl(), new AvatarRev() {
				@Override
				public void revBtype(byte[] b, int bytelength) {
					if (b != null) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (user != player) {
									return;
								}
								// The zone keeps at most one avatar texture; the previous one is
								// released here before a new one is built, and dispose releases
								// the last.
								if (avatarTexture != null) {
									avatarTexture.dispose();
									avatarTexture = null;
								}
								avatarTexture = Util.setImageDrawable(b, bytelength, avatar);
								user.setAvatarImg(new Image(avatarTexture));
							}
						});
					} else {
						if (user == player) {
							user.setAvatarImg(new Image(avatar.getDrawable()));
						}
					}
				}
			});
		}
	}

	/**
	 * Lays out the occupied layer for the seat's side, first with a side frame and then, for the
	 * local player, again with the self frame. The chip stack is moved last, which also resets its
	 * saved home position.
	 */
	public void initWz() {
		if (user != null) {
			showWz(isLeftArray[getShowSeat()], false);
			LabelStyle style = name.getStyle();
			if (style.font != null) {
				style.font.dispose();
			}
			style.font = Constent.getFontByString(Util.shortName(user.getNickName()), 22);
			name.setStyle(style);
			name.setText(Util.shortName(user.getNickName()));
			score.setText(Util.getStringForScore(user.getNowScore()));
			vpip.setText((int) user.getVpip() + "%");
			pfr.setText((int) user.getPfr() + "%");
			if (user.getId().equals(oneRoom.oneRoomData.getMyself().getId())) {
				showWz(isLeftArray[getShowSeat()], true);
			}
			showWz(getShowSeat());
		}
	}

	/**
	 * Only switches layers; the occupant reference stays as it was, unlike showDesk.
	 */
	public void removeUser() {
		deskGroup.setVisible(true);
		userGroup.setVisible(false);
	}

	/**
	 * Plays the elimination stamp while command reading is paused. The image visible for this side
	 * fades in, scales from the configured size (default 0) to 1 in 0.2 s, holds 2 s and fades
	 * out; then both layers are hidden and command reading resumes. If the sequence is cleared
	 * first, reading stays paused.
	 */
	public void showOut() {
		oneRoom.oneRoomData.setReadCmd(false);
		this.user = null;
		Image out = out0;
		if (out0.isVisible()) {
			out = out0;
		} else {
			out = out1;
		}
		out.clearActions();
		out.addAction(Actions.sequence(Actions.alpha(1), Actions.scaleTo(ActionsValues.__("out", ActionsValues.scaleToX, 0), ActionsValues.__("out", ActionsValues.scaleToY, 0)),
				Actions.scaleTo(1, 1, ActionsValues.__("out", ActionsValues.scaleToTime, 0.2f)), Actions.delay(ActionsValues.__("out", ActionsValues.delay, 2)), Actions.alpha(0), Actions.run(new Runnable() {
					public void run() {
						deskGroup.setVisible(false);
						userGroup.setVisible(false);
						oneRoom.oneRoomData.setReadCmd(true);
					}
				})));
	}

	/**
	 * The collect sound plays only if this seat had chips out and sound is requested.
	 */
	public void roundOver(boolean isHaveSound) {
		if (isHaveSound && chipGroup.isVisible()) {
			oneRoom.playSound(Constent.fenqian, ActionsValues.__("addpotbetsound", ActionsValues.volume, 0));
		}
		chip.setText("");
		chipGroup.clearActions();

		// The chip stack flies to the pot point, converted to local space: for a zone at (530,
		// 120) the default (540, 465) becomes (10, 345). After 0.5 s it is hidden and snapped back
		// to its home position.
		chipGroup.addAction(Actions.sequence(Actions.moveTo(ActionsValues.__("pot", ActionsValues.moveToX, 540) - x, ActionsValues.__("pot", ActionsValues.moveToY, 465) - y, ActionsValues.__("pot", ActionsValues.moveToTime, 0.5f)),
				Actions.run(new Runnable() {
					public void run() {
						chipGroup.setVisible(false);
						chipGroup.addAction(Actions.moveTo(chipInitX, chipInitY));
					};
				})));

	}

	/**
	 * Temporarily shows a status word in the score label, in cyan (RGBA 00FFFFFF). The new font
	 * also covers digits and commas so act can put the score back in the same label after 3
	 * seconds; the turn ends here as well.
	 */
	public void showZhuangTai(String text, String name) {
		if (text != null && !text.equals("")) {
			LabelStyle style = score.getStyle();
			if (style.font != null) {
				style.font.dispose();
			}
			style.font = Constent.getFontByString(text + "0123456789,", 20);
			score.setStyle(style);
			score.setText(text);
			score.setColor(new Color(0x00ffffff));
			haveChangeText = true;
			haveChangeTime = 0;
			noTurn();
		}
	}

	/**
	 * Deals card index 0 or 1. The card group is snapped to the dealer point in local space at
	 * half size, then after the delay grows back to full size while returning to its saved
	 * position over 0.1 s; the card's sound is queued on the timer for the same moment, offset by
	 * 0.1 s for the second card.
	 */
	public void showFaPai(final JSONArray array, float delay, final int index) {
		showFirstWin(false);
		card0.setVisible(true);
		card1.setVisible(true);
		final Image card = index == 0 ? card0 : card1;
		final Image light = index == 0 ? cardlight0 : cardlight1;
		final Group cardGroup = index == 0 ? cardGroup0 : cardGroup1;
		cardGroup.setVisible(true);
		float x = cardGroup.getX();
		float y = cardGroup.getY();
		cardGroup.addAction(Actions.moveTo(ActionsValues.__("cardgroup", ActionsValues.moveToX, 568) - this.x, ActionsValues.__("cardgroup", ActionsValues.moveToY, 508) - this.y));
		cardGroup.addAction(Actions.scaleTo(ActionsValues.__("cardgroup", ActionsValues.scaleToX, 0.5f), ActionsValues.__("cardgroup", ActionsValues.scaleToY, 0.5f)));
		timer.addTask(new Task(index * ActionsValues.__("cardgroup", ActionsValues.moveToTime, 0.1f) + delay) {
			@Override
			public void doTask() {
				oneRoom.playSound(Constent.fapai, ActionsValues.__("fapaisound", ActionsValues.volume, 0));
				super.doTask();
			}
		});
		cardGroup.addAction(Actions.sequence(Actions.delay(delay),
				Actions.parallel(Actions.scaleTo(1, 1, ActionsValues.__("cardgroup", ActionsValues.scaleToTime, 0.1f)), Actions.moveTo(x, y, ActionsValues.__("cardgroup", ActionsValues.moveToTime, 0.1f))), Actions.run(new Runnable() {
					public void run() {

						// The card name is stored with its face so the fold toggle listener can
						// show it again; an empty array leaves the card face down.
						if (array.length() > 0) {
							card.setName(array.optString(index));
							Constent.setDrawable(card, array.optString(index));
						}
						// The local player's cards and highlights are drawn 1.2 times larger and
						// copied into the room's hand display, which is created on first use.
						if (user != null && user.getId().equals(oneRoom.oneRoomData.getMyself().getId())) {
							card.setScale(ActionsValues.__("myselfcard", ActionsValues.scaleToX, 1.2f));
							light.setScale(ActionsValues.__("myselfcard", ActionsValues.scaleToX, 1.2f));
						}
						if (user != null && user.getId().equals(oneRoom.oneRoomData.getMyself().getId())) {
							if (oneRoom.gameInfo == null) {
								oneRoom.gameInfo = new GameInfo();
							}
							Image hand = oneRoom.gameInfo.getHandCard(index);
							hand.setVisible(true);
							hand.setDrawable(card.getDrawable());
						}
					};
				})));
	}

	/**
	 * Reveals both faces only when the seat was dealt cards, judged by card0 being visible; names
	 * are stored as in showFaPai.
	 */
	public void showPai(JSONArray array) {
		if (card0.isVisible()) {
			for (int i = 0; i < 2; i++) {
				final Image card = i == 0 ? card0 : card1;
				card.setVisible(true);
				card.setName(array.optString(i));
				System.out.println(array.optString(i));
				Constent.setDrawable(card, array.optString(i));
			}
		}

	}

	/**
	 * The score updates at once, while a temporary chip image flies from the score label to the
	 * chip stack in 0.2 s; only on arrival does the stack show the bet and the temporary image get
	 * removed. The pool text is refreshed from the room total immediately.
	 */
	public void bet(final int bet, int nowScore, boolean isHaveSound) {
		score.setText(Util.getStringForScore(nowScore));
		final Image chip = new Image(img_chip.getDrawable());
		userGroup.addActor(chip);
		if (isHaveSound) {
			oneRoom.playSound(Constent.bet, ActionsValues.__("betsound", ActionsValues.volume, 0));
		}
		chip.addAction(Actions.sequence(Actions.moveTo(score.getX(), score.getY()), Actions.moveTo(chipGroup.getX(), chipGroup.getY(), ActionsValues.__("chip", ActionsValues.moveToTime, 0.2f)), Actions.run(new Runnable() {
			public void run() {
				chipGroup.setVisible(true);
				PlayerZone.this.chip.setVisible(true);
				PlayerZone.this.chip.setText(bet + "");
				chip.remove();
			};
		})));
		if (oneRoom.gameInfo == null) {
			oneRoom.gameInfo = new GameInfo();
		}
		oneRoom.gameInfo.getDi().setText(Constent.__("pool") + "：" + oneRoom.oneRoomData.getAllBet());
	}

	/**
	 * Pays out after a configured delay (default 0.5 s). The stack appears at the pot, grows to
	 * 1.3 while returning home, pauses, slides to the score label, then resets. The win flash
	 * starts for a positive clip, showClip shows the result and the score is refreshed from the
	 * player's current value.
	 */
	public void fenQian(final int pot, final int clip) {
		if (user != null) {
			timer.addTask(new Task(ActionsValues.__("showcard", ActionsValues.delay, 0.5f)) {
				@Override
				public void doTask() {
					oneRoom.pots.getGroup().setVisible(false);
					// Visibility follows the player's own clip value, separate from the clip
					// argument that drives the text, sound and flash.
					chipGroup.setVisible(user != null && user.getClip() > 0);
					if (clip > 0) {
						chip.setText(clip + "");
						oneRoom.playSound(Constent.fenqian, ActionsValues.__("addpotbetsound", ActionsValues.volume, 0));
					}

					chipGroup.clearActions();
					chipGroup.addAction(Actions.sequence(Actions.moveTo(ActionsValues.__("pot", ActionsValues.moveToX, 540) - x, ActionsValues.__("pot", ActionsValues.moveToY, 465) - y), Actions.parallel(
							Actions.scaleTo(ActionsValues.__("chipGroup", ActionsValues.scaleToX, 1.3f), ActionsValues.__("chipGroup", ActionsValues.scaleToY, 1.3f),
									ActionsValues.__("chipGroup", ActionsValues.moveToTime, 0.5f)), Actions.moveTo(chipInitX, chipInitY, ActionsValues.__("chipGroup", ActionsValues.moveToTime, 0.5f))), Actions
							.delay(ActionsValues.__("showcard", ActionsValues.delay, 0.5f)), Actions.moveTo(score.getX(), score.getY(), ActionsValues.__("chipGroup", ActionsValues.moveToTime, 0.5f)), Actions.run(new Runnable() {
						public void run() {
							chipGroup.setVisible(false);
							chipGroup.addAction(Actions.scaleTo(1, 1));
							chipGroup.addAction(Actions.moveTo(chipInitX, chipInitY));
							if (clip > 0) {
								showWin();
							}
							showClip(clip);
							if (user != null) {
								score.setText(Util.getStringForScore(user.getNowScore()));
							}
						};
					})));
					super.doTask();
				}
			});
		}
	}

	/**
	 * Positive amounts use the win badge with a plus sign; zero and negative use the lose badge.
	 * The badge widens for long numbers: 123456789 has 9 characters, so its width becomes 90
	 * instead of the default 75.
	 */
	public void showClip(final int score) {
		final Group group = score > 0 ? winGroup : loseGroup;
		Label lab = score > 0 ? winText : loseText;
		lab.setText(score > 0 ? ("+" + score) : ("" + (score)));
		group.setVisible(true);
		if ((score + "").length() > 8) {
			group.setWidth((score + "").length() * 10);
		} else {
			group.setWidth(75);
		}
		lab.setWidth(group.getWidth());
		final float y = group.getY();
		// The badge rises by the configured 25 px in 0.2 s, shows the first-win badge if the flag
		// was set (clearing the flag), holds 3 s, then hides everything and snaps back to its
		// original y.
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), ActionsValues.__("clip", ActionsValues.moveToY, 25) + y, ActionsValues.__("clip", ActionsValues.moveToTime, 0.2f)), Actions.run(new Runnable() {
			public void run() {
				if (isShowFirstWin) {
					isShowFirstWin = false;
					showFirstWin(true);
				}
			};
		}), Actions.delay(ActionsValues.__("clip", ActionsValues.delay, 3)), Actions.run(new Runnable() {
			public void run() {
				showFirstWin(false);
				group.setVisible(false);
				group.addAction(Actions.moveTo(group.getX(), y));
			};
		})));
	}

	/**
	 * Starts the flash that act runs for the configured time, default 2 s, beginning with win1
	 * shown.
	 */
	private void showWin() {
		win1.setVisible(true);
		win2.setVisible(false);
		showWinTime = ActionsValues.__("win", ActionsValues.alphaTime, 2);
		isShowWin = true;

	}

	/**
	 * Ends the turn and covers the seat. The local player keeps the cards greyed, face down and
	 * stacked, with the toggle listener attached so they can be peeked at; others' cards start
	 * moving towards the screen centre but are hidden after the configured 0.2 s and queued to
	 * return to their original x.
	 */
	public void fold() {
		noTurn();
		isOut(true);
		card0.setVisible(true);
		card1.setVisible(true);

		cardlight0.setVisible(false);
		cardlight1.setVisible(false);
		if (user != null && user.getId().equals(oneRoom.oneRoomData.getMyself().getId())) {
			card0.setColor(Color.GRAY);
			card1.setColor(Color.GRAY);
			Constent.setDrawable(card0, "beimian");
			Constent.setDrawable(card1, "beimian");
			card1.setX(-63);
			card0.addListener(listener);
			card1.addListener(listener);
			return;
		}
		for (int i = 0; i < 2; i++) {
			final Image card = i == 0 ? card0 : card1;
			float x = card.getX();
			card.addAction(
					Actions.sequence(Actions.parallel(Actions.moveTo(Constent.WIDTH / 2 - this.x, Constent.HEIGTH / 2 - y, ActionsValues.__("fold", ActionsValues.moveToTime, 1)), Actions.sequence(Actions.delay(ActionsValues.__("fold", ActionsValues.moveByTime, 0.2f)), Actions.run(new Runnable() {
						public void run() {
							// Clearing actions stops the 1 s move early, so the card only travels
							// part of the way before it disappears.
							card.clearActions();
							card.setVisible(false);
							card.addAction(Actions.moveTo(x, card.getY()));
						};
					})))));
		}
	}

	/**
	 * The overlay is shown or hidden only while the seat has an occupant.
	 */
	public void isOut(boolean isout) {

		if (user != null) {
			qi.setVisible(isout);
		}
	}

	/**
	 * Starts a 20 second turn with a full 215 px bar and rearms the low-time sound.
	 */
	public void turn() {
		turn.setVisible(true);
		daojishi.setVisible(true);
		daojishi.setWidth(215);
		setTime(20);
		isTurn = true;
		ishavePlaylastSound = false;
	}

	/**
	 * Stops the countdown in act as well as hiding the turn visuals.
	 */
	public void noTurn() {
		turn.setVisible(false);
		isTurn = false;
		daojishi.setVisible(false);
	}

	/**
	 * Places the chip stack for a display seat and records that spot as the home position used by
	 * roundOver and fenQian.
	 */
	public void showWz(int seat) {
		chipGroup.setPosition(chipWz[seat][0], chipWz[seat][1]);
		chipInitX = chipGroup.getX();
		chipInitY = chipGroup.getY();
	}

	/**
	 * Mirrors the frame between the left-facing and right-facing layouts by placing avatar, icon,
	 * labels, cards and badges at a fixed x for each side; the self frame replaces both side
	 * frames when isSelf is true.
	 */
	private void showWz(boolean toLeft, boolean isSelf) {
		selfBg.setVisible(isSelf);
		userBg0.setVisible(!isSelf && toLeft);
		userBg1.setVisible(!isSelf && !toLeft);
		avatar.setX((toLeft ? 38 : 177) - avatar.getWidth() / 2);
		login.setX(toLeft ? -20 : 210);
		leave.setX((toLeft ? 60 : 198) - leave.getWidth() / 2);
		name.setX((toLeft ? 144 : 70) - name.getWidth() / 2);
		score.setX((toLeft ? 155 : 87) - score.getWidth() / 2);
		vpipGroup.setX(toLeft ? 78 : 8);
		cardGroup0.setX((toLeft ? 110 : 37) - cardGroup0.getWidth() / 2);
		cardGroup1.setX((toLeft ? (173) : 100) - cardGroup1.getWidth() / 2);
		winGroup.setX(toLeft ? 118 : 45);
		loseGroup.setX(toLeft ? 118 : 66);
		// Exactly one elimination image stays visible, and showOut uses that visibility to choose
		// which one to animate.
		out0.setVisible(toLeft);
		out1.setVisible(!toLeft);
	}

	public void showFirstWin(boolean isShow) {
		win.setVisible(isShow);
		isfirstWin.setVisible(isShow);
	}

	public void changeLogin(String platform) {
		if (Constent.oneUserAtlas.findRegion(platform) != null) {
			login.setDrawable(new TextureRegionDrawable(Constent.oneUserAtlas.findRegion(platform)));
		}
	}

	/**
	 * Display seat for the current offset, as computed by the room; it indexes isLeftArray and
	 * chipWz.
	 */
	public int getShowSeat() {
		return oneRoom.getShowsetByoffset(pos);
	}

	public Label getChip() {
		return chip;
	}

	public void showLeavel() {
		leave.setVisible(true);
	}

	public void hideLeavel() {
		leave.setVisible(false);
	}

	/**
	 * Stores the offset used for local coordinate conversions without calling the inherited
	 * setter.
	 */
	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public boolean isTurn() {
		return isTurn;
	}

	public void setTurn(boolean isTurn) {
		this.isTurn = isTurn;
	}

	public Player getUser() {
		return user;
	}

	public void setUser(Player user) {
		this.user = user;
	}

	public Group getDeskGroup() {
		return deskGroup;
	}

	public void setDeskGroup(Group deskGroup) {
		this.deskGroup = deskGroup;
	}

	/**
	 * Remaining turn seconds, read by showTime for the bar width.
	 */
	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public Image getCard0() {
		return card0;
	}

	public Image getCard1() {
		return card1;
	}

	public Image getLight0() {
		return cardlight0;
	}

	public Image getLight1() {
		return cardlight1;
	}

	public boolean isShowFirstWin() {
		return isShowFirstWin;
	}

	public void setShowFirstWin(boolean isShowFirstWin) {
		this.isShowFirstWin = isShowFirstWin;
	}

	/**
	 * Releases the per-player name and score fonts, the two shared fonts and the avatar texture,
	 * nulling each so a second call skips what was already released.
	 */
	public void dispose() {
		if (this.name.getStyle().font != null) {
			this.name.getStyle().font.dispose();
			this.name.getStyle().font = null;
		}
		if (this.score.getStyle().font != null) {
			this.score.getStyle().font.dispose();
			this.score.getStyle().font = null;
		}
		if (font != null) {
			font.dispose();
			font = null;
		}
		if (font1 != null) {
			font1.dispose();
			font1 = null;
		}
		if (avatarTexture != null) {
			avatarTexture.dispose();
			avatarTexture = null;
		}
	}
}
