/*
 * Builds and runs the lobby screen: it loads a UI layout from a JSON description, wires its
 * buttons to open modal windows through blurAddWindow or the mall, and reacts to server commands
 * that arrive as JSONArray callbacks by updating labels, forwarding to open windows or switching
 * screens. Player data is shared through static fields of Constent and Setting rather than held
 * here. System messages pass from sysmsg into addMsg, which animates two alternating labels and
 * appends to a scrolling history capped at 20 entries. Leaving the screen through logout or join
 * runs a loading step whose completion disposes this screen before the next one is set.
 */
package in.dalvino.dz.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.actor.common.SnowParticle;
import in.dalvino.dz.actor.comwindow.Award;
import in.dalvino.dz.actor.comwindow.GameRanking;
import in.dalvino.dz.actor.comwindow.GameSet;
import in.dalvino.dz.actor.comwindow.GameTask;
import in.dalvino.dz.actor.comwindow.Help;
import in.dalvino.dz.actor.comwindow.SelfSet;
import in.dalvino.dz.actor.hall.Animations;
import in.dalvino.dz.actor.hall.RoomList;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.tool.AvatarRev;
import in.dalvino.dz.tool.HttpRequest;
import in.dalvino.dz.tool.HttpRevMsg;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.Task;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.Vector;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallScreen extends GameScreen<GameMain>{
	GameRanking ranking;
	CocoStudioUIEditor editor;
	GameTask gameTask;
	Label nickName,txt_guangbo1,txt_guangbo2;
	Image avatar,star0,star1,star2,star3,laba,guoqi;
	ImageButton btn_ranking,btn_bangzhu,btn_shezhi,btn_huodong,btn_shangcheng;
	SelfSet selfSet;
	GameSet gameSet;
	Award award;
	Label time,timeformat;
	Help help;
	Animations animation1,animation2,animation3;
	Group grp_roomlist,guangboGroup,grp_guangbo,grp_guangbotexts;
	MyTextButton quickStart;
	SnowParticle snowParticle;
	ImageButton btn_renwu;
	/**
	 * Indexed by LoginScreen.loginWay - 1, so loginWay 1 selects the first file and 4 the last;
	 * other values make init's try block throw, and the layout's own icon stays.
	 */
	String[] loginIcons = new String[] { "qq.png", "sina.png", "facebook.png",
			"visitor.png" };
	MyScrollPane scr_guangbo;
	CheckBox cb_logo;
	
	/**
	 * sysFonts, sysLabels and labas are parallel lists where index i in each belongs to the same
	 * history entry; addHistory adds and evicts all three together so their lengths stay equal.
	 */
	ArrayList<BitmapFont> sysFonts = new ArrayList<BitmapFont>();
	Texture avatarTexture,loginWayTexture;
	Image loginWayIcon;
	Window guangbo;
	ArrayList<Image> labas = new ArrayList<Image>();
	Vector<Label> sysLabels = new Vector<Label>();
	/**
	 * Selects which of the two labels shows the next message; addMsg flips it on each call.
	 */
	boolean is1 = true;
	boolean isInit = false;//允许初始化
	/**
	 * Seconds since the last message; render adds each frame's delta, and addMsg resets it to 0.
	 */
	float showMsgTime = 0.0f;
	/**
	 * Order matters: the editor's group must be on the stage before init looks up actors, init
	 * must assign the fields that addListener uses, and grp_roomlist must be found before the
	 * RoomList is added to it.
	 */
	public HallScreen(GameMain game) {
		super(game);
		// Every findActor name used below must exist in this layout file, or the casts and calls
		// that follow fail with a null.
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Hall/DzHallScreen/DzHallScreen.json"), null, null, null, Constent.hallScreenAtlasList);
		stage.addActor(editor.createGroup());
		init();
		addListener();
		getAvatar();
		roomList = new RoomList(GAME);
		grp_roomlist.addActor(roomList);
		getLoginAward();
		game.isReadCmd = true;
	}
	
	private void init(){
		((Group)editor.findActor("grp_bg")).addActor(new Image(Constent.DatingBg));
		((Group)editor.findActor("grp_bg")).addActor(new Image(Constent.XueHuaTieMo));
		snowParticle = new SnowParticle();
		((Group)editor.findActor("grp_bg")).addActor(snowParticle);
		
		cb_logo = (CheckBox) editor.findActor("cb_logo");
		star0 = (Image) editor.findActor("img_star0");
		star1 = (Image) editor.findActor("img_star1");
		star1.addAction(Actions.scaleTo(0, 0));
		star2 = (Image) editor.findActor("img_star2");
		star3 = (Image) editor.findActor("img_star3");
		star3.addAction(Actions.scaleTo(0, 0));
		animation1 = new Animations(Animations.AnimationTag.dating);
		((Group)editor.findActor("grp_bg")).addActor(animation1);
		time = (Label) editor.findActor("txt_time");
		timeformat = (Label) editor.findActor("txt_time0");
		nickName = (Label) editor.findActor("txt_name");
		nickName.setText(Util.shortName(Constent.selfInfo.getNickName()));
		((Label) editor.findActor("txt_level")).setText("Lv:"
				+ Constent.selfInfo.getLevel());
		((Label) editor.findActor("txt_score")).setText(Util
				.getStringForScore(Constent.selfInfo.getScore()));
		((Label) editor.findActor("txt_jinpai")).setText("0");
		avatar = (Image) editor.findActor("img_touxiang");
		// Stores a placeholder image built from the layout's default drawable, so initAvatar and
		// getAvatar find a non-null avatar image before any download finishes.
		if (Constent.selfInfo.getAvatarImg() == null) {
			Constent.selfInfo.setAvatarImg(new Image(avatar.getDrawable()));
		}
		guoqi = (Image) editor.findActor("img_guoqi");
		// The flag region is looked up by the lowercased locale; when the atlas has no such
		// region, the layout's default flag is kept.
		if(Constent.flagsAtlas.findRegion(Constent.selfInfo.getLocate().toLowerCase())!=null)
			guoqi.setDrawable(new TextureRegionDrawable(Constent.flagsAtlas.findRegion(Constent.selfInfo.getLocate().toLowerCase())));
		loginWayIcon = (Image) editor.findActor("img_selfset");
		grp_roomlist = (Group) editor.findActor("grp_roomlist");
		quickStart = ((MyTextButton)editor.findActor("btn_kuaisukaishi"));
		quickStart.getLabel().setX(20);
		quickStart.getLabel().setText(Constent.__("quickPlay"));
		animation2 = new Animations(Animations.AnimationTag.anniu);
		quickStart.addActor(animation2);
		guangboGroup = (Group) editor.findActor("grp_guanggao");
		grp_guangbo = (Group) editor.findActor("grp_guangbo");
		txt_guangbo1 = (Label) editor.findActor("txt_guangbo0");
		txt_guangbo1.setWrap(true);
		txt_guangbo1.setAlignment(Align.left);
		// Both labels are taken out of the layout and reparented into the Window below, sized to
		// guangboGroup; the window has touch disabled so clicks pass through to guangboGroup's
		// listener.
		txt_guangbo1.remove();
		txt_guangbo2 = (Label) editor.findActor("txt_guangbo1");
		txt_guangbo2.setWrap(true);
		txt_guangbo2.setAlignment(Align.left);
		txt_guangbo2.remove();
		guangbo = new Window("", new Window.WindowStyle(Constent.windowFont, Color.BLACK, null));
		guangbo.setSize(guangboGroup.getWidth(), guangboGroup.getHeight());
		guangbo.setTouchable(Touchable.disabled);
		guangbo.addActor(txt_guangbo1);
		guangbo.addActor(txt_guangbo2);
		guangboGroup.addActor(guangbo);
		scr_guangbo = (MyScrollPane) editor.findActor("scr_guangbo");
		laba = (Image) editor.findActor("img_laba");
		
		btn_renwu = (ImageButton) editor.findActor("btn_renwu");
		btn_ranking = (ImageButton) editor.findActor("btn_paihang");
		btn_bangzhu = (ImageButton) editor.findActor("btn_bangzhu");
		btn_shezhi = (ImageButton) editor.findActor("btn_shezhi");
		btn_huodong = (ImageButton) editor.findActor("btn_huodong");
		animation3 = new Animations(Animations.AnimationTag.award);
		// Centres animation3 on btn_huodong; it is attached only when showAwardLight(true) runs.
		animation3.setPosition(btn_huodong.getWidth() / 2 - animation3.getWidth() / 2, btn_huodong.getHeight() / 2 - animation3.getHeight() / 2);
		btn_shangcheng = (ImageButton) editor.findActor("btn_shangcheng");
		
		// star0 and star2 loop shrink-first while star1 and star3 loop grow-first, so the two
		// pairs pulse out of phase; each star also gets its own rotation loop running alongside.
		star0.addAction(starscale0());
		star0.addAction(starRotate());

		star1.clearActions();
		star1.addAction(starscale1());
		star1.addAction(starRotate());
		
		star2.addAction(starscale0());
		star2.addAction(starRotate());
		
		star3.clearActions();
		star3.addAction(starscale1());
		star3.addAction(starRotate());
		
		// The empty catch also covers a missing icon file, leaving loginWayIcon with its layout
		// drawable.
		try {
			loginWayTexture = new Texture(Gdx.files
					.internal("data/Hall/DzHallScreen/"
							+ loginIcons[LoginScreen.loginWay - 1]));
			loginWayIcon.setDrawable(new TextureRegionDrawable(
					new TextureRegion(loginWayTexture)));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called every second from oneSecAction; the animation is attached to or detached from
	 * btn_huodong rather than hidden.
	 */
	public void showAwardLight(boolean isShow){
		if(isShow){
			btn_huodong.addActor(animation3);
		}else{
			animation3.remove();
		}
	}
 	
	/**
	 * Turns once to 360 over the configured time, then snaps back to 0 instantly so the next turn
	 * starts from 0 again; repeats forever. Values come from ActionsValues under the "hallstar"
	 * key.
	 */
	private Action starRotate(){
		return Actions.forever(Actions.sequence(
				Actions.rotateTo(360, ActionsValues.__("hallstar", ActionsValues.rotateToTime, 15)),Actions.rotateTo(0))
				);
	}
	/**
	 * Scales to 0 while fading out, waits, then scales back to scaleToX/scaleToY while fading to
	 * the configured alpha, looping forever.
	 */
	private Action starscale0(){
		return Actions.forever(Actions.sequence(
				Actions.parallel(Actions.scaleTo(0, 0,ActionsValues.__("hallstar", ActionsValues.scaleToTime, 2)),Actions.alpha(0,ActionsValues.__("hallstar", ActionsValues.alphaTime, 2))),
				Actions.delay(ActionsValues.__("hallstar", ActionsValues.delay, 2)),
				Actions.parallel(Actions.scaleTo(ActionsValues.__("hallstar", ActionsValues.scaleToX, 1), ActionsValues.__("hallstar", ActionsValues.scaleToY, 1),ActionsValues.__("hallstar", ActionsValues.scaleToTime, 2)),Actions.alpha(ActionsValues.__("hallstar", ActionsValues.alpha, 1),ActionsValues.__("hallstar", ActionsValues.alphaTime, 2)))
				));
	}
	/**
	 * Mirror of starscale0: grows and fades in first, waits, then shrinks and fades out.
	 */
	private Action starscale1(){
		return Actions.forever(Actions.sequence(
				Actions.parallel(Actions.scaleTo(ActionsValues.__("hallstar", ActionsValues.scaleToX, 1), ActionsValues.__("hallstar", ActionsValues.scaleToY, 1),ActionsValues.__("hallstar", ActionsValues.scaleToTime, 2)),Actions.alpha(ActionsValues.__("hallstar", ActionsValues.alpha, 1),ActionsValues.__("hallstar", ActionsValues.alphaTime, 2))),
				Actions.delay(ActionsValues.__("hallstar", ActionsValues.delay, 2)),
				Actions.parallel(Actions.scaleTo(0, 0,ActionsValues.__("hallstar", ActionsValues.scaleToTime, 2)),Actions.alpha(0,ActionsValues.__("hallstar", ActionsValues.alphaTime, 2)))
				));
	}
	/**
	 * Each window button builds a new window on every click and keeps it in a field, so server
	 * callbacks such as updateuserinfo and taskList reach the most recent instance, and dispose
	 * releases whichever one the field holds.
	 */
	private void addListener(){
		avatar.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				selfSet = new SelfSet(HallScreen.this);
				blurAddWindow(selfSet);
				selfSet.show();
				super.clicked(event, x, y);
			}
			
		});
		
		quickStart.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// roomList is nulled by dispose, so the check avoids a call after teardown.
				if(roomList!=null)
					roomList.quickStart();
				super.clicked(event, x, y);
			}
			
		});
		btn_ranking.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				ranking = new GameRanking(HallScreen.this);
				blurAddWindow(ranking);
				ranking.show();
				super.clicked(event, x, y);
			}
			
		});
		btn_shezhi.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				gameSet = new GameSet(GAME);
				blurAddWindow(gameSet);
				gameSet.show();
				super.clicked(event, x, y);
			}
			
		});
		btn_bangzhu.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				help = new Help(GAME, 0);
				blurAddWindow(help);
				help.show();
				super.clicked(event, x, y);
			}
			
		});
		btn_huodong.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				award = new Award(HallScreen.this);
				blurAddWindow(award);
				award.show();
				super.clicked(event, x, y);
			}
			
		});
		btn_shangcheng.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				GAME.showMall();
				super.clicked(event, x, y);
			}
			
		});
		btn_renwu.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				gameTask = new GameTask(HallScreen.this);
				blurAddWindow(gameTask);
				gameTask.show();
				super.clicked(event, x, y);
			}
			
		});
		guangboGroup.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Each click flips grp_guangbo between shown and hidden.
				grp_guangbo.setVisible(!grp_guangbo.isVisible());
				super.clicked(event, x, y);
			}
		});
	}
	/**
	 * cb_logo is checked only when the current language is at index 0 or 1 of langMapArray; the
	 * loop stops at the first match and leaves the box unchanged if none matches.
	 */
	public void show(){
		super.show();
		for(int m=0;m<Translator.langMapArray.length;m++){
			if(Translator.currLang.equals(Translator.langMapArray[m])){
				cb_logo.setChecked(m<2);
				break;
			}
		}
		GAME.emit("[19]");
		// Zeroes every entry of the static RoomList.jions array before the room list is refreshed.
		for(int i=0;i<RoomList.jions.length;i++)
			RoomList.jions[i]=0;
		// The room list is refreshed through the timer 0.1 s after showing, rather than inside
		// show itself.
		timer.addTask(new Task(0.1f) {
			public void doTask() {
				roomList.flush();
				super.doTask();
			}
		});
	}
	
	public void resume(){
		super.resume();
		// When avatar bytes are present and a SelfSet exists, newAvatar decides whether
		// updateTouxiang runs first; setTouxiang runs either way and the flag ends false. The
		// avatar is then reloaded below.
		if(Constent.avatarBytes != null && Constent.avatarBytes.length != 0 && selfSet != null && Constent.newAvatar){
			selfSet.updateTouxiang();
			Constent.newAvatar = false;
		}
		
		if(Constent.avatarBytes != null && Constent.avatarBytes.length != 0 && selfSet != null){
			selfSet.setTouxiang();
			Constent.newAvatar = false;
		}
		getAvatar();
	}
	
	/**
	 * The response is a JSON array: element 0 equal to 1 means the award can be taken, and element
	 * 1 is a 1-based index stored 0-based. For example [1,3] sets canGet true and index 2, then
	 * opens the Award window. A missing element reads as 0, giving index -1.
	 */
	public void getLoginAward(){
		HttpRequest.sendPost(ComInterFace.comIntefaceUrl + "getLoginAwardTime", "userName=" + Award.encodeParam(Constent.selfInfo.getUserName()) + "&pwd=" + Award.encodeParam(Constent.selfInfo.getUserPwd()) + "&game=dz", new HttpRevMsg(){
			public void revMsg(String msg) {
				try {
					System.out.println("能否领==" + msg);
					JSONArray jsonArray = new JSONArray(msg);
					Award.index = jsonArray.optInt(1) - 1;
					Award.canGet = jsonArray.optInt(0) == 1 ? true : false;
					if(jsonArray.optInt(0) == 1){
						// Window creation is posted to the render thread through postRunnable
						// instead of running inside the HTTP callback.
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								award = new Award(HallScreen.this);
								blurAddWindow(award);
								award.show();
								award.showOnlineAward(false);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void changeNickName(){
		nickName.setText(Util.shortName(Constent.selfInfo.getNickName()));
	}
	
	/**
	 * Shows the loading view, then after 0.1 s loads the login assets. On completion it disposes
	 * this screen and clears GAME.hallScreen so a later visit builds a new hall. It reuses the
	 * existing LoginScreen when there is one, emits "[29]" and hides the loading view.
	 */
	public void logout(){
		showLoading();
		timer.addTask(new Task(0.1f) {
			public void doTask() {
				completeLoading(new LoadingComplete() {
					public void complete() {
						Setting.isBackToIndex = true;
						HallScreen.this.dispose();
						GAME.hallScreen = null;
						System.gc();
						Constent.initLoginAtlasList();
						if(GAME.loginScreen == null){
							GAME.loginScreen = new LoginScreen(GAME);
						}
						GAME.setScreen(GAME.loginScreen);
						GAME.emit("[29]");
						hideLoading();
					}
				}, Loading.LoadAssets.loadLogin);
				super.doTask();
			}
		});
	}
	
	/**
	 * Relies on the avatar image set in init or getAvatar being non-null.
	 */
	public void initAvatar(){
		avatar.setDrawable(Constent.selfInfo.getAvatarImg().getDrawable());
	}
	/**
	 * With bytes, the old texture is disposed before being replaced on the render thread, and an
	 * open SelfSet is refreshed. Without bytes, the current drawable is stored as the player's
	 * avatar image.
	 */
	private void getAvatar(){
		System.out.println(Constent.selfInfo.getAvatarUrl());
		Util.getLocalAvatar(Constent.selfInfo.getAvatarUrl(), new AvatarRev(){
			public void revBtype(final byte[] bytes, final int bytelength) {
				if(bytes != null){
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							if(avatarTexture != null){
								avatarTexture.dispose();
								avatarTexture = null;
							}
							avatarTexture = Util.setImageDrawable(bytes, bytelength, Constent.selfInfo.getAvatarImg());
							avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(avatarTexture)));
							if(selfSet != null)
								selfSet.resetTouxiang();
						}
					});
				}else{
					Constent.selfInfo.setAvatarImg(new Image(avatar.getDrawable()));
				}
			}
		});
	}
	
	/**
	 * Shows element 1 of the command in txt_oneline.
	 */
	public void population(JSONArray info) {
		((Label) editor.findActor("txt_oneline")).setText(info.optString(1));
	}
	
	/**
	 * Elements 1 and 2 are score and diamond. The level label is redrawn from the stored level,
	 * not from the command. If element 2 is missing, the score is already stored but no label
	 * changes before the exception is printed.
	 */
	public void updateuserinfo(JSONArray cmdInfo) {
		super.updateuserinfo(cmdInfo);
		try {
			Constent.selfInfo.setScore(cmdInfo.getInt(1));
			Constent.selfInfo.setDiamond(cmdInfo.getInt(2));
			((Label) editor.findActor("txt_score")).setText(Util.getStringForScore(Constent.selfInfo.getScore()));
			((Label) editor.findActor("txt_level")).setText("Lv:" + Constent.selfInfo.getLevel());
			if(selfSet != null)
				selfSet.initInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Element 2 becomes Setting.onlineTime, which oneSecAction checks to show the award light when
	 * it is 0 or less. Element 1 goes to an open Award window, and "[19]" is sent again.
	 */
	public void getScore(JSONArray info) {
		try {
			Setting.onlineTime = info.getInt(2);
			Setting.onlineCount++;
			if(award != null)
				award.setScore(info.getInt(1));
			GAME.emit("[19]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void getBackpackInfo(JSONArray cmdInfo) {
		super.getBackpackInfo(cmdInfo);
		try {
			if(selfSet != null)
				selfSet.updateBackpackInfo(cmdInfo.getJSONArray(1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Element 1 is an object whose status 0 shows the server's own msg text; any other status
	 * shows the localized success text and notifies an open SelfSet.
	 */
	public void modifyPwd(JSONArray cmdInfo) {
		super.modifyPwd(cmdInfo);
		try {
			JSONObject obj = cmdInfo.getJSONObject(1);
			int status = obj.getInt("status");
			if(status == 0){
				showTishi(obj.getString("msg"));
			}else{
				showTishi(Constent.__("modifySuccessed"));
				if(selfSet != null)
					selfSet.modifyPwdSuccess();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void modifyNickname(JSONArray info) {
		super.modifyNickname(info);
		try {
			int status = info.getJSONObject(1).getInt("status");
			if(status == 0){
				showTishi(Constent.__("modifynicknamefail"));
				if(selfSet != null)
					selfSet.getNickName().setText(Constent.selfInfo.getNickName());
			}else{
				showTishi(Constent.__("modifySuccessed"));
				if(selfSet != null)
					selfSet.modifyNicknameSuccess();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void modifySex(JSONArray info) {
		super.modifySex(info);
		try {
			int status = info.getJSONObject(1).getInt("status");
			if(status == 0){
				showTishi(Constent.__("modifyFaild"));
			}else{
				showTishi(Constent.__("modifySuccessed"));
				if(selfSet != null)
					selfSet.modifySexSuccess();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards to the open task window first, then to the base class.
	 */
	public void completeTask(JSONArray cmdInfo) {
		if(gameTask != null){
			gameTask.completeTask(cmdInfo);
		}
		super.completeTask(cmdInfo);
	}
	public void taskList(JSONArray cmdInfo) {
		if(gameTask != null){
			gameTask.taskList(cmdInfo);
		}
		super.taskList(cmdInfo);
	}
	/**
	 * Element 1 is a result code: 0 offers the mall through a tip, 2 shows a hint, and 1, 3 and 4
	 * enter the room, with 4 also showing a hint. isReadCmd is cleared on entry and set back by
	 * codes 0 and 2 here, or by join's completion for the entering codes.
	 */
	public void joinRoom(final JSONArray info){
		GAME.isReadCmd = false;
		showLoading();
		try {
			switch (info.getInt(1)) {
			case 0:
				hideLoading();
				GAME.isReadCmd = true;
				showTip(Constent.__("NotEnoughGold"), new TipEvent() {
					public void queding() {
						GAME.showMall();
					}
				}, null, true, false);
				break;
			case 1:
				join(info);
				break;
			case 2:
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
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any pending oneJoinInfo is closed before the room assets load. On completion this screen is
	 * disposed and the StartScreen receives the join info through jinRu before it becomes the
	 * current screen; command reading then resumes.
	 */
	private void join(final JSONArray info){
		if(oneJoinInfo != null){
			oneJoinInfo.close();
			oneJoinInfo = null;
		}
		completeLoading(new LoadingComplete() {
			public void complete() {
				HallScreen.this.dispose();
				GAME.hallScreen = null;
				Constent.initRoomAtlasList();
				if(GAME.startScreen == null){
					GAME.startScreen = new StartScreen(GAME);
				}
				GAME.startScreen.jinRu(info);
				GAME.setScreen(GAME.startScreen);
				GAME.isReadCmd = true;
				hideLoading();
			}
		}, Loading.LoadAssets.loadRoom);
	}
	
	/**
	 * Element 1 is a translation key and each later element fills a numbered placeholder: for
	 * ["x","key","p","500"], "{0}" becomes "p" and "{1}" becomes "500" in the translated text.
	 */
	public void sysmsg(JSONArray cmdInfo){
		String s = Constent.__(cmdInfo.optString(1));
		for(int m=2;m<cmdInfo.length();m++){
			s = s.replace("{"+(m-2)+"}", cmdInfo.optString(m));
		}
		addMsg(s);
		super.sysmsg(cmdInfo);
	}
	public void changeLanText() {
		super.changeLanText();
		if(gameSet != null)
			gameSet.changeLanText();
		if(roomList != null){
			roomList.changeLanText();
			roomList.flush();
		}
		quickStart.getLabel().setText(Constent.__("quickPlay"));
		// Repeats show's check so the checkbox tracks a language change made while the hall is
		// open.
		for(int m=0;m<Translator.langMapArray.length;m++){
			if(Translator.currLang.equals(Translator.langMapArray[m])){
				cb_logo.setChecked(m<2);
				break;
			}
		}
	}
	
	/**
	 * The full text goes to the history, while the banner gets at most 75 units as counted by
	 * Util.length. The incoming label jumps below and slides to 0 as the outgoing one slides up.
	 * If ActionsValues yields 100 and 1, the new text moves from y=-100 to 0 over 1 s while the
	 * old goes from 0 to 100.
	 */
	public void addMsg(String s) {
    	showMsgTime = 0;
    	addHistory(s);
		if(Util.length(s) > 75){
			s = Util.substring(s, 75);
		}
		Label showText,hideText;
		if(is1){
			showText = txt_guangbo1;
		}else{
			showText = txt_guangbo2;
		}
		
		if(is1){
			hideText = txt_guangbo2;
		}else{
			hideText = txt_guangbo1;
		}
		
		is1 = !is1;
		showText.setText(s);
		showText.clearActions();
		showText.addAction(Actions.sequence(Actions.moveTo(0, -ActionsValues.__("guangbo", ActionsValues.moveToY, 100)), 
				Actions.moveTo(0, 0, ActionsValues.__("guangbo", ActionsValues.moveToTime, 1))
				));
		hideText.clearActions();
		hideText.addAction(Actions.moveTo(0, ActionsValues.__("guangbo", ActionsValues.moveToY, 100), 
				ActionsValues.__("guangbo", ActionsValues.moveToTime, 1)
				));
    }
	
	/**
	 * A font is built for each entry's text at size 30 and kept in sysFonts until that entry is
	 * evicted. At 20 entries the oldest font, label and icon are removed, and the group shrinks by
	 * that label's height plus 10 before the new entry is added.
	 */
	public void addHistory(String text) {
		BitmapFont font = Constent.getFontByString(text, 30);
		if(sysFonts.size() >= 20){
			grp_guangbotexts.setHeight(grp_guangbotexts.getHeight() - sysLabels.get(0).getMinHeight() - 10);
			sysFonts.get(0).dispose();
			sysFonts.remove(0);
			sysLabels.get(0).remove();
			sysLabels.removeElementAt(0);
			labas.get(0).remove();
			labas.remove(0);
		}		
		sysFonts.add(font);
		Label.LabelStyle style = new Label.LabelStyle(font, new Color(1, 251 / 255.0f, 125 / 255.0f, 1));
		Label lab = new Label(text, style);
		lab.setWidth(scr_guangbo.getWidth() - 40);
		lab.setWrap(true);
		lab.setX(40);
		lab.setAlignment(Align.left);
		sysLabels.add(lab);
		// The history group is created lazily on the first call; eviction above only happens after
		// 20 calls, once it exists.
		if(grp_guangbotexts == null){
			grp_guangbotexts = new Group();
		}
		Image laba1 = new Image(laba.getDrawable());
		labas.add(laba1);
		grp_guangbotexts.addActor(laba1);
		grp_guangbotexts.addActor(lab);
		grp_guangbotexts.setHeight(grp_guangbotexts.getHeight() + lab.getMinHeight() + 10);
		// Places entries from newest to oldest. The newest sits at 1.5 times its own height, and
		// each older one sits above the next newer by that label's height plus 10. With 30-pixel
		// labels, the newest is at 45 and the one before it at 85. Each icon is vertically centred
		// on its label.
		for(int m=sysLabels.size() - 1; m >= 0; m--){
			if(m == sysLabels.size() - 1){
				sysLabels.get(m).setY(lab.getMinHeight() / 2 + sysLabels.get(m).getMinHeight());
			}else{
				sysLabels.get(m).setY(sysLabels.get(m+1).getY() + sysLabels.get(m + 1).getMinHeight() + 10);
			}
			labas.get(m).setY(sysLabels.get(m).getY() + sysLabels.get(m).getMinHeight() / 2 - labas.get(m).getHeight() / 2);
		}
		scr_guangbo.setWidget(grp_guangbotexts);
		// Scrolls to the bottom, where the newest entry lies, unless the user is dragging the
		// pane.
		if(!scr_guangbo.isPanning())
			scr_guangbo.setScrollPercentY(1);
	}

	public void render(float delta) {
		super.render(delta);
		showMsgTime += delta;
		// Because addMsg resets the counter, the default message repeats every 30 s while nothing
		// else arrives.
		if(showMsgTime >= 30){
			addMsg(Constent.__("sysmsg1"));
		}
	}
	
	public void oneSecAction() {
		super.oneSecAction();
		// Refreshes the clock labels once per second.
		Util.getCurrentTime(time, timeformat);
		showAwardLight(Setting.onlineTime <= 0);
		if(!isInit){
			
			isInit = true;
		}
	}
	
	/**
	 * Releases the animations, any open windows, the particle effect, the history fonts and the
	 * two textures, then the stage and the layout editor, and only then the base class. Nulling
	 * the fields keeps the listeners' and callbacks' null checks from reaching released objects.
	 */
	public void dispose() {
		if(animation1 != null)
			animation1.dispose();
		if(animation2 != null)
			animation2.dispose();
		if(animation3 != null)
			animation3.dispose();
		if(roomList != null){
			roomList.dispose();
			roomList = null;
		}
		if(ranking != null){
			ranking.dispose();
			ranking = null;
		}
		if(selfSet != null){
			selfSet.dispose();
			selfSet = null;
		}
		if(gameSet != null){
			gameSet.dispose();
			gameSet = null;
		}
		if(award != null){
			award.dispose();
			award = null;
		}
		if(help != null){
			help.dispose();
			help = null;
		}
		if(gameTask != null){
			gameTask.dispose();
			gameTask = null;
		}
		if(oneJoinInfo != null){
			oneJoinInfo.dispose();
			oneJoinInfo = null;
		}
		if(snowParticle != null){
			snowParticle.dispose();
			snowParticle = null;
		}
		for(BitmapFont font : sysFonts){
			font.dispose();
		}
		if(avatarTexture != null){
			avatarTexture.dispose();
			avatarTexture = null;
		}
		if(loginWayTexture != null){
			loginWayTexture.dispose();
			loginWayTexture = null;
		}
		stage.clear();
		stage.dispose();
		editor.dispose();
		super.dispose();
	}
}
