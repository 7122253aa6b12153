/*
 * Drives the pre-game login screen: it builds the UI from an editor layout, lets the player pick a
 * language and a server, and sends login, register, guest or third-party login commands to the
 * game server as JSON array strings through game.emit. Server results come back through login and
 * register, which copy the user record into Constent.selfInfo and then load and switch to the hall
 * screen. Startup is gated by the shared initProperties counter, which render polls; when it
 * reaches 11, resources are initialised once and an auto-login may fire. Static fields hold the
 * server list, the current password hash and the login method across screen instances.
 */
package in.dalvino.dz.screen;

import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.umeng.update.UmengUpdateAgent;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.actor.common.SnowParticle;
import in.dalvino.dz.actor.comwindow.GameTask;
import in.dalvino.dz.actor.comwindow.Shop;
import in.dalvino.dz.actor.items.OneServerItem;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.constent.TieMo;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.SelectUrls;
import in.dalvino.dz.tool.AndroidToIos;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.MD5;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns every actor found through editor, so editor must be created and its group added to the
 * stage before any findActor call.
 */
public class LoginScreen extends GameScreen<GameMain>
{
	GameMain game;

	CocoStudioUIEditor editor;
	//背景
	Group bgGroup;
	CheckBox cb_logo;
	CheckBox bgSound;
	/**
	 * Language buttons in the same order as Translator.langMapArray, so index i here and there
	 * refer to the same language.
	 */
	Image[] btn_changlans = new Image[5];
	Group btnGroup;
	/**
	 * Captured before the first isShowBtnGroup(false) so it keeps the layout position that the
	 * show animation slides back to.
	 */
	float btnGroupX;
	Group otherGroup;
	Group serverGroup;
	Group yuyanGroup;
	Group loginGroup;
	Group registerGroup;
	MyScrollPane serverPane;
	Group paneGroup;
	/**
	 * The SelectUrls entry whose server matches ComInterFace.SERVER, passed to the Facebook login.
	 */
	SelectUrls nowUrls;
	Label nowServer;
	Label tf_progress;
	CheckBox rememberPwd;
	CheckBox autoLogin;
	Image star0;
	Image star1;
	Image star2;
	Image star3;
	SnowParticle snowParticle;

	TextField loginName;
	TextField loginPwd;
	TextField registerName;
	TextField registerPwd;
	TextField registerRePwd;
	/**
	 * Device and client details (timezone, language, platform, model, version, channel) appended
	 * as the last element of every login and register command.
	 */
	public JSONObject object;

	/**
	 * Holds the lowercase MD5 hex of the password sent with command 0, or "" when none is known;
	 * static, so it survives a new LoginScreen.
	 */
	public static String pwdStr = "密码";

	/**
	 * Server choices keyed by display name; a later entry with the same name replaces the earlier
	 * one, and entries are never removed.
	 */
	public static HashMap<String, SelectUrls> urlMaps = new HashMap<String, SelectUrls>();
	/**
	 * Read by saveUserInfo: only method 0 saves the account locally after a successful login.
	 */
	public static int loginWay = 0;// 0手机登录,1qq登录,2新浪登录,3FaceBook登录,4游客登录

	/**
	 * Shared startup counter; render acts once it equals 11, and connetSuccess acts only when it
	 * is non-zero.
	 */
	public static AtomicInteger initProperties = new AtomicInteger();

