/*
 * Builds and maintains one clickable row of the hall room list from a server JSON object, where
 * `type` (0 to 3) selects which JSON keys become columns and how the row is sorted. The
 * constructor runs `init`, which reads counts, id and flags and fills the `sort` key array; no
 * actors exist until `initGroup(style)` builds `group` with its labels, seat-count bar and status
 * label. `updateCount`, `setDengji` and `setPlaying` adjust that row afterwards and skip actor
 * changes while it is not built, while `show` and `initPlayer` need it built. A click either
 * offers to return to an already open room or sends a join or info request through `GAME.emit`.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.hall.OneJoinInfo;
import in.dalvino.dz.actor.hall.RoomList;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OneRoomList {

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	private Image manren;
	private Image di;
	private Image xuanzhong;
	private Image zaiwan;
	Label dengji;
	Group group;
	Group renshuGroup;
	/**
	 * Seat-count bar whose width `initPlayer` sets in proportion to `player / maxPlayer`.
	 */
	WindowPro pro;
	Label renshu;
	String id;
	int player;
	int maxPlayer;
	int type;
	float maxSize;

	/**
	 * JSON keys shown as columns, indexed by `type`; the first key of each row is also read as the
	 * room id.
	 */
	String[][] getInfos = new String[][] { { "id", "bb", "buyIn" },
			{ "id", "newBuyIn", "title", "speed" },
			{ "id", "time", "title", "newBuyIn" }, { "id", "bb", "buyIn" } };
	/**
	 * Per-type divisor of the 985-pixel row width, giving column width and spacing; for type 1,
	 * each column is 985 / 6, about 164 pixels wide.
	 */
	int[] nums = new int[] { 4, 6, 6, 4 };
	String[] s = new String[6];
	/**
	 * Five labels are built, but at most four are shown, since the longest key list in `getInfos`
	 * has four entries.
	 */
	Label[] infos = new Label[5];
	/**
	 * Sort keys exposed by `getSort`; what each index holds depends on `type`, as filled in by
	 * `init` and changed by `setDengji`.
	 */
	private long[] sort = new long[6];
	boolean isDengji = false;
	boolean isPlaying = false;
	boolean isStart;
	JSONObject object;
	GameMain GAME;

	public OneRoomList(JSONObject object, int type, GameMain GAME) {
		this.object = object;
		this.type = type;
		this.GAME = GAME;
		init();
	}

	public void initGroup(Label.LabelStyle style) {
		String[] info = getInfos[type];
		group = new Group();
		group.setSize(985, 90);
		xuanzhong = new Image(Constent.hallOneRoomListAtlas
				.findRegion("xuanzhongliebiao"));
		xuanzhong.setVisible(false);
		group.addActor(xuanzhong);
		zaiwan = new Image(Constent.hallOneRoomListAtlas
				.findRegion("dangqianzaiwan"));
		zaiwan.setVisible(false);
		zaiwan.setPosition(5, group.getHeight() / 2 - zaiwan.getHeight() / 2);
		group.addActor(zaiwan);
		Image fengexian = new Image(Constent.hallOneRoomListAtlas
				.findRegion("liebiaofengexian"));
		fengexian.setWidth(985);
		group.addActor(fengexian);
		// Every label starts hidden, so any column beyond the keys for this type stays invisible.
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new Label("", style);
			infos[i].setSize(group.getWidth() / nums[type], 90);
			infos[i].setAlignment(Align.center);
			infos[i].setWrap(true);
			infos[i].setX(i * group.getWidth() / nums[type]);
			infos[i].setVisible(false);
			group.addActor(infos[i]);
		}

		/************** 数据显示 ***************/
		for (int i = 0; i < info.length; i++) {
			infos[i].setVisible(true);
			// Time values are formatted into the label by `Util`, and type 0/3 buy-ins go through
			// `Util.jiaK`; all other keys show the raw JSON string.
			if (info[i].equals("time")) {
				Util.getstring2Timezone(object.optString(info[i]), infos[i]);
			} else if ((type == 0 || type == 3) && info[i].equals("buyIn")) {
				infos[i].setText(Util.jiaK(object.optString(info[i])));
			} else {
				infos[i].setText(object.optString(info[i]));
			}

			// `isPlaying` can already be true here, because `setPlaying` stores the flag even when
			// called before the row exists.
			infos[i].setColor(isPlaying ? Color.RED : Color.WHITE);
		}

		renshuGroup = new Group();
		renshuGroup.setSize(group.getWidth() / nums[type], 90);
		// The seat-count column follows the data columns; for type 0 it starts at 3 * 985 / 4 =
		// 738.75.
		renshuGroup.setPosition(info.length * group.getWidth() / nums[type], 1);
		group.addActor(renshuGroup);
		di = new Image(Constent.hallOneRoomListAtlas
				.findRegion("renshubeijing"));
		di.setPosition(14, 31);
		renshuGroup.addActor(di);
		manren = new Image(Constent.hallOneRoomListAtlas.findRegion("manren"));
		manren.setPosition(14, 31);
		renshuGroup.addActor(manren);
		pro = new WindowPro(new Image(Constent.hallOneRoomListAtlas
				.findRegion("renshu")), 130);
		pro.setWidth(0);
		pro.setPosition(14, 31);
		renshuGroup.addActor(pro);
		renshu = new Label("", style);
		renshu.setText(player + "/" + maxPlayer);
		renshu.setPosition(17 + di.getWidth(), 43);
		renshuGroup.addActor(renshu);
		// The background image width is the full bar length that `initPlayer` scales against.
		maxSize = di.getWidth();
		dengji = new Label(Constent.__("Unregistered"), style);
		dengji.setSize(group.getWidth() / nums[type], 90);
		dengji.setAlignment(Align.center);
		dengji.setWrap(true);
		dengji.setX((info.length + 1) * group.getWidth() / nums[type]);
		dengji.setVisible(true);
		group.addActor(dengji);

		// Counts are read from the JSON again here, so a count given to `updateCount` before this
		// call is replaced by the JSON value.
		player = object.optInt("player");
		maxPlayer = object.optInt("maxPlayer");
		initPlayer();
		id = object.optString(info[0]);
		// A parsed buy-in of 0 shows as "Free" in the buy-in column: `sort[1]` and column 1 for
		// type 1, and `sort[3]` and the last column for type 2.
		if (type == 1 && sort[1] == 0) {
			infos[1].setText(Constent.__("Free"));
		} else if (type == 2 && sort[3] == 0) {
			infos[info.length - 1].setText(Constent.__("Free"));
		}
		group.addListener(new ClickListener() { // 点击事件
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						// When this room id already has an open screen, a confirmation tip is
						// shown, and confirming opens that room and closes the list window.
						if (StartScreen.roomScreenMap != null
								&& StartScreen.roomScreenMap.containsKey(id)
								&& GAME.startScreen != null) {
							((GameScreen) GAME.getScreen())
									.showTip(
											Constent.__("tishi9"),
											new TipEvent() {
												@Override
												public void queding() {
													GAME.startScreen
															.showRoom(id);
													GAME.startScreen
															.hideRoomListWindow();
												}
											}, null, true, false);
						} else {
							// For types 0 and 3, joining stops with a tip once open rooms plus
							// `RoomList.joinMtts` entries reach 4; for example, 3 rooms plus 1
							// entry refuses.
							if (type == 0 || type == 3) {
								if (StartScreen.roomScreenMap.entrySet().size()
										+ RoomList.joinMtts.keySet().size() >= 4) {
									((GameScreen) GAME.getScreen()).showTishi(Constent.__("moreroom"));
									return;
								}
								// Sends a JSON array with code 501 for type 0 and 503 for type 3,
								// followed by the id, for example `[1,501,"r7"]`, then shows the
								// waiting indicator.
								GAME.emit("[1," + (type == 0 ? 501 : 503) + ",\""
										+ id + "\"]");
								((GameScreen) GAME.getScreen()).showWaiting();
							} else {
								// For types 1 and 2, the request carries the id, a 1 and the
								// current language, and a new `OneJoinInfo` for this id is stored
								// on the screen.
								GAME.emit("[50,\"" + id + "\",1,\""
										+ Translator.currLang + "\"]");
								((GameScreen) GAME.getScreen()).oneJoinInfo = new OneJoinInfo(
										GAME, id);
							}
							super.clicked(event, x, y);
						}
					}
				});

		/************** 状态初始化 ***************/
		if (isStart) {
			// A started event takes priority over registration status when choosing the text and
			// color of `dengji`.
			dengji.setText(Constent.__("playing"));
			dengji.setColor(Color.YELLOW);
		} else if (isDengji) {
			dengji.setText(Constent.__("registered"));
			dengji.setColor(Color.RED);
		} else {
			dengji.setText(Constent.__("Unregistered"));
			dengji.setColor(Color.WHITE);
		}
		zaiwan.setVisible(isPlaying);
	}

	public void show(boolean isRightToLeft, float time) {
		// Clearing earlier actions stops repeated calls from stacking moves, since `moveBy` is
		// relative.
		group.clearActions();
		int i = isRightToLeft ? 1 : -1;
		// The row starts one full width to the right (or to the left when `isRightToLeft` is
		// false), waits `time`, then slides back to x = 0 over a duration from `ActionsValues`,
		// which defaults to 0.3.
		group.setX(i * group.getWidth());
		group.addAction(Actions.sequence(Actions.delay(time), Actions.moveBy(
				-i * group.getWidth(), 0,
				ActionsValues.__("oneroomlist", ActionsValues.moveByX, 0.3f))));
	}

	private void init() {
		String[] info = getInfos[type];
		/************** int与字符串初始化 ***************/
		player = object.optInt("player");
		maxPlayer = object.optInt("maxPlayer");
		id = object.optString(info[0]);
		// Non-numeric ids give 0 here, because `optInt` falls back to 0.
		sort[0] = object.optInt(info[0]);
		isDengji = object.optBoolean("join");
		isStart = object.optBoolean("start");
		// Only the part before "/" or "-" is parsed: a `bb` of "10/20" gives 10, and a `buyIn` of
		// "200-2000" gives 200.
		if (type == 0 || type == 3) { // 普通常位赛 1.大小盲 2.最低买入
			String s = object.optString("bb");
			sort[1] = Integer.parseInt(s.indexOf("/") != -1 ? s.substring(0,
					s.indexOf("/")) : s);
			s = object.optString("buyIn");
			sort[2] = Integer.parseInt(s.indexOf("-") != -1 ? s.substring(0,
					s.indexOf("-")) : s);
			// Empty tables get `maxPlayer + 10`, which is above any free-seat count; with 9 seats,
			// 0 players gives 19 and 3 players gives 6.
			sort[3] = player == 0 ? maxPlayer + 10 : maxPlayer - player;
		} else if (type == 1) {
			try {
				// The part before "+" gets a trailing "0" and passes through `Util.StringOnlyNum`
				// before parsing; any `NumberFormatException` makes the key 1.
				if (object.has("newBuyIn")) {
					String s = object.optString("newBuyIn");
					sort[1] = Integer
							.parseInt(Util.StringOnlyNum((s.indexOf("+") != -1 ? s
									.substring(0, s.indexOf("+")) : s)
									+ "0"));
				} else {
					String s = object.optString("buyIn");
					sort[1] = Integer.parseInt((s.indexOf("+") != -1 ? s
							.substring(0, s.indexOf("+")) : s));
				}
			} catch (NumberFormatException n) {
				sort[1] = 1;
			}
			sort[2] = Integer
					.parseInt(Util.StringOnlyNum(object.optString("title") + "0"));

			sort[3] = object.optInt("speed");
			sort[4] = player == 0 ? maxPlayer + 10 : maxPlayer - player;
			// Status key: 0 when started, 2 when registered, and 1 otherwise.
			sort[5] = isStart ? 0 : isDengji ? 2 : 1;
		} else if (type == 2) {
			String s = object.optString("time");
			// The time is parsed in the default time zone into epoch milliseconds; if parsing
			// fails, `sort[1]` stays 0.
			DateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");// 大写的HH是24小时制，小写的hh是12小时制
			Date d2 = null;
			try {
				d2 = format2.parse(s);
				sort[1] = d2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			sort[2] = Integer
					.parseInt(Util.StringOnlyNum(object.optString("title") + "0"));
			try {
				if (object.has("newBuyIn")) {
					String s1 = object.optString("newBuyIn");
					sort[3] = Integer
							.parseInt(Util.StringOnlyNum((s1.indexOf("+") != -1 ? s1
									.substring(0, s1.indexOf("+")) : s1)
									+ "0"));
				} else {
					s = object.optString("buyIn");
					sort[3] = Integer.parseInt((s.indexOf("+") != -1 ? s
							.substring(0, s.indexOf("+")) : s));
				}
			} catch (NumberFormatException e) {
				sort[3] = 1;
			}
			sort[4] = player == 0 ? maxPlayer + 10 : maxPlayer - player;
			sort[5] = isStart ? 0 : isDengji ? 2 : 1;
		} else {
			sort[1] = 0;
			sort[2] = 0;
			sort[3] = 0;
			sort[4] = 0;
			sort[5] = 0;
		}
	}

	/**
	 * The new count is stored even before `initGroup`, but the bar and text are refreshed only
	 * once the row exists.
	 */
	public void updateCount(int count) {
		player = count;
		if (group != null) {
			renshu.setText(player + "/" + maxPlayer);
			initPlayer();
		}
	}

	/**
	 * The cases are checked in order: no players hides the bar, a full table shows the full-table
	 * image, and otherwise the bar width is scaled, so 3 of 9 players gives one third of
	 * `maxSize`. A `maxPlayer` of -1 then overrides all of this: it hides every bar image and
	 * shows the player count over the "Unlimited" text.
	 */
	public void initPlayer() {
		if (player == 0) {
			pro.setVisible(false);
			manren.setVisible(false);
		} else if (player == maxPlayer) {
			pro.setVisible(false);
			manren.setVisible(true);
		} else {
			pro.setVisible(true);
			manren.setVisible(false);
			pro.setWidth(maxSize * player / maxPlayer);
		}
		if (maxPlayer == -1) {
			pro.setVisible(false);
			manren.setVisible(false);
			di.setVisible(false);
			renshu.setText(player + "/" + Constent.__("Unlimited"));
			renshu.setX(17);
		}
	}

	public String getId() {
		return id;
	}

	public int getPlayer() {
		return player;
	}

	public int getMaxPlayer() {
		return maxPlayer;
	}

	public int getType() {
		return type;
	}

	public boolean isDengji() {
		return isDengji;
	}

	public boolean isStart() {
		return isStart;
	}

	/**
	 * The label is chosen from the argument, with `isStart` still taking priority; for types 1 and
	 * 2 the status sort key becomes 2 or 1 and is never reset to 0 here.
	 */
	public void setDengji(boolean isDengji) {
		if (dengji != null) {
			if (isStart) {
				dengji.setText(Constent.__("playing"));
				dengji.setColor(Color.YELLOW);
			} else if (isDengji) {
				dengji.setText(Constent.__("registered"));
				dengji.setColor(Color.RED);
			} else {
				dengji.setText(Constent.__("Unregistered"));
				dengji.setColor(Color.WHITE);
			}
			zaiwan.setVisible(isPlaying);
			if (type == 1) {
				sort[5] = !isDengji ? 1 : 2;
			} else if (type == 2) {
				sort[5] = !isDengji ? 1 : 2;
			}
		}

	}

	/**
	 * The flag is stored first so that a later `initGroup` uses it; only the data columns are
	 * recolored, and `dengji` is left unchanged.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
		if (zaiwan != null)
			zaiwan.setVisible(isPlaying);
		else
			return;
		String[] info = getInfos[type];
		for (int i = 0; i < info.length; i++) {
			infos[i].setColor(isPlaying ? Color.RED : Color.WHITE);
		}
	}

	public boolean isPlaying() {
		// The value is read from the marker's visibility, so this is false until `initGroup` has
		// run.
		return zaiwan == null ? false : zaiwan.isVisible();
	}

	public long[] getSort() {
		// The live array is returned, so later calls to `setDengji` change values the caller
		// already holds.
		return sort;
	}

}
