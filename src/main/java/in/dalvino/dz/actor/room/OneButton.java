/*
 * Represents one room entry in a room list as a Group built from the OneButton layout file. The
 * entry shows either a label, carrying the type and id or a countdown, or two small card faces,
 * along with status images (a blinking tip, leave, out and now) that the show and hide methods
 * switch on and off. act() counts the time field down by one for each elapsed second and rewrites
 * the label as MM:SS. Clicking the unselected image asks GAME.startScreen to show this room.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.json.JSONArray;

/**
 * roombutton
 * @ClassName: OneButton 
 */
public class OneButton extends Group implements Disposable{
	CocoStudioUIEditor editor;
	//房间未选中“Nocheck”
	private Image noCheck;
	//房间选中“check”
	private Image check;
	//房间号
	private Label tfId;
	//小卡牌
	private Image card0;
	private Image card1;
	//tip
	private Image tip;
	//leave
	private Image leave;
	//out
	private Image out;
	//now
	private Image now;
	//房间id
	private String id;
	float stateTime;
	private int time = 0;
	private String type;
	GameMain GAME;
	
	/**
	 * 构造器
	 * @param id
	 * @param type
	 * @param GAME
	 */
	public OneButton(String id, String type,GameMain GAME) {
		setId(id);
		this.type = type;
		// A type equal to the localised "SNG" string is stored as the plain "SNG", which is what
		// the label text shows.
		if(type.equals(Constent.__("SNG"))){
			this.type = "SNG";
		}
		this.GAME = GAME;
		editor = new CocoStudioUIEditor(Gdx.files
				.internal("data/Room/OneButton/OneButton.json"), null, null, null, Constent.roomScreenAtlasList);  
		Group group = editor.createGroup();
		// Takes its size from the layout group so that bounds and hit testing match the loaded
		// layout.
		this.setSize(group.getWidth(), group.getHeight());
		this.addActor(group);
		init();
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	
	}
	public Image getNoCheck() {
		return noCheck;
	}
	public void setNoCheck(Image noCheck) {
		this.noCheck = noCheck;
	}
	public Image getCheck() {
		return check;
	}
	public void setCheck(Image check) {
		this.check = check;
	}
	public Label getTfId() {
		return tfId;
	}
	public void setTfId(Label tfId) {
		this.tfId = tfId;
	}
	public Image getCard0() {
		return card0;
	}
	public void setCard0(Image card0) {
		this.card0 = card0;
	}
	public Image getCard1() {
		return card1;
	}
	public void setCard1(Image card1) {
		this.card1 = card1;
	}
	public Image getTip() {
		return tip;
	}
	public void setTip(Image tip) {
		this.tip = tip;
		// Assigning the tip image also starts an endless blink: it fades to the "tip" alpha,
		// default 0, over the "tip" time, default 0.5 seconds, then back to full opacity over 1
		// second.
		tip.addAction(Actions.forever(Actions.sequence(Actions.alpha(ActionsValues.__("tip", ActionsValues.alpha, 0),
				ActionsValues.__("tip",ActionsValues.alphaTime,0.5f)), 
				Actions.alpha(1, 1))));
	}
	public Image getLeave() {
		return leave;
	}
	public void setLeave(Image leave) {
		this.leave = leave;
	}
	public Image getOut() {
		return out;
	}
	public void setOut(Image out) {
		this.out = out;
	}
	public Image getNow() {
		return now;
	}
	public void setNow(Image now) {
		this.now = now;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 *初始化 发现actor
	 */
	private void init(){
		// Every actor is assigned before showId() and changeStyle() run, because both use these
		// fields.
		setNoCheck((Image) editor.findActor("img_nocheck"));
		setCheck((Image) editor.findActor("img_check"));
		setTfId((Label) editor.findActor("txt_id"));
		setCard0((Image) editor.findActor("img_card0"));
		setCard1((Image) editor.findActor("img_card1"));
		setLeave((Image) editor.findActor("img_leave"));
		setTip((Image) editor.findActor("img_tip"));
		setOut((Image) editor.findActor("img_out"));
		setNow((Image) editor.findActor("img_now"));
		
		showId();
		// The image is made touchable explicitly so that its click listener receives input.
		noCheck.setTouchable(Touchable.enabled);
		noCheck.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x,
					float y) {
				//锦标赛的房间不能选
				if(!type.equals("MTT ")){
					Util.playClickSound();
					System.out.println("显示房间："+id);
					// Without a start screen, the click does nothing beyond the check above.
					if(GAME.startScreen != null){
						GAME.startScreen.showRoom(id);
					}
				}
				
				super.clicked(event, x, y);
			}
		});
		
		changeStyle();
	}
	
	/**
	 * 切换语言
	 */
	public void changeText(){
		if(!type.equals("MTT ")){
			tfId.setText(type+id);
		}
	}
	
	@Override
	public void act(float delta) {
		 super.act(delta);
		// The countdown runs only while time is positive. The accumulated delta is reset to 0 at
		// each full second, so any fraction past 1 is dropped; at a 0.016-second delta, a step
		// takes about 63 frames.
		if(time > 0){
			stateTime += delta;
			if(stateTime >= 1){
				stateTime = 0;
				time--;
				showTime();
			}
		}
	}
	
	/**
	 * 显示时间
	 */
	private void showTime(){
		// For example, 125 seconds gives "SNG 02:05" and 45 seconds gives "SNG 00:45"; minutes of
		// 10 or more are not padded, so 600 gives "SNG 10:00".
		int m = time/60;
		if(m > 0){
			int s = time%60;
			tfId.setText(type+" "+( m>=10?m:("0"+m))+":"+( s>=10?s:("0"+s)));
		}else{
			int s = time;
			tfId.setText(type+" "+"00:"+( s>=10?s:("0"+s)));
		}
	}
	
	/**
	 * 更改皮肤
	 */
	public void changeStyle(){
		// The textures are looked up by the current background style: entry 1 is the selected
		// image and entry 2 the unselected one. This runs in init and can be called again to
		// reskin the entry.
		check.setDrawable(new TextureRegionDrawable(Constent.stylesMap.get(Constent.styles[0][Setting.bgstyle]).get(1)));
		noCheck.setDrawable(new TextureRegionDrawable(Constent.stylesMap.get(Constent.styles[0][Setting.bgstyle]).get(2)));
	}
	
	/**
	 * 隐藏房间
	 */
	public void hideDesk(){
		// The selected and unselected images swap, and "now" follows the selected state.
		noCheck.setVisible(true);
		check.setVisible(false);
		now.setVisible(false);
	}
	/**
	 * 显示房间
	 */
	public void showDesk(){
		noCheck.setVisible(false);
		check.setVisible(true);
		now.setVisible(true);
	}
	/**
	 * 显示房间号
	 */
	public void showId(){
		// Resets the entry to the id view, hiding both cards and the tip.
		tfId.setText(type+id);
		tfId.setVisible(true);
		card0.setVisible(false);
		card1.setVisible(false);
		tip.setVisible(false);
		
	}
	/**
	 * 隐藏房间号
	 */
	public void hideId(){
		tfId.setVisible(false);
		
	}
	/**
	 * 当前是否显示tip
	 * @return
	 */
	public boolean isShowTip(){
		return tip.isVisible();
	}
	/**
	 * 显示tip
	 */
	public void showTip(){
		// Tip, out and leave partly exclude one another: showTip hides out, showOut hides tip and
		// leave, and showLeave hides tip and out.
		tip.setVisible(true);
		out.setVisible(false);
	}
	/**
	 * 隐藏tip
	 */
	public void hideTip(){
		tip.setVisible(false);
		
	}
	/**
	 * 显示out
	 */
	public void showOut(){
		out.setVisible(true);
		tip.setVisible(false);
		leave.setVisible(false);
		
	}
	/**
	 * 隐藏out
	 */
	public void hideOut(){
		out.setVisible(false);
		
	}
	public boolean isLeave(){
		return leave.isVisible();
	}
	public void showLeave(){
		leave.setVisible(true);
		tip.setVisible(false);
		out.setVisible(false);
	}
	public void hideLeave(){
		leave.setVisible(false);
	}

	//隐藏底牌
	public void hideCard(){
		card0.setVisible(false);
		card1.setVisible(false);
		// Restores the label that showCardForString hid.
		tfId.setText(type+id);
		tfId.setVisible(true);
	}

	//显示底牌
	public void showCard(JSONArray arrayList){

		// Uses the first two array entries; optString passes an empty string when an entry is
		// missing.
		showCardForString(arrayList.optString(0),arrayList.optString(1));

	}

	//显示底牌牌面
	private void showCardForString(String card0Name ,String card1Name ){

		Constent.setMinDrawable(card0, card0Name);
		card0.setVisible(true);
		Constent.setMinDrawable(card1, card1Name);
		card1.setVisible(true);
		// The card faces replace the id label until hideCard or showId brings it back.
		hideId();
	}
	@Override
	public void dispose() {
		// Releases only the editor; the group stays wherever its owner placed it.
		editor.dispose();
	}
}