	public LoginScreen(final GameMain game)
	{
		super(game);
		this.game = game;
		// Cleared here so a language change made on this screen does not send command 510 before a
		// login succeeds.
		Setting.isLogin = false;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Login/LoginScreen.json"), null, null, null, Constent.loginScreenAtlasList);
		stage.addActor(editor.createGroup());
		bgGroup = (Group) editor.findActor("grp_bg");
		bgGroup.addActor(new Image(Constent.LoginBg));

		cb_logo = (CheckBox) editor.findActor("cb_logo");


		bgSound = (CheckBox) editor.findActor("cb_sound");
		// The checkbox means muted, so it is checked when sound is disabled.
		bgSound.setChecked(!Setting.soundEnabled);
		btnGroup = (Group) editor.findActor("group_btn");
		btnGroupX = btnGroup.getX();
		otherGroup = (Group) editor.findActor("grp_otherlogin");
		serverGroup = (Group) editor.findActor("grp_server");
		yuyanGroup = (Group) editor.findActor("grp_yuyan");
		loginGroup = (Group) editor.findActor("group_login");
		// Parks the button column off the right edge until a connection or startup finishes.
		isShowBtnGroup(false);
		serverPane = (MyScrollPane) editor.findActor("scr_server");
		
		 ((Group) editor.findActor("grp_login")).addAction(Actions.moveTo(0,
				 Constent.HEIGTH));
		registerGroup = (Group) editor.findActor("group_register");
		
		 ((Group) editor.findActor("grp_register")).addAction(Actions.moveTo(0,
				 Constent.HEIGTH));

		nowServer = (Label) editor.findActor("tf_serverbtn");
		tf_progress = (Label) editor.findActor("tf_progress");
		rememberPwd = (CheckBox)editor.findActor("cb_rememberpwd");
		rememberPwd.setChecked(Setting.isRemPwd);
		autoLogin = (CheckBox)editor.findActor("cb_autologin");
		autoLogin.setChecked(Setting.isAutoLogin);
		star0 = (Image) editor.findActor("img_star0");
		star1 = (Image) editor.findActor("img_star1");
		// Stars 1 and 3 start at zero scale so they run in opposite phase to stars 0 and 2 once
		// render starts their loops.
		star1.addAction(Actions.scaleTo(0, 0));
		star2 = (Image) editor.findActor("img_star2");
		star3 = (Image) editor.findActor("img_star3");
		star3.addAction(Actions.scaleTo(0, 0));
		
		loginName = (TextField) editor.findActor("tf_loginname");
		loginPwd = (TextField) editor.findActor("tf_loginpwd");
		registerName = (TextField) editor.findActor("tf_registername");
		registerPwd = (TextField) editor.findActor("tf_registerpwd");
		registerRePwd = (TextField) editor.findActor("tf_registerrepwd");
		btn_changlans[0] = (Image) editor.findActor("img_zhongwenfanti");
		btn_changlans[1] = (Image) editor.findActor("img_zhongwenjianti");
		btn_changlans[2] = (Image) editor.findActor("img_deyu");
		btn_changlans[3] = (Image) editor.findActor("img_yingyu");
		btn_changlans[4] = (Image) editor.findActor("img_jp");
		addListener();
		object = new JSONObject();
		try
		{
			// Integer division truncates, so +5:30 gives 19800000 / 3600000 = 5 and "UTC+5"; a
			// negative offset such as -18000000 gives -5, and concatenation already carries the
			// minus sign, giving "UTC-5".
			int zone = TimeZone.getDefault().getRawOffset() / 3600000;
			object.put("timezone", "UTC" + (zone >= 0 ? "+" + zone : zone));
			object.put("lan", Translator.currLang);
			object.put("platform", Constent.platform);
			object.put("model", Build.MODEL);
			object.put("version", Constent.version);
			// Channel read from the app manifest metadata through AndroidToIos.
			object.put("channelID", AndroidToIos.getMetaValue(game.gameActivity, "UMENG_CHANNEL"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void setLanguage(String lan)
	{

		// Only the first five languages have buttons; if lan matches none of them, the marker and
		// the icon stay unchanged.
		for (int i = 0; i < btn_changlans.length; i++)
		{
			if (lan.equals(Translator.langMapArray[i]))
			{
				Image img = (Image) editor.findActor("img_nowcheck");
				// Centres the marker vertically on the button: a button at y 100 with height 60
				// and a marker of height 20 gives 100 + 30 - 10 = 120.
				img.setY(btn_changlans[i].getY()
						+ (btn_changlans[i].getHeight() / 2) - (img.getHeight() / 2));
				((Image) editor.findActor("img_yuyan"))
						.setDrawable(btn_changlans[i].getDrawable());
				break;
			}
		}

	}

	private Action starRotate()
	{
		// Rotating to 360 and then snapping to 0 looks seamless and restarts the spin, so forever
		// can repeat it without the angle growing.
		return Actions.forever(Actions.sequence(Actions.rotateTo(360, ActionsValues.__("hallstar", ActionsValues.rotateToTime, 15)),
				Actions.rotateTo(0)));
	}

	private Action starscale0()
	{
		// Shrinks and fades to nothing, waits, then grows back; each duration and target comes
		// from ActionsValues.__ under the "hallstar" key, with the literal as the last argument.
		return Actions.forever(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(0, 0, ActionsValues.__("hallstar",
								ActionsValues.scaleToTime, 2)),
						Actions.alpha(0, ActionsValues.__("hallstar",
								ActionsValues.alphaTime, 2))),

				Actions.delay(ActionsValues.__("hallstar", ActionsValues.delay,
						2)),
				Actions.parallel(
						Actions.scaleTo(ActionsValues.__("hallstar",
								ActionsValues.scaleToX, 1), ActionsValues
								.__("hallstar", ActionsValues.scaleToY, 1),
								ActionsValues.__("hallstar",
										ActionsValues.scaleToTime, 2)),
						Actions.alpha(ActionsValues.__("hallstar",
								ActionsValues.alpha, 1), ActionsValues
								.__("hallstar", ActionsValues.alphaTime, 2)))));
	}

	private Action starscale1()
	{
		// Same steps as starscale0 in reverse order, appearing first and vanishing after the
		// delay, so paired stars alternate.
		return Actions.forever(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(ActionsValues.__("hallstar",
								ActionsValues.scaleToX, 1), ActionsValues
								.__("hallstar", ActionsValues.scaleToY, 1),
								ActionsValues.__("hallstar",
										ActionsValues.scaleToTime, 2)),
						Actions.alpha(ActionsValues.__("hallstar",
								ActionsValues.alpha, 1), ActionsValues
								.__("hallstar", ActionsValues.alphaTime, 2))),

				Actions.delay(ActionsValues.__("hallstar", ActionsValues.delay,
						2)),
				Actions.parallel(
						Actions.scaleTo(0, 0, ActionsValues.__("hallstar",
								ActionsValues.scaleToTime, 2)),
						Actions.alpha(0, ActionsValues.__("hallstar",
								ActionsValues.alphaTime, 2)))));
	}

