/*
 * Builds one 1165 by 140 row of a task list and updates it from task data. The constructor lays
 * out every actor once, using the GameTask's atlas and fonts, with empty texts. init then fills
 * the row from a JSON task record and chooses between the progress bar with its count, the claim
 * button and the completion image. setPro and setComplete later change the same actors. Both
 * depend on the repeattime that init stores, so init has to run first.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import in.dalvino.dz.actor.comwindow.GameTask;
import in.dalvino.dz.constent.Constent;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTaskItem {

	/**
	 * One icon per task type, all placed at the same spot and hidden. init shows the one whose
	 * index equals the record's "type", so the order of iconNames decides which image each type
	 * gets.
	 */
	private Image[] icons=new Image[4];
	private String[] iconNames={"renwucaifu","renwuchangci","renwudengji","renwusaishi"};
	private Group group=new Group();
	private Label txt_title;
	private Label txt_name;
	private Label txt_award;
	private Group grp_jinxin;
	private Image probg;
	private WindowPro pro;
	private Label txt_jindushuzi;
	private ImageButton btn_lingjiang;
	private Label btn_label;
	private Image img_wangcheng;
	public Group getGroup() {
		return group;
	}
	/**
	 * Target count stored by init and used as the divisor in setPro. It stays 0 until init has
	 * run.
	 */
	private int repeattime;
	public OneTaskItem(GameTask task){
		group.setSize(1165, 140);
		Image fengexian=new Image(task.atlas.findRegion("renwufengexian"));
		group.addActor(fengexian);
		
		for(int i=0;i<icons.length;i++){
			icons[i]=new Image(task.atlas.findRegion(iconNames[i]));
			icons[i].setPosition(28, 32);
			icons[i].setVisible(false);
			group.addActor(icons[i]);
		}
		
		Label.LabelStyle titleStyle=new Label.LabelStyle(task.titleFont, Color.YELLOW);
		txt_title=new Label("", titleStyle);
		txt_title.setPosition(202, 80);
		txt_title.setAlignment(Align.left);
		group.addActor(txt_title);
		
		Label.LabelStyle nameStyle=new Label.LabelStyle(task.jinduFont, new Color(150f/255f, 150f/255f, 150f/255f, 1));
		txt_name=new Label("", nameStyle);
		txt_name.setPosition(203,40);
		txt_name.setAlignment(Align.left);
		group.addActor(txt_name);
		
		Image jinbiIcon=new Image(task.atlas.findRegion("renwuchouma"));
		jinbiIcon.setPosition(583,46);
		group.addActor(jinbiIcon);
		
		Label.LabelStyle awardStyle=new Label.LabelStyle(task.awaradFont, Color.YELLOW);
		txt_award=new Label("", awardStyle);
		txt_award.setPosition(637,65);
		txt_award.setAlignment(Align.left);
		group.addActor(txt_award);
		
		grp_jinxin=new Group();
		grp_jinxin.setSize(300, 140);
		grp_jinxin.setPosition(865,0);
		group.addActor(grp_jinxin);
		
		probg=new Image(task.atlas.findRegion("renwujindubeijing"));
		probg.setPosition(2, 71);
		grp_jinxin.addActor(probg);
		
		// 232 is the full bar length used everywhere in this class, and the bar's fill follows its
		// width. Starting at width 0 shows no progress.
		pro=new WindowPro(new Image(task.atlas.findRegion("renwujindu")), 232);
		pro.setWidth(0);
		pro.setPosition(3, 71);
		grp_jinxin.addActor(pro);
		
		Label.LabelStyle jinduStyle=new Label.LabelStyle(task.jinduFont, Color.YELLOW);
		txt_jindushuzi=new Label(Constent.__("Complete")+": ", jinduStyle);
		txt_jindushuzi.setPosition(3,30);
		txt_jindushuzi.setAlignment(Align.left);
		grp_jinxin.addActor(txt_jindushuzi);
		
		// The button sits over the right-hand area that grp_jinxin also occupies. Visibility set
		// in init, setPro and setComplete decides what the player sees there.
		btn_lingjiang=new ImageButton(new TextureRegionDrawable(task.atlas.findRegion("lingqujiangli1")), new TextureRegionDrawable(task.atlas.findRegion("lingqujiangli2")));
		btn_lingjiang.setPosition(863,22);
		group.addActor(btn_lingjiang);
		
		btn_label=new Label(Constent.__("Canget"), new Label.LabelStyle(task.titleFont, Color.WHITE));
		btn_label.setSize(btn_lingjiang.getWidth(), btn_lingjiang.getHeight());
		btn_label.setAlignment(Align.center);
		// The label is a child of the button and is sized to it, so the text stays centred on the
		// button wherever the button is placed.
		btn_lingjiang.addActor(btn_label);
		
		img_wangcheng=new Image(task.atlas.findRegion("renwuyiwancheng"));
		img_wangcheng.setPosition(879,20);
		group.addActor(img_wangcheng);
		
	}
	/**
	 * 在组件title等设置好的基础上，再设置进度时间和按钮可否点击领奖的状态
	 * @param jo，包含相关任务信息，id 组件id，repeatTime完成所需次数
	 * ，time进度
	 */
	public void init(JSONObject jo,boolean isCompleted) {
		// Missing keys fall back to optString/optInt defaults, so only jo.put can throw here.
		try {
			boolean isGetBtn = false;
			String id=jo.optString("id");
			int repeatTime=jo.optInt("repeatTime");
			int time=jo.optInt("time");
			group.setName(id);
			setRepeattime(repeatTime);
			// Caps progress at the target and writes the capped value back into the caller's
			// object. Example: repeatTime 5 and time 7 give "5/5", a full bar and a visible claim
			// button.
			if (time>=repeatTime) {
				time=repeatTime;
				jo.put("time", repeatTime);
				isGetBtn=true;
			}
			System.out.println("detail:"+jo.optString("detail"));
			// The type must be 0 to 3 or the array index fails. A missing type reads as 0.
			icons[jo.optInt("type")].setVisible(true);
			txt_title.setText(jo.optString("title"));
			txt_name.setText(jo.optString("detail"));
			txt_award.setText(jo.optString("reward"));
			txt_jindushuzi.setText(Constent.__("Complete")+": "+time+"/"+repeatTime);
			grp_jinxin.setVisible(!isCompleted);
			// A completed task always gets the full 232. Otherwise, for example, 2 of 5 gives 232
			// * 0.4 = 92.8.
			pro.setWidth(232*(isCompleted?1:time/(float)repeatTime));
			// The claim button appears only while the task is not completed and its target has
			// been reached.
			btn_lingjiang.setVisible(isCompleted?false:isGetBtn);
			img_wangcheng.setVisible(isCompleted);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only ever shows the claim button; nothing in this method hides it again.
	 */
	public void setGanGet(){
		btn_lingjiang.setVisible(!false);
	}
	/**
	 * Same capping as init, without writing anything back. Example: repeattime 3 and time 4 show
	 * "3/3", a full bar and the claim button. Below the target, the button's visibility is left
	 * unchanged.
	 */
	public void setPro(int time){
		if (time >= getRepeattime()) {
			time = getRepeattime();
			setGanGet();
		}
		pro.setWidth(232*(time/(float)getRepeattime()));
		txt_jindushuzi.setText(Constent.__("Complete")+": "+time+"/"+getRepeattime());
	}
	/**
	 * Hides the progress parts one by one rather than hiding grp_jinxin, and leaves the bar at
	 * full width.
	 */
	public void setComplete(){
		txt_jindushuzi.setVisible(false);
		pro.setWidth(232);
		pro.setVisible(false);
		probg.setVisible(false);
		btn_lingjiang.setVisible(false);
		img_wangcheng.setVisible(true);
	}	
	public ImageButton getBtn_lingjiang() {
		return btn_lingjiang;
	}
	public int getRepeattime() {
		return repeattime;
	}
	public void setRepeattime(int repeattime) {
		this.repeattime = repeattime;
	}
}
