/*
 * Builds the tournament result popup from a fixed layout file, with one win panel and one lose
 * panel. showWin and showLose find their actors and attach button listeners only on the first
 * call, then add the panel to the parent screen's stage. They fill it from
 * screen.oneRoomData.getJjResult(), reading index 1 as the rank, 2 as the award and 3 as the
 * entrant count, and pop the info group from zero to full height over 0.2 seconds. Each button
 * removes its panel: "again" calls screen.screen.addMore(), and the win confirm button adds a
 * StarParticle to the stage.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.common.StarParticle;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;

public class JieGuo implements Disposable{
	Image[] jiangbeis = new Image[3];
	OneRoomScreen screen;
	/**
	 * 编辑器
	 */
	CocoStudioUIEditor editor;
	/**
	 * 最终结果
	 */
	Group group;

	Group win;

	Group lose;

	MyTextButton btnAgainWin; 
	
	MyTextButton btnSureWin;
	
	/**
	 * 失败info
	 */
	Group grp_loseinfo;
	
	/**
	 * 输时名次
	 */
	Label txt_losemingci;
	
	Label txt_loserenshu;
	
	MyTextButton btnAgainLose;
	MyTextButton btnSureLose;
	
	/**
	 * 赢家info
	 */
	Group grp_wininfo;
	/**
	 * 赢时名次
	 */
	Label txt_winmingci;
	/**
	 * 赢时奖励
	 */
	Label txt_jiangli;
	/**
	 * 赢家 报名人数
	 */
	Label txt_winrenshu;
	/**
	 * 赢信息
	 */
	Label tfRoomInfoWin;
	/**
	 * 输信息
	 */
	Label tfRoomInfoLose;
	/**
	 * 
	 * @param oneRoomScreen
	 */
	public JieGuo(OneRoomScreen oneRoomScreen) {
		this.screen = oneRoomScreen;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Room/grp_jjjieguo/grp_jjjieguo.json"),
				null, null, null, null);
		// Only the four buttons are cached here; the rest are found later, on the first show, and
		// changeLanText looks up the title labels each time it runs.
		group = editor.createGroup();
		btnAgainWin = (MyTextButton) editor.findActor("btn_winagain");
		btnSureWin = (MyTextButton) editor.findActor("btn_win_ok");
		btnAgainLose = (MyTextButton) editor.findActor("btn_loseagain");
		btnSureLose = (MyTextButton) editor.findActor("btn_lose_ok");
		changeLanText();
	}
	/**
	 * 切换语言
	 */
	public void changeLanText(){
		btnAgainWin.getLabel().setText(Constent.__("again"));
		btnSureWin.getLabel().setText(Constent.__("standBy"));
		((Label)editor.findActor("txt_wintitle")).setText(Constent.__("jjwin"));
		((Label)editor.findActor("txt_win")).setText(Constent.__("comgratulation"));
		((Label)editor.findActor("txt_winrank")).setText(Constent.__("ranking"));
		((Label)editor.findActor("txt_winperson")).setText(Constent.__("registers"));
		((Label)editor.findActor("txt_winaward")).setText(Constent.__("award"));
		btnAgainLose.getLabel().setText(Constent.__("again"));
		btnSureLose.getLabel().setText(Constent.__("standBy"));
		((Label)editor.findActor("txt_losetitle")).setText(Constent.__("jjlose"));
		((Label)editor.findActor("txt_lose")).setText(Constent.__("loseTournament"));
		((Label)editor.findActor("txt_loserank")).setText(Constent.__("ranking"));
		((Label)editor.findActor("txt_loseperson")).setText(Constent.__("registers"));
		}

	/**
	 * 显示赢获得的最终结果
	 * 
	 * 
	 */
	public void showWin() {
		// The null check makes the lookups, the background image and the listeners happen once, so
		// repeated wins do not stack duplicate listeners.
		if(win == null){
			win = (Group) editor.findActor("grp_win");
			Image roomBg2 = new Image(Constent.WinBg);
			Group grp_winbg = (Group) editor.findActor("grp_winbg");
			grp_winbg.addActor(roomBg2);
			// Fills the three trophy images from the actors named img_jiangbei0 to img_jiangbei2.
			for (int i =0; i<jiangbeis.length; i++) {
				jiangbeis[i] = (Image) editor.findActor("img_jiangbei"+i);
			}
			grp_wininfo =  (Group) editor.findActor("grp_wininfo");
			txt_winmingci = (Label) editor.findActor("txt_winmingci");
			
			txt_winrenshu = (Label) editor.findActor("txt_winrenshu");
			
			txt_jiangli = (Label) editor.findActor("txt_jiangli");
			
			tfRoomInfoWin = (Label) editor.findActor("txt_wininfo");
			
			btnAgainWin.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x,
						float y) {
					Util.playClickSound();
					win.remove();
					screen.screen.addMore();
					super.clicked(event, x, y);
				};
			});

			btnSureWin.addListener(new ClickListener(){
				
				public void clicked(InputEvent event, float x,
						float y) {
					Util.playClickSound();
					win.remove();
					screen.screen.getStage().addActor(new StarParticle());
					super.clicked(event, x, y);
				}
			});
		}
		
		// The Y scale is collapsed before the panel is shown, so the scale-up at the end of the
		// method animates on every call.
		grp_wininfo.addAction(Actions.scaleTo(1, 0));
		screen.screen.getStage().addActor(win);

		// The volume comes from the "winsound" ActionsValues entry and defaults to 0.
		screen.playSound(Constent.win,ActionsValues.__("winsound",ActionsValues.volume,0));
		// optInt yields 0 when index 1 is missing or not a number.
		int mingci = screen.oneRoomData.getJjResult().optInt(1);
		for(int i =0;i<jiangbeis.length;i++){
			// Only the trophy at rank minus 1 is shown; for example, rank 2 shows jiangbeis[1]. A
			// rank of 0 or above 3 matches no index, so all three trophies are hidden.
			if(i==mingci-1){
				jiangbeis[mingci-1].setVisible(true);
			}else{
				jiangbeis[i].setVisible(false);
			}
		}
		txt_winmingci.setText(mingci+"");
		txt_jiangli.setText(screen.oneRoomData.getJjResult().optString(2));
		// Copies the room info text currently shown on the room screen.
		tfRoomInfoWin.setText(screen.roominfo.getText());
		txt_winrenshu.setText(screen.oneRoomData.getJjResult().optString(3));
		grp_wininfo.addAction(Actions.scaleTo(1, 1,0.2f));
	}

	
	public void showLose(){
		// Uses the same lazy one-time setup as showWin, so the lose listeners are attached only
		// once.
		if(lose == null){
			lose = (Group) editor.findActor("grp_lose");
			grp_loseinfo =  (Group) editor.findActor("grp_loseinfo");
			txt_losemingci = (Label) editor.findActor("txt_losemingci");
			
			txt_loserenshu = (Label) editor.findActor("txt_loserenshu");
			
			tfRoomInfoLose = (Label) editor.findActor("txt_loseinfo");
			
			btnAgainLose.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x,
						float y) {
					Util.playClickSound();
					lose.remove();
					screen.screen.addMore();
					super.clicked(event, x, y);
				};
			});

			btnSureLose.addListener(new ClickListener(){
				
				public void clicked(InputEvent event, float x,
						float y) {
					Util.playClickSound();
					lose.remove();
					super.clicked(event, x, y);
				}
			});
		}
		grp_loseinfo.addAction(Actions.scaleTo(1, 0));
		screen.screen.getStage().addActor(lose);
		// The rank is read as a string here, unlike showWin, and is shown exactly as received.
		txt_losemingci.setText(screen.oneRoomData.getJjResult().optString(1));
		tfRoomInfoLose.setText(screen.roominfo.getText());
		txt_loserenshu.setText(screen.oneRoomData.getJjResult().optString(3));
		grp_loseinfo.addAction(Actions.scaleTo(1, 1,0.2f));
		
	}
	@Override
	public void dispose() {
		// Removes the layout group and releases the editor.
		group.remove();
		editor.dispose();
		
	}

}
