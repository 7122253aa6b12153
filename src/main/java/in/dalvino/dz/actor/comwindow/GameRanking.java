/*
 * Builds a ranking popup from a CocoStudio layout with two tabs, score and level, each backed by
 * its own Group of rows. On the first act call it loads tab 0, and clicking a tab button calls
 * showRanking, which reattaches the tab's Group if it was already filled or else sends an HTTP
 * request and builds the rows in initScroll on the render thread. The player's own rank and hint
 * text are cached per tab in others, so switching back restores them without a new request.
 * Closing removes the popup and disposes the layout, fonts and atlas it created.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRanking extends Group implements Disposable{
	
	MyTextButton btn_score;
	
	MyTextButton btn_level;
	
	ImageButton btn_close;
	
	Image avatar;
	
	Label info;
	
	Label ranking;
	
	Label userName;
	
	Label nickName;
	
	Label other;
	
	Label font_info;
	
	private Group grp_score;
	
	private Group grp_level;
	
	private MyScrollPane sp;
	
	GameScreen<GameMain> screen;
	
	CocoStudioUIEditor editor;
	
	TextureAtlas atlas;
	
	BitmapFont numFont;
	BitmapFont nameFont;
	LabelStyle numStyle;
	LabelStyle nameStyle;
	/**
	 * Indexed by the type argument used throughout: 0 is the score list, 1 the level list.
	 */
	Group[] groups = new Group[2];
	
	/**
	 * Per tab, slot 0 holds the rank text and slot 1 the hint text; both stay empty until
	 * initScroll fills them.
	 */
	String[][] others = new String[][]{{"",""},{"",""}};
	
	public GameRanking(GameScreen<GameMain> screen) {
		this.screen = screen;
		// The layout must be loaded before init, which looks up every widget in it by name.
		editor=new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/ranking/Ranking.json"), null, null, null, null, true);
		this.addActor(editor.createGroup());
		atlas = new TextureAtlas(Gdx.files.internal("data/comWindow/ranking/pack"));
		init();
		changeLanText();
		addListener();
		// Starts with the score tab selected; its rows are loaded on the first act call, not here.
		showScore(true);
	}

	private void init() {
		btn_score = (MyTextButton) editor.findActor("btn_caifu");
		btn_level = (MyTextButton) editor.findActor("btn_dengji");
		btn_close = (ImageButton) editor.findActor("btn_close");
		avatar = (Image) editor.findActor("img_avatar");
		avatar.setDrawable(Constent.selfInfo.getAvatarImg().getDrawable());
		userName = (Label) editor.findActor("txt_username");
		nickName =  (Label) editor.findActor("txt_nickname");
		info =  (Label) editor.findActor("txt_score");
		ranking =  (Label) editor.findActor("txt_ranking");
		other =  (Label) editor.findActor("font_other");
		font_info =  (Label) editor.findActor("font_score");
		sp =  (MyScrollPane) editor.findActor("scr_ranking");
		
		// An empty name marks a tab whose rows have not been fetched yet; initScroll sets it to
		// the type number.
		grp_score = new Group();
		grp_score.setName("");
		grp_level = new Group();
		grp_level.setName("");
		groups[0] = grp_score;
		groups[1] = grp_level;
		
		userName.setText(Constent.selfInfo.getUserName());
		nickName.setText(Constent.selfInfo.getNickName());
		
		// These fonts are created here and released in dispose.
		numFont = Constent.getFontByString("0123456789", 25);
		nameFont = Constent.getFontByString("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ.@,*+-=`~:_", 29);
		numStyle = new LabelStyle(numFont, Color.WHITE);
		nameStyle = new LabelStyle(nameFont, Color.WHITE);
	}

	public void changeLanText(){
		btn_score.getLabel().setText(Constent.__("jinbi"));
		btn_level.getLabel().setText(Constent.__("dengji"));
		((Label)editor.findActor("font_title")).setText(Constent.__("myInfo"));
		((Label)editor.findActor("font_score")).setText(Constent.__("gold2"));
		((Label)editor.findActor("font_ranking")).setText(Constent.__("ranking"));
	}
	
	private void addListener(){
		btn_score.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showRanking(0);
				showScore(true);
				super.clicked(event, x, y);
			}
		});
		btn_level.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showRanking(1);
				showScore(false);
				super.clicked(event, x, y);
			}
		});
		btn_close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// The popup leaves the stage before its fonts and atlas are freed, so nothing
				// still draws with them.
				remove();
				dispose();
				super.clicked(event, x, y);
			}
		});
	}

	public void show(){
		Constent.showGroup((Group) editor.findActor("grp_ranking"));
	}
	
	boolean  isInit = false;
	@Override
	public void act(float arg0) {
		// Runs once; the first load goes through postRunnable, so it runs after this act pass
		// rather than inside it.
		if (!isInit) {
			isInit = true;
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					showRanking(0);
				}
			});
		}
		super.act(arg0);
	}
	
	private void showScore(boolean isShow){
		btn_score.setChecked(isShow);
		btn_level.setChecked(!isShow);
		// The active tab is made untouchable, so clicking it again cannot refetch or rebuild its
		// list.
		btn_score.setTouchable(isShow ? Touchable.disabled : Touchable.enabled);
		btn_level.setTouchable(isShow ? Touchable.enabled : Touchable.disabled);
	}
	
	String[] rankNames = new String[]{
			"paihangdiyiming",
			"paihangdierming",
			"paihangdisanming",
			"paihangmingci"
	};
	
	private void showRanking(final int type){
		info.setText((type == 0?Util.getStringForScore(Constent.selfInfo.getScore()):Constent.selfInfo.getLevel())+"");
		// Swaps the caption word: for type 0 the level text becomes the gold text, for type 1 the
		// reverse.
		font_info.setText(font_info.getText().toString().replace(type == 0 ? Constent.__("level") : Constent.__("gold2"), type == 0 ? Constent.__("gold2") : Constent.__("level")));
		// Shows the cached lines, which are empty on a first visit until the response arrives.
		ranking.setText(others[type][0]);
		other.setText(others[type][1]);
		Group group = groups[type];
		// A non-empty name means the rows already exist, so the group is reattached and scrolled
		// to the top.
		if (!group.getName().equals("")) {
			sp.setWidget(group);
			sp.setScrollY(0);
		}else {
			screen.showWaiting();
			Net.HttpRequest hr = new Net.HttpRequest("POST");
			hr.setContent("page=1&size=50");
			hr.setUrl(ComInterFace.comIntefaceUrl+(type==0?"getScoreRanking":"getLevelRanking"));
			// The listener is called off the render thread, so actor building is posted back with
			// postRunnable.
			Gdx.net.sendHttpRequest(hr, new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					final String result = httpResponse.getResultAsString();
					System.err.println("result:"+result);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							initScroll(result,type);
						}
					});
				}
				@Override
				public void failed(Throwable arg0) {
					// The group name stays empty on failure, so the next click on this tab sends
					// the request again.
					screen.hideWaiting();
				}
				@Override
				public void cancelled() {
					screen.hideWaiting();
				}
			});
		}
	}
	
	private void initScroll(final String result,int type){
		try {
			JSONArray cmdInfo = new JSONArray(result);
			groups[type].setName(type+"");
			// the first element is not a ranking entry
			int size = cmdInfo.length()-1;
			float y = 0;
			// Ranks are 1-based; 0 means the player's user name was not found in the list.
			int myrankIndex = 0;
			for (int i = 0; i < size; i++) {
				// With 50 entries, i=0 gives y=3675 and i=49 gives 0, so rank 1 is on top; with 3
				// entries, y runs 375, 300, 225, keeping short lists at the top of a six-row area.
				y = size < 7 ? (6-i)*75 - 75 : (size-i-1)*75;
				Image di = new Image(atlas.findRegion(rankNames[i<3?i:3]));
				// The first three rows get their own badge image at x 8, shifted 8 down; later
				// rows share one badge at x 12 plus a number label.
				di.setPosition(i < 3 ? 8 : 12, i < 3 ? y - 8 : y);
				groups[type].addActor(di);
				if (i >= 3) {
					Label lab = new Label((i+1)+"", numStyle);
					lab.setSize(40f, 40f);
					lab.setAlignment(Align.center);
					lab.setPosition(17,10+y);
					groups[type].addActor(lab);
				}
				// Offset by one because element 0 of the array is skipped.
				JSONObject obj = cmdInfo.getJSONObject(i+1);
				String nameString = obj.getString("userName");
				if (nameString.equals(Constent.selfInfo.getUserName())) {
					myrankIndex = i + 1;
				}
				Label name = new Label(nameString, nameStyle);
				name.setPosition(92, 13+y);
				name.setAlignment(Align.left);
				groups[type].addActor(name);
				// Scores come from a long and pass through Util.getStringForScore; levels are
				// shown as the raw string.
				Label info = new Label(type==0?Util.getStringForScore(obj.getLong("userScore")):obj.getString("level"), numStyle);
				info.setColor(Color.YELLOW);
				info.setPosition(350, 15+y);
				info.setAlignment(Align.left);
				groups[type].addActor(info);
				// Each row adds 75 to the group height, so the scroll pane can reach every row.
				groups[type].setHeight(groups[type].getHeight()+75);
			}
			if (myrankIndex == 0) {
				others[type][0] = ">" + size;
				if (type == 0) {
					// Index size is the last ranking entry: if its score is 12000 and the player
					// has 9500, s is "2500", which fills {0} while {1} gets the entry count.
					String s = (cmdInfo.optJSONObject(size).optInt("userScore") - Constent.selfInfo.getScore())+"";
					others[type][1] = Constent.__("onlyneed").replace("{0}", s).replace("{1}",size+"");
				}else {
					String s = (cmdInfo.optJSONObject(size).optInt("level") - Constent.selfInfo.getLevel())+"";
					others[type][1] = Constent.__("onlyneed").replace("{0}", s).replace("{1}",size+"");
				}
			}else {
				others[type][0] = myrankIndex+"";
				others[type][1] = "";
			}
			ranking.setText(others[type][0]);
			other.setText(others[type][1]);
			sp.setWidget(groups[type]);
			sp.setScrollY(0);
			// The waiting indicator is also hidden in the catch, so a bad response does not leave
			// it on screen.
			screen.hideWaiting();
		} catch (JSONException e) {
			e.printStackTrace();
			screen.hideWaiting();
		}
	}
	@Override
	public void dispose() {
		// Frees the layout created in the constructor; the null checks below let later calls skip
		// resources that were already freed.
		editor.dispose();
		if (numFont!=null) {
			numFont.dispose();
			numFont = null;
		}
		if (nameFont!=null) {
			nameFont.dispose();
			nameFont = null;
		}
		if (atlas!=null) {
			atlas.dispose();
			atlas = null;
		}
	}
	
}
