/*
 * Builds a tournament detail window from a CocoStudio layout, with three tab groups for race info,
 * blind structure and players, all filled from a RaceInfo cached per race id. The constructor
 * loads the layout, binds widgets, sets translated text, wires listeners and selects the race. It
 * then calls flushData, which pushes each JSON part of the RaceInfo into its pane. initInfo runs
 * before initAllPlayer because the player count is parsed from the limit text that initInfo
 * writes. act ticks once per second: after the start it counts race time up, before the start it
 * counts the countdown down. Buttons send bracketed command strings through game.emit.
 */
package in.dalvino.dz.actor.hall;

import static in.dalvino.dz.constent.Constent.__;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.items.OneList;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.RaceInfo;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Disposable so the layout editor and every OneList row this window creates can be
 * released when the window goes away.
 */
public class OneJoinInfo extends Group implements Disposable {
	CocoStudioUIEditor editor;
	Group grpInfo, grpJiegou, grpXuanshou;
	public RaceInfo nowRaceInfo;
	MyTextButton btnInfo, btnJiegou, btnXuanzhou;
	ImageButton btnClose;
	/**
	 * Shared by all instances; the constructor loads it only when it is still null, and dispose
	 * does not touch it.
	 */
	public static TextureAtlas atlas;

	/**
	 * Static cache of race state keyed by race id and shared by every window; setId adds entries
	 * and nothing here removes them.
	 */
	public static HashMap<String, RaceInfo> races = new HashMap<String, RaceInfo>();

	/**
	 * Reuses the cached RaceInfo or creates and caches a new one, then always resets the view to
	 * the info tab; labels are not refreshed until flushData runs.
	 */
	public void setId(String raceId) {
		if (races.get(raceId) != null) {
			nowRaceInfo = races.get(raceId);
		} else {
			RaceInfo r = new RaceInfo(raceId);
			races.put(raceId, r);
			r.setRaceId(raceId);
			nowRaceInfo = r;
		}
		showOneGrouop(btnInfo, grpInfo);
	}

	/**
	 * Must run before changeLanText and addListener, which use the widgets found here. initInfo
	 * must come first among the three, because it finds the scroll knob that initJiegou and
	 * initXuanshou reuse.
	 */
	private void init() {
		btnInfo = (MyTextButton) editor.findActor("btn_bisaixinxi");
		btnJiegou = (MyTextButton) editor.findActor("btn_saishijiegou");
		btnXuanzhou = (MyTextButton) editor.findActor("btn_xuanshouxinxi");
		btnClose = (ImageButton) editor.findActor("btn_close");
		grpInfo = (Group) editor.findActor("grp_bisaixinxi");
		grpJiegou = (Group) editor.findActor("grp_saishijiegou");
		grpXuanshou = (Group) editor.findActor("grp_xuanshouxinxi");
		initInfo();
		initJiegou();
		initXuanshou();
	}

	Label title1, title2, nowBlinds, nextBlinds;
	Label cansaijine, qishichouma, startTime, bisaiTime, daojishi, joinNums,
			zuida, zuixiao, pingjun, weizhi, zongrenshu, shengmangshijian,
			xiuxishijian;
	Image yingzhang;
	Image knob;

	/**
	 * Order matters: widgets are bound before text and listeners, setId sets nowRaceInfo before
	 * flushData reads it, and showWaiting is paired with the hideWaiting call at the end of
	 * initInfo(JSONObject, String).
	 */
	public OneJoinInfo(GameMain g, String id) {
		game = g;
		((GameScreen) g.getScreen()).showWaiting();
		editor = new CocoStudioUIEditor(Gdx.files
				.internal("data/Hall/DzJJJoin/DzJJJoin.json"), null, null,
				null, Constent.roomListAtlasList);
		Group group = editor.createGroup();
		this.setSize(group.getWidth(), group.getHeight());
		this.addActor(group);
		init();
		changeLanText();
		addListener();
		setId(id);
		((GameScreen) g.getScreen()).blurAddWindow(this);
		show();

		if (atlas == null)
			atlas = new TextureAtlas(Gdx.files
					.internal("data/Hall/JJOneDesk/pack"));
		flushData();

	}

	/**
	 * Accumulates frame deltas so act works in whole seconds; resetting to 0 drops the overshoot,
	 * e.g. a sum of 1.016 loses 0.016 s.
	 */
	float stateTime = 0;

