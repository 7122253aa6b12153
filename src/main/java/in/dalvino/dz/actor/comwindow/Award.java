/*
 * Builds a reward window from a CocoStudio layout with two tabs, one for online-time rewards and
 * one for consecutive-login rewards. On the online tab, act reads Setting.onlineTime and
 * Setting.onlineCount every frame. It redraws an mm:ss timer and a sub-second counter, and it
 * shows the claim button once the time runs out. A claim is sent through screen.GAME, and the
 * outside code then calls setScore to mark the claimed steps. Login state is kept in the static
 * index and canGet fields, so every instance shares it. setIsHaveGet turns that state into
 * per-step labels, and getAward asks the server for the reward and redraws on success.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.StarParticle;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.HttpRequest;
import in.dalvino.dz.tool.HttpRevMsg;
import in.dalvino.dz.tool.LogFast;
import in.dalvino.dz.tool.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;

public class Award extends Group implements Disposable {
	MyTextButton btn_onlineAward, btn_choujiang, btn_lingqu, btn_loginlingqu;
	Group grp_online, grp_choujiang;
	ImageButton btn_close;
	Label time, today, minTime;
	Image pro;
	private int loginScore;
	DecimalFormat df = new DecimalFormat("00");
	/**
	 * Minutes shown for each of the four online steps, by the same index as awards_online, dots
	 * and onlineAwards.
	 */
	int[] times = { 1, 5, 15, 45 };
	int[] awards_online = { 30, 50, 80, 100 };
	/**
	 * setIsHaveGet compares entries with awards_login[index], so the values must stay distinct and
	 * ascending to split the steps into claimed, current and future.
	 */
	int[] awards_login = { 50, 80, 100, 120 };
	/**
	 * Set by setScore when it receives 0; it stops act from running the countdown.
	 */
	boolean isOver = false;
	CheckBox[] dots = new CheckBox[4];
	oneAward[] onlineAwards = new oneAward[4];
	oneAward[] loginAwards = new oneAward[4];
	GameScreen<GameMain> screen;
	/**
	 * Static, so it is shared by every Award window; getAward and outside code write it, and
	 * setIsHaveGet reads it.
	 */
	public static boolean canGet = false;
	/**
	 * Zero-based position of the current login step in awards_login; it must stay within 0..3, or
	 * setIsHaveGet throws ArrayIndexOutOfBoundsException.
	 */
	public static int index = 0;
	/**
	 * stateTime collects seconds up to 1.0, and countdown runs from 100 down to 0 within each of
	 * those seconds.
	 */
	float stateTime = 0.0f;
	float countdown = 100.0f;
	CocoStudioUIEditor editor;

	/**
	 * Order matters: init must locate the actors before changeLanText, addListener and showTime
	 * use them.
	 */
	public Award(GameScreen<GameMain> screen) {
		this.screen = screen;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/award/Award.json"), null, null, null,
				null, true);
		addActor(editor.createGroup());
		init();
		changeLanText(false);
		addListener();
		showTime();
		showOnlineAward(true);
	}

	private void init() {
		btn_close = (ImageButton) editor.findActor("btn_close");
		btn_onlineAward = (MyTextButton) editor.findActor("btn_onlineAward");
		btn_choujiang = (MyTextButton) editor.findActor("btn_choujiang");
		grp_online = (Group) editor.findActor("grp_online");
		grp_choujiang = (Group) editor.findActor("grp_choujiang");
		time = (Label) editor.findActor("txt_time");
		minTime = (Label) editor.findActor("txt_mintime");
		pro = (Image) editor.findActor("img_pro");
		// dots and pro must be set before the loop below, because showisHaveGet touches both.
		for (int i = 0; i < dots.length; i++) {
			dots[i] = (CheckBox) editor.findActor("cb_dot" + i);
		}
		for (int i = 0; i < onlineAwards.length; i++) {
			onlineAwards[i] = new oneAward(editor, i, awards_online, "online");
			// Steps below Setting.onlineCount are drawn as already claimed; for example,
			// onlineCount 2 marks steps 0 and 1.
			if (i < Setting.onlineCount) {
				showisHaveGet(i, true);
			} else {
				showisHaveGet(i, false);
			}
		}
		btn_lingqu = (MyTextButton) editor.findActor("btn_lingqu");
		btn_loginlingqu = (MyTextButton) editor.findActor("btn_loginlingqu");
		today = (Label) editor.findActor("txt_today");
		for (int i = 0; i < loginAwards.length; i++) {
			loginAwards[i] = new oneAward(editor, i, awards_login, "login");
			// Every login step starts as unclaimed; the changeLanText call in the constructor then
			// corrects this through setIsHaveGet.
			loginAwards[i].setGet(false);
			((Label) editor.findActor("txt_loginTime" + i)).setText(Constent.__("Cannotget"));
		}
	}

	public void changeLanText(boolean isGet) {
		btn_onlineAward.getLabel().setText(Constent.__("onlineGift"));
		btn_choujiang.getLabel().setText(Constent.__("loginGift"));
		((Label) editor.findActor("lab_xiagejiangli")).setText(Constent.__("thereAre"));
		((Label) editor.findActor("lab_xiagejiangli_0")).setText(Constent.__("receive"));
		for (int i = 0; i < onlineAwards.length; i++) {
			((Label) editor.findActor("txt_onlineTime" + i)).setText(new StringBuilder().append(times[i])
					.append(Constent.__("minutes")).toString());
		}
		btn_lingqu.getLabel().setText(Constent.__("couldReceive"));
		btn_loginlingqu.getLabel().setText(Constent.__("couldReceive"));
		((Label) editor.findActor("txt_lianxu")).setText(Constent.__("continulogin"));
		// Shows the next step's reward, capped at the last one: index 1 gives awards_login[2] =
		// 100, and index 3 stays at awards_login[3] = 120.
		today.setText(Constent.__("canRecevieTomor")
				+ awards_login[index >= awards_login.length - 1 ? awards_login.length - 1 : (index + 1)]);
		for (int i = 0; i < onlineAwards.length; i++) {
			onlineAwards[i].changeText();
		}
		for (int i = 0; i < loginAwards.length; i++) {
			loginAwards[i].changeText();
		}
		// Runs last so that it overwrites the txt_loginTime labels with the current claim state.
		setIsHaveGet();
	}

	private void addListener() {
		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// The window is detached and then its editor is disposed, so a closed Award cannot
				// be shown again.
				remove();
				dispose();
				super.clicked(event, x, y);
			}
		});
		btn_onlineAward.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOnlineAward(true);
				super.clicked(event, x, y);
			}
		});
		btn_choujiang.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOnlineAward(false);
				super.clicked(event, x, y);
			}
		});
		btn_lingqu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// The online claim goes through the game's emit channel; this window changes only
				// when setScore is called.
				screen.GAME.emit("[4]");
				super.clicked(event, x, y);
			}
		});
		btn_loginlingqu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				getAward();
				super.clicked(event, x, y);
			}
		});
	}

	public void show() {
		Constent.showGroup(((Group) editor.findActor("grp_award")));
	}

	/**
	 * Switches tabs; the active tab's button is made untouchable so that only the other tab can be
	 * clicked.
	 */
	public void showOnlineAward(boolean isShow) {
		btn_onlineAward.setChecked(isShow);
		btn_choujiang.setChecked(!isShow);
		grp_online.setVisible(isShow);
		grp_choujiang.setVisible(!isShow);
		btn_onlineAward.setTouchable(isShow ? Touchable.disabled : Touchable.enabled);
		btn_choujiang.setTouchable(isShow ? Touchable.enabled : Touchable.disabled);
	}

	/**
	 * Hides the claim button, stops the timer when score is 0, re-marks the claimed steps and adds
	 * a star effect.
	 */
	public void setScore(int score) {
		btn_lingqu.setVisible(false);
		isOver = score == 0;
		for (int i = 0; i < Setting.onlineCount; i++) {
			showisHaveGet(i, true);
		}
		addActor(new StarParticle());
	}

	/**
	 * The progress bar only grows: i = 0 gives width 15, i = 1 gives 250, i = 2 gives 500 and i =
	 * 3 gives 750. Callers loop upward, so the highest claimed step sets the final width.
	 */
	private void showisHaveGet(int i, boolean isGet) {
		if (isGet) {
			pro.setWidth(i == 0 ? 15 : i * 250);
		}
		dots[i].setChecked(isGet);
		onlineAwards[i].setGet(isGet);
	}

	/**
	 * Formats Setting.onlineTime seconds with zero padding: 125 gives "02:05" and 42 gives
	 * "00:42". Minutes never wrap to hours, so 3700 gives "61:40".
	 */
	private void showTime() {
		int m = Setting.onlineTime / 60;
		if (m > 0) {
			int s = Setting.onlineTime % 60;
			time.setText(new StringBuilder().append(m >= 10 ? m : "0" + m).append(":")
					.append(s >= 10 ? s : "0" + s).toString());
		} else {
			int s = Setting.onlineTime;
			time.setText(new StringBuilder().append("00:").append(s >= 10 ? s : "0" + s).toString());
		}
	}

	@Override
	public void act(float delta) {
		// The timer runs only while some online step is unclaimed and setScore has not ended it.
		if (Setting.onlineCount < onlineAwards.length && !isOver) {
			stateTime += delta;
			// Once per second, the sub-second counter restarts at 100 and the mm:ss text is read
			// again from Setting.onlineTime, which this class never writes.
			if (stateTime >= 1.0f) {
				stateTime = 0.0f;
				countdown = 100.0f;
				showTime();
			}
			// Subtracts delta*100 each frame, so the counter falls by about 100 per second; the
			// check stops it going below zero. For example, with delta 0.016 it loses 1.6 per
			// frame, and 57.3 is shown as ":57".
			if (countdown >= delta * 100) {
				countdown -= delta * 100;
				minTime.setText(new StringBuilder().append(":").append(Setting.onlineTime > 0 ? df.format(countdown) : "00").toString());
			}
			// Stays visible until setScore hides it again.
			if (Setting.onlineTime <= 0) {
				btn_lingqu.setVisible(true);
			}
		}
		super.act(delta);
	}

	@Override
	public void dispose() {
		editor.dispose();
	}

	/**
	 * Example: with index 1 and canGet true, loginScore is 80, so step 0 (50) shows claimed, step
	 * 1 is claimable, and steps 2 and 3 cannot be claimed yet.
	 */
	public void setIsHaveGet() {
		btn_loginlingqu.setVisible(canGet);
		loginScore = awards_login[index];
		for (int i = 0; i < loginAwards.length; i++) {
			if (loginScore > awards_login[i]) {// 已领取
				loginAwards[i].setGet(true);
				((Label) editor.findActor("txt_loginTime" + i)).setText(Constent.__("geted"));
			} else if (loginScore == awards_login[i]) {
				// The current step is drawn as claimed only when it cannot be claimed now.
				loginAwards[i].setGet(!canGet);// 可领取
				((Label) editor.findActor("txt_loginTime" + i)).setText(canGet ? Constent.__("Canget") : Constent.__("geted"));
			} else {
				loginAwards[i].setGet(false);
				((Label) editor.findActor("txt_loginTime" + i)).setText(Constent.__("Cannotget"));
			}
		}
	}

	/**
	 * URL-encodes a form value as UTF-8; String.valueOf turns null into "null", and the raw text
	 * is returned if the encoding is refused.
	 */
	public static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Posts the user name, password and game code to the getLoginAward endpoint. The reply is a
	 * JSON array in which element 0 equal to 1 means success and element 1 is the new one-based
	 * login step.
	 */
	private void getAward() {
		System.err.println(new StringBuilder().append(ComInterFace.comIntefaceUrl).append("userName=")
				.append(Constent.selfInfo.getUserName()).append("&game=dz")
				.toString());
		HttpRequest.sendPost(new StringBuilder().append(ComInterFace.comIntefaceUrl).append("getLoginAward").toString(),
				"userName=" + encodeParam(Constent.selfInfo.getUserName()) + "&pwd="
						+ encodeParam(Constent.selfInfo.getUserPwd()) + "&game=dz",
				new HttpRevMsg() {
					public void revMsg(String msg) {
						try {
							LogFast.info("领取成功？==" + msg);
							JSONArray arr = new JSONArray(msg);
							if (arr.optInt(0) == 1) {
								// Converts the step to zero-based, so [1,3] sets index to 2.
								index = arr.optInt(1) - 1;
								canGet = false;
								btn_loginlingqu.setVisible(false);
								// The actor changes run on the render thread through postRunnable,
								// after index and canGet have already been updated.
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										addActor(new StarParticle());
										screen.GAME.emit("[19]");
										setIsHaveGet();
									}
								});
							}
						} catch (Exception e) {
							// A reply that cannot be parsed is printed and leaves the window
							// unchanged.
							e.printStackTrace();
						}
					}
				});
	}
}
