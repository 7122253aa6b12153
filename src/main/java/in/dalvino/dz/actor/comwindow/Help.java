/*
 * Shows a help window, loaded from a layout file, with up to three tabs whose texts come from
 * Constent by key. With type 0 all three tabs are usable and the help text opens first. Any other
 * type hides the help and about tabs and shows one mode's rules under the version tab, labelled by
 * type. Closing removes the window, frees its layout and posts TIP_HELP_CLOSED to the platform
 * handler.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.AndroidToIos;
import in.dalvino.dz.tool.LogFast;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;

public class Help extends Group implements Disposable{
	
	MyTextButton btn_help;
	MyTextButton btn_version;
	MyTextButton btn_about;
	ImageButton btn_close;
	Label txt_help;
	MyScrollPane scrollPane;
	boolean isShow = true;
	GameMain game;
	/**
	 * 0 gives general help; 2, 3 and 4 pick a mode text, and any other value uses the a3 text.
	 */
	int type;
	CocoStudioUIEditor editor;
	
	public Help(GameMain game, int type){
		this.game = game;
		this.type = type;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/help/Help.json"), null, null, null, null, true);
		addActor(editor.createGroup());
		
		init();
		changeLanText();
		addListener();
	}

	private void init() {
		btn_close = (ImageButton)editor.findActor("btn_close");
		btn_help = (MyTextButton)editor.findActor("btn_help");
		btn_version = (MyTextButton)editor.findActor("btn_version");
		btn_about = (MyTextButton)editor.findActor("btn_about");
		scrollPane = (MyScrollPane)editor.findActor("scr_help");
		txt_help = (Label)editor.findActor("txt_help");
		txt_help.setAlignment(Align.left);
		txt_help.setWrap(true);
		LogFast.info("type:"+type);
		if(type == 0){
			changeText(Constent.__("a0"));
			showButton(btn_help);
		}else{
			System.err.println("11111111");
			btn_help.setVisible(false);
			btn_about.setVisible(false);
			showButton(btn_version);
			if(type == 4){
				changeText(Constent.__("a5"));
			}else if(type == 2){
				changeText(Constent.__("a4"));
			}else if(type == 3){
				changeText(Constent.__("a6"));
			}else{
				changeText(Constent.__("a3"));
			}
		}
	}

	/**
	 * Mirrors init's branches: type chooses the version tab's label here and its text there. For
	 * example, type 2 gives the SNG label with the a4 text.
	 */
	public void changeLanText(){
		btn_help.getLabel().setText(Constent.__("help"));
		btn_about.getLabel().setText(Constent.__("about"));
		if(type == 0){
			btn_version.getLabel().setText(Constent.__("questions"));
		}else{
			if(type == 4){
				btn_version.getLabel().setText(Constent.__("MTT"));
			}else if(type == 2){
				btn_version.getLabel().setText(Constent.__("SNG"));
			}else if(type == 3){
				btn_version.getLabel().setText(Constent.__("HU"));
			}else{
				btn_version.getLabel().setText(Constent.__("Normal"));
			}
		}
	}
	
	private void addListener(){
		btn_help.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showButton(btn_help);
				changeText(Constent.__("a0"));
				super.clicked(event, x, y);
			}
		});
		
		// With type 0 this shows the a1 text. With other types the tab is checked and untouchable
		// from init, so the mode text set there stays in place.
		btn_version.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showButton(btn_version);
				changeText(Constent.__("a1"));
				super.clicked(event, x, y);
			}
		});
		
		btn_about.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showButton(btn_about);
				changeText(Constent.__("a2"));
				super.clicked(event, x, y);
			}
		});
		
		btn_close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				remove();
				dispose();
				game.androidToIos.gameTipsHandler.sendEmptyMessage(AndroidToIos.TIP_HELP_CLOSED);
				super.clicked(event, x, y);
			}
		});
	}

	private void changeText(String s){
		txt_help.setText(s);
		scrollPane.setWidget(txt_help);
	}
	
	public void show(){
		Constent.showGroup((Group)editor.findActor("grp_help"));
	}
	
	/**
	 * Clears every tab first, then checks and locks the chosen one so it can't be clicked again.
	 */
	private void showButton(MyTextButton button){
		btn_version.setChecked(false);
		btn_about.setChecked(false);
		btn_help.setChecked(false);
		btn_version.setTouchable(Touchable.enabled);
		btn_about.setTouchable(Touchable.enabled);
		btn_help.setTouchable(Touchable.enabled);
		button.setChecked(true);
		button.setTouchable(Touchable.disabled);
	}

	@Override
	public void dispose() {
		editor.dispose();
	}
}
