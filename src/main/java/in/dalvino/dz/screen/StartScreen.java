/*
 * Runs several card tables at once inside one screen. It keeps a row of buttons, one per joined
 * table or per tracked tournament entry, and a stack of OneRoomScreen actors; only the selected
 * table sits at x=0. Most server handlers take a JSONArray whose last element is a room id: they
 * pass it to the superclass, update that room's OneRoomData through roomData, then ask the
 * matching OneRoomScreen to redraw. The static roomScreenMap and buttonMap and the ordered
 * buttonVector must change together: jinRu adds to all three, actionExitRoom removes from all
 * three, and initButton lays out the row again after either. When the last table is left with a
 * nonzero exit flag, the screen disposes itself and switches to the hall screen.
 */
package in.dalvino.dz.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.actor.comwindow.GameSet;
import in.dalvino.dz.actor.comwindow.Help;
import in.dalvino.dz.actor.comwindow.RoomListWindow;
import in.dalvino.dz.actor.comwindow.UserInfo;
import in.dalvino.dz.actor.hall.OneJoinInfo;
import in.dalvino.dz.actor.hall.RoomList;
import in.dalvino.dz.actor.room.Exit;
import in.dalvino.dz.actor.room.OneButton;
import in.dalvino.dz.actor.room.OneRoomScreen;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.OneRoomData;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.model.RoomData;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.Task;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;

public class StartScreen extends GameScreen<GameMain> {
	/** 保存所有的桌子Screen 包括正在玩的，等待的*/
	public static Map<String, OneRoomScreen> roomScreenMap = new HashMap<String, OneRoomScreen>();
	/** 保存所有的按钮 包括正在玩的，等待的*/
	public static Map<String, OneButton> buttonMap = new HashMap<String, OneButton>();
	/** 当前显示的桌子RoomId */
	public static String nowRoomId = "";
	CocoStudioUIEditor editor;
	/**
	 * roomDataMap holds one OneRoomData per joined room id; its size counts the open tables for
	 * addMore and actionExitRoom.
	 */
	RoomData roomData;
	Image roombg;
	CheckBox cbSetting;
	Label net;
	Label time;
	Label sim;
	Image dianliang;
	ImageButton zhankai;
	ImageButton suojin;
	Group buttons;
	Group rooms;
	Group grp_di;
	/**
	 * Signal bars img_xinhao1 to img_xinhao5; showXinhao shows a prefix of them.
	 */
	Image[] xinhaos = new Image[5];
	MyTextButton addNew;

	Exit exit;

	GameSet gameSet;
	Help help;
	UserInfo userInfo;

	RoomListWindow roomListWindow;
	/**
	 * Row order of the buttons: the button at index i is placed at x = (width + 3) * i, and the
	 * count picks between the two layouts in initButton and the collapse handler.
	 */
	Vector<OneButton> buttonVector = new Vector<OneButton>();
	/**
	 * Room ids where my turn came while the shown table also needed me; actionTurnOver walks it in
	 * insertion order to pick the next table to show.
	 */
	Vector<String> tipArray = new Vector<String>();
	/**
	 * Set when an exit command carries 0 at index 2; joinRoom shows the matching tip once and then
	 * clears it.
	 */
	boolean isGatherTabel = false;

	/** 更新数据的开关 */
	boolean isHaveAdd = false;

	/**
	 * Nine [x, y] pairs, each read through ActionsValues.__ under group "bosswz" with the literal
	 * as the default value.
	 */
	public int[][] bossWz = new int[][] {
			{ (int) ActionsValues.__("bosswz", "x0", 581),
					(int) ActionsValues.__("bosswz", "y0", 220) },// 0
			{ (int) ActionsValues.__("bosswz", "x1", 341),
					(int) ActionsValues.__("bosswz", "y1", 302) },// 1
			{ (int) ActionsValues.__("bosswz", "x2", 286),
					(int) ActionsValues.__("bosswz", "y2", 371) },// 2
			{ (int) ActionsValues.__("bosswz", "x3", 286),
					(int) ActionsValues.__("bosswz", "y3", 481) },// 3
			{ (int) ActionsValues.__("bosswz", "x4", 402),
					(int) ActionsValues.__("bosswz", "y4", 505) },// 4
			{ (int) ActionsValues.__("bosswz", "x5", 892),
					(int) ActionsValues.__("bosswz", "y5", 505) },// 5
			{ (int) ActionsValues.__("bosswz", "x6", 985),
					(int) ActionsValues.__("bosswz", "y6", 481) },// 6
			{ (int) ActionsValues.__("bosswz", "x7", 1000),
					(int) ActionsValues.__("bosswz", "y7", 371) },// 7
			{ (int) ActionsValues.__("bosswz", "x8", 837),
					(int) ActionsValues.__("bosswz", "y8", 190) } };// 8

