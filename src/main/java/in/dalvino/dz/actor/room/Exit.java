/*
 * Runs the in-room menu panel that holds four buttons: leave, stand up, settings and help. Every
 * click plays the click sound, and the button then either opens a dialog on the shared StartScreen
 * or sends a JSON-array text message through screen.GAME.emit, tagged with StartScreen.nowRoomId.
 * show and hide animate the panel's vertical scale, toggle its visibility and keep the screen's
 * setting-check flag in step. The constructor must resolve the group before init runs, because
 * init sets the group's origin and scale.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.OneRoomData;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;

public class Exit {
	/**
	 * 大厅按钮
	 */
	MyTextButton exit;
	/**
	 * 站起 
	 */
	public MyTextButton up;
	/**
	 * 设置
	 */
	MyTextButton shezhi;
	/**
	 * 帮助
	 */
	MyTextButton help;
	/**
	 * 编辑器
	 */
	CocoStudioUIEditor editor;
	/**
	 * 游戏大厅
	 */
	StartScreen screen;
	/**
	 * 父Group
	 */
	Group group;
	/**
	 * 构造
	 * 
	 * @param editor
	 * @param name
	 * @param screen
	 */
	public Exit(CocoStudioUIEditor editor, String name, StartScreen screen) {
		this.editor = editor;
		this.screen = screen;
		// The group must be found before init(), which calls getGroup() to set the origin and the
		// starting scale.
		this.group = (Group) editor.findActor(name);
		init();
		changeLanText();
	}

	public Group getGroup() {
		return group;
	}
	/**
	 * 初始化按钮
	 */
	private void init() {
		exit = (MyTextButton) editor.findActor("btn_dating");
		// The label is narrowed to two thirds of the button and shifted right by one third,
		// leaving the left third free; for example, a 120-wide button gets an 80-wide label at
		// x=40.
		exit.getLabel().setWidth(exit.getWidth()*2/3);
		exit.getLabel().setX(exit.getWidth()/3);
		up = (MyTextButton) editor.findActor("btn_zhanqi");
		up.getLabel().setWidth(up.getWidth()*2/3);
		up.getLabel().setX(up.getWidth()/3);
		shezhi = (MyTextButton) editor.findActor("btn_shezhi");
		shezhi.getLabel().setWidth(shezhi.getWidth()*2/3);
		shezhi.getLabel().setX(shezhi.getWidth()/3);
		help = (MyTextButton) editor.findActor("btn_bangzhu");
		help.getLabel().setWidth(help.getWidth()*2/3);
		help.getLabel().setX(help.getWidth()/3);

		exit.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				//提示是否退出
				if(screen.isPlaynow()){
					screen.showTip(Constent.__("tables")+":"+StartScreen.nowRoomId+","+Constent.__("noReadyExit"), new TipEvent() {
						
						@Override
						public void queding() {
							Exit.this.hide();
							// The message is text such as [30,"12"] for room id 12.
							screen.GAME.emit("[30,\""+StartScreen.nowRoomId+"\"]");	
						}
					}, null, true, false);
				}else{
					hide();
					screen.GAME.emit("[30,\""+StartScreen.nowRoomId+"\"]");
				}
				super.clicked(event, x, y);
			}
		});
		up.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				hide();
				// For room type 502 this shows a tip instead of standing up; any other type calls
				// control.huilai() and then emits [3,"<roomId>"].
				if(screen.findRoomScreenForId(StartScreen.nowRoomId).oneRoomData.getRoomType() == 502){
					screen.showTishi(Constent.__("tishi4"));
				}else{
					screen.findRoomScreenForId(StartScreen.nowRoomId).control.huilai();
					screen.GAME.emit("[3,\""+StartScreen.nowRoomId+"\"]");	
				}
				super.clicked(event, x, y);
			}
		});
		shezhi.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				screen.showGameSet();
				hide();
				super.clicked(event, x, y);
			}
		});
		help.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				//当前房间所有信息
				OneRoomData oneRoomData = screen.findRoomScreenForId(StartScreen.nowRoomId).oneRoomData;
				//当前房间分类
				int type = oneRoomData.getRoomType();
				// Maps the room type to a help page: 502 with first type "MTT" gives 4, otherwise
				// 500 is subtracted, so 501 gives 1 and 503 gives 3.
				if(type == 502){
					if(oneRoomData.getFirstType().equals("MTT")){
						type = 4;
					}else{
						type -= 500;
					}
				}else{
					type -= 500;
				}
				screen.showHelp(type);
				hide();
				super.clicked(event, x, y);
			}
		});
		// With the origin at top centre, a Y scale of 0 collapses the panel toward its top edge,
		// so it starts folded.
		getGroup().setOrigin(getGroup().getWidth()/2, getGroup().getHeight());
		getGroup().addAction(Actions.scaleTo(1, 0));
	}
	/**
	 * 切换按钮文字
	 */
	public void changeLanText(){
		exit.getLabel().setText(Constent.__("leave"));
		up.getLabel().setText(Constent.__("standUp"));
		shezhi.getLabel().setText(Constent.__("setting"));
		help.getLabel().setText(Constent.__("help"));
	}
	/**
	 * 显示
	 */
	public void show() {
		screen.setSettingCheck(true);
		getGroup().setVisible(true);
		// Unfolds to full height over the "exitgroup" time from ActionsValues, which defaults to
		// 0.2 seconds.
		getGroup().addAction(
				Actions.scaleTo(1, 1,ActionsValues.__("exitgroup",ActionsValues.scaleToTime,0.2f)));
	}
	/**
	 * 隐藏
	 */
	public void hide() {
		screen.setSettingCheck(false);
		getGroup().setVisible(false);
		// Resetting the Y scale to 0 makes the next show() animate again from the folded state.
		getGroup().addAction(Actions.scaleTo(1, 0));
	}

}