	@Override
	public void act(float delta) {

		super.act(delta);
		stateTime += delta;
		if (stateTime >= 1) {
			stateTime = 0;

			// Once the race has started, time counts up and drives the elapsed-time label and the
			// rest-time label.
			if (nowRaceInfo.isStart()) {

				nowRaceInfo.setTime(nowRaceInfo.getTime() + 1);
				bisaiTime.setText(Util.getTimeForInt(nowRaceInfo.getTime()));
				// Shows 55 minus whatever minute value Util.getMinForInt extracts from the elapsed
				// time; e.g. 20 gives 35.
				xiuxishijian.setText((55 - Util.getMinForInt(nowRaceInfo
						.getTime())) + "");

			} else {
				// Before the start, the countdown decreases only while it is positive, so it stops
				// at 0 and never goes negative.
				if (nowRaceInfo.getTime() > 0) {
					nowRaceInfo.setTime(nowRaceInfo.getTime() - 1);
					daojishi.setText(Util.getTimeForInt(nowRaceInfo.getTime()));
				}

			}

		}
	}

	// button state: 0 register, 1 cancel registration, otherwise join the room
	ClickListener listener = new ClickListener() {
		// Register (state 0) is refused once open room screens plus joined tournaments reach 4,
		// e.g. 3 + 1. Cancel (state 1) sends command 52 only after the tip is confirmed. Any other
		// state sends the same 48,502 command as register and then closes the window.
		public void clicked(InputEvent event, float x, float y) {
			Util.playClickSound();

			if (nowRaceInfo.getBtnState() == 0) {
				if (StartScreen.roomScreenMap.entrySet().size()
						+ RoomList.joinMtts.keySet().size() >= 4) {
					((GameScreen) game.getScreen())
							.showTishi(__("moreroom"));
				} else
					game.emit("[48,502," + nowRaceInfo.getRaceId() + "]");

			} else if (nowRaceInfo.getBtnState() == 1) {
				((GameScreen) game.getScreen()).showTip(__("canBaoMing"),
						new TipEvent() {
							public void queding() {
								game.emit("[52," + nowRaceInfo.getRaceId()
										+ "]");
							}
						}, null, true, false);
			} else {
				game.emit("[48,502," + nowRaceInfo.getRaceId() + "]");
				close();
			}
		}
	};
	MyTextButton btnJoin1, btnJoin2, btnJoin3, btnSee;
	/**
	 * Indexed by button state 0..2 in setBtnState; changeLanText refills it so that a language
	 * change takes effect.
	 */
	String[] btnTexts = { __("register"), __("cancel"), __("joinroom") };

	/**
	 * Removes and disposes the window, clears the screen's reference to it, then sends command 50
	 * with the quoted race id, 0 and the current language.
	 */
	public void close() {
		remove();
		dispose();
		((GameScreen) game.getScreen()).oneJoinInfo = null;

		if (nowRaceInfo != null) {
			game.emit("[50," + "\"" + nowRaceInfo.getRaceId() + "\"," + 0 + ",\""
					+ Translator.currLang + "\"]");
		}

	}