	public StartScreen(GameMain game) {
		super(game);
		// Builds the UI from the layout file and adds its root group to the stage; init then looks
		// up the named actors through the same editor.
		editor = new CocoStudioUIEditor(
				Gdx.files.internal("data/Room/DzRoomScreen/DzRoomScreen.json"),
				null, null, null, Constent.roomScreenAtlasList);
		stage.addActor(editor.createGroup());
		init();
	}

	/**
	 * 语言改变
	 */
	public void changeLanText() {
		super.changeLanText();
		// The addNew label is not a child window, so it is relabelled here directly; windows that
		// exist pass the call on.
		addNew.getLabel().setText(Constent.__("newdesk"));
		if (exit != null) {
			exit.changeLanText();
		}
		if (userInfo != null) {
			userInfo.changeLanText();
		}
		if (help != null) {
			help.changeLanText();
		}
		if (gameSet != null) {
			gameSet.changeLanText();
		}
		// Relabels every open table screen.
		Set<String> key = roomScreenMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			OneRoomScreen oneRoomScreen = roomScreenMap.get(s);
			oneRoomScreen.changeLanText();
		}
		for (int i = 0; i < buttonVector.size(); i++) {
			OneButton button = buttonVector.elementAt(i);
			// "MTT " buttons keep their type text. Table buttons look up their room's first type
			// again in roomData and translate it, so the button id must still be a key there.
			if (!button.getType().equals("MTT ")) {
				button.setType(Constent.__(roomData.findRoomDataForId(
						button.getId()).getFirstType()));
				button.changeText();
			}
		}
	}

	public void changeStyle() {
		// Until init has built roombg nothing is restyled. After that, the background, every table
		// and every button follow Setting.bgstyle.
		if (roombg != null) {
			roombg.setDrawable(new TextureRegionDrawable(
					Constent.stylesMap.get(
							Constent.styles[0][Setting.bgstyle]).get(0)));
			Set<String> key = roomScreenMap.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String s = it.next();
				OneRoomScreen oneRoomScreen = roomScreenMap.get(s);
				oneRoomScreen.changeStyle();
			}
			for (int i = 0; i < buttonVector.size(); i++) {
				OneButton button = buttonVector.elementAt(i);
				button.changeStyle();
			}
		}
	}

	private void init() {
		roomData = new RoomData();
		rooms = (Group) editor.findActor("grp_rooms");
		System.out.println(Constent.styles[0][Setting.bgstyle]);
		// Added to rooms before any OneRoomScreen, so it is drawn beneath the tables that jinRu
		// adds later.
		roombg = new Image(Constent.stylesMap.get(
				Constent.styles[0][Setting.bgstyle]).get(0));
		rooms.addActor(roombg);
		buttons = (Group) editor.findActor("grp_buttons");
		grp_di = (Group) editor.findActor("grp_di");
		cbSetting = (CheckBox) editor.findActor("cb_shezhi");
		net = (Label) editor.findActor("txt_net");
		net.setText(Constent.net);
		time = (Label) editor.findActor("txt_time");
		sim = (Label) editor.findActor("txt_sim");
		dianliang = (Image) editor.findActor("img_dianliang");
		// The battery bar's X scale is the raw value; 0.5 shows it at half width.
		dianliang.setScaleX(Constent.batteryPercent);

		zhankai = (ImageButton) editor.findActor("btn_zhankai");
		suojin = (ImageButton) editor.findActor("btn_suojin");
		addNew = (MyTextButton) editor.findActor("btn_new");
		addNew.getLabel().setText(Constent.__("newdesk"));
		exit = new Exit(editor, "grp_exit", this);

		for (int i = 0; i < xinhaos.length; i++) {
			xinhaos[i] = (Image) editor.findActor("img_xinhao" + (i + 1));
		}
		// The collapse handler slides the button row left. With fewer than 4 buttons the target is
		// moveToX (default 95) - addNew.x - addNew.width: with 2 buttons and width 100, addNew.x =
		// 206, so the target is 95 - 206 - 100 = -211, and addNew's right edge lands at 95. With 4
		// or more, addNew is hidden and only its x is subtracted.
		suojin.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				System.out.println("缩进");
				if (buttonVector.size() < 4) {
					buttons.addAction(Actions.moveTo(
							ActionsValues.__("zhuozishenkai",
									ActionsValues.moveToX, 95)
									- addNew.getX() - addNew.getWidth(), buttons
									.getY(), ActionsValues.__("zhuozishenkai",
									ActionsValues.moveToTime, 0.2f)));
				} else {

					buttons.addAction(Actions.moveTo(
							ActionsValues.__("zhuozishenkai",
									ActionsValues.moveToX, 95) - addNew.getX(),
							buttons.getY(), ActionsValues.__("zhuozishenkai",
									ActionsValues.moveToTime, 0.2f)));
				}
				// Only one of the two toggle buttons is shown at a time; the other handler
				// reverses this.
				zhankai.setVisible(true);
				suojin.setVisible(false);
				super.clicked(event, x, y);
			}
		});
		// The expand handler lines grp_di up against addNew again, the same way initButton does,
		// then slides the row back to moveToX over the configured time.
		zhankai.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				System.out.println("伸开");
				if (buttonVector.size() < 4) {
					// For example, addNew.x = 206, width 100 and grp_di width 600 give x = 206 +
					// 100 + 150 - 600 = -144.
					grp_di.setX(addNew.getX() + addNew.getWidth() + 150
							- grp_di.getWidth());
				} else {
					grp_di.setX(0);
				}
				buttons.addAction(Actions.moveTo(
						ActionsValues.__("zhuozishenkai",
								ActionsValues.moveToX, 95), buttons.getY(),
						ActionsValues.__("zhuozishenkai",
								ActionsValues.moveToTime, 0.2f)));
				zhankai.setVisible(false);
				suojin.setVisible(true);
				super.clicked(event, x, y);
			}
		});
		// The click only raises a flag; the request itself runs in render, where GAME.isReadCmd
		// can be checked.
		addNew.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				isHaveAdd = true;
				super.clicked(event, x, y);
			}
		});
		cbSetting.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// The checkbox state after the click decides whether the exit panel opens or
				// closes; setSettingCheck sets the same state from outside.
				if (cbSetting.isChecked()) {

					exit.show();
				} else {
					exit.hide();
				}
				super.clicked(event, x, y);
			}
		});
	}

	/** 加载更多(roomListWindow) */
	public void addMore() {
		// With exactly 4 tables the add button hides; with more than 4 nothing at all happens
		// below.
		if (roomData.roomDataMap.entrySet().size() == 4) {
			addNew.setVisible(false);
		}
		if (roomData.roomDataMap.entrySet().size() <= 4) {
			// RoomList.jions[1] and [2] count against the same limit of 4. For example, 3 tables +
			// 1 + 1 = 5 shows tishi6 and sends nothing; 2 + 1 + 0 = 3 opens the list window and
			// emits command 42 with nowRoomId.
			if (roomData.roomDataMap.entrySet().size() + RoomList.jions[1]
					+ RoomList.jions[2] > 4) {
				showTishi(Constent.__("tishi6"));
			} else {
				roomListWindow = new RoomListWindow(this);
				// 发送命令
				GAME.emit("[42,\"" + nowRoomId + "\"]");
			}

		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		dianliang.setScaleX(Constent.batteryPercent);
		// The flag is cleared before addMore runs, so one click triggers one request even though
		// render runs every frame.
		if (isHaveAdd && GAME.isReadCmd) {
			isHaveAdd = false;
			showWaiting();
			addMore();
		}
	}

	/**
	 * 动作
	 */
	public void oneSecAction() {
		super.oneSecAction();
		// Refreshes the clock and sim labels and the signal bars, then advances each open table's
		// race time.
		Util.getCurrentTime(time, sim);
		showXinhao(Constent.GsmLevel);
		for (OneRoomScreen oneRoom : roomScreenMap.values()) {
			oneRoom.addBiSaiTime();
		}
	}

	/**
	 * type is the number of bars lit: 3 shows bars 0 to 2; 0 or less shows none; 5 or more shows
	 * all.
	 */
	private void showXinhao(int type) {
		for (int i = 0; i < xinhaos.length; i++) {
			xinhaos[i].setVisible(i < type);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The stage is cleared and disposed first. Then each child window that exists is disposed
		// and nulled, so a second dispose skips it.
		stage.clear();
		stage.dispose();
		editor.dispose();
		if (roomListWindow != null) {
			roomListWindow.dispose();
			roomListWindow = null;
		}
		if (userInfo != null) {
			userInfo.dispose();
			userInfo = null;
		}

		if (help != null) {
			help.dispose();
			help = null;
		}
		if (gameSet != null) {
			gameSet.dispose();
			gameSet = null;
		}
		if (oneJoinInfo != null) {
			oneJoinInfo.dispose();
			oneJoinInfo = null;
		}
		// Every table screen and button is disposed and room data is cleared. The static button
		// maps are emptied by the caller in actionExitRoom before this runs.
		Set<String> key = roomScreenMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			OneRoomScreen oneRoomScreen = roomScreenMap.get(s);
			oneRoomScreen.dispose();
		}
		roomData.roomDataMap.clear();

		for (int i = 0; i < buttonVector.size(); i++) {
			OneButton button = buttonVector.elementAt(i);
			button.dispose();
		}
	}

	@Override
	public OneRoomData getOneRoomData(String id) {
		// Looks the id up in roomData; the room-screen lookup is findRoomScreenForId.
		return roomData.findRoomDataForId(id);
	}

	/**
	 * 显示用户信息
	 * 
	 * @param user
	 */
	public void showUserInfo(Player user) {
		// A single UserInfo is created on first use and reused; each call adds it through
		// blurAddWindow and fills it with the given player.
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		blurAddWindow(userInfo);
		userInfo.showUser(user);
	}

	public void hideRoomListWindow() {
		// Removes the window from the stage before disposing it, and nulls the field so addMore,
		// jinRu and setBuyScore see no window.
		if (roomListWindow != null) {
			roomListWindow.remove();
			roomListWindow.dispose();
			roomListWindow = null;
		}
	}

	/**
	 * 补充筹码
	 * 
	 * @param score
	 */
	public boolean setBuyScore(int score) {
		// The score is forwarded only while the window is a direct stage child, found by identity
		// because of the true flag; the return value says whether it was delivered.
		if (getStage().getActors().contains(roomListWindow, true)) {
			roomListWindow.setScore(score);
			return true;
		} else {
			return false;
		}
	}

	public void showHelp(int type) {
		// Builds a new Help of the given type each time and shows it through blurAddWindow.
		help = new Help(GAME, type);
		blurAddWindow(help);
		help.show();
	}

	public void showGameSet() {
		// Builds a new GameSet each time and shows it through blurAddWindow.
		gameSet = new GameSet(GAME);
		blurAddWindow(gameSet);
		gameSet.show();
	}

	public void setSettingCheck(boolean isCheck) {
		cbSetting.setChecked(isCheck);
	}

	/**
	 * 设置站起按钮状态
	 * 
	 * @param isShow
	 */
	public void isShowExitUpButton(boolean isShow) {
		// Enabled means touchable at full alpha; disabled means untouchable at half alpha, so the
		// button stays visible but greyed.
		if (isShow) {
			exit.up.setTouchable(Touchable.enabled);
			exit.up.addAction(Actions.alpha(1));
		} else {
			exit.up.setTouchable(Touchable.disabled);
			exit.up.addAction(Actions.alpha(0.5f));
		}
	}

	public void jinRu(JSONArray info) {
		// The room data is stored first, because the id, race number and first type below are all
		// read back from it.
		roomData.put(info);
		// 得到新的桌子RoomId
		String id = info.optJSONObject(4).optString("r");
		String raceId = roomData.findRoomDataForId(id).getRaceNum();
		// 理论上如果是锦标赛就应该替换
		if (buttonMap.containsKey(raceId)) {
			OneButton button = buttonMap.get(raceId);
			button.remove();
			buttonMap.remove(raceId);
			buttonVector.remove(button);
		}
		if (RoomList.joinMtts.containsKey(raceId)) {
			RoomList.joinMtts.remove(raceId);
		}
		// The button is registered in buttonMap and buttonVector before initButton, so the layout
		// counts it.
		OneButton button = new OneButton(id, Constent.__(roomData
				.findRoomDataForId(id).getFirstType()), GAME);
		buttons.addActor(button);
		buttonMap.put(id, button);
		buttonVector.add(button);
		initButton();
		// nowRoomId is set to the new id before showRoom, so showRoom takes its same-table branch:
		// the new table snaps to x=0 with no slide and the others sit at -WIDTH.
		nowRoomId = id;
		OneRoomScreen oneRoomScreen = new OneRoomScreen(this);
		rooms.addActor(oneRoomScreen);
		roomScreenMap.put(id, oneRoomScreen);
		showRoom(nowRoomId);
		if (roomListWindow != null) {
			roomListWindow.dispose();
			roomListWindow = null;
		}
	}

	/**
	 * 在加入房间的时候运行一次 在actionExitRoom的时候运行
	 */
	public void initButton() {
		// Rebuilds the button row in three passes. It adds "MTT " buttons for races in joinMtts
		// that have OneJoinInfo data, drops "MTT " buttons whose race has left joinMtts, then
		// places every button and addNew and snaps the row to moveToX.
		String type = "";
		Set<String> key = RoomList.joinMtts.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			if (!buttonMap.containsKey(s)) {
				if (OneJoinInfo.races.get(s) != null) {
					type = "MTT ";
					// 生成新按钮
					OneButton button = new OneButton(s, type, GAME);
					button.setTime(OneJoinInfo.races.get(s).getTime());
					buttons.addActor(button);
					buttonMap.put(s, button);
					buttonVector.add(button);
				}
			}
		}

		// Keys are collected first and removed after the loop, because removing from buttonMap
		// while walking its keySet would throw ConcurrentModificationException.
		Set<String> key1 = buttonMap.keySet();
		ArrayList<String> list = new ArrayList<String>();
		for (Iterator<String> it = key1.iterator(); it.hasNext();) {
			String s = it.next();
			if (!RoomList.joinMtts.containsKey(s)
					&& buttonMap.get(s).getType().equals("MTT ")) {
				list.add(s);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			OneButton button = buttonMap.get(list.get(i));
			button.remove();
			buttonMap.remove(list.get(i));
			buttonVector.remove(button);
		}
		list.clear();
		// Buttons are spaced by their own width plus 3: with width 100 they land at 0, 103 and
		// 206. addActor on an existing child moves it to the end, so draw order follows
		// buttonVector.
		for (int i = 0; i < buttonVector.size(); i++) {
			buttonVector.elementAt(i).setPosition(
					(buttonVector.elementAt(i).getWidth() + 3) * i, 0);
			buttons.addActor(buttonVector.elementAt(i));
		}
		// addNew sits after the last button, using its own width for the step; the 4-button limit
		// decides whether it and grp_di show in the open layout.
		addNew.setX(buttonVector.size()
				* (addNew.getWidth() + 3));
		if (buttonVector.size() < 4) {
			grp_di.setX(addNew.getX() + addNew.getWidth() + 150
					- grp_di.getWidth());
			addNew.setVisible(true);
		} else {
			grp_di.setX(0);
			addNew.setVisible(false);
		}
		// A moveTo with no duration places the row at moveToX on the next act, whatever state the
		// collapse toggle was in.
		buttons.addAction(Actions.moveTo(ActionsValues.__("zhuozishenkai",
				ActionsValues.moveToX, 95), buttons.getY()));
	}

	public void showRoom(String id) {
		// The two values are x positions of the current and target buttons and serve only as a
		// left-to-right order; an id with no button leaves 0.
		float nowIdex = 0;// 当前桌子所在的排序
		float nextIndex = 0;// 下一个要去的桌子所在的排序
		for (int i = 0; i < buttonVector.size(); i++) {
			if (buttonVector.elementAt(i).getId().equals(id)) {
				nextIndex = buttonVector.elementAt(i).getX();
			}
			if (buttonVector.elementAt(i).getId().equals(nowRoomId)) {
				nowIdex = buttonVector.elementAt(i).getX();
			}
		}
		for (OneRoomScreen oneRoom : roomScreenMap.values()) {
			// The same table again: every table is made visible, but only the current one is at
			// x=0.
			if (nowRoomId.equals(id)) {// 上次的桌子就是这次桌子
				oneRoom.setVisible(true);
				oneRoom
						.setX((oneRoom.getZuoziNum() + "").equals(nowRoomId) ? 0
								: -Constent.WIDTH);
			} else if ((oneRoom.getZuoziNum() + "").equals(nowRoomId)) {// 如果当前桌子是上次的桌子
				oneRoom.setVisible(true);
				oneRoom.addAction(Actions.moveTo(
						nextIndex > nowIdex ? -Constent.WIDTH : Constent.WIDTH,
						0, 0.2f));
			} else if ((oneRoom.getZuoziNum() + "").equals(id)) {// 如果当前桌子是点击的桌子
				oneRoom.setVisible(true);
				oneRoom.setX(nextIndex > nowIdex ? Constent.WIDTH
						: -Constent.WIDTH);
				oneRoom.addAction(Actions.moveTo(0, 0, 0.2f));
			} else {// 其他都隐藏
				oneRoom.setVisible(false);
				oneRoom.setX(-Constent.WIDTH);
			}
		}
		// Only the selected table's button shows its desk marker.
		nowRoomId = id;
		for (int i = 0; i < buttonVector.size(); i++) {
			OneButton button = buttonVector.elementAt(i);
			if (button.getId().equals(id)) {
				button.showDesk();
			} else {
				button.hideDesk();
			}
		}
		// The exit-up button is enabled only when the room type is not 502 and my true seat is not
		// -1. id must have a room screen here, or findRoomScreenForId returns null and this
		// throws.
		if (findRoomScreenForId(nowRoomId).oneRoomData.getRoomType() == 502
				|| findRoomScreenForId(nowRoomId).oneRoomData.getMyself()
						.getTrueSeat() == -1) {
			isShowExitUpButton(false);
		} else {
			if (findRoomScreenForId(nowRoomId).oneRoomData.getMyself()
					.getTrueSeat() == -1) {
				isShowExitUpButton(false);
			} else {
				isShowExitUpButton(true);
			}
		}
	}

	/**
	 * 退出一个房间的时候显示剩下的第一个桌子
	 */
	private void showFirstRoom() {
		// Shows whichever key the HashMap iterator gives first, which need not be the leftmost
		// button; with no tables nothing happens.
		Set<String> key = roomScreenMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			showRoom(s);
			break;
		}
	}

	public void actionExitRoom(JSONArray cmdInfo) {
		// The room id is the last array element. It is dropped from every map, from room data and
		// from tipArray, where Vector.remove takes out only the first matching entry.
		final String id = cmdInfo.optString(cmdInfo.length() - 1);
		roomScreenMap.remove(id);
		roomData.roomDataMap.remove(id);
		tipArray.remove(id);
		OneButton oneButton = buttonMap.get(id);
		if (oneButton != null) {
			oneButton.dispose();
			oneButton.remove();
			buttonMap.remove(id);
			buttonVector.removeElement(oneButton);
		}
		// 为0时下次加入房间提示并桌
		if (cmdInfo.optInt(2) == 0) {
			isGatherTabel = true;
		}
		// 没有桌子且不为0时才返回大厅
		if ((roomData.roomDataMap.entrySet().size() == 0)
				&& (cmdInfo.optInt(2) != 0)) {
			// Clearing isReadCmd also holds back render's pending addNew request until a later
			// join sets it true again.
			GAME.isReadCmd = false;
			if (roomListWindow != null) {
				roomListWindow.dispose();
				roomListWindow = null;
			}
			showLoading();
			// The switch to the hall runs 0.1s later, from a timer task, once the hall assets have
			// loaded.
			timer.addTask(new Task(0.1f) {

				@Override
				public void doTask() {
					completeLoading(new LoadingComplete() {
						@Override
						public void complete() {
							// The button maps are static, so they are emptied before dispose to
							// keep old buttons out of the next StartScreen; nulling
							// GAME.startScreen makes join build a fresh one.
							buttonMap.clear();
							buttonVector.clear();
							StartScreen.this.dispose();
							GAME.startScreen = null;
							Constent.initHallAtlasList();
							if (GAME.hallScreen == null) {
								GAME.hallScreen = new HallScreen(
										GAME);
							}
							GAME.setScreen(GAME.hallScreen);
							hideLoading();
						}
					}, Loading.LoadAssets.loadHall);
					super.doTask();
				}
			});
		} else {
			// With tables left, the row is laid out again and one remaining table is shown; with
			// none left and a 0 flag, showFirstRoom finds nothing.
			initButton();
			showFirstRoom();
		}
	}

	public OneRoomScreen findRoomScreenForId(String id) {
		return roomScreenMap.get(id);
	}

	public void actionShowId(JSONArray cmdInfo) {
		final String id = cmdInfo.optString(cmdInfo.length() - 1);
		// 只有自己时才显示出房间号
		if (roomData.roomDataMap.get(id).isSelfId(id)) {
			buttonMap.get(id).showId();
		}
	}

	public void actionTurn(JSONArray cmdInfo) {
		final String id = cmdInfo.optString(cmdInfo.length() - 1);
		// Any turn clears the table's mark first. Index 1 is the seat whose turn it is, and turn
		// has already checked that the room data exists.
		buttonMap.get(id).hideTip();
		// 这里可以不正在玩的
		OneRoomData oneRoomData = roomData.roomDataMap.get(id);
		if (oneRoomData == null) {
			return;
		}
		String seatId = cmdInfo.optString(1);// 得到是谁
		if (oneRoomData.isSelfId(seatId)) {// 判断是不是轮到我
			buttonMap.get(id).showTip();
			// 如果是离开状态就不闪了
			if (!oneRoomData.isLeave()) {
				// 当前桌子轮到自己时先记录，否则切换桌子
				if (roomData.roomDataMap.get(nowRoomId).isSelf()) {
					tipArray.add(id);
				} else {
					if (Setting.qiezhuoEnabled) {
						showRoom(id);
					}
				}
			}
		}
	}

	public void actionOut(String id) {
		buttonMap.get(id).showOut();
	}

	public void actionHideLeave(String id) {
		buttonMap.get(id).hideLeave();
	}

	public void actionShowLeave(String id) {
		buttonMap.get(id).showLeave();
		// 增加了离开状态的按钮离开时 判断是否为3个
		int count = 0;
		Set<String> key = buttonMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			OneButton button = buttonMap.get(s);
			count += button.isLeave() ? 1 : 0;
		}
		if (count >= 3) {
			showTishi(Constent.__("tishi6"));
		}
	}

	public boolean isPlaynow() {
		return findRoomScreenForId(nowRoomId).oneRoomData.getMyself()
				.getTrueSeat() != -1;
	}

	public void actionShowCard(String id, JSONArray cards) {
		buttonMap.get(id).showCard(cards);
	}

	public void actionHideCard(String id) {
		buttonMap.get(id).hideCard();
	}

	public void actionHideTip(String id) {
		buttonMap.get(id).hideTip();
	}

	/**
	 * My turn at table id is over (I acted or was folded): its mark goes and it leaves the record.
	 * If it is the shown table, the first recorded table where it is still my turn is shown.
	 */
	public void actionTurnOver(String id) {
		actionHideTip(id);
		tipArray.remove(id);
		if (id.equals(nowRoomId) && Setting.qiezhuoEnabled) {
			// Walks tipArray in insertion order, so the earliest recorded table still needing me
			// wins. showRoom leaves tipArray untouched, and the loop breaks right after calling
			// it.
			for (String tip : tipArray) {
				if (roomData.roomDataMap.get(tip).isSelf()) {
					showRoom(tip);
					break;
				}
			}
		}
	}

	@Override
	public void gameState(JSONArray cmdInfo) {
		// Same pattern as most handlers below: the superclass sees the command first, then the
		// room's data is updated, then its screen redraws. Any exception, such as a null lookup
		// for an unknown id, is printed and swallowed, so later commands still run.
		super.gameState(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataGameState(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionGameState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void call(JSONArray cmdInfo) {
		// Same data-then-view pattern as gameState.
		super.call(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataCall(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pot(JSONArray cmdInfo) {
		super.pot(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataPot(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionPot();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void allin(JSONArray cmdInfo) {
		super.allin(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataAllin(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionAllin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void turn(JSONArray cmdInfo) {
		super.turn(cmdInfo);
		try {
			// Unlike its siblings, turn checks the room data for null first. It then runs the
			// table-button logic in actionTurn only after the table has redrawn.
			if (roomData
					.findRoomDataForId(cmdInfo.optString(cmdInfo.length() - 1)) != null) {
				roomData.findRoomDataForId(
						cmdInfo.optString(cmdInfo.length() - 1))
						.dataTurn(cmdInfo);
				findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
						.actionTurn();
				actionTurn(cmdInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void raise(JSONArray cmdInfo) {
		super.raise(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataRaise(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionRaise();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fold(JSONArray cmdInfo) {
		super.fold(cmdInfo);
		try {
			// Same data-then-view pattern as gameState.
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataFold(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionFold();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void comcard(JSONArray cmdInfo) {
		super.comcard(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataComcard(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionComCard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void check(JSONArray cmdInfo) {
		super.check(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataCheck(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void boss(JSONArray cmdInfo) {
		super.boss(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataBoss(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionBoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bigblinds(JSONArray cmdInfo) {
		super.bigblinds(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataBigBlinds(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionBigblinds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void putcard(JSONArray cmdInfo) {
		super.putcard(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataPutCard(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionPutCard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void smallblinds(JSONArray cmdInfo) {
		super.smallblinds(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1))
					.dataSmallblinds(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionSmallblinds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void anteBet(JSONArray cmdInfo) {
		super.anteBet(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataAnteBet(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionAnteBet();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addPlayer(JSONArray cmdInfo) {
		super.addPlayer(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataAddPlayer(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionAddPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removePlayer(JSONArray cmdInfo) {
		super.removePlayer(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1))
					.dataRemovePlayer(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionRemovePlayer();
			// After a player leaves, the room-number display on the button is checked again.
			actionShowId(cmdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void gameover(JSONArray cmdInfo) {
		super.gameover(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataGameOver(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionGameOver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getbuyscore(JSONArray cmdInfo) {
		super.getbuyscore(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataGetBuyScore(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionGetBuyscore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sit(JSONArray cmdInfo) {
		super.sit(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataSit(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionSit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void up(JSONArray cmdInfo) {
		super.up(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataUp(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void timeout(JSONArray cmdInfo) {
		super.timeout(cmdInfo);
		try {
			// The only handler that also passes the raw command to the screen's action.
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataTimeOut(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionTimeOut(cmdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getpl(JSONArray cmdInfo) {
		super.getpl(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataPl(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionPl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getgl(JSONArray cmdInfo) {
		super.getgl(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataGl(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionGl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cardtype(JSONArray cmdInfo) {
		super.cardtype(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1))
					.dataCardType(cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionCardType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void raceinfo(JSONArray cmdInfo) {
		super.raceinfo(cmdInfo);
		try {
			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataRaceInfo(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionRaceinfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void racestep(JSONArray cmdInfo) {
		super.racestep(cmdInfo);
		try {
			// The last element here is a race number, not a room id, so every joined table in that
			// race is updated and redrawn.
			Set<String> key = roomData.roomDataMap.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String s = it.next();
				OneRoomData oneRoomData = roomData.roomDataMap.get(s);
				if (oneRoomData.getRaceNum().equals(
						cmdInfo.optString(cmdInfo.length() - 1))) {
					oneRoomData.dataRaceStep(cmdInfo);
					findRoomScreenForId(
							oneRoomData.getZuoziNum() + "").actionRacestep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startTime(JSONArray cmdInfo) {
		super.startTime(cmdInfo);
		try {
			// Matches tables by race number like racestep, but only updates their data; no screen
			// redraw follows.
			Set<String> key = roomData.roomDataMap.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String s = it.next();
				OneRoomData oneRoomData = roomData.roomDataMap.get(s);
				if (oneRoomData.getRaceNum().equals(
						cmdInfo.optString(cmdInfo.length() - 1))) {
					oneRoomData.dataStartTime(cmdInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void foamTime(JSONArray cmdInfo) {
		super.foamTime(cmdInfo);
		try {
			// Matches tables by race number; each match is updated and redrawn.
			Set<String> key = roomData.roomDataMap.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String s = it.next();
				OneRoomData oneRoomData = roomData.roomDataMap.get(s);
				if (oneRoomData.getRaceNum().equals(
						cmdInfo.optString(cmdInfo.length() - 1))) {
					oneRoomData.dataFoamTime(cmdInfo);
					findRoomScreenForId(
							oneRoomData.getZuoziNum() + "").actionFoamTime();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jjresult(JSONArray cmdInfo) {
		super.jjresult(cmdInfo);
		try {

			roomData.findRoomDataForId(
					cmdInfo.optString(cmdInfo.length() - 1)).dataJJresult(
					cmdInfo);
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionJJresult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exitRoom(JSONArray cmdInfo) {
		super.exitRoom(cmdInfo);
		try {
			// The table screen handles the exit before actionExitRoom runs, because that method
			// removes the screen from roomScreenMap.
			findRoomScreenForId(cmdInfo.optString(cmdInfo.length() - 1))
					.actionExitRoom();
			actionExitRoom(cmdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void joinRoom(final JSONArray info) {
		// Commands stay blocked and loading stays shown until a case releases them. Status 0 and 2
		// release at once, 1, 3 and 4 release in join's callback, and any other status leaves both
		// as they are.
		GAME.isReadCmd = false;
		showLoading();
		try {
			switch (info.getInt(1)) {
			// On confirm, status 0 opens the mall.
			case 0:// 筹码不足,是否充值.
				hideLoading();
				GAME.isReadCmd = true;
				showTip(Constent.__("NotEnoughGold"), new TipEvent() {

					@Override
					public void queding() {
						GAME.showMall();
					}

				}, null, true, false);
				break;
			case 1:// 成功
				join(info);
				break;
			case 2:// 筹码过多
				hideLoading();
				GAME.isReadCmd = true;
				showTishi(Constent.__("moreGold"));
				break;
			case 3:
				showLoading();
				join(info);
				break;
			case 4:
				showLoading();
				join(info);
				showTishi(Constent.__("tishi5"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The gather tip follows any status and is then cleared, so it shows for one join only.
		if (isGatherTabel) {
			showTishi(Constent.__("startgathertable"));
		}
		isGatherTabel = false;
	}

	private void join(final JSONArray info) {
		// Any open join-info window is closed before the switch.
		if (oneJoinInfo != null) {
			oneJoinInfo.close();
			oneJoinInfo = null;
		}
		completeLoading(new LoadingComplete() {
			@Override
			public void complete() {
				// The room goes to GAME.startScreen, which may be a new instance rather than this
				// one. Commands resume only after jinRu has registered the table.
				if (GAME.startScreen == null) {
					GAME.startScreen = new StartScreen(GAME);
				}
				GAME.startScreen.jinRu(info);
				GAME.setScreen(GAME.startScreen);
				GAME.isReadCmd = true;
				hideLoading();

			}
		});
	}

	@Override
	public void joinJJInfo(JSONArray cmdInfo) {
		super.joinJJInfo(cmdInfo);
		try {
			// Goes to the shown table, not to an id taken from the command.
			findRoomScreenForId(nowRoomId).joinJJInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getJoins(JSONArray cmdInfo) {
		super.getJoins(cmdInfo);
		try {
			// Like joinJJInfo, this targets the shown table; a null from the lookup is caught
			// below.
			findRoomScreenForId(nowRoomId).getJoins(cmdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