	private void addListener()
	{

		// Places the language marker before listeners exist so the initial selection shows without
		// a click.
		setLanguage(Translator.currLang);
		for (int i = 0; i < btn_changlans.length; i++)
		{
			// Copied into a final local because the anonymous listeners need a fixed index, not
			// the changing loop variable.
			final int m = i;
			btn_changlans[i].addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					Util.playClickSound();
					// Clicking the current language does nothing except the sound; any other
					// language asks for confirmation first.
					if (!Translator.currLang.equals(Translator.langMapArray[m]))
					{
						showTip(Constent.__("whetherChangeLanguage"), new TipEvent()
						{

							@Override
							public void queding()
							{

								Translator.changeLan(Translator.langMapArray[m]);
								GameTask.changeTaskStrings();
								setLanguage(Translator.langMapArray[m]);
								// Indices 0 and 1, the first two language buttons, check the logo
								// box; every other language unchecks it.
								cb_logo.setChecked((m < 2));
								loading.changeCb();
								((GameScreen<?>) game.getScreen()).changeLanText();
								Shop.initShopChangeLang(game);
								// Only a logged-in session sends command 510 so the server learns
								// the new language.
								if (Setting.isLogin)
								{

									try
									{
										JSONObject obj = new JSONObject();
										obj.put("lan",
												Translator.langMapArray[m]);
										game.emit("[510," + obj + "]");
									} catch (JSONException e1)
									{
										e1.printStackTrace();
									}
								}

							}
						}, null, true, false);
					}
										
					super.clicked(event, x, y);
				}

			});
		}
		((ImageButton) editor.findActor("btn_other"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						// The other-login, server and language panels act as a group of dropdowns:
						// opening one closes the other two.
						otherGroup.setVisible(!otherGroup.isVisible());
						yuyanGroup.setVisible(false);
						serverGroup.setVisible(false);
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_fb"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						// In the "cn" country the Facebook login shows a tip and stops, so
						// loginWay keeps its old value.
						if(Constent.country.equals("cn")){
							showTishi(Constent.__("nosupport"));
						}else{
							showLoading();
							game.androidToIos.clickFaceBookLogin(nowUrls);
							loginWay = 3;
							super.clicked(event, x, y);
						}
						
					}
				});
		((ImageButton) editor.findActor("btn_qq"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						// QQ and Sina logins are handed to the platform handler as messages; the
						// result does not arrive in this listener.
						game.androidToIos.baiduHandler.sendEmptyMessage(AndroidToIos.SIGN_IN_QQ);
						loginWay = 1;
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_sina"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						game.androidToIos.baiduHandler.sendEmptyMessage(AndroidToIos.SIGN_IN_SINA);
						loginWay = 2;
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_qhlogin"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						
						loginGroup.setVisible(true);
						
						 ((Group) editor.findActor("grp_login")).addAction(Actions.moveTo(0, 0,
								 ActionsValues.__("showcommongroup", ActionsValues.scaleToTime, 0.2f)));
						otherGroup.setVisible(false);
						yuyanGroup.setVisible(false);
						serverGroup.setVisible(false);
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_qhregister"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						
						registerGroup.setVisible(true);
						
						 ((Group) editor.findActor("grp_register")).addAction(Actions.moveTo(0, 0,
								 ActionsValues.__("showcommongroup", ActionsValues.scaleToTime, 0.2f)));
						otherGroup.setVisible(false);
						yuyanGroup.setVisible(false);
						serverGroup.setVisible(false);
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_vistor"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						showLoading();
						loginWay = 4;
						// With either field empty the guest command 25 is sent with the device id
						// instead of an account.
						if (loginName.getText().equals("")||loginPwd.getText().equals(""))
						{
							game.emit("[25,\""+Constent.deviceId+"\",\""+Constent.gameName+"\","+object+"]");
								
						}else{
							// With both fields filled and the password remembered, this becomes a
							// normal account login using the stored hash, so loginWay is set back
							// to 0.
							if (Setting.isRemPwd)
							{
								game.emit("[0,\"" + loginName.getText() + "\",\""
										+ pwdStr + "\",\""+Constent.gameName+"\","+object+"]");
								loginWay = 0;
							} else
							{
								game.emit("[25,\""+Constent.deviceId+"\",\""+Constent.gameName+"\","+object+"]");

							}
						}
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_loginclose"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						
						loginGroup.setVisible(false);
						 ((Group) editor.findActor("grp_login")).addAction(Actions.moveTo(0,
								 Constent.HEIGTH));
						super.clicked(event, x, y);
					}
				});
		((ImageButton) editor.findActor("btn_registerclose"))
				.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Util.playClickSound();
						
						registerGroup.setVisible(false);
						 ((Group) editor.findActor("grp_register")).addAction(Actions.moveTo(0,
								 Constent.HEIGTH));
						super.clicked(event, x, y);
					}
				});
		bgSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Util.playClickSound();
				// Checked means muted: volume goes to 0, otherwise to 0.5, and the value is saved
				// before the enabled flag.
				if (bgSound.isChecked()) {
					Setting.soundVolume = 0;
					Constent.bgmusic.setVolume(0);
					Setting.settingsPre.putFloat("soundVolume",
							Setting.soundVolume);
					Setting.settingsPre.flush();
				} else {
					Setting.soundVolume = 0.5f;
					Constent.bgmusic.setVolume(0.5f);
					Setting.settingsPre.putFloat("soundVolume",
							Setting.soundVolume);
					Setting.settingsPre.flush();
				}
				Setting.soundEnabled = !bgSound.isChecked();
				Setting.settingsPre.putBoolean("soundEnabled",
						Setting.soundEnabled);
				Setting.settingsPre.flush();
			}

		});
		((ImageButton) editor.findActor("btn_server")).addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				Util.playClickSound();
				serverGroup.setVisible(!serverGroup.isVisible());
				yuyanGroup.setVisible(false);
				otherGroup.setVisible(false);
				
			}
		}); 
		((ImageButton) editor.findActor("btn_yuyan")).addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				Util.playClickSound();
				yuyanGroup.setVisible(!yuyanGroup.isVisible());
				serverGroup.setVisible(false);
				otherGroup.setVisible(false);
			}
		});
		rememberPwd.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				Util.playClickSound();
				// Stored at once so getUserInfo reads the same flag on the next visit to this
				// screen.
				Setting.isRemPwd = rememberPwd.isChecked();
				Setting.settingsPre.putBoolean("isRemPwd", rememberPwd.isChecked());
				Setting.settingsPre.flush();
			}
		});
		autoLogin.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				Util.playClickSound();
				Setting.isAutoLogin = autoLogin.isChecked();
				Setting.settingsPre.putBoolean("isAutoLogin", autoLogin.isChecked());
				Setting.settingsPre.flush();
			}
		});
		
		
		
		
		
		((ImageButton) editor.findActor("btn_login")).addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Util.playClickSound();
				loginWay = 0;
				if (!loginPwd.getText().equals("******"))// a typed password replaces the remembered one
					pwdStr = loginPwd.getText().equals("") ? "" : MD5.md5(Util.StringFilter(loginPwd.getText())).toLowerCase();
				// Validation reads pwdStr rather than the field, so the masked "******" text still
				// passes when a hash was remembered.
				if (loginName.getText().equals(""))
				{
					game.showMessage(Constent.__("inputUsername"));
				} else if (pwdStr.equals(""))
				{
					game.showMessage(Constent.__("enterpassword"));
				} else {
					showLoading();
					// Sends command 0 as a JSON array string: name, password hash, game name, then
					// the device object.
					game.emit("[0,\"" + loginName.getText() + "\",\""
							+ pwdStr + "\",\""+Constent.gameName+"\","+object+"]");

					super.clicked(event, x, y);
				}

			}
		});
		((ImageButton) editor.findActor("btn_register")).addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Util.playClickSound();
				loginWay = 0;
				// Checks run in order and only the first failure is shown; a 3-letter name, for
				// example, stops at the length message and sends nothing.
				if (registerName.getText().equals(""))
				{
					game.showMessage(Constent.__("inputUsername"));
				} else if (registerName.getText().length() < 6
						|| registerName.getText().length() > 15)
				{
					game.showMessage(Constent.__("usernameLength"));
				} else if (registerPwd.getText().equals(""))
				{
					game.showMessage(Constent.__("enterpassword"));
				} else if (registerRePwd.getText().equals(""))
				{
					game.showMessage(Constent.__("enterpasswordmore"));
				} else if (registerPwd.getText().length() < 6
						|| registerRePwd.getText().length() > 25)
				{
					game.showMessage(Constent.__("passwordLength"));
				} else if (Util.isNumeric(registerPwd.getText())
						|| Util.isNumeric(registerRePwd.getText()))
				{
					game.showMessage(Constent.__("cannotOnlyNum"));
				} else if (!registerPwd.getText().equals(
						registerRePwd.getText()))
				{
					game.showMessage(Constent.__("differentPassword"));
				} else {
					showLoading();
					// Command 20 carries the lowercase MD5 of the filtered confirmation password,
					// which at this point equals the first password.
					game.emit("[20,\"" + registerName.getText() + "\",\""
							+ MD5.md5(Util.StringFilter(registerRePwd.getText())).toLowerCase()
							+ "\",\""+Constent.gameName+"\","+object+"]");

					super.clicked(event, x, y);
				}

			}
		});

	}

	private void initPaneGroup()
	{
		// With no servers known the pane is left as it is.
		if(urlMaps.entrySet().size()>0){
			
			if (paneGroup == null)
				paneGroup = new Group();
			// Old items are disposed before clear so their resources are released, not just
			// detached.
			for (Actor actor : paneGroup.getChildren())
			{
				((OneServerItem) actor).dispose();
			}
			paneGroup.clear();
			// Each item takes 80 units, so three servers give a height of 240.
			paneGroup.setHeight(urlMaps.entrySet().size() * 80);
			int i = 0;
			// HashMap gives no guaranteed order, so the position of each server in the list is not
			// fixed by insertion order.
			for (SelectUrls urls : urlMaps.values())
			{
				// with fewer than five servers the items are laid out from the top slot down
				float y;
				// Fewer than five items fill slots from the top down: with three, i = 0, 1, 2 land
				// at y 320, 240 and 160; five or more start at y 0 and rise.
				if (urlMaps.entrySet().size() < 5)
				{
					y = (5 - (i + 1)) * 80;
				} else {
					y = 80 * i;
				}
				i++;
				OneServerItem server = new OneServerItem(urls,this);
				server.setY(y);
				paneGroup.addActor(server);
				// The item for the current server also sets the property and TieMo URLs and
				// refreshes the translation bundle and TieMo data.
				if(urls.getServer().equals(ComInterFace.SERVER)){
					nowUrls = urls;
					ComInterFace.propertiesUrl = urls.getPropertiesUrl();
					ComInterFace.tiemourl = urls.getTiemoURL();
					new Thread(new Runnable() {
						
						@Override
						public void run()
						{
							
							// The new thread only posts the work; the bundle and TieMo updates
							// themselves run wherever msgHandler delivers them.
							game.androidToIos.msgHandler.post(new Runnable() {
								
								@Override
								public void run()
								{
									Translator.updateBundle(urls);
									TieMo.updateTiemo(urls);
								}
							});
							
						
						}
					}).start();
				}
			}
			serverPane.setWidget(paneGroup);
		}
	}

	@Override
	public void updataUrl(JSONArray info)
	{
		super.updataUrl(info);
		try
		{
			// Element 1 holds the server list as a JSON array encoded inside a string, so it is
			// parsed a second time.
			JSONArray array = new JSONArray(info.getString(1));
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = array.getJSONObject(i);
				SelectUrls urls = new SelectUrls(object);
				urlMaps.put(urls.getName(),urls);
			}
			initPaneGroup();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void login(JSONArray info,boolean isMd5)
	{
		game.isReadCmd = false;
		try
		{
			// Status 0 means a failed login and 2 means the account is already logged in; both
			// restore the buttons and re-enable command reading, and any other value proceeds to
			// save the user.
			if (info.getInt(1) == 0)
			{
				hideLoading();
				GAME.showMessage(Constent.__("loginError"));
				isShowBtnGroup(true);
				game.isReadCmd = true;
				return;
			} else if (info.getInt(1) == 2)
			{
				hideLoading();
				GAME.showMessage(Constent.__("logged"));
				isShowBtnGroup(true);
				game.isReadCmd = true;
				return;
			} else {
				saveUserInfo(info,isMd5);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Reached after a successful save or after a JSON error, but not after the two early
		// returns.
		super.login(info,isMd5);
	}

	@Override
	public void register(JSONArray info)
	{
		game.isReadCmd = false;
		try
		{
			// Status 3 is a failed register and 2 a taken name; anything else is treated as
			// success with a password that is already hashed.
			if (info.getInt(1) == 3)
			{
				hideLoading();
				GAME.showMessage(Constent.__("failRegister"));
				isShowBtnGroup(true);
				game.isReadCmd = true;
			} else if (info.getInt(1) == 2)
			{
				hideLoading();
				GAME.showMessage(Constent.__("usernameExist"));
				isShowBtnGroup(true);
				game.isReadCmd = true;
			} else {
				saveUserInfo(info,true);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void saveUserInfo(JSONArray info,boolean isMd5)
	{
		try
		{
			// Element 2 is the user record; missing optional keys fall back to the defaults given
			// in each optString or optInt call.
			JSONObject user = info.getJSONObject(2);
			Constent.selfInfo.setId(user.optString("id"));
			Constent.selfInfo.setGameId(user.optString("gameId"));
			Constent.selfInfo.setScore(user.optInt("score"));
			Constent.selfInfo.setUserName(user.optString("name"));
			Constent.selfInfo.setUserPwd(user.optString("pwd"));
			Constent.selfInfo.setAvatarUrl(user.optString("avatar"));
			Constent.selfInfo.setLevel(user.optInt("level"));
			Constent.selfInfo.setNickName(user.optString("nickName"));
			Constent.selfInfo.setDiamond(user.optInt("diamond", 0));
			Constent.selfInfo.setSex(user.optString("sex","man"));
			Constent.selfInfo.setMood(user.optString("mood",Constent.__("firstmood")));
			// A mood key present but empty is replaced too, not only a missing one.
			if(Constent.selfInfo.getMood().equals("")){
				Constent.selfInfo.setMood(Constent.__("firstmood"));
			}
			// When isMd5 is false the server's password is plain and is hashed here, so pwdStr
			// always ends as an MD5 value.
			if(!isMd5){
				pwdStr = MD5.md5(user.getString("pwd")).toLowerCase();
			}else{
				pwdStr = user.getString("pwd");
			}
			Constent.selfInfo.setUserPwd(pwdStr);
			Constent.selfInfo.setLocate(user.optString("locate","dq"));
			Constent.selfInfo.setPlatform(user.optString("platform",Constent.platform));
			// Only account logins save credentials on the device; guest and third-party logins do
			// not.
			if(loginWay == 0){
				game.androidToIos.saveUser(isMd5,user);
			}
			enterRoom();
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	public void show()
	{
		super.show();
		
		// Must run before the relogin below, because that command reads the restored name field
		// and pwdStr.
		getUserInfo();
		if(Setting.isReLogin){
			Setting.isReLogin = false;
			 game.emit("[0,\"" + loginName.getText() + "\",\""
						+ pwdStr + "\",\""+Constent.gameName+"\","+object+"]");
		}else if(Setting.isBackToIndex){
			hideLoading();
			isShowBtnGroup(true);
			changeLanText();
			initPaneGroup();

			for (SelectUrls urls : urlMaps.values())
			{
				if(urls.getServer().equals(ComInterFace.SERVER)){
					nowServer.setText(urls.getName());
					break;
				}
			}
			bgGroup.addActor(new Image(Constent.XueHuaTieMo));
			snowParticle = new SnowParticle();
			bgGroup.addActor(snowParticle);
		}
		// Resets the session flags and the online counters each time the screen is shown.
		Setting.isLogin = false;
		Setting.onlineCount = 0;
		Setting.onlineTime = 60;
		for (int i = 0; i < Translator.langMapArray.length; i++)
		{
			if (Translator.currLang.equals(Translator.langMapArray[i]))
			{
				cb_logo.setChecked((i < 2));
				((Image) editor.findActor("img_yuyan"))
						.setDrawable(btn_changlans[i].getDrawable());
				break;
			}
		}
		
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		// The block moves the counter to 12, so it runs once per time the counter reaches 11.
		if (initProperties.get() == 11)
		{
			tf_progress.setText("");
			initProperties.incrementAndGet();
			
			Constent.initBgSound();
			Setting.settingsPre.putString("server",
					ComInterFace.SERVER);
			Setting.settingsPre.flush();
			for (SelectUrls urls : urlMaps.values())
			{
				if(urls.getServer().equals(ComInterFace.SERVER)){
					nowUrls = urls;
					ComInterFace.propertiesUrl = urls.getPropertiesUrl();
					ComInterFace.comIntefaceUrl = urls.getComIntefaceUrl();
					ComInterFace.getAvatarURL = urls.getGetAvatarURL();
					break;
				}
			}
			
			
			// Texture creation is posted to the rendering thread; if the downloaded TieMo file
			// cannot be loaded, the bundled TIEMO_BG image is used.
			Gdx.app.postRunnable(new Runnable()
			{
				
				@Override
				public void run() {
					loading.changeBg();
					
					try
					{
						Constent.XueHuaTieMo = new Texture(TieMo.files[0]);
						Constent.XueHuaTieMo.setFilter(
								Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
					}catch (Exception e)
					{
						Constent.XueHuaTieMo = new Texture(
								Gdx.files.internal(Constent.TIEMO_BG));
						Constent.XueHuaTieMo.setFilter(
								Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
						System.err.println("读取"+TieMo.files[0]+"失败");
					}
					bgGroup.addActor(new Image(Constent.XueHuaTieMo));
					snowParticle = new SnowParticle();
					bgGroup.addActor(snowParticle);
					
				}
			});
			System.err.println("Translator.currLang:"+Translator.currLang);
			Translator.changeLan(Translator.currLang);
			Shop.initShop(GAME);
			UmengUpdateAgent.update(GAME.gameActivity);
			GameTask.initPre();
			Translator.initActionValues();
			Constent.initConstentProperties();
			changeLanText();
			// Stars 1 and 3 first drop the zero-scale action from the constructor, then get the
			// opposite-phase loop from stars 0 and 2.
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
			hideWaiting();

			for (SelectUrls urls : urlMaps.values())
			{
				if(urls.getServer().equals(ComInterFace.SERVER)){
					nowServer.setText(urls.getName());
					break;
				}
			}
			
			// Auto-login needs both fields filled and both the auto-login and remember-password
			// flags; otherwise the buttons are shown.
			if(!loginName.getText().equals("")&&!loginPwd.getText().equals("")){
				if(Setting.isAutoLogin&&Setting.isRemPwd){
					game.emit("[0,\"" + loginName.getText() + "\",\""
							+ pwdStr + "\",\""+Constent.gameName+"\","+object+"]");
					showLoading();
				}else{
					isShowBtnGroup(true);
				}
			}else{
				isShowBtnGroup(true);
			}
			
		}
	}

	public void connectSever()
	{
		showConnectWaiting();
		isShowBtnGroup(false);
		tf_progress.setText(Constent.__("connect"));
	}

	public void connetSuccess(String server)
	{

		serverGroup.setVisible(false);
		tf_progress.setText("");
		// A zero counter means startup has not begun, so the switch is ignored: nothing is stored
		// and the buttons stay hidden.
		if (initProperties.get() != 0)
		{
			
			ComInterFace.SERVER = server;
			System.err.println("ser:" + server);
			Setting.settingsPre.putString("server",
					ComInterFace.SERVER);
			Setting.settingsPre.flush();
			// The URL fields and the server label are updated on the rendering thread, so they may
			// not have changed yet when the auto-login below sends its command.
			Gdx.app.postRunnable(new Runnable()
			{
				
				@Override
				public void run() {
					for (SelectUrls urls : urlMaps.values())
					{
						if(urls.getServer().equals(ComInterFace.SERVER)){
							nowUrls = urls;
							System.err.println(urls.getServer());
							System.err.println(urls.getComIntefaceUrl());
							ComInterFace.propertiesUrl = urls.getPropertiesUrl();
							ComInterFace.comIntefaceUrl = urls.getComIntefaceUrl();
							ComInterFace.getAvatarURL = urls.getGetAvatarURL();
							nowServer.setText(urls.getName());
							break;
						}
					}
					
				}
			});
			
			hideWaiting();
			if (!loginName.getText().equals("")
					&& !loginPwd.getText().equals(""))
			{
				if (Setting.isAutoLogin && Setting.isRemPwd)
				{
					game.emit("[0,\"" + loginName.getText() + "\",\""
							+ pwdStr + "\",\""+Constent.gameName+"\","+object+"]");
					showLoading();
				}else{
					isShowBtnGroup(true);
				}
			}else{
				isShowBtnGroup(true);
			}
		}
	}

	private void isShowBtnGroup(boolean isShow)
	{
		// Showing slides over the configured time (default 0.2 s); hiding jumps to Constent.WIDTH
		// with duration 0.
		btnGroup.addAction(Actions.moveTo(isShow ? btnGroupX : Constent.WIDTH,
				btnGroup.getY(), isShow ? ActionsValues.__("btnGroup",
						ActionsValues.moveToTime, 0.2f) : 0));
		otherGroup.setVisible(false);
		yuyanGroup.setVisible(false);
		serverGroup.setVisible(false);
	}

	private void getUserInfo()
	{
		System.out.println("name:"+game.androidToIos.userInfo.getString("username",""));
		// A saved name fills the field; otherwise it is cleared.
		if(!game.androidToIos.userInfo.getString("username","").equals("")){
			loginName.setText(game.androidToIos.userInfo.getString("username",""));
		}else{
			loginName.setText("");
		}
		if(!game.androidToIos.userInfo.getString("pwd","").equals("")){
			// A remembered hash is kept in pwdStr and the field shows the "******" mask, which the
			// login button takes as keep the stored hash.
			if(Setting.isRemPwd){
				pwdStr = game.androidToIos.userInfo.getString("pwd","");
				loginPwd.setText("******");
			}else{
				pwdStr = "";
				loginPwd.setText("");
			}
		}else{
			pwdStr = "";
		}
		
	}

	@Override
	public void dispose()
	{
		System.out.println("loginscr-----disopose");
		// The label reference is dropped before teardown, so any later use of tf_progress finds
		// null.
		tf_progress = null;
		if(snowParticle!=null){
			snowParticle.dispose();
		}
		if (paneGroup != null)
		for (Actor actor : paneGroup.getChildren())
		{
			((OneServerItem) actor).dispose();
		}
		stage.clear();
		stage.dispose();
		editor.dispose();
		super.dispose();
	}

	private void enterRoom()
	{
		// Runs after the hall assets are loaded; this screen is detached and disposed before the
		// hall screen is set.
		completeLoading(new LoadingComplete()
		{
			@Override
			public void complete()
			{
				GAME.loginScreen = null;
				dispose();
				System.gc();
				Constent.initHallAtlasList();
				// Reuses an existing hall screen and creates one only if none exists.
				if (GAME.hallScreen == null)
				{
					GAME.hallScreen = new HallScreen(GAME);
				}
				GAME.setScreen(GAME.hallScreen);
				Setting.isLogin = true;
				hideLoading();

			}
		}, Loading.LoadAssets.loadHall);
	}


	public void otherLogin(String code, String token)
	{
		showLoading();
		// Shows the loading view and passes the third-party code and token on for a token login.
		game.androidToIos.sendTokenToLogin(code,token,false);
	}

	@Override
	public void changeLanText()
	{
		// Called on startup and after a language change; it also re-attaches the input filters to
		// the five text fields.
		super.changeLanText();
		System.err.println(Constent.__("language"));
		((Label) editor.findActor("tf_version")).setText("v" + Constent.version);
		((Label) editor.findActor("txt_dengl")).setText(Constent.__("login"));
		((Label) editor.findActor("txt_set")).setText(Constent.__("setting"));
		((Label) editor.findActor("txt_changeyuyan")).setText(Constent.__("chioseLanguage"));
		((Label) editor.findActor("tf_loginbg")).setText(Constent.__("login"));
		((Label) editor.findActor("tf_registerbg")).setText(Constent.__("signup"));
		((Label) editor.findActor("tf_rememberpwd")).setText(Constent.__("rempwd"));
		((Label) editor.findActor("tf_autologin")).setText(Constent.__("autoLogin"));
		

		Util.setInputListener(loginName, Constent.__("onlyEandD"),"");
		loginName.setMessageText(Constent.__("inputUsername"));
		
		Util.setPwdInputListener(loginPwd, Constent.__("onlyEandD"),"");
		loginPwd.setMessageText(Constent.__("enterpassword"));
		
		Util.setInputListener(registerName, Constent.__("onlyEandD"),"");
		registerName.setMessageText(Constent.__("inputUsername"));
		
		Util.setInputListener(registerPwd, Constent.__("onlyEandD"),"");
		registerPwd.setMessageText(Constent.__("enterpassword"));
		
		Util.setInputListener(registerRePwd, Constent.__("onlyEandD"),"");
		registerRePwd.setMessageText(Constent.__("enterpasswordmore"));
		
		
		((Label) editor.findActor("tf_otherbtn")).setText(Constent.__("otherLogin"));
		((Label) editor.findActor("tf_qqbtn")).setText(Constent.__("qqlogin"));
		((Label) editor.findActor("tf_sinabtn")).setText(Constent.__("sinalogin"));
		((Label) editor.findActor("tf_fbbtn")).setText(Constent.__("Facebook"));
		((Label) editor.findActor("tf_qhloginbtn")).setText(Constent.__("login"));
		((Label) editor.findActor("tf_loginbtn")).setText(Constent.__("login"));
		((Label) editor.findActor("tf_registerbtn")).setText(Constent.__("signup"));
		((Label) editor.findActor("tf_vistorbtn")).setText(Constent.__("quicklogin"));
		((Label) editor.findActor("tf_qhregisterbtn")).setText(Constent.__("signup"));
	}
}