	/**
	 * Needs init to have run, since btnSee and the three join buttons are assigned in initInfo,
	 * initJiegou and initXuanshou.
	 */
	private void addListener() {
		btnClose.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				close();

				super.clicked(event, x, y);
			}

		});
		btnInfo.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneGrouop(btnInfo, grpInfo);

				super.clicked(event, x, y);
			}

		});
		btnJiegou.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneGrouop(btnJiegou, grpJiegou);

				super.clicked(event, x, y);
			}

		});
		btnXuanzhou.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneGrouop(btnXuanzhou, grpXuanshou);

				super.clicked(event, x, y);
			}

		});
		btnSee.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Watches the table shown in the right pane, whose id is stored as the group name
				// by initOneDeskPlayer. Otherwise it watches the table of the first player row in
				// the current sort order. With neither available, no command is sent.
				if (xuanshouPane2G.getName() != null
						&& !xuanshouPane2G.getName().equals("")) {
					game.emit("[54," + xuanshouPane2G.getName() + ","
							+ nowRaceInfo.getRaceId() + "]");
				} else if (rooms.size() > 0) {
					game.emit("[54," + rooms.get(0).getId() + ","
							+ nowRaceInfo.getRaceId() + "]");
				}
				// Closes like close() but without sending command 50.
				remove();
				dispose();
				((GameScreen) game.getScreen()).oneJoinInfo = null;
				super.clicked(event, x, y);
			}

		});
		btnJoin1.addListener(listener);
		btnJoin2.addListener(listener);
		btnJoin3.addListener(listener);
	}

	MyScrollPane infoPane, jiegouPane;
	Group infoPaneG, jiegouPaneG;
	Group grp_start, grp_nostart;
	Label renshuxianzhi, renshu;

	/**
	 * Number of blind levels, set by initJiegouPane and used by initBlinds to cap the next level.
	 */
	int blindsLevels = 0;

	private void initInfo() {

		grp_start = (Group) editor.findActor("grp_start");
		grp_nostart = (Group) editor.findActor("grp_nostart");
		infoPane = ((MyScrollPane) editor.findActor("sl_qianquan"));
		// Takes the first atlas that has a "tuodongtiao" region and turns it into a nine-patch
		// with 7-pixel borders; the resulting knob is applied to all four scroll panes.
		for (TextureAtlas ta : Constent.roomListAtlasList) {
			TextureRegion tr = ta.findRegion("tuodongtiao");
			if (tr != null) {
				knob = new Image(new NinePatch(tr, 7, 7, 7, 7));
				break;
			}
		}
		if (knob != null)
			infoPane.getStyle().vScrollKnob = knob.getDrawable();
		infoPaneG = new Group();

		btnJoin1 = (MyTextButton) editor.findActor("btn_baoming1");
		nowBlinds = (Label) editor.findActor("txt_dangqianmangzhu");
		nextBlinds = (Label) editor.findActor("txt_xiagemangzhu");
		cansaijine = (Label) editor.findActor("txt_cansaijine_0");
		qishichouma = (Label) editor.findActor("txt_qishichouma_0");
		yingzhang = (Image) editor.findActor("img_yingzhang");
		startTime = (Label) editor.findActor("txt_kaishishijian");
		bisaiTime = (Label) editor.findActor("txt_bisaishijian");
		daojishi = (Label) editor.findActor("txt_daojishi");
		joinNums = (Label) editor.findActor("txt_baomingnums");
		zuida = (Label) editor.findActor("txt_zuida_0");
		zuixiao = (Label) editor.findActor("txt_zuixiao_0");
		pingjun = (Label) editor.findActor("txt_pingjun_0");
		weizhi = (Label) editor.findActor("txt_weizhi");
		zongrenshu = (Label) editor.findActor("txt_renshu");
		shengmangshijian = (Label) editor.findActor("txt_shengmangshijian");
		xiuxishijian = (Label) editor.findActor("txt_xiuxishijian");
	}

	private void initJiegou() {

		jiegouPane = ((MyScrollPane) editor.findActor("sl_jiegou"));
		if (knob != null)
			jiegouPane.getStyle().vScrollKnob = knob.getDrawable();
		jiegouPaneG = new Group();

		btnJoin2 = (MyTextButton) editor.findActor("btn_baoming2");
		title1 = (Label) editor.findActor("txt_baodiying");
		title2 = (Label) editor.findActor("txt_baodijiangpin");
		renshuxianzhi = (Label) editor.findActor("txt_renshuxianzhi_0");
		renshu = (Label) editor.findActor("txt_meizhuowanjiashu_0");
	}

	MyScrollPane xuanshouPane1, xuanshouPane2;
	Group xuanshouPane1G, xuanshouPane2G;

	Image img_sortLine, img_sortArrow;
	/**
	 * Click counts per sort column: an even count means ascending. Only the active column keeps a
	 * non-zero count.
	 */
	int sortNums[] = new int[5];
	int nowSort = 0;
	Label[] sortLabs = new Label[5];

	private void initXuanshou() {

		xuanshouPane1 = (MyScrollPane) editor.findActor("sl_saishi");
		if (knob != null)
			xuanshouPane1.getStyle().vScrollKnob = knob.getDrawable();
		xuanshouPane1G = new Group();
		xuanshouPane2 = (MyScrollPane) editor.findActor("sl_zhuozi");
		if (knob != null)
			xuanshouPane2.getStyle().vScrollKnob = knob.getDrawable();
		xuanshouPane2G = new Group();

		btnJoin3 = (MyTextButton) editor.findActor("btn_baoming3");
		btnSee = (MyTextButton) editor.findActor("btn_guankan");

		img_sortLine = (Image) editor.findActor("img_line");
		img_sortArrow = (Image) editor.findActor("img_arrow");
		img_sortArrow.setOrigin(img_sortArrow.getWidth() / 2,
				img_sortArrow.getHeight() / 2);
		sortLabs[0] = (Label) editor.findActor("txt_paiming");
		sortLabs[1] = (Label) editor.findActor("txt_wanjia");
		sortLabs[2] = (Label) editor.findActor("txt_guoji");
		sortLabs[3] = (Label) editor.findActor("txt_chouma");
		sortLabs[4] = (Label) editor.findActor("txt_paizhuo");
		for (int i = 0, len = sortLabs.length; i < len; i++) {
			final int index = i;
			sortLabs[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					// setSortWz and sortAllPlayer read the count before it is incremented, so a
					// first click (count 0) sorts ascending and the next one descends. Resetting
					// the other columns makes a newly picked column start ascending.
					nowSort = index;
					setSortWz(index);
					sortAllPlayer(index);
					for (int j = 0; j < sortNums.length; j++) {
						sortNums[j] = j == index ? sortNums[j] : 0;
					}
					sortNums[index]++;
					super.clicked(event, x, y);
				}

			});

		}
	}

	/**
	 * Bubble sort of rooms on getSorts()[index]. Strict comparisons leave equal keys in their
	 * previous order. The rows are then repositioned to match the new order.
	 */
	private void sortAllPlayer(int index) {

		boolean isUp = sortNums[index] % 2 == 0 ? true : false;

		if (isUp) {

			for (int i = 0; i < rooms.size(); i++) {

				for (int j = 0; j < rooms.size() - i - 1; j++) {
					if (rooms.get(j + 1).getSorts()[index] < rooms.get(j).getSorts()[index]) {
						OneList temp = rooms.get(j + 1);
						rooms.set(j + 1, rooms.get(j));
						rooms.set(j, temp);
					}

				}

			}

		} else {

			for (int i = 0; i < rooms.size(); i++) {
				for (int j = 0; j < rooms.size() - i - 1; j++) {

					if (rooms.get(j + 1).getSorts()[index] > rooms.get(j).getSorts()[index]) {

						OneList temp = rooms.get(j + 1);
						rooms.set(j + 1, rooms.get(j));
						rooms.set(j, temp);
					}

				}

			}
		}

		for (int i = 0; i < rooms.size(); i++) {
			// y grows upward, so the first row gets the highest slot. Fewer than 7 rows are pinned
			// to the top of a 7-slot area: 3 rows use slots 6, 5 and 4. Ten rows use slots 9 down
			// to 0.
			int row = rooms.size() < 7 ? 6 - i : (rooms.size() - i - 1);
			// Passes each row its new 1-based position after sorting.
			rooms.get(i).isShowDi(i + 1);
			rooms.get(i).setY(rooms.get(i).getHeight() * row);
		}
	}

	/**
	 * Moves the underline under the chosen header and the arrow to that header's right edge. The
	 * arrow turns to 0 degrees for ascending and 180 for descending, using the same even/odd rule
	 * as sortAllPlayer.
	 */
	private void setSortWz(int index) {
		boolean isUp = sortNums[index] % 2 == 0 ? true : false;

		img_sortLine.setWidth(sortLabs[index].getWidth());
		img_sortLine.setX(sortLabs[index].getX());
		img_sortArrow.setX(sortLabs[index].getX() + sortLabs[index].getWidth()
				- img_sortArrow.getWidth());
		img_sortArrow.addAction(Actions.rotateTo(isUp ? 0 : 180));

	}

	/**
	 * Clears the check mark on every player row. The right pane is rebuilt only when a different
	 * table id is selected; clicking the same table again only clears the marks, and the row
	 * listener then re-checks the clicked row.
	 */
	public void initOneDeskPlayer(String tableId) {
		for (int i = 0; i < rooms.size(); i++) {
			rooms.get(i).isShowCheck(false);
		}
		if (xuanshouPane2G.getName() == null
				|| !xuanshouPane2G.getName().equals(tableId)) {

			ArrayList<OneList> pais = new ArrayList<OneList>();

			for (int i = 0; i < rooms.size(); i++) {
				if (rooms.get(i).getId().equals(tableId))
					pais.add(rooms.get(i));
			}

			for (Actor actor : xuanshouPane2G.getChildren()) {
				((OneList) actor).dispose();
			}
			xuanshouPane2G.clear();
			xuanshouPane2G.setHeight(0);
			// The group name records which table is shown; initAllPlayer resets it to "" so that
			// the next click always rebuilds the pane.
			xuanshouPane2G.setName(tableId);

			for (int i = 0, len = pais.size(); i < len; i++) {
				// Same 7-slot top-pinning rule as sortAllPlayer.
				int row = pais.size() < 7 ? 6 - i : (pais.size() - i - 1);
				OneList ol = new OneList(4,
						Util.shortName(pais.get(i).getName()),
						Util.getStringForScore(Long.parseLong(pais.get(i)
								.getScore())), "", "");
				ol.isShowDi(i + 1);
				ol.setY(row * ol.getHeight());
				xuanshouPane2G.addActor(ol);
				xuanshouPane2G.setHeight(xuanshouPane2G.getHeight()
						+ ol.getHeight());

			}

			xuanshouPane2.setWidget(xuanshouPane2G);
			xuanshouPane2.setScrollY(0);
			xuanshouPane2.setSmoothScrolling(false);
			// The watch button is shown for a started race when the shown table id differs from
			// the race id and isMyPlay is true. The check below hides it again whenever maxPlayer
			// is present and not -1.
			if (nowRaceInfo.isStart()
					&& !xuanshouPane2G.getName().equals(nowRaceInfo.getRaceId()))
				if (nowRaceInfo.isMyPlay())
					btnSee.setVisible(true);
			if (nowRaceInfo.getRaceInfoObj() != null
					&& nowRaceInfo.getRaceInfoObj().optInt("maxPlayer") != -1) {
				if (nowRaceInfo.isMyPlay())
					btnSee.setVisible(false);
			}
		}
	}

	/**
	 * Player rows in display order; they are the same actors held by xuanshouPane1G, and sorting
	 * reorders this list in place.
	 */
	ArrayList<OneList> rooms = new ArrayList<OneList>();

	/**
	 * Each JSON section is refreshed in its own try block, so a missing or malformed part leaves
	 * the other sections updated. Only score errors are printed.
	 */
	public void flushData() {

		setStart(nowRaceInfo.isStart());
		try {
			initInfo(nowRaceInfo.getRaceInfoObj(), nowRaceInfo.getRaceId());
		} catch (Exception e) {

		}
		try {
			initAllPlayer(nowRaceInfo.getUserArray(), nowRaceInfo.getRaceId());
		} catch (Exception e) {
		}
		try {
			initScoreInfo(nowRaceInfo.getScoreObj(), nowRaceInfo.getRaceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			initBlinds(nowRaceInfo.getBliendArray(), nowRaceInfo.getRaceId());
		} catch (Exception e) {

		}
		// Clears the "standBy" position text that initScoreInfo writes for a negative ranking.
		if (nowRaceInfo.isMyPlay())
			if (weizhi.getText().toString().equals(__("standBy")))
				weizhi.setText("");
		setBtnState(nowRaceInfo.getBtnState());
		isShowYingZhang(nowRaceInfo.isJoin());

	}

	/**
	 * Stores the state in RaceInfo first. For states 0..2, when isMyPlay is false, all three join
	 * buttons get the matching label, and state 2 also shows them and hides the watch button. Any
	 * other state, or isMyPlay, hides the join buttons and decides the watch button's visibility
	 * instead.
	 */
	public void setBtnState(int btnState) {
		System.err.println("btnstate:" + btnState + nowRaceInfo.isMyPlay());
		nowRaceInfo.setBtnState(btnState);
		if (btnState < 3 && btnState >= 0 && !nowRaceInfo.isMyPlay()) {
			btnJoin1.getLabel().setText(btnTexts[btnState]);
			btnJoin2.getLabel().setText(btnTexts[btnState]);
			btnJoin3.getLabel().setText(btnTexts[btnState]);
			if (btnState == 2) {
				btnJoin1.setVisible(true);
				btnJoin2.setVisible(true);
				btnJoin3.setVisible(true);
				btnSee.setVisible(false);
			}
		} else {

			btnJoin1.setVisible(false);
			btnJoin2.setVisible(false);
			btnJoin3.setVisible(false);
			btnSee.setVisible(nowRaceInfo.isMyPlay() ? false : true);
			if (nowRaceInfo.getRaceInfoObj() != null
					&& nowRaceInfo.getRaceInfoObj().optInt("maxPlayer") != -1) {
				if (nowRaceInfo.isMyPlay())
					btnSee.setVisible(false);
			}
		}

	}

	/**
	 * A maxPlayer of -1 selects the timed layout, which shows the countdown and the fixed start
	 * time. Any other value shows the tishi2 text with "{}" replaced by minPlayer.
	 */
	public void initInfo(JSONObject obj, String raceId) {
		initInfoPane(obj.optJSONArray("awards"));
		initJiegouPane(obj.optJSONArray("blinds"));
		isShowJoin();

		title1.setText(obj.optString("title"));
		// title1 gets its text first so that its preferred width, and therefore title2's position
		// next to it, is current.
		title2.setX(title1.getX() + title1.getPrefWidth());
		title2.setText("(" + raceId + ")");
		editor.findActor("lab_daojishi").setVisible(obj
				.optInt("maxPlayer") == -1);
		daojishi.setVisible(obj.optInt("maxPlayer") == -1);
		startTime.setText(obj.optInt("maxPlayer") == -1 ? obj
				.optString("startTime") : __("tishi2").replace("{}",
				obj.optString("minPlayer")));
		// newBuyIn wins when present. Otherwise the part of buyIn before "+" is parsed: "0+0"
		// shows Free, "100+10" shows "100+10", and a non-numeric prefix shows the raw text.
		if (obj.has("newBuyIn")) {
			cansaijine.setText(obj.optString("newBuyIn"));
		} else {
			String count = obj.optString("buyIn");
			try {
				int k = Integer
						.parseInt(count.indexOf("+") == -1 ? count : count
								.substring(0, count.indexOf("+")));
				cansaijine.setText(k == 0 ? __("Free") : count);
			} catch (NumberFormatException e) {
				cansaijine.setText(count);
			}
		}

		qishichouma.setText(obj.optString("startChips"));
		// Builds text of the form "small:2       big:9", which initAllPlayer parses back to get
		// the maximum player count.
		renshuxianzhi.setText(__("small") + ":" + obj.optInt("minPlayer")
				+ "       " + __("big") + ":"
				+ (obj.optInt("maxPlayer") == -1 ? __("nohave")
						: obj.optInt("maxPlayer") + ""));
		renshu.setText(obj.optString("tableCount"));
		((GameScreen) game.getScreen()).hideWaiting();
		// Reapplies start visibility from the cached race entry after the panes are rebuilt.
		setStart(races.get(raceId).isStart());

	}

	public void setStart(boolean isStart) {

		grp_start.setVisible(isStart);
		grp_nostart.setVisible(!isStart);

	}

	/**
	 * Reads the strings at index 2 of awards. If that element is missing, the exception is thrown
	 * before the pane is cleared, so the old rows stay.
	 */
	private void initInfoPane(JSONArray awards) {
		try {

			JSONArray awardStr = awards.getJSONArray(2);
			for (Actor actor : infoPaneG.getChildren()) {
				((OneList) actor).dispose();
			}
			infoPaneG.clear();
			infoPaneG.setHeight(0);

			// Fewer than 6 awards are pinned to the top of a 6-slot area: 3 awards sit at 5h, 4h
			// and 3h. Longer lists use length-1-i.
			boolean lessThanSix = awardStr.length() < 6;
			for (int i = 0; i < awardStr.length(); i++) {
				String s = awardStr.getString(i);
				OneList o = new OneList(1, (i + 1) + "", s, "", "");
				o.isShowDi(i + 1);
				o.setY(lessThanSix ? (5 - i) * o.getHeight() : (awardStr
						.length()
						- 1 - i)
						* o.getHeight());
				infoPaneG.addActor(o);
				infoPaneG.setHeight(infoPaneG.getHeight() + o.getHeight());
			}

			infoPane.setWidget(infoPaneG);
			infoPane.setScrollY(0);
			infoPane.setSmoothScrolling(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each level is an array whose element 0 is the big blind; the small blind is half of it by
	 * integer division, e.g. 25 shows 12/25. Element 1 fills the third column. Level 1 is placed
	 * at the top.
	 */
	private void initJiegouPane(JSONArray blinds) {

		blindsLevels = blinds.length();

		for (Actor actor : jiegouPaneG.getChildren()) {
			((OneList) actor).dispose();
		}
		jiegouPaneG.clear();
		jiegouPaneG.setHeight(0);
		for (int i = 0; i < blinds.length(); i++) {
			JSONArray arr = blinds.optJSONArray(i);
			int bigBlind = arr.optInt(0);
			OneList o = new OneList(2, (i + 1) + "",
					Util.getStringForScore(bigBlind / 2) + "/"
							+ Util.getStringForScore(bigBlind), Util
							.getStringForScore(arr.optLong(1)), "");
			o.isShowDi(i + 1);
			o.setY((blinds.length() - 1 - i) * o.getHeight());
			jiegouPaneG.addActor(o);
			jiegouPaneG.setHeight(jiegouPaneG.getHeight() + o.getHeight());

		}
		jiegouPane.setWidget(jiegouPaneG);
		jiegouPane.setScrollY(0);
		jiegouPane.setSmoothScrolling(false);

	}

	/**
	 * Rebuilds both player panes and resets the right pane's table name. The player count is shown
	 * against the maximum parsed after "big:" in the limit label, e.g. 5 players and "big:9" give
	 * "5/9"; when the label shows nohave, only the count appears.
	 */
	public void initAllPlayer(JSONArray array, String raceId) {

		for (Actor actor : xuanshouPane2G.getChildren()) {
			((OneList) actor).dispose();
		}
		xuanshouPane2G.clear();
		xuanshouPane2G.setHeight(0);
		xuanshouPane2G.setName("");
		zongrenshu.setText("/" + array.length());
		String s = renshuxianzhi.getText().toString();
		String s2 = s.indexOf(__("nohave")) != -1 ? "" : "/"
				+ s.substring(s.indexOf(__("big")) + __("big").length() + 1,
						s.length());

		joinNums.setText(array.length() + s2);
		for (Actor actor : xuanshouPane1G.getChildren()) {
			((OneList) actor).dispose();
		}
		xuanshouPane1G.clear();
		xuanshouPane1G.setHeight(0);
		rooms.clear();
		for (int i = 0; i < array.length(); i++) {
			int row = array.length() < 7 ? 6 - i : (array.length() - i - 1);
			JSONObject obj = array.optJSONObject(i);
			// Zero or negative chips and table numbers are passed as "-1".
			String chouma = obj.optLong("chips") > 0 ? obj.optLong("chips")
					+ "" : "-1";
			String s1 = obj.optInt("tableNum") > 0 ? obj.optString("tableNum")
					: "-1";
			OneList o = new OneList(3, i + 1 + "",
					Util.shortName(obj.optString("name")), chouma, s1);
			// The table id stored on each row is what initOneDeskPlayer and the watch button use.
			o.setId(obj.optString("tableId"));
			o.isShowDi(i + 1);
			o.setY(row * o.getHeight());
			o.addListener(new ClickListener() {

				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					initOneDeskPlayer(((OneList) event.getListenerActor())
							.getId());
					((OneList) event.getListenerActor()).isShowCheck(true);
				}

			});
			rooms.add(o);
			xuanshouPane1G.addActor(o);
			xuanshouPane1G.setHeight(xuanshouPane1G.getHeight() + o.getHeight());

		}
		xuanshouPane1.setWidget(xuanshouPane1G);
		xuanshouPane1.setScrollY(0);
		xuanshouPane1.setSmoothScrolling(false);

		// Resetting the counts makes the remembered column re-sort ascending for the new data.
		for (int i = 0; i < sortNums.length; i++) {
			sortNums[i] = 0;
		}

		setSortWz(nowSort);
		sortAllPlayer(nowSort);

	}

	/**
	 * Only applies to started races. A negative ranking shows standBy and hides the "/total"
	 * label; otherwise the rank is shown together with the total.
	 */
	public void initScoreInfo(JSONObject object, String raceId) {
		if (races.get(raceId).isStart()) {
			zuida.setText(object.optString("max"));
			zuixiao.setText(object.optString("min"));
			pingjun.setText(object.optString("avg"));
			if (object.optInt("ranking") < 0) {
				weizhi.setText(__("standBy"));
				zongrenshu.setVisible(false);

			} else {
				weizhi.setText(object.optString("ranking"));
				zongrenshu.setVisible(true);
			}

		}

	}

	/**
	 * Reads positions of the array: 1 is the current big blind, 3 the current level, 5 the next
	 * big blind and 4 the raise-time text. The next level is capped at blindsLevels, e.g. level 12
	 * of 12 shows 12 again.
	 */
	public void initBlinds(JSONArray cmdInfo, String raceId) {
		if (races.get(raceId).isStart()) {
			int nowblinds = cmdInfo.optInt(1);
			int nextblinds = cmdInfo.optInt(5);
			int nowLevel = cmdInfo.optInt(3);
			int nextLevel = (nowLevel < blindsLevels) ? nowLevel + 1 : nowLevel;
			nowBlinds.setText(__("nowblinds") + __("grade") + ":" + nowLevel
					+ "   " + nowblinds / 2 + "/" + nowblinds);
			nextBlinds.setText(__("nextblinds") + __("grade") + ":" + nextLevel + "   "
					+ nextblinds / 2 + "/" + nextblinds);
			shengmangshijian.setText(cmdInfo.optString(4));
		}

	}

	/**
	 * Before the start, shows the join buttons and fixed placeholder levels 1 (100/200) and 2
	 * (200/400). After the start, only the watch button is shown; setBtnState in flushData may
	 * change these visibilities later.
	 */
	private void isShowJoin() {
		btnJoin1.setVisible(!nowRaceInfo.isStart());
		btnJoin2.setVisible(!nowRaceInfo.isStart());
		btnJoin3.setVisible(!nowRaceInfo.isStart());
		btnSee.setVisible(nowRaceInfo.isStart());
		if (!nowRaceInfo.isStart()) {
			nowBlinds.setText(__("nowblinds") + __("grade") + ":"

			+ "1" + "   " + "100/200");
			nextBlinds.setText(__("nextblinds") + __("grade") + ":"

			+ "2" + "   " + "200/400");

		}

	}

	/**
	 * Makes exactly one tab checked and visible. The selected tab button is made untouchable, so
	 * clicking it again does nothing, and the other two are re-enabled.
	 */
	private void showOneGrouop(MyTextButton btn, Group g) {
		btnInfo.setChecked(false);
		btnJiegou.setChecked(false);
		btnXuanzhou.setChecked(false);
		grpInfo.setVisible(false);
		grpJiegou.setVisible(false);
		grpXuanshou.setVisible(false);
		btn.setChecked(true);
		g.setVisible(true);
		btnInfo.setTouchable(Touchable.enabled);
		btnJiegou.setTouchable(Touchable.enabled);
		btnXuanzhou.setTouchable(Touchable.enabled);
		btn.setTouchable(Touchable.disabled);
	}

	/**
	 * Needs the widgets bound by init. It resets the limit label to a 2/9 placeholder and refills
	 * btnTexts; the join button labels change only on the next setBtnState.
	 */
	public void changeLanText() {
		btnInfo.getLabel().setText(__("jjinfo"));
		btnJiegou.getLabel().setText(__("jjStructure"));
		btnXuanzhou.getLabel().setText(__("userinfo"));

		((Label) editor.findActor("lab_kaishishijian"))
				.setText(__("startjjtime"));
		((Label) editor.findActor("lab_daojishi")).setText(__("jjcountdown"));
		((Label) editor.findActor("lab_baomingnums"))
				.setText(__("registers"));
		((Label) editor.findActor("lab_baomingzhuangtai")).setText(__("registrationstatus"));
		((Label) editor.findActor("txt_baomingzhuangtai")).setText(__("openregistration"));
		((Label) editor.findActor("txt_wodeweizhi")).setText(__("mysit"));
		((Label) editor.findActor("lab_bisaishijian")).setText(__("racetime"));
		((Label) editor.findActor("font_shengmangshijian"))
				.setText(__("uptime"));
		((Label) editor.findActor("font_miao")).setText(__("seconds"));
		((Label) editor.findActor("txt_xiacixiuxishijian"))
				.setText(__("resttime"));
		((Label) editor.findActor("txt_fenzhong")).setText(__("minutes"));
		((Label) editor.findActor("txt_bisaichouma"))
				.setText(__("ownscore"));
		((Label) editor.findActor("txt_zuida")).setText(__("highest"));
		((Label) editor.findActor("txt_pingjun")).setText(__("average"));
		((Label) editor.findActor("txt_zuixiao")).setText(__("lowest"));
		((Label) editor.findActor("txt_cansaijine"))
				.setText(__("joinChip"));
		((Label) editor.findActor("txt_qishichouma"))
				.setText(__("starScore"));
		((Label) editor.findActor("txt_jiangjinfenpei"))
				.setText(__("award"));
		((Label) editor.findActor("txt_qianquanrenshu"))
				.setText(__("moneynumber"));

		renshuxianzhi.setText(__("small") + ":" + 2 + "       " + __("big")
				+ ":" + 9);
		((Label) editor.findActor("txt_mangzhudengji"))
		.setText(__("blinds") + __("grade"));
((Label) editor.findActor("txt_daxiaomangzhu"))
		.setText(__("small") + "/" + __("big") + __("blinds"));
((Label) editor.findActor("txt_dizhu"))
		.setText(__("base"));
		((Label) editor.findActor("txt_jinbiaosaixinxi"))
				.setText(__("jjinfo"));
		((Label) editor.findActor("txt_zhongchangxiuxi"))
				.setText(__("resttime"));
		((Label) editor.findActor("txt_zhongchangxiuxi_0"))
				.setText(__("resttime1"));
		((Label) editor.findActor("txt_renshuxianzhi"))
				.setText(__("small") + "/" + __("big") + __("players"));
		((Label) editor.findActor("txt_meizhuowanjiashu"))
				.setText(__("players"));
		((Label) editor.findActor("txt_yanchidengji"))
				.setText(__("delaysregistration"));
		((Label) editor.findActor("txt_yanchidengji_0"))
				.setText(__("nohave"));

		btnSee.getLabel().setText(__("standBy"));

		((Label) editor.findActor("txt_paiming")).setText(__("ranking"));
		((Label) editor.findActor("txt_wanjia")).setText(__("user"));
		((Label) editor.findActor("txt_guoji")).setText(__("nationality"));
		((Label) editor.findActor("txt_chouma"))
				.setText(__("ownscore"));
		((Label) editor.findActor("txt_paizhuo"))
				.setText(__("id"));
		((Label) editor.findActor("txt_wanjia_1"))
				.setText(__("thistableplayers"));
		((Label) editor.findActor("txt_chouma_1"))
				.setText(__("ownscore"));

		btnTexts[0] = __("register");
		btnTexts[1] = __("cancel");
		btnTexts[2] = __("joinroom");
		btnSee.getLabel().setText(__("standBy"));
	}

	GameMain game;

	/**
	 * 3x scale, alpha 0 and 0.2 s are the fallbacks passed to ActionsValues for the "yingzhang"
	 * entry; the final alpha(1) has no duration, so it applies at the start of the scale-down.
	 */
	public void isShowYingZhang(boolean isShow) {
		yingzhang.setVisible(isShow);
		if (isShow) {
			// stamp effect: start enlarged and transparent, then shrink in
			yingzhang.addAction(Actions.sequence(
					Actions.scaleTo(ActionsValues.__("yingzhang",
							ActionsValues.scaleToX, 3f), ActionsValues.__(
							"yingzhang", ActionsValues.scaleToY, 3f)),
					Actions.alpha(ActionsValues.__("yingzhang",
							ActionsValues.alpha, 0f)),
					Actions.parallel(Actions.scaleTo(1, 1, ActionsValues.__(
							"yingzhang", ActionsValues.scaleToTime, 0.2f)),
							Actions.alpha(1))));
		}
	}

	/**
	 * Hands the layout's root group to Constent.showGroup.
	 */
	public void show() {

		Constent.showGroup((Group) editor.findActor("grp_jjjoin"));

	}

	/**
	 * Exposes the position label to other code.
	 */
	public Label getWeizhi() {
		return weizhi;
	}

	/**
	 * Disposes the editor and the rows in all four panes but does not detach the window from its
	 * parent, so callers remove it first; rooms holds the same actors as xuanshouPane1G and needs
	 * no separate loop.
	 */
	@Override
	public void dispose() {
		editor.dispose();
		for (Actor actor : infoPaneG.getChildren()) {
			((OneList) actor).dispose();
		}
		for (Actor actor : jiegouPaneG.getChildren()) {
			((OneList) actor).dispose();
		}
		for (Actor actor : xuanshouPane2G.getChildren()) {
			((OneList) actor).dispose();
		}
		for (Actor actor : xuanshouPane1G.getChildren()) {
			((OneList) actor).dispose();
		}

	}

}
