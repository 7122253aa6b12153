/*
 * Builds a task window from a layout file and fills it with two scrolling lists: tasks still open
 * and tasks already claimed. Task texts live in the "task" preferences as JSON strings, written by
 * initPre and refreshed by changeTaskStrings. The constructor emits "[514]" and shows a waiting
 * indicator. When taskList receives the progress array, it merges it into the stored tasks, and
 * showUnComplete builds the open rows and, through initComplete, the claimed rows, then hides the
 * indicator. Both lists share the items pool, with open rows first and claimed rows after them; a
 * row's claim button emits a request whose status reply completeTask handles.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.StarParticle;
import in.dalvino.dz.actor.items.OneTaskItem;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.LogFast;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTask extends Group implements Disposable{
	
	private ImageButton btn_back;
	private MyTextButton btn_wancheng;
	private MyTextButton btn_weiwancheng;
	private MyScrollPane sp;
	private Group unComplete;
	private Group complete;
	private Label txt_tishi;
	/**
	 * Open tasks keyed by id, each value a JSON string; taskList replaces this with the
	 * preferences map and adds time and sort to each entry.
	 */
	private HashMap<String,String> taskDatas = new HashMap<String,String>();
	/**
	 * Tasks the progress list marks with isGetMoney, moved here out of taskDatas.
	 */
	private HashMap<String,String> completeDataTasks = new HashMap<String,String>();
	/**
	 * Row pool shared by both lists: indexes below uncompList.size() hold open rows, the rest hold
	 * claimed rows.
	 */
	private ArrayList<OneTaskItem> items = new ArrayList<OneTaskItem>();
	/**
	 * The tab buttons do nothing but hide the hint until taskList has read the progress list.
	 */
	private boolean isHaveInit = false;
	private GameScreen<GameMain> screen;
	private CocoStudioUIEditor editor;
	/**
	 * Sorted once from taskDatas on first build; later changes to the map are not re-sorted.
	 */
	private ArrayList<String> uncompList;
	public TextureAtlas atlas;
	private ArrayList<String> compList;
	public BitmapFont titleFont;
	public BitmapFont awaradFont;
	public BitmapFont jinduFont;

	/**
	 * Wipes the whole "task" store and writes ids 1001 to 1011, eleven in all; an id whose text
	 * doesn't split into four parts is left out.
	 */
	public static void initPre(){
		Preferences p = Gdx.app.getPreferences("task");
		p.clear();
		p.flush();
		for(int i = 1001; i<1012; i++){
			putTask(p, i+"");
		}
		p.flush();
	}
	
	public static void putTask(Preferences p, String id){
 		ArrayList<String > list = Util.getNumForString(Constent.__(id));
 		
 		// Only stored when the task text yields type, reward, repeat count and detail
 		if(list.size() == 4){
 			p.putString(id, "{"
 	 				+ "\"id\":\""+id+"\","
 	 				+ "\"title\":\""+Constent.__("shilian")+"\","
 	 				+ "\"detail\":\""+list.get(3)+"\","
 	 				+ "\"type\":\""+list.get(0)+"\","
 	 				+ "\"repeatTime\":\""+list.get(2)+"\","
 	 				+ "\"time\":\""+"0"+"\","
 	 				+ "\"reward\":\""+list.get(1)+"\""
 	 			+ "}");
 		}
	}
	
	/**
	 * Keeps id, type, reward, repeat count and progress and replaces only title and detail. The id
	 * must already be stored, and its text must split into at least four parts.
	 */
	public static void changeTaskString(Preferences p, String id) throws JSONException{
 		ArrayList<String > list = Util.getNumForString(Constent.__(id));
 		JSONObject jo = new JSONObject(p.getString(id));
		jo.put("title", Constent.__("shilian"));
		jo.put("detail", list.get(3));
 		p.remove(id);
 		p.putString(id, jo.toString());
	}
	
	/**
	 * After a language change: the stored tasks' title and detail in the new language.
	 */
	public static void changeTaskStrings(){
		Preferences p = Gdx.app.getPreferences("task");
		try {
			// A JSONException from any id ends the loop and leaves the later ids unchanged, though
			// the ids done so far are still flushed.
			for(String id : p.get().keySet()){
				changeTaskString(p, id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		p.flush();
	}
	
	/**
	 * Joins the texts of tasks 1001 to 1011 so the progress font is built with every glyph they
	 * use.
	 */
	public static String getTaskString(){
		String s = "";
		for(int i = 1001; i<1012; i++){
			s += Constent.__(i+"");
		}
		return s;
	}
	
	public GameTask(GameScreen<GameMain> screen){
		this.screen = screen;
		
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/task/Task.json"), null, null, null, null, true);
		addActor(editor.createGroup());

		// init must run first, because changeLanText and addListener use the widgets it looks up.
		init();
		changeLanText();
		addListener();

		atlas = new TextureAtlas(Gdx.files.internal("data/comWindow/task/pack"));
		// Each font holds only the characters it will draw: title words; digits for rewards; task
		// texts plus the completion word, colon, slash and digits for progress.
		titleFont = Constent.getFontByString(Constent.__("Canget")+Constent.__("shilian"), 30);
		awaradFont = Constent.getFontByString("0123456789", 34);
		jinduFont = Constent.getFontByString(getTaskString()+Constent.__("Complete")+":/0123456789", 24);
		// The waiting indicator shown here is hidden at the end of initComplete, once both lists
		// are built.
		screen.GAME.emit("[514]");
		screen.showWaiting();
	}

	private void init() {
		
		sp = ((MyScrollPane)editor.findActor("scr_task"));
		
		btn_back = (ImageButton) editor.findActor("btn_close");
		btn_weiwancheng = (MyTextButton)editor.findActor("btn_weiwancheng");
		btn_wancheng = (MyTextButton)editor.findActor("btn_yiwancheng");
		txt_tishi = (Label)editor.findActor("txt_tishi");
		showUnCompleteButton(true);
	}

	public void changeLanText(){
		btn_weiwancheng.getLabel().setText(Constent.__("dailytasks"));
		btn_wancheng.getLabel().setText(Constent.__("Completed"));
		txt_tishi.setText(Constent.__("nocompletetask"));
	}

	private void addListener() {
		btn_back.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Takes the window off the stage before its layout, atlas and fonts are freed.
				GameTask.this.remove();
				dispose();
				super.clicked(event, x, y);
			}
		});
		btn_weiwancheng.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				txt_tishi.setVisible(false);
				if(isHaveInit){
					if(unComplete == null){
						showUnComplete();
					}else{
						sp.setWidget(unComplete);
					}
					showUnCompleteButton(true);
				}
				super.clicked(event, x, y);
			}
		});
		btn_wancheng.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				txt_tishi.setVisible(false);
				if(isHaveInit){
					if(complete == null){
						showComplete();
					}else{
						sp.setWidget(complete);
						if(compList.size() == 0){
							
							txt_tishi.setVisible(true);
						}
					}
					showUnCompleteButton(false);
				}
				super.clicked(event, x, y);
			}
		});
	}
	

	/**
	 * The selected tab is checked and made untouchable so clicking it again can't rebuild its
	 * list; the other tab stays clickable.
	 */
	private void showUnCompleteButton(boolean isShow) {
		btn_wancheng.setChecked(!isShow);
		btn_weiwancheng.setChecked(isShow);
		btn_weiwancheng.setTouchable(isShow ? Touchable.disabled : Touchable.enabled);
		btn_wancheng.setTouchable(isShow ? Touchable.enabled : Touchable.disabled);
		
	}

	public void show(){
		Constent.showGroup((Group)editor.findActor("grp_task"));
	}

	/**
	 * cmdInfo[1] holds a JSON array as text, and each entry carries code, isGetMoney, current and
	 * total.
	 */
	public void taskList(JSONArray cmdInfo) {
		Preferences preTaskAll = Gdx.app.getPreferences("task");
		taskDatas = (HashMap<String, String>) preTaskAll.get();
		try {
			JSONArray list = new JSONArray(cmdInfo.getString(1));
			for(int i = 0;i<list.length();i++){
				JSONObject oneTask = list.getJSONObject(i);
				String key = oneTask.getString("code");
				if(oneTask.getBoolean("isGetMoney")){
					completeDataTasks.put(key, taskDatas.get(key));
					taskDatas.remove(key);
				}else{
					JSONObject jo = new JSONObject(taskDatas.get(key));
					jo.put("time", oneTask.getInt("current"));
					// The sort key puts untouched tasks first, then those with the most left:
					// total 5 with current 0 gives 15, and with current 3 gives 2. The list is
					// sorted descending.
					if(oneTask.getInt("current") == 0){
						jo.put("sort", oneTask.getInt("total") + 10);
					}else{
						jo.put("sort", oneTask.getInt("total") - oneTask.getInt("current"));
					}
					
					taskDatas.remove(key);
					taskDatas.put(key,jo.toString());
				}
			}
			// Set once the whole list is read, an empty one too. The view is built on the render
			// thread through postRunnable.
			isHaveInit = true;
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					showUnComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows reuse the items pool. On the first call items is empty, so new rows are made and added;
	 * later calls take the row at the same index, so the open list must keep its length.
	 */
	private void showUnComplete() {
		screen.showWaiting();
		if(unComplete == null){
			unComplete = new Group();
		}
		unComplete.clear();
		boolean noInit;
		if(items.size() == 0){
			noInit = true;
		}else{
			noInit = false;
		}
		if(uncompList == null){
			uncompList = sort(taskDatas);
		}
		unComplete.setHeight( uncompList.size() *140);
		sp.setWidget(unComplete);
				sp.setSmoothScrolling(false);
				for(int k = 0;k<uncompList.size();k++){
					float y;
					// Fewer than four rows fill from the top: two rows get y 405 and 270.
					// Otherwise the first row is highest too: five rows get 560 to 0.
					if(uncompList.size()<4){
						y = (3-k) * 135;
					}else{
						y = (uncompList.size()-k-1) * 140;
					}
					try {
						final int index = k;
						final JSONObject jo = new JSONObject(uncompList.get(index));
						OneTaskItem  item;
						if(noInit){
							item = new OneTaskItem(GameTask.this);
						}else{
							item = items.get(index);
						}
						if(noInit){
							items.add(item);
						}
						item.getGroup().setY(y);
						unComplete.addActor(item.getGroup());
						item.init(jo, false);
						// Clearing first stops a reused row from keeping the listener of an
						// earlier build.
						item.getBtn_lingjiang().clearListeners();
						item.getBtn_lingjiang().addListener(new ClickListener(){
							@Override
							public void clicked(InputEvent event, float x, float y) {
								Util.playClickSound();
								btn_getTask_click(jo);
								super.clicked(event, x, y);
							}
						});
						LogFast.info("初始化未完成"+index+"总共"+uncompList.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Builds the claimed group now so the Completed tab can show it without another
				// build.
				initComplete();
	}


	/**
	 * Does nothing until the open list exists. noInit is true when the pool holds only the open
	 * rows, so claimed rows go after them at index uncompList.size() plus i.
	 */
	private void showComplete() {
			if(uncompList == null){
				return;
			}
			screen.showWaiting();
			if(complete == null){
				complete = new Group();
			}
			complete.clear();
			boolean noInit;
			if(items.size() == uncompList.size()){
				noInit = true;
			}else{
				noInit = false;
			}
			if(compList == null){
				compList = sort(completeDataTasks);
			}
			complete.setSize(sp.getWidth(), compList.size()*140);
			sp.setWidget(complete);
			sp.setSmoothScrolling(false);
			for(int m = 0;m<compList.size();m++){
				final int i = m;
				int size = compList.size();
				try {
					float y = size<4 ? (3-m)*135 : (size-m-1) * 140;
					final JSONObject jo = new JSONObject(compList.get(i));
					OneTaskItem  item;
					if(noInit){
						item = new OneTaskItem(GameTask.this);
					}else{
						item = items.get(uncompList.size()+i);
					}
					if(noInit){
						items.add(item);
					}
					item.getGroup().setY(y);
					complete.addActor(item.getGroup());
					item.init(jo, true);
					// The setScrollY(0) after the loop overrides these per-row positions.
					sp.setScrollY(i*140);
					LogFast.info("初始化已完成"+i+"总共"+compList.size());
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			screen.hideWaiting();
			sp.setScrollY(0);
			if(compList.size() == 0){
				txt_tishi.setVisible(true);
			}
	}

	/**
	 * Same build as showComplete, except the group is filled but not put on the scroll pane; it
	 * also hides the waiting indicator that showUnComplete started.
	 */
	private void initComplete() {
		boolean noInit;
		if(uncompList != null){
			if(complete == null){
				complete = new Group();
			}
			complete.clear();
			if(items.size() == uncompList.size()){
				noInit = true;
			}else{
				noInit = false;
			}
			if(compList == null){
				compList = sort(completeDataTasks);
			}
			complete.setHeight( compList.size() * 140);
			
			for(int m = 0;m<compList.size();m++){
				final int i = m;
				int size = compList.size();
				try {
					// Fewer than four rows use 140 spacing from the top: three rows get 420, 280
					// and 140.
					float y = size<4 ? (3-m)*140 : (size-m-1) * 140;
					final JSONObject jo = new JSONObject(compList.get(i));
					OneTaskItem  item;
					if(noInit){
						item = new OneTaskItem(GameTask.this);
					}else{
						item = items.get(uncompList.size()+i);
					}
					if(noInit){
						items.add(item);
					}
					item.getGroup().setY(y);
					complete.addActor(item.getGroup());
					item.init(jo, true);
					
					LogFast.info("初始化已完成"+i+"总共"+compList.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			screen.hideWaiting();
			sp.setScrollY(0);
		}
	}

	/**
	 * cmdInfo[1] is the task id and cmdInfo[2] the status. 0 shows the unfinished tip, 1 marks the
	 * matching rows and returns to the open list, and 2 shows the already-claimed tip; any other
	 * status does nothing.
	 */
	public void completeTask(JSONArray cmdInfo) {
		try {
			int status = cmdInfo.getInt(2);
			String id = cmdInfo.getString(1);
			switch (status) {
			case 0:{
				screen.showTishi(Constent.__("unfinished"));
			} 
				break;
			case 1:{
				addActor(new StarParticle());
				screen.GAME.emit("[19]");
				for(int i = 0;i< items.size();i++){
					// Every pooled row whose group name equals the id is marked, open or claimed.
					if(items.get(i).getGroup().getName().equals(id)){
						items.get(i).setComplete();
					}
				}
				sp.setWidget(unComplete);
				sp.setScrollY(0);
			}
				break;
			case 2:{
				screen.showTishi(Constent.__("geted"));
			}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private void btn_getTask_click(JSONObject jo){
		// For id 1003 the message is [513,"1003"].
		screen.GAME.emit("[513,"+"\""+jo.optString("id")+"\""+"]");
	}
	
	/**
	 * Bubble sort leaves equal keys in the map's iteration order, which HashMap does not fix.
	 * optInt counts a missing sort key as 0, so all claimed entries tie. If a value fails to
	 * parse, the list is returned as far as it was sorted.
	 */
	private ArrayList<String> sort(HashMap<String,String> map){
		ArrayList<String> list = new ArrayList<String>();
		for(Map.Entry<String, String> entry : map.entrySet()){
			list.add(entry.getValue());
		}
		try {
			// Bubble sort, descending by "sort"
			for(int i = 0; i <list.size(); i++){
				for(int j=0; j< list.size()-i-1;j++){
					JSONObject jo1 = new JSONObject(list.get(j+1));
					JSONObject jo = new JSONObject(list.get(j));
					if(jo1.optInt("sort")>jo.optInt("sort")){
						String s = list.get(j+1);
						list.set(j+1,list.get(j));
						list.set(j,s);
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	@Override
	public void dispose() {
		editor.dispose();
		if(atlas != null){
			atlas.dispose();
			atlas = null;
		}
		if(titleFont != null){
			titleFont.dispose();
			titleFont = null;
		}
		if(awaradFont != null){
			awaradFont.dispose();
			awaradFont = null;
		}
		if(jinduFont != null){
			jinduFont.dispose();
			jinduFont = null;
		}
	}

}
