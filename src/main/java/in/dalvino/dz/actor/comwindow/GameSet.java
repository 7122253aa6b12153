/*
 * Builds a settings window from a CocoStudio layout and binds its controls to the static Setting
 * values. Each change is written straight to Setting.settingsPre and flushed. The constructor
 * finds the actors, sets their texts, attaches listeners, loads saved values into the widgets,
 * then builds a horizontal time-zone picker and opens on the game-settings tab. Sound and music
 * each have a checkbox, a slider and minus/plus buttons that keep one another in step. Language
 * and time-zone changes are confirmed through a GameScreen tip and may be sent to the server as a
 * 510 message, and closing goes through isChangeTimeZone, which removes and disposes the window.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.Task;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MySlider;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSet extends Group implements Disposable {
	CocoStudioUIEditor editor;
	GameMain game;
	MyTextButton btn_gameset, btn_soundset;
	Group grp_gameset, grp_soundset;
	ImageButton btn_close;

	
	CheckBox cb_sound;
	CheckBox cb_music;
	CheckBox cb_qiezhuo;

	ImageButton btn_soundjian, btn_soundjia;
	ImageButton btn_musicjia, btn_musicjian;

	MySlider sli_sound;
	MySlider sli_music;
	
	Image lanCheck;
	Image img_changlans[] = new Image[5];
	Image img_di, check, cardCheck;
	Image styles[];
	Image cards[] = new Image[2];

	/** 时区**/
	Label []times = new Label[25];
	/**
	 * Time zone currently picked in the scroller, from -11 to 13. It differs from Setting.timezone
	 * until the change is confirmed in isChangeTimeZone.
	 */
	int timeZone;
	/**
	 * isInit and stateTime delay the first showOneTimeZone call in act until 0.1 seconds have
	 * passed. isInit then stays true.
	 */
	boolean isInit =false;
	float stateTime = 0;
	/**
	 * Set by the window's touch-up listener and consumed by act, which snaps the scroller once it
	 * has stopped moving.
	 */
	boolean isTouchUp = false;
	Color graycolor,yellocolor;
	MyScrollPane scr_timezone;
	BitmapFont font;
	ImageButton btn_left, btn_right;
	
	public GameSet(GameMain game) {
		this.game = game;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/gameset/GameSet.json"), null, null, null, null, true);
		addActor(editor.createGroup());

		// init must run first, because every later step reads the actor fields it fills.
		init();

		changeLanText();
		addListener();
		
		initSet();

		initTimeZone();
		
		showGameSet(true);

	}

	private void init() {
		btn_gameset = (MyTextButton) editor.findActor("btn_gameset");
		btn_soundset = (MyTextButton) editor.findActor("btn_soundset");

		grp_gameset = (Group) editor.findActor("grp_gameset");
		grp_soundset = (Group) editor.findActor("grp_soundset");

		btn_close = (ImageButton) editor.findActor("btn_close");

		btn_soundjian = (ImageButton) editor.findActor("btn_soundjian");
		btn_soundjia = (ImageButton) editor.findActor("btn_soundjia");
		btn_musicjia = (ImageButton) editor.findActor("btn_musicjia");
		btn_musicjian = (ImageButton) editor.findActor("btn_musicjian");

		cb_sound = (CheckBox) editor.findActor("cb_sound");
		cb_music = (CheckBox) editor.findActor("cb_music");
		cb_qiezhuo = (CheckBox) editor.findActor("cb_qiezhuo");

		sli_sound = (MySlider) editor.findActor("sli_sound");
		sli_music = (MySlider) editor.findActor("sli_music");
		
		// The listeners read slider values as percent and divide by 100 to get a volume from 0 to
		// 1.
		sli_sound.setStepSize(1f);
		sli_music.setStepSize(1f);

		Image img = (Image) editor.findActor("img_pro");

		sli_sound.getStyle().knobBefore = img.getDrawable();
		sli_music.getStyle().knobBefore = img.getDrawable();

		lanCheck = (Image) editor.findActor("img_lancheck");

		img_di = (Image) editor.findActor("img_di");
		check = (Image) editor.findActor("img_check");
		
		// One image per entry of Constent.styles[0], found under the name "img_" plus that entry.
		// Its index is the value stored as bgstyle.
		styles = new Image[Constent.styles[0].length];
		int i = 0;
		for (i = 0; i < styles.length; i++) {
			styles[i] = (Image) editor.findActor("img_" + Constent.styles[0][i]);
		}

		// img_lan0 to img_lan4. Index i matches Translator.langMapArray[i] in the language
		// listener and in initSet.
		for (i = 0; i < img_changlans.length; i++) {
			img_changlans[i] = (Image) editor.findActor("img_lan" + i);
		}
		
		for (i = 0; i < cards.length; i++) {
			cards[i] = (Image) editor.findActor("img_card"+i);
		}
		
		cardCheck = (Image) editor.findActor("img_cardcheck");
	}
	public void changeLanText(){
		btn_gameset.getLabel().setText(Constent.__("gameSet"));
		btn_soundset.getLabel().setText(Constent.__("soundSet"));
		((Label)editor.findActor("txt_sound")).setText(Constent.__("music"));
		((Label)editor.findActor("txt_music")).setText(Constent.__("sound"));
		((Label)editor.findActor("txt_qiezhuo")).setText(Constent.__("qiezhuo"));
		((Label)editor.findActor("txt_style")).setText(Constent.__("theme"));
		((Label)editor.findActor("txt_card")).setText(Constent.__("cardStyle"));
		((Label)editor.findActor("txt_default")).setText(Constent.__("default"));
		((Label)editor.findActor("txt_lan")).setText(Constent.__("language"));
		((Label)editor.findActor("txt_timezone")).setText(Constent.__("timezone"));
	}
	private void addListener() {
		btn_gameset.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// This tab is only pressable from the sound tab, since showGameSet disables the
				// active tab. An unconfirmed time-zone change is offered for confirmation before
				// the game tab returns.
				isChangeTimeZone(false);
				super.clicked(event, x, y);
			}
		});

		btn_soundset.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showGameSet(false);
				super.clicked(event, x, y);
			}
		});

		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Closing also checks for an unsaved time zone. isChangeTimeZone(true) removes and
				// disposes the window once that is resolved.
				isChangeTimeZone(true);
				super.clicked(event, x, y);
			}
		});

		sli_sound.addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// A slider at 0 counts as sound off and ticks the mute checkbox. For example,
				// value 40 gives enabled, unchecked, volume 0.4, which is also applied to
				// Constent.bgmusic at once.
				Setting.soundEnabled = sli_sound.getValue()!=0;
				cb_sound.setChecked(sli_sound.getValue()==0);
				Setting.soundVolume = sli_sound.getValue()/100;
				Constent.bgmusic.setVolume(Setting.soundVolume);
				
				Setting.settingsPre.putFloat("soundVolume", Setting.soundVolume);
				Setting.settingsPre.putBoolean("soundEnabled",Setting.soundEnabled);
				Setting.settingsPre.flush();
				
				super.touchDragged(event, x, y, pointer);
			}

			// A tap on the track sets the value without a drag.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				touchDragged(event, x, y, pointer);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		sli_music.addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Works like the sound slider, but only the stored music setting changes;
				// Constent.bgmusic is not touched here.
				Setting.musicEnabled = sli_music.getValue()!=0;
				cb_music.setChecked(sli_music.getValue()==0);
				Setting.musicVolume =sli_music.getValue()/100;
				
				Setting.settingsPre.putFloat("musicVolume", Setting.musicVolume);
				Setting.settingsPre.putBoolean("musicEnabled",Setting.musicEnabled);
				Setting.settingsPre.flush();
				
				super.touchDragged(event, x, y, pointer);
			}

			// A tap on the track sets the value without a drag.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				touchDragged(event, x, y, pointer);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		cb_sound.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// A ticked box means muted. Ticking drops the slider and bgmusic to 0, and
				// unticking restores a fixed 50 percent rather than the earlier level.
				if (cb_sound.isChecked()) {
					sli_sound.setValue(0);
					Setting.soundVolume  = 0;
					Constent.bgmusic.setVolume(0);
				} else {
					sli_sound.setValue(50);
					Setting.soundVolume  = 0.5f;
					Constent.bgmusic.setVolume(0.5f);
				}
				
				Setting.soundEnabled = !cb_sound.isChecked();

				Setting.settingsPre.putFloat("soundVolume", Setting.soundVolume);
				Setting.settingsPre.putBoolean("soundEnabled",Setting.soundEnabled);
				Setting.settingsPre.flush();
				
				super.clicked(event, x, y);
			}
		});

		cb_music.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Same muting rule as cb_sound, without touching bgmusic.
				if (cb_music.isChecked()) {
					sli_music.setValue(0);
					Setting.musicVolume = 0;
					Setting.settingsPre.putFloat("musicVolume", Setting.musicVolume);
					Setting.settingsPre.flush();
				} else {
					sli_music.setValue(50);
					Setting.musicVolume = 0.5f;
					Setting.settingsPre.putFloat("musicVolume", Setting.musicVolume);
					Setting.settingsPre.flush();
				}
				
				Setting.musicEnabled = !cb_music.isChecked();
				
				Setting.settingsPre.putBoolean("musicEnabled",Setting.musicEnabled);
				Setting.settingsPre.flush();
				
				super.clicked(event, x, y);
			}
		});

		btn_soundjian.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Steps down by 0.1 and clamps at 0, so 0.35 gives 0.25 and 0.05 gives 0. The
				// enabled flag and mute box then follow the resulting slider value.
				if (Setting.soundVolume >=0.1f) {
					Setting.soundVolume  -=0.1f;
					sli_sound.setValue(Setting.soundVolume*100);
					Constent.bgmusic.setVolume(Setting.soundVolume);
				} else {
					Setting.soundVolume  = 0;
					sli_sound.setValue(0);
					Constent.bgmusic.setVolume(0);
				}
				Setting.soundEnabled = sli_sound.getValue()!=0;
				Setting.settingsPre.putFloat("soundVolume", Setting.soundVolume);
				Setting.settingsPre.putBoolean("soundEnabled",Setting.soundEnabled);
				Setting.settingsPre.flush();
				cb_sound.setChecked(sli_sound.getValue()!=0?false:true);

				super.clicked(event, x, y);
			}
		});

		btn_soundjia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Steps up by 0.1, and anything above 0.9 goes straight to 1. For example, 0.95
				// gives 1, while 0.9 reaches 1.0 through the first branch.
				if (Setting.soundVolume <=0.9f) {
					Setting.soundVolume  +=0.1f;
					sli_sound.setValue(Setting.soundVolume*100);
					Constent.bgmusic.setVolume(Setting.soundVolume);
				} else {
					Setting.soundVolume  = 1;
					sli_sound.setValue(100);
					Constent.bgmusic.setVolume(1);
				}
				Setting.soundEnabled = sli_sound.getValue()!=0;
				Setting.settingsPre.putFloat("soundVolume", Setting.soundVolume);
				Setting.settingsPre.putBoolean("soundEnabled",Setting.soundEnabled);
				Setting.settingsPre.flush();
				
				cb_sound.setChecked(sli_sound.getValue()!=0?false:true);
				super.clicked(event, x, y);
			}
		});

		btn_musicjian.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Same stepping and clamping as the sound minus button, applied to the music
				// setting only.
				if (Setting.musicVolume >=0.1f) {
					Setting.musicVolume  -=0.1f;
					sli_music.setValue(Setting.musicVolume*100);
				} else {
					Setting.musicVolume  = 0;
					sli_music.setValue(0);
				}
				Setting.musicEnabled = sli_music.getValue()!=0;
				Setting.settingsPre.putFloat("musicVolume", Setting.musicVolume);
				Setting.settingsPre.putBoolean("musicEnabled",Setting.musicEnabled);
				Setting.settingsPre.flush();
				
				cb_music.setChecked(sli_music.getValue()!=0?false:true);
				super.clicked(event, x, y);
			}
		});

		btn_musicjia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Same stepping as the sound plus button, applied to the music setting only.
				if (Setting.musicVolume <=0.9f) {
					Setting.musicVolume  +=0.1f;
					sli_music.setValue(Setting.musicVolume*100);
				} else {
					Setting.musicVolume  = 1;
					sli_music.setValue(100);
				}
				Setting.musicEnabled = sli_music.getValue()!=0;
				Setting.settingsPre.putFloat("musicVolume", Setting.musicVolume);
				Setting.settingsPre.putBoolean("musicEnabled",Setting.musicEnabled);
				Setting.settingsPre.flush();
				
				cb_music.setChecked(sli_music.getValue()!=0?false:true);
				super.clicked(event, x, y);
			}
		});

		cb_qiezhuo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// The stored flag is the inverse of the box, as with sound and music, and it is
				// saved under the "vibrateEnabled" key.
				Setting.qiezhuoEnabled = !cb_qiezhuo.isChecked();
				Setting.settingsPre.putBoolean("vibrateEnabled", Setting.qiezhuoEnabled);
				Setting.settingsPre.flush();

				super.clicked(event, x, y);
			}
		});

		// Picking a style saves it and, when a start screen exists, asks that screen to change to
		// the new style.
		for (int i = 0; i < styles.length; i++) {
			final int m = i;
			styles[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					showStyle(m);
					if (game.startScreen != null) {
						game.startScreen.changeStyle();
					}
					super.clicked(event, x, y);
				}
			});

		}

		for (int i = 0; i < img_changlans.length; i++) {
			final int m = i;
			img_changlans[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					// Does nothing when the tapped language is already current; otherwise it asks
					// for confirmation first.
					if(!Translator.currLang.equals(Translator.langMapArray[m])){
						((GameScreen) game.getScreen()).showTip(Constent.__("whetherChangeLanguage"), new TipEvent() {
							@Override
							public void queding() {
								// The translator switches before the task strings, the language
								// marker and the loading screen's checkboxes are refreshed.
								Translator.changeLan(Translator.langMapArray[m]);
								GameTask.changeTaskStrings();
								
								lanCheck.setX(img_changlans[m].getX());
								GameScreen.loading.changeCb();
								
								// The server is only told while logged in. The message is 510
								// followed by a JSON object holding the language code.
								if (Setting.isLogin) {
									try {
										JSONObject obj = new JSONObject();
										obj.put("lan", Translator.langMapArray[m]);
										game.emit("[510," + obj + "]");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								// Screen and shop texts are rebuilt 0.1 seconds later through the
								// GameScreen timer, not inside this callback.
								GameScreen.timer.addTask(new Task(0.1f) {
									@Override
									public void doTask() {
										((GameScreen)game.getScreen()).changeLanText();
										Shop.initShopChangeLang(game);
									}
								});
							
							}
						}, null, true, false);
					}

					super.clicked(event, x, y);
				}
			});

		}

		for (int i = 0; i < cards.length; i++) {
			final int m = i;
			cards[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					showCardStyle(m);
					super.clicked(event, x, y);
				}
			});
			
		}
	}

	public void show() {
		Constent.showGroup((Group) editor.findActor("grp_set"));
	}

	/**
	 * Switches tabs. The active tab's button is checked and made untouchable so it cannot be
	 * pressed again, and only its group is visible.
	 */
	private void showGameSet(boolean isShow) {
		btn_gameset.setChecked(isShow);
		btn_soundset.setChecked(!isShow);

		btn_gameset.setTouchable(isShow ? Touchable.disabled : Touchable.enabled);
		btn_soundset.setTouchable(isShow ? Touchable.enabled : Touchable.disabled);

		grp_gameset.setVisible(isShow);
		grp_soundset.setVisible(!isShow);
	}

	/**
	 * Loads saved values into the widgets. Setting.bgstyle and Setting.cardbgstyle index the
	 * styles and cards arrays directly, so they must be valid indices. If currLang is not in
	 * langMapArray, the language marker keeps its layout position.
	 */
	private void initSet() {
		cb_sound.setChecked(!Setting.soundEnabled);
		cb_music.setChecked(!Setting.musicEnabled);
		cb_qiezhuo.setChecked(!Setting.qiezhuoEnabled);
		// A disabled channel shows an empty slider even if a volume is stored.
		sli_sound.setValue(Setting.soundEnabled?Setting.soundVolume*100:0);
		sli_music.setValue(Setting.musicEnabled?Setting.musicVolume*100:0);
		check.setPosition(styles[Setting.bgstyle].getX(), styles[Setting.bgstyle].getY());
		cardCheck.setPosition(cards[Setting.cardbgstyle].getX(), cards[Setting.cardbgstyle].getY());
		for(int i=0;i<Translator.langMapArray.length;i++){
			if(Translator.langMapArray[i].equals(Translator.currLang)){
				lanCheck.setX(img_changlans[i].getX());
				break;
			}
		}
	}

	/**
	 * Moves the check marker onto the chosen style image and saves the index as bgstyle.
	 */
	private void showStyle(int style) {
		check.setPosition(styles[style].getX(), styles[style].getY());
		Setting.bgstyle = style;
		Setting.settingsPre.putInteger("bgstyle", style);
		Setting.settingsPre.flush();
	}
	
	/**
	 * Does the same as showStyle for the two card images, saving the index as cardbgstyle.
	 */
	private void showCardStyle(int style) {
		cardCheck.setPosition(cards[style].getX(), cards[style].getY());
		Setting.cardbgstyle = style;
		Setting.settingsPre.putInteger("cardbgstyle", style);
		Setting.settingsPre.flush();
	}
	
	private void initTimeZone() {
		timeZone = Setting.timezone;
		graycolor = new Color(150f/255, 150f/255, 150f/255,1);
		yellocolor = new Color(1f, 251f/255, 129f/255,1);
		
		scr_timezone = (MyScrollPane) editor.findActor("scr_timezone");
		btn_left = (ImageButton) editor.findActor("btn_left");
		btn_right = (ImageButton) editor.findActor("btn_right");
		
		// The font is built only for the characters the zone labels use. This window owns it and
		// releases it in dispose.
		font = Constent.getFontByString("UTC+0123456789-", 22);
		Label.LabelStyle style = new Label.LabelStyle(font, graycolor);
		Group group = new Group();
		// 29 slots of 150 px: two empty, 25 zone labels, two empty.
		group.setSize(150*29, scr_timezone.getHeight());
		scr_timezone.setWidget(group);
		
		// two empty slots on each side so the first and last zones can sit in the middle
		addLabel(style, group, 0);
		addLabel(style, group, 1);
		// Zone i from -11 to 13 goes to times[i+11] at slot i+13. For example, UTC+3 is times[14]
		// at x = 2400.
		for(int i=-11;i<14;i++){
			times[i+11] = new Label("UTC"+(i>=0?"+"+i:i), style);
			times[i+11].setSize(150, group.getHeight());
			times[i+11].setAlignment(Align.center);
			times[i+11].setPosition((i+11+2)*150, 0);
			group.addActor(times[i+11]);
		}
		addLabel(style, group, 27);
		addLabel(style, group, 28);
		
		btn_left.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The arrow buttons step one hour and stop at the ends of the -11 to 13 range.
				if (timeZone > -11) {
					timeZone--;
					showOneTimeZone();
				}
				super.clicked(event, x, y);
			}
		});
		
		btn_right.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (timeZone < 13) {
					timeZone++;
					showOneTimeZone();
				}
				super.clicked(event, x, y);
			}
		});
		
		addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y,	int pointer, int button) {
				// Only a release whose local x and y are both negative arms the snap in act.
				if(x<0&&y<0){
					isTouchUp = true;
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	
	/**
	 * Adds an empty 150-wide padding cell at the given slot.
	 */
	private void addLabel(Label.LabelStyle style, Group group,int index){
		Label lab1 = new Label("", style);
		lab1.setSize(150, group.getHeight());
		lab1.setPosition(index*150, 0);
		group.addActor(lab1);
	}
	
	/**
	 * Resets every label to gray, highlights the picked zone and scrolls so it sits two slots from
	 * the left edge. For UTC+3, label x 2400 gives scroll 2100.
	 */
	private void showOneTimeZone(){
		for(int i=0;i<times.length;i++){
			times[i].setColor(graycolor);
		}
		times[timeZone+11].setColor(yellocolor);
		scr_timezone.setScrollX(times[timeZone+11].getX()-150*2);
		changeColor();
	}
	
	private void changeTimezone(){
		// Reverses the mapping used by showOneTimeZone. A scroll of 2100 gives k 14 and time zone
		// 3, while a scroll of 1960 rounds to k 13, snaps to 1950 and gives 2.
		int k = Math.round(scr_timezone.getScrollX()/150f);
		
		scr_timezone.setScrollX(k*150);
		
		timeZone = k-11;

		changeColor();
	}
	
	@Override
	public void act(float arg0) {
		super.act(arg0);

		// The first highlight waits until 0.1 s of act time has built up, and isInit limits it to
		// one call.
		if(!isInit){
			stateTime+=arg0;
			if(stateTime>=0.1f){
				isInit = true;
				showOneTimeZone();
			}
		}
		// After a touch release, the snap waits until the pane is neither panning nor flinging.
		if(!scr_timezone.isFlinging()&&!scr_timezone.isPanning()&&isTouchUp){
			isTouchUp = false;
			changeTimezone();
		}
		// While the pane moves, the highlight follows the nearest slot each frame.
		if(scr_timezone.isPanning()||scr_timezone.isFlinging()){
			changeColor();
		}

	}
	
	private void changeColor(){
		// k is the label index nearest the current scroll, and out-of-range values change nothing.
		// The centre label turns yellow, labels one slot away fade to alpha 0.66 and two away to
		// 0.33; labels further out keep their last color.
		int k=Math.round(scr_timezone.getScrollX()/150f);
		if(!(k<0||k>times.length-1)){
			times[k].setColor(yellocolor);
			if(k>0){
				times[k-1].setColor(graycolor);
				times[k-1].addAction(Actions.alpha(0.66f));
			}
			if(k<times.length-1){
				times[k+1].setColor(graycolor);
				times[k+1].addAction(Actions.alpha(0.66f));
			}
			if(k>1){
				times[k-2].setColor(graycolor);
				times[k-2].addAction(Actions.alpha(0.33f));
			}
			if(k<times.length-2){
				times[k+2].setColor(graycolor);
				times[k+2].addAction(Actions.alpha(0.33f));
			}
		}
	}

	private void isChangeTimeZone(final boolean isClose){
		// Prompts only when the picked zone differs from the saved one. Confirm saves and persists
		// it and sends 510 with a string like "UTC+3" or "UTC-5". Cancel closes, or otherwise
		// restores the saved zone in the scroller.
		if(timeZone!=Setting.timezone){
			((GameScreen)game.getScreen()).showTip(Constent.__("ischangetimezone"), new TipEvent()
			{
				@Override
				public void queding() {
					Setting.timezone = timeZone;
					Setting.settingsPre.putInteger("timezone",Setting.timezone);
					Setting.settingsPre.flush();
					try {
						JSONObject obj = new JSONObject();
						obj.put("timezone","UTC"+(Setting.timezone>=0?"+"+Setting.timezone:Setting.timezone));
						game.emit("[510," + obj + "]");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(isClose){
						// The window is detached from its parent, then its editor and font are
						// disposed.
						GameSet.this.remove();
						GameSet.this.dispose();
					}else{
						showGameSet(true);
					}
				}
			},new TipEvent()
			{
				@Override
				public void queding() {
					if(isClose){
						GameSet.this.remove();
						GameSet.this.dispose();
					}else{
						timeZone = Setting.timezone;
						showOneTimeZone();
						showGameSet(true);
					}
				}
			},true,false);
		}else{
			if(isClose){
				remove();
				dispose();
			}else{
				showGameSet(true);
			}
		}
	}
	@Override
	public void dispose() {
		editor.dispose();
		if(font!=null){
			font.dispose();
			font = null;
		}
	}
}
