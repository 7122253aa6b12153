/*
 * Shows the lobby room list as a scene2d group built from a CocoStudio layout, with four category
 * tabs (Normal, SNG, MTT, HU), three tier boxes, a sortable column header, a search field and a
 * pager. Clicking a tab, a tier or refresh sends a request through GAME.emit and shows the waiting
 * indicator. The reply comes back through showRoonList into setRooms, which fills lists (all rooms
 * by id) and selectList (the filtered, sorted rows). hide then filters, sortList orders, and
 * initList or flushNew lay out the rows. nowType (1–4) indexes types and sorts as nowType-1. The
 * static jions and joinMtts are shared with other screens and drive the tab badges.
 */
package in.dalvino.dz.actor.hall;

import static in.dalvino.dz.constent.Constent.__;
import static in.dalvino.dz.model.ActionsValues.__;
import static in.dalvino.dz.model.ActionsValues.delay;
import static in.dalvino.dz.model.ActionsValues.rotateTo;
import static in.dalvino.dz.model.ActionsValues.rotateToTime;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.items.OneRoomList;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.model.OneRoomData;
import in.dalvino.dz.model.RaceInfo;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.Task;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomList extends Group implements Disposable {
	GameMain GAME;
	CocoStudioUIEditor editor;
	Group sortsGroup,fanye,scrollGroup;
	MyScrollPane scrollPane;
	/**
	 * Badge images and count labels for the four tabs, indexed like jions; initRedDot shows a pair
	 * only while its count is positive.
	 */
	Image[] reds=new Image[4];
	Label[] texts=new Label[4];
	MyTextButton changguiButton,sngButton,mttButton,pinpaiButton;
	TextField serchLabel;
	Label txt_fanye;
	CheckBox hideNull,hideFull,xiaoezhuo,daezhuo,haokezhuo;
	Image img_changgui,img_sng,img_mtt,img_vs,img_xiaoezhuo,img_daezhuo,img_haokezhuo,
	img_choumazhuangshi,shuaxin;
	ImageButton btn_top,btn_up,btn_down,btn_bottom;
	/**
	 * Packet type names matched against element 2 of a room-list reply in showRoonList, indexed by
	 * nowType-1.
	 */
	String[] types=new String[]{"Normal", "SNG", "MTT","HU"};
	/**
	 * Column header texts per category, indexed by nowType-1; a header's position i is also the
	 * index sortList reads from OneRoomList.getSort(), and no row may be longer than the six
	 * header slots.
	 */
	String[][] sorts=new String[][]{{Constent.__("id"), Constent.__("blinds"), Constent.__("entry"), Constent.__("players")},
			{Constent.__("id"), Constent.__("buyIn"), Constent.__("jjinfo"), Constent.__("type"),Constent.__("players"), Constent.__("register")}, 
			{Constent.__("id"), Constent.__("racetime"), Constent.__("jjinfo"),Constent.__("buyIn"),Constent.__("players"), Constent.__("register")},
			{Constent.__("id"), Constent.__("blinds"), Constent.__("entry"), Constent.__("players")}};
	Label.LabelStyle style;
	Label[] sortsText=new Label[6];
	Image[] sortsImage=new Image[6];
	Image dangqian,jiantou,serchImage;
	/**
	 * Every room from the last reply keyed by getId(); selectList holds the subset currently
	 * shown, in display order.
	 */
	HashMap<String,OneRoomList> lists=new HashMap<String, OneRoomList>();
	ArrayList<OneRoomList> selectList=new ArrayList<OneRoomList>();
	/**
	 * nowNums is the column count of the current header, used to recompute the column width as
	 * sortsGroup width divided by it.
	 */
	float nowNums=6,touchDownX,touchDraggedX,scrollPaney=0;
	/**
	 * nowType is the category (1 Normal, 2 SNG, 3 MTT, 4 HU), nowRoom the tier (1–3) and nowPage
	 * the zero-based page index.
	 */
	int nowRoom=1,nowType=1,nowPage=0;
	BitmapFont font;
	/** The default font of the decoration's clipping window. */
	BitmapFont windowFont;
	/**
	 * Click counter per header column; an even count means the next click sorts ascending, an odd
	 * count descending. initSorts replaces the array with one sized to the column count.
	 */
	int[] sortNums=new int[5];
	/**
	 * Badge counts per category: index 0 Normal and 3 HU are recounted from open room screens in
	 * initRedDot, while 1 SNG and 2 MTT are set in setRooms and JoinJJ/exitJJ.
	 */
	public static int[] jions=new int[4];
	/**
	 * Set while flushNew rebuilds a page, so a nested call returns at once.
	 */
	boolean isFlush=false;
	/**
	 * Registered MTT races that have not started, keyed by race id; the value is whatever
	 * OneJoinInfo.races held for that id when stored, which can be null.
	 */
	public static HashMap<String, RaceInfo> joinMtts=new HashMap<>();
	/**
	 * init must run before changeLanText and addListener, because both use the actors it looks up.
	 * The rest sets the Normal tab and first tier without sending a request.
	 */
	public RoomList(GameMain GAME) {
		this.GAME=GAME;
		editor=new CocoStudioUIEditor(Gdx.files.internal("data/Hall/HallRoomList/HallRoomList.json"), null, null,null,Constent.roomListAtlasList);
		Group group=editor.createGroup();
		setSize(group.getWidth(), group.getHeight());
		addActor(group);
		init();
		changeLanText();
		addListener();
		// showOneCheck hides the tier boxes and shows the pager, so the Normal defaults re-show
		// the boxes and hide the pager afterwards, in the same order as the Normal tab handler.
		showOneCheck(changguiButton,img_changgui);
		xiaoezhuo.setVisible(true);
		daezhuo.setVisible(true);
		haokezhuo.setVisible(true);
		fanye.setVisible(false);
		nowType=1;
		showOneRoom(xiaoezhuo,img_xiaoezhuo);
		nowRoom=1;
	}
	/**
	 * Each findActor cast expects the layout to hold an actor of that name and type.
	 */
	private void init() {
		scrollGroup=new Group();
		scrollPane=(MyScrollPane) editor.findActor("sl_rooms");
		// The first atlas that has the region supplies the vertical scroll knob, as a nine-patch
		// with 5-pixel borders on every side.
		for (TextureAtlas atlas : Constent.roomListAtlasList) {
			TextureRegion tr = atlas.findRegion("liebiaogundongtiao");
			if (tr != null) {
				Image img = new Image(new NinePatch(tr,5, 5, 5, 5));
				scrollPane.getStyle().vScrollKnob = img.getDrawable();
				break;
			}
		}
		for (int i = 0; i < reds.length; i++) {
			reds[i]=(Image) editor.findActor("img_"+i);
		}
		for (int i = 0; i < texts.length; i++) {
			texts[i]=(Label) editor.findActor("txt_"+i);
		}
		changguiButton=(MyTextButton) editor.findActor("btn_changgui");
		sngButton=(MyTextButton) editor.findActor("btn_sng");
		mttButton=(MyTextButton) editor.findActor("btn_mtt");
		pinpaiButton=(MyTextButton) editor.findActor("btn_pinpai");
		img_changgui=(Image) editor.findActor("img_changgui");
		img_sng=(Image) editor.findActor("img_sng");
		img_mtt=(Image) editor.findActor("img_mtt");
		img_vs=(Image) editor.findActor("img_vs");
		img_choumazhuangshi=(Image) editor.findActor("img_choumazhuangshi");
		// Loops forever: the decoration rotates to the angle and over the time looked up through
		// ActionsValues.__ for this actor (the calls pass -360 and 5), then snaps back to 0.
		img_choumazhuangshi.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(
				__("img_choumazhuangshi", rotateTo,-360),__("img_choumazhuangshi", rotateToTime,5)),Actions.rotateTo(0))));
		windowFont=new BitmapFont();
		// The decoration is moved into this 138x510 window at x=-30. Touch is disabled on the
		// window, so hits fall through to the tab buttons underneath.
		final Window guangbo=new Window("", new Window.WindowStyle(windowFont, Color.BLACK, null));
		guangbo.setSize(138,510);
		guangbo.setPosition(15, 0);
		guangbo.setTouchable(Touchable.disabled);
		img_choumazhuangshi.remove();
		img_choumazhuangshi.setX(-30);
		guangbo.addActor(img_choumazhuangshi);
		addActor(guangbo);
		hideNull=(CheckBox) editor.findActor("cb_yincangkongren");
		hideFull=(CheckBox) editor.findActor("cb_yincangmanren");
		xiaoezhuo=(CheckBox) editor.findActor("cb_xiaoezhuo");
		daezhuo=(CheckBox) editor.findActor("cb_daezhuo");
		haokezhuo=(CheckBox) editor.findActor("cb_haokezhuo");
		img_xiaoezhuo=(Image) editor.findActor("img_xiaoechang");
		img_daezhuo=(Image) editor.findActor("img_daechang");
		img_haokezhuo=(Image) editor.findActor("img_haokechang");
		fanye=(Group) editor.findActor("grp_fanye");
		txt_fanye=(Label) editor.findActor("txt_fanye");
		btn_top=(ImageButton) editor.findActor("btn_top");
		btn_down=(ImageButton) editor.findActor("btn_down");
		btn_up=(ImageButton) editor.findActor("btn_up");
		btn_bottom=(ImageButton) editor.findActor("btn_bottom");
		sortsGroup=(Group) editor.findActor("grp_sorts");
		// All six header slots start hidden; initSorts shows only as many as the current category
		// has columns.
		for (int i = 0; i < sortsText.length; i++) {
			sortsText[i]=(Label) editor.findActor("txt_sort"+i);
			sortsText[i].setVisible(false);
			sortsImage[i]=(Image) editor.findActor("img_sort"+i);
			sortsImage[i].setVisible(false);
		}
		dangqian=(Image) editor.findActor("img_dangqian");
		dangqian.setVisible(false);
		jiantou=(Image) editor.findActor("img_jiantou");
		// A centred origin lets setWz flip the arrow 180 degrees in place.
		jiantou.setOrigin(jiantou.getWidth()/2, jiantou.getHeight()/2);
		jiantou.setVisible(false);
		serchLabel=(TextField) editor.findActor("lab_sousuo");
		serchImage=(Image) editor.findActor("inp_sousuo");
		shuaxin=(Image) editor.findActor("img_shuaxin");
	}
	/**
	 * Rewrites every label and the sorts table from the current language, then rebuilds the header
	 * through initSorts, which also resets the sort counters.
	 */
	public void changeLanText() {
		changguiButton.getLabel().setText(__("Normal"));
		sngButton.getLabel().setText(__("SNG"));
		mttButton.getLabel().setText(__("MTT"));
		pinpaiButton.getLabel().setText(__("HU"));
		((Label) editor.findActor("txt_yincangkongren")).setText(__("hide")+__("emptyTabel"));
		((Label) editor.findActor("txt_yincangmanren")).setText(__("hide")+__("fullTable"));
		((Label) editor.findActor("txt_xiaoezhuo")).setText(__("common"));
		((Label) editor.findActor("txt_daezhuo")).setText(__("elite"));
		((Label) editor.findActor("txt_haokezhuo")).setText(__("masters"));
		serchLabel.setMessageText(__("inputID"));
		sorts[0][0]=__("id");
		sorts[0][1]=__("blinds");
		sorts[0][2]=__("entry");
		sorts[0][3]=__("players");
		sorts[1][0]=__("id");
		sorts[1][1]=__("buyIn");
		sorts[1][2]=__("jjinfo");
		sorts[1][3]=__("type");
		sorts[1][4]=__("players");
		sorts[1][5]=__("register");
		sorts[2][0]=__("id");
		sorts[2][1]=__("racetime");
		sorts[2][2]=__("jjinfo");
		sorts[2][3]=__("buyIn");
		sorts[2][4]=__("players");
		sorts[2][5]=__("register");
		sorts[3][0]=__("id");
		sorts[3][1]=__("blinds");
		sorts[3][2]=__("entry");
		sorts[3][3]=__("players");
		initSorts(nowType-1);
		serchLabel.setMessageText(__("inputID"));
	}
	private void addListener() {
		// Normal tab: resets to the first tier and asks for room type 501, tier nowRoom; requests
		// take the form [37, type, argument, "language"].
		changguiButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneCheck(changguiButton,img_changgui);
				xiaoezhuo.setVisible(true);
				daezhuo.setVisible(true);
				haokezhuo.setVisible(true);
				fanye.setVisible(false);
				nowType=1;
				showOneRoom(xiaoezhuo,img_xiaoezhuo);
				nowRoom=1;
				GAME.emit("[37,"+501+","+nowRoom+",\""+Translator.currLang+"\"]");
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		// SNG and MTT both ask for type 502, with argument 1 for SNG and 2 for MTT; flush derives
		// the same argument as nowType-1.
		sngButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneCheck(sngButton,img_sng);
				nowType=2;
				GAME.emit("[37,"+502+","+1+",\""+Translator.currLang+"\"]");
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		mttButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneCheck(mttButton,img_mtt);
				nowType=3;
				GAME.emit("[37,"+502+","+2+",\""+Translator.currLang+"\"]");
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		// HU tab: same flow as Normal, but requests type 503.
		pinpaiButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneCheck(pinpaiButton,img_vs);
				xiaoezhuo.setVisible(true);
				daezhuo.setVisible(true);
				haokezhuo.setVisible(true);
				fanye.setVisible(false);
				nowType=4;
				showOneRoom(xiaoezhuo,img_xiaoezhuo);
				nowRoom=1;
				GAME.emit("[37,"+503+","+nowRoom+",\""+Translator.currLang+"\"]");
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		// Filtering runs 0.1 s later as a GameScreen.timer task and reads both boxes at that
		// moment; hide ends in initList(true), which hides the waiting indicator shown here.
		hideNull.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				((GameScreen)GAME.getScreen()).showWaiting();
				GameScreen.timer.addTask(new Task(0.1f) {
					@Override
					public void doTask() {
						hide(hideNull.isChecked(),hideFull.isChecked());
						super.doTask();
					}
				});
				super.clicked(event, x, y);
			}
		});
		hideFull.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				((GameScreen)GAME.getScreen()).showWaiting();
				GameScreen.timer.addTask(new Task(0.1f) {
					@Override
					public void doTask() {
						hide(hideNull.isChecked(),hideFull.isChecked());
						super.doTask();
					}
				});
				super.clicked(event, x, y);
			}
		});
		// Tier boxes are shown only after the Normal or HU tab; any other nowType is treated as HU
		// and requests 503.
		xiaoezhuo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneRoom(xiaoezhuo,img_xiaoezhuo);
				nowRoom=1;
				if (nowType==1) {
					GAME.emit("[37,"+501+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				else {
					GAME.emit("[37,"+503+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		daezhuo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneRoom(daezhuo,img_daezhuo);
				nowRoom=2;
				if (nowType==1) {
					GAME.emit("[37,"+501+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				else {
					GAME.emit("[37,"+503+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		haokezhuo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showOneRoom(haokezhuo,img_haokezhuo);
				nowRoom=3;
				if (nowType==1) {
					GAME.emit("[37,"+501+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				else {
					GAME.emit("[37,"+503+","+nowRoom+",\""+Translator.currLang+"\"]");
				}
				((GameScreen)GAME.getScreen()).showWaiting();
				super.clicked(event, x, y);
			}
		});
		// Removing the field's own listeners means a tap goes to clickSerch instead of in-place
		// editing; the text is entered through the platform dialog there.
		serchLabel.clearListeners();
		serchLabel.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clickSerch();
				super.clicked(event, x, y);
			}
		});
		serchImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clickSerch();
				super.clicked(event, x, y);
			}
		});
		shuaxin.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				flush();
				super.clicked(event, x, y);
			}
		});
		btn_top.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				if (nowPage<=0) {
					((GameScreen) GAME.getScreen()).showTishi(__("firstpage"));
				}
				else {
					nowPage=0;
					flushNew(false);
				}
				super.clicked(event, x, y);
			}
		});
		// flushNew(false) computes nowPage-1 itself, so nowPage is not changed here.
		btn_up.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				if (nowPage<=0) {
					((GameScreen) GAME.getScreen()).showTishi(__("firstpage"));
				}
				else {
					flushNew(false);
				}
				super.clicked(event, x, y);
			}
		});
		// Page count is the ceiling of size/10; for example, 23 rooms give 2+1 = 3 pages with last
		// index 2, so "next" is refused on page 2.
		btn_down.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				int allpage=selectList.size()/10+((selectList.size()%10==0)?0:1);
				if (nowPage>=allpage-1) {
					((GameScreen) GAME.getScreen()).showTishi(__("lastpage"));
				}
				else {
					flushNew(true);
				}
				super.clicked(event, x, y);
			}
		});
		// With 23 rooms, nowPage becomes 3, flushNew(true) computes 4, and the clamp leaves page
		// 2.
		btn_bottom.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				int allpage=selectList.size()/10+((selectList.size()%10==0)?0:1);
				if (nowPage>=allpage-1) {
					((GameScreen) GAME.getScreen()).showTishi(__("lastpage"));
				}
				else {
					// flushNew clamps the page to the last one
					nowPage=selectList.size()/10+((selectList.size()%10==0)?0:1);
					flushNew(true);
				}
				super.clicked(event, x, y);
			}
		});
	}
	/**
	 * Restarts the refresh icon's rotation, then re-requests the list for the current category and
	 * tier; SNG and MTT send nowType-1, giving 1 or 2.
	 */
	public void flush() {
		shuaxin.clearActions();
		shuaxin.addAction(Actions.rotateTo(__("shuaxin", rotateTo,-360),__("shuaxin", rotateToTime,1)));
		if (nowType==1) {
			GAME.emit("[37,"+501+","+nowRoom+",\""+Translator.currLang+"\"]");
			((GameScreen)GAME.getScreen()).showWaiting();
		}
		else if (nowType==4) {
			GAME.emit("[37,"+503+","+nowRoom+",\""+Translator.currLang+"\"]");
			((GameScreen)GAME.getScreen()).showWaiting();
		}
		else {
			GAME.emit("[37,"+502+","+(nowType-1)+",\""+Translator.currLang+"\"]");
			((GameScreen)GAME.getScreen()).showWaiting();
		}
	}
	/**
	 * With an empty field, it opens the platform text dialog and stores the result of
	 * Util.StringOnlyNum. Otherwise it searches only selectList, the filtered rows, for an exact
	 * id. A hit becomes the sole row through initList(true). The field is cleared whether or not a
	 * room is found.
	 */
	private void clickSerch() {
		if (serchLabel.getText().toString().length()==0) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				
				@Override
				public void input(final String text) {
					String s=Util.StringOnlyNum(text);
					serchLabel.setText(s);
				}
				
				@Override
				public void canceled() {
					
				}
			},__("onlyNumber"), "", "");
		}
		else {
			OneRoomList list=selectListForId(serchLabel.getText().toString());
			if (list==null) {
				((GameScreen) GAME.getScreen()).showTishi(__("nofind"));
				serchLabel.setText("");
			}
			else {
				selectList.clear();
				selectList.add(list);
				initList(true);
				serchLabel.setText("");
			}
		}
	}
	/**
	 * Radio behaviour for the tiers: exactly one box is checked and its marker shown. The chosen
	 * box is made untouchable, so clicking it again sends no repeat request.
	 */
	private void showOneRoom(CheckBox box,Image image) {
		xiaoezhuo.setChecked(false);
		daezhuo.setChecked(false);
		haokezhuo.setChecked(false);
		box.setChecked(true);
		
		img_xiaoezhuo.setVisible(false);
		img_daezhuo.setVisible(false);
		img_haokezhuo.setVisible(false);
		image.setVisible(true);
		
		scrollPane.setScrollY(0);
		
		xiaoezhuo.setTouchable(Touchable.enabled);
		daezhuo.setTouchable(Touchable.enabled);
		haokezhuo.setTouchable(Touchable.enabled);
		box.setTouchable(Touchable.disabled);
		
	}
	/**
	 * Radio behaviour for the tabs, as in showOneRoom. The spinning decoration moves to 8 above
	 * the chosen button. The tier boxes are hidden and the pager shown; the Normal and HU callers
	 * then reverse that.
	 */
	private void showOneCheck(MyTextButton myTextButton,Image image) {
		changguiButton.setChecked(false);
		sngButton.setChecked(false);
		mttButton.setChecked(false);
		pinpaiButton.setChecked(false);
		myTextButton.setChecked(true);
		
		img_changgui.setVisible(false);
		img_sng.setVisible(false);
		img_mtt.setVisible(false);
		img_vs.setVisible(false);
		image.setVisible(true);
		img_choumazhuangshi.setY(myTextButton.getY()+8);
		
		xiaoezhuo.setVisible(false);
		daezhuo.setVisible(false);
		haokezhuo.setVisible(false);
		fanye.setVisible(true);
		
		scrollPane.setScrollY(0);
		
		changguiButton.setTouchable(Touchable.enabled);
		sngButton.setTouchable(Touchable.enabled);
		mttButton.setTouchable(Touchable.enabled);
		pinpaiButton.setTouchable(Touchable.enabled);
		myTextButton.setTouchable(Touchable.disabled);
		
	}
	
	/**
	 * Disposes the previous font and builds a size-25 font from the reply text plus the status
	 * words and digits; rows get it through the LabelStyle that initList creates. type is
	 * nowType-1.
	 */
	private void setRooms(JSONArray jsonArray, int type) {
		if (font!=null) {
			font.dispose();
			font=null;
		}
		font=Constent.getFontByString(jsonArray.toString()+__("Unregistered")+__("Free")+__("playing")+__("registered")+__("Unlimited")+"0.123456789/KM",25);
		System.out.println("setRooms");
		lists.clear();
		selectList.clear();
		// type 1 is SNG and 2 is MTT; their badges are recounted here from rooms whose isDengji is
		// true.
		if (type==1||type==2) {
			jions[type]=0;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			OneRoomList list=new OneRoomList(jsonArray.optJSONObject(i),type,GAME);
			lists.put(list.getId(), list);
			selectList.add(list);
			if (list.isDengji()&&(type==1||type==2)) {
				jions[type]++;
				// An unstarted registered MTT is stored in joinMtts. If OneJoinInfo.races has
				// nothing for it yet, two 50 requests are sent for that id, with arguments 1 and
				// 0.
				if (type==2&&!list.isStart()) {
					joinMtts.put(list.getId(), OneJoinInfo.races.get(list.getId()));
					if (OneJoinInfo.races.get(list.getId())==null) {
						GAME.emit("[50,\"" + list.getId() + "\",1,\"" + Translator.currLang + "\"]");
						GAME.emit("[50,\"" + list.getId() + "\",0,\"" + Translator.currLang + "\"]");
					}
				}
			}
		}
		if (GAME.startScreen!=null) {
			GAME.startScreen.initButton();
		}
		// hide rebuilds selectList from lists, so the reply's own order is not kept on screen.
		hide(hideNull.isChecked(), hideFull.isChecked());
		// Zeroed counters mean the next header click sorts ascending.
		if (sortNums!=null) {
			for (int i = 0; i < sortNums.length; i++) {
				sortNums[i]=0;
			}
		}
		initPlayingList();
	}
	/**
	 * Clears the playing flag on every room, then sets it for rooms that have an open screen in
	 * StartScreen.roomScreenMap. Type 502 screens match by race number, all others by table number
	 * as a string. initRedDot then zeroes and recounts jions[0] and jions[3], so their final
	 * values come from there.
	 */
	public void initPlayingList() {
		Set<String> keys1=lists.keySet();
		Iterator<String> iterator1=keys1.iterator();
		while (iterator1.hasNext()) {
			String id=iterator1.next();
			lists.get(id).setPlaying(false);
		}
		Set<String> keys=StartScreen.roomScreenMap.keySet();
		Iterator<String> iterator=keys.iterator();
		while (iterator.hasNext()) {
			String key=iterator.next();
			OneRoomData data=StartScreen.roomScreenMap.get(key).oneRoomData;
			String id="";
			if (data.getRoomType()==502) {
				id=data.getRaceNum();
			}
			else if (data.getRoomType()==501) {
				id=String.valueOf(data.getZuoziNum());
				jions[0]++;
			}
			else {
				id=String.valueOf(data.getZuoziNum());
				jions[3]++;
			}
			if (lists.containsKey(id)) {
				lists.get(id).setPlaying(true);
			}
		}
		initRedDot();
	}
	/**
	 * Counts open 501 screens into index 0 and 503 into index 3, leaving 1 and 2 unchanged. For
	 * example, two open 501 tables show badge 0 with text "2".
	 */
	private void initRedDot() {
		jions[0]=0;
		jions[3]=0;
		Set<String> keys=StartScreen.roomScreenMap.keySet();
		Iterator<String> iterator=keys.iterator();
		while (iterator.hasNext()) {
			String key=iterator.next();
			OneRoomData data=StartScreen.roomScreenMap.get(key).oneRoomData;
			if (data.getRoomType()==501) {
				jions[0]++;
			}
			else if (data.getRoomType()==503) {
				jions[3]++;
			}
		}
		for (int j = 0; j < jions.length; j++) {
			if (jions[j]<=0) {
				reds[j].setVisible(false);
				texts[j].setVisible(false);
			}
			else {
				reds[j].setVisible(true);
				texts[j].setVisible(true);
				texts[j].setText(jions[j]+"");
			}
			
		}
	}
	/**
	 * Splits the header evenly. For example, a 600-wide group with 6 columns gives 100 each: label
	 * i at x = i*100 and its divider image at (i+1)*100. The listener is replaced on each call, so
	 * only one is active, bound to this width and column list.
	 */
	private void initSorts(int type) {
		String[] nowSort=sorts[type];
		sortNums=new int[nowSort.length];
		for (int i = 0; i < sortNums.length; i++) {
			sortNums[i]=0;
		}
		nowNums=nowSort.length;
		final float width=sortsGroup.getWidth()/nowSort.length;
		dangqian.setWidth(width);
		for (int i = 0; i < sortsImage.length; i++) {
			sortsImage[i].setVisible(false);
		}
		for (int i = 0; i < sortsText.length; i++) {
			sortsText[i].setVisible(false);
		}
		for (int i = 0; i < nowSort.length; i++) {
			sortsText[i].setVisible(true);
			sortsText[i].setText(nowSort[i]);
			sortsText[i].setWidth(width);
			sortsText[i].setX(i*width);
			sortsImage[i].setVisible(true);
			sortsImage[i].setX((i+1)*width);
		}
		sortsGroup.clearListeners();
		sortsGroup.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// A click maps to the column whose open interval contains x, so a click exactly on
				// a boundary matches none. The rows are sorted and the first page redrawn before
				// the counters change.
				for (int i = 0; i < nowSort.length; i++) {
					if (x>i*width&&x<(i+1)*width) {
						boolean isUp=sortNums[i]%2==0?true:false;
						sortList(i,width,isUp);
						initList(false);
						// Other columns reset to zero and the clicked one advances, so repeated
						// clicks on one column alternate ascending and descending. Counter 0 sorts
						// ascending and 1 descending.
						for (int j = 0; j < sortNums.length; j++) {
							sortNums[j]=j==i?sortNums[j]:0;
						}
						sortNums[i]++;
					}
				}
				super.clicked(event, x, y);
			}
		});
	}
	/**
	 * Places the highlight over column i and the arrow at its right edge. The arrow reads the
	 * counter before the click handler increments it: even gives 0 degrees, odd 180.
	 */
	private void setWz(int i,float width){
		dangqian.setVisible(true);
		dangqian.setX(i*width);
		jiantou.setVisible(true);
		jiantou.setX((i+1)*width-jiantou.getWidth());
		if (sortNums!=null) {
			boolean isUp=sortNums[i]%2==0?true:false;
			jiantou.addAction(Actions.rotateTo(isUp?0:180));
		}
	}
	/**
	 * Bubble sort on getSort()[sort]. It is stable, so equal keys keep their previous order. When
	 * isUp is true the smaller key ends first.
	 */
	private void sortList(int sort,float width,boolean isUp) {
		System.out.println("sortList");
		setWz(sort,width);
		for (int i = 0; i < selectList.size(); i++) {
			for (int j = 0; j < selectList.size()-i-1; j++) {
				if (isUp) {
					if (selectList.get(j+1).getSort()[sort]<selectList.get(j).getSort()[sort]) {
						OneRoomList temp=selectList.get(j+1);
						selectList.set(j+1, selectList.get(j));
						selectList.set(j, temp);
					}
				}
				else {
					if (selectList.get(j+1).getSort()[sort]>selectList.get(j).getSort()[sort]) {
						OneRoomList temp=selectList.get(j+1);
						selectList.set(j+1, selectList.get(j));
						selectList.set(j, temp);
					}
				}
			}
		}
	}
	/**
	 * Refills selectList from lists, whose iteration order is arbitrary, and sorts it ascending by
	 * column 0, or column 1 for MTT. It then drops rooms with 0 players and/or rooms at maxPlayer.
	 * A room that is both empty and full is added twice to the removal list, and removeAll removes
	 * it once from selectList either way.
	 */
	private void hide(boolean isHideNull,boolean isHideFull) {
		selectList.clear();
		Set<String> keys=lists.keySet();
		Iterator<String> iterator=keys.iterator();
		while (iterator.hasNext()) {
			String key=iterator.next();
			selectList.add(lists.get(key));
		}
		sortList(nowType==3?1:0,sortsGroup.getWidth()/nowNums,true);
		ArrayList<OneRoomList> list=new ArrayList<OneRoomList>();
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i).getPlayer()==0&&isHideNull) {
				list.add(selectList.get(i));
			}
			if (selectList.get(i).getPlayer()==selectList.get(i).getMaxPlayer()&&isHideFull) {
				list.add(selectList.get(i));
			}
		}
		selectList.removeAll(list);
		initList(true);
	}
	/**
	 * Linear scan of selectList only, with exact string match; it returns the first hit or null.
	 */
	private OneRoomList selectListForId(String id) {
		OneRoomList result=null;
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i).getId().equals(id)) {
				result=selectList.get(i);
				break;
			}
		}
		return result;
	}
	/**
	 * Shows at most 10 rows while the pager is visible, otherwise every row, each 90 high. With 4
	 * or more rows, row m sits at (nums-m-1)*90, so the first row is on top. With fewer, rows hang
	 * from the pane top: pane height 400 and 2 rows give y 310 and 220. With no rooms the label
	 * reads "1/0".
	 */
	private void initList(boolean isNew) {
		nowPage=0;
		style=new Label.LabelStyle(font, Color.WHITE);
		// After a sort, existing row groups are reused, the group is named with the total count,
		// and the waiting indicator is left as it is.
		if (!isNew) {
			scrollGroup.clear();
			int nums=fanye.isVisible()?selectList.size()<10?selectList.size():10:selectList.size();
			scrollGroup.setHeight(nums*90);
			scrollGroup.setY(scrollPane.getHeight()-scrollGroup.getHeight());
			for (int i = 0; i < nums; i++) {
				int m=i;
				float y=nums<4?scrollPane.getHeight()-(m+1)*90:(nums-m-1)*90;
				OneRoomList list=selectList.get(m);
				if (list.getGroup()==null) {
					list.initGroup(style);
				}
				list.getGroup().setY(y);
				scrollGroup.addActor(list.getGroup());
				list.show(true,i*__("oneroomlist", delay,0.1f));
			}
			scrollGroup.setName(selectList.size() + "");
			scrollPane.setWidget(scrollGroup);
			scrollPane.setScrollY(0);
			int allpage=selectList.size()/10+((selectList.size()%10==0)?0:1);
			txt_fanye.setText((nowPage+1)+"/"+(allpage));
			return;
		}
		// A new list rebuilds every row with the new style, names the group with the shown count,
		// and hides the waiting indicator.
		nowPage=0;
		scrollPane.setVisible(true);
		scrollPane.setWidget(scrollGroup);
		scrollPane.setSmoothScrolling(false);
		scrollGroup.clear();
		int nums=fanye.isVisible()?selectList.size()<10?selectList.size():10:selectList.size();
		scrollGroup.setHeight(nums*90);
		scrollGroup.setY(scrollPane.getHeight()-scrollGroup.getHeight());
		System.err.println("font:"+style.font);
		for (int i = 0; i < nums; i++) {
			int m=i;
			float y=nums<4?scrollPane.getHeight()-(m+1)*90:(nums-m-1)*90;
			OneRoomList list=selectList.get(m);
			list.initGroup(style);
			list.getGroup().setY(y);
			scrollGroup.addActor(list.getGroup());
			list.show(true,i*__("oneroomlist",delay,0.1f));
		}
		scrollGroup.setName(nums + "");
		scrollPane.setScrollY(0);
		((GameScreen) GAME.getScreen()).hideWaiting();
		int allpage=selectList.size()/10+((selectList.size()%10==0)?0:1);
		txt_fanye.setText((nowPage+1)+"/"+(allpage));
	}
	/**
	 * Moves one page and clamps the result to the valid range. For example, with 23 rooms and
	 * nowPage 1, "next" gives page 2 with 23-20 = 3 rows taken from selectList index 20 on. The
	 * paging buttons check the bounds first, so this is not reached with an empty selectList.
	 */
	private void flushNew(boolean isNext) {
		if (isFlush) {
			return;
		}
		int allpage=selectList.size()/10+((selectList.size()%10==0)?0:1);
		int page=isNext?nowPage+1:nowPage-1;
		if (page>=allpage) {
			page=allpage-1;
		}
		else if(page<0) {
			page=0;
		}
		isFlush=true;
		nowPage=page;
		((GameScreen) GAME.getScreen()).showWaiting();
		int nums=nowPage==allpage-1?selectList.size()-nowPage*10:10;
		scrollGroup.clear();
		scrollGroup.setHeight(nums*90);
		scrollPane.setWidget(scrollGroup);
		scrollGroup.setY(scrollPane.getHeight()-scrollGroup.getHeight());
		style=new Label.LabelStyle(font, Color.WHITE);
		for (int i = 0; i < nums; i++) {
			int m=i;
			float y=nums<4?scrollPane.getHeight()-(m+1)*90:(nums-m-1)*90;
			OneRoomList list=selectList.get(nowPage*10+m);
			if (list.getGroup()==null) {
				list.initGroup(style);
			}
			list.getGroup().setY(y);
			scrollGroup.addActor(list.getGroup());
			list.show(isNext,i*__("oneroomlist",delay,0.1f));
		}
		scrollPane.setScrollY(0);
		((GameScreen) GAME.getScreen()).hideWaiting();
		isFlush=false;
		txt_fanye.setText((nowPage+1)+"/"+(allpage));
	}
	/**
	 * Copies all rooms and sorts them ascending by getSort() column 1 for MTT, column 3 otherwise,
	 * then picks the first. Normal and HU send a join [1, roomType, id] and close the list window.
	 * SNG sends 50 for the first room. MTT uses the first room not yet started, or index 0 if
	 * every room has started. It does nothing when there are no rooms.
	 */
	public void quickStart() {
		if (lists.size()>0) {
			ArrayList<OneRoomList> list=new ArrayList<OneRoomList>();
			Set<String> nums=lists.keySet();
			Iterator<String> iterator=nums.iterator();
			while (iterator.hasNext()) {
				String num=iterator.next();
				list.add(lists.get(num));
			}
			int sort = 0;
			if(nowType==3){
				sort = 1;
			}else{
				sort = 3;
			}
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.size()-i-1; j++) {
					if (list.get(j+1).getSort()[sort]<list.get(j).getSort()[sort]) {
						OneRoomList temp=list.get(j+1);
						list.set(j+1, list.get(j));
						list.set(j, temp);
					}
				}
			}
			if (nowType==1||nowType==4) {
				int roomTypeId;
				if (nowType==1) {
					roomTypeId = 501;
				}else{
					roomTypeId = 503;
				}
				//普通1  HU4
				GAME.emit("[1,"+roomTypeId+",\""+list.get(0).getId()+"\"]");
				if (GAME.startScreen!=null) {
					GAME.startScreen.hideRoomListWindow();
				}
			}
			else {
				int index=0;
				if(nowType==3){
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).isStart()) {
							index=i;
							break;
						}
					}
				}
				GAME.emit("[50,\"" + list.get(index).getId() + "\",1,\"" + Translator.currLang + "\"]");
				((GameScreen)GAME.getScreen()).oneJoinInfo=new OneJoinInfo(GAME, list.get(index).getId());
			}
			list.clear();
		}
	}
	/**
	 * Stops the refresh spin and rebuilds the header. Rooms in element 1 are applied only when
	 * element 2 matches the current category, so a reply for a tab left since the request is
	 * dropped.
	 */
	public void showRoonList(JSONArray jsonArray) {
		shuaxin.clearActions();
		initSorts(nowType-1);
		try {
			String packType=jsonArray.getString(2);
			if (packType.equals(types[nowType-1])) {
				setRooms(jsonArray.getJSONArray(1),nowType-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hides the waiting indicator and applies {id, player} updates from element 1. It then
	 * reorders selectList ascending by column 0 and moves the highlight there, but does not
	 * rebuild the rows.
	 */
	public void upDateCount(JSONArray jsonArray) {
		((GameScreen) GAME.getScreen()).hideWaiting();
		initSorts(nowType-1);
		try {
			JSONArray array = jsonArray.getJSONArray(1);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.optString("id");
				int player = object.optInt("player");
				OneRoomList room = selectListForId(id);
				// rooms filtered out of the current selection are not in selectList
				if (room != null) {
					room.updateCount(player);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sortList(0,sortsGroup.getWidth()/nowNums,true);
	}
	/**
	 * Element 1 is the result code. 0 shows a tip with the server text or NotEnoughGold, whose
	 * confirm opens the mall. 2 shows a short notice. Any other code marks the race in element 3
	 * as joined, with that code as its button state, and expects OneJoinInfo.races to hold it.
	 */
	public void JoinJJ(JSONArray jsonData) {
		try {
			if (jsonData.optInt(1)==0) {
				((GameScreen) GAME.getScreen()).showTip(jsonData.optString(2, __("NotEnoughGold")),new TipEvent() {
					
					@Override
					public void queding() {
						GAME.showMall();
					}
				}, null, true, false);
			}
			else if (jsonData.optInt(1)==2) {
				((GameScreen) GAME.getScreen()).showTishi(jsonData.optString(2,__("playing")));
			}
			else {
				flush();
				OneJoinInfo.races.get(jsonData.getString(3)).setJoin(true);
				OneJoinInfo.races.get(jsonData.getString(3)).setBtnState(jsonData.getInt(1));
				if (((GameScreen)GAME.getScreen()).oneJoinInfo!=null&&((GameScreen)GAME.getScreen()).oneJoinInfo.nowRaceInfo.getRaceId().equals(jsonData.getString(3))) {
					((GameScreen)GAME.getScreen()).oneJoinInfo.setBtnState(1);
					((GameScreen)GAME.getScreen()).oneJoinInfo.isShowYingZhang(true);
				}
				// The current category's badge goes up by one; for Normal and HU, initRedDot
				// recounts index 0 or 3 straight afterwards.
				jions[nowType-1]++;
				initRedDot();
				if (nowType==3) {
					joinMtts.put(jsonData.getString(3), OneJoinInfo.races.get(jsonData.getString(3)));
				}
				if (GAME.startScreen!=null) {
					GAME.startScreen.initButton();
				}
				GAME.emit("[19]");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Element 1 is the race id, whose entry must exist in OneJoinInfo.races. It clears the join
	 * state, updates any open join panel showing that race, refreshes the list and lowers the
	 * current badge.
	 */
	public void exitJJ(JSONArray jsonData) {
		try {
			String id=jsonData.getString(1);
			RaceInfo race = OneJoinInfo.races.get(id);//赛事数据
			race.setJoin(false);
			race.setBtnState(0);
			if (((GameScreen)GAME.getScreen()).oneJoinInfo!=null&&((GameScreen)GAME.getScreen()).oneJoinInfo.nowRaceInfo.getRaceId().equals(id)) {
				((GameScreen)GAME.getScreen()).oneJoinInfo.setBtnState(0);
				((GameScreen)GAME.getScreen()).oneJoinInfo.isShowYingZhang(false);
			}
			flush();
			jions[nowType-1]--;
			initRedDot();
			System.err.println("nowType："+nowType);
			System.err.println(joinMtts.containsKey(id));
			if (nowType==3&&joinMtts.containsKey(id)) {
				joinMtts.remove(id);
			}
			if (GAME.startScreen!=null) {
				GAME.startScreen.initButton();
			}
			// The hint uses newBuyIn if present, otherwise buyIn cut at the first '+', so "100+10"
			// gives "100". It is shown only when the result is neither empty nor "0".
			JSONObject raceInfo = race.getRaceInfoObj();//赛事拓展信息
			if (raceInfo!=null) {
				String strHint = "";
				if(raceInfo.has("newBuyIn")){
					strHint = raceInfo.optString("newBuyIn");
				}else{
					strHint = raceInfo.optString("buyIn");
					if(strHint.indexOf("+")!=-1)
						strHint=strHint.substring(0, strHint.indexOf("+"));
				}
				if(!TextUtils.isEmpty(strHint) && !"0".equals(strHint)) {
					((GameScreen)GAME.getScreen()).showTip(__("eixtjjtishi").replace("{0}",strHint), null, null, false,false);
				}
			}
			GAME.emit("[19]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Releases the layout and both fonts, detaches the row container, and clears
	 * GameScreen.roomList; the current screen must be a GameScreen.
	 */
	@Override
	public void dispose() {
		editor.dispose();
		if (font!=null) {
			font.dispose();
			font=null;
		}
		windowFont.dispose();
		if (scrollGroup!=null) {
			scrollGroup.remove();
			scrollGroup=null;
		}
		((GameScreen)GAME.getScreen()).roomList=null;
	}
}
