/*
 * Shows broadcast messages: the newest one sits in a single label, and a scrollable, right-aligned
 * list holds up to 30 recent ones. Each listed message owns its own BitmapFont, which is kept in
 * sysFonts at the same index as its label in sysLabels; dispose frees those fonts. Clicking the
 * group toggles the expanded history panel.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.Vector;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;

public class History extends CocosGroup implements Disposable {
	/**
	 * 历史消息
	 */
	Group hisMore;
	/**
	 * SCROLLPANE
	 */
	MyScrollPane myScrollPane;
	Image more;
	/**
	 * 显示最新的一条消息
	 */
	Label txt_history;
	/**
	 * 内容Group
	 */
	Group grp_guangbotexts;
	/**
	 * 字体 用来dispose
	 */
	ArrayList<BitmapFont> sysFonts = new ArrayList<BitmapFont>();
	/**
	 * 广播字Vector
	 */
	Vector<Label> sysLabels = new Vector<Label>();
	
	public History(CocoStudioUIEditor editor, String name) {
		super(editor, name);
		hisMore = (Group) editor.findActor("grp_hismore");
		myScrollPane = (MyScrollPane) editor.findActor("sl_history");
		more = (Image) editor.findActor("img_more");
		txt_history = (Label) editor.findActor("txt_history");
		
		getGroup().addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				hisMore.setVisible(!hisMore.isVisible());
				super.clicked(event, x, y);
			};
		});
	}	
	
	public void addHistory(String str) {
		txt_history.setText(str);
		BitmapFont font = Constent.getFontByString(str,18);
		// The list is capped at 30 entries; at the cap, the oldest font and label are dropped and
		// the content height shrinks by that label's height plus the 5-pixel gap.
		if(sysFonts.size()>=30){
			grp_guangbotexts.setHeight(grp_guangbotexts.getHeight() - sysLabels.get(0).getMinHeight() - 5);
			if (sysFonts.get(0) != null) {
				sysFonts.get(0).dispose();
			} 
			sysFonts.remove(0);
			sysLabels.get(0).remove();
			sysLabels.removeElementAt(0);
		}
		sysFonts.add(font);

		Label.LabelStyle style = new Label.LabelStyle(font, new Color(1, 0.9843137f, 0.49019608f, 1));
		Label lab = new Label(str, style);
		lab.setWidth(myScrollPane.getWidth());
		lab.setWrap(true);
		lab.setX(0);
		lab.setAlignment(Align.right);
		sysLabels.add(lab); 
		// The content group is created on the first add, so the trim above only runs once it
		// exists.
		if (grp_guangbotexts == null) {
			grp_guangbotexts = new Group();
		}
		grp_guangbotexts.addActor(lab);
		grp_guangbotexts.setHeight(grp_guangbotexts.getHeight() + lab.getMinHeight()+5);
		// Lays labels out from newest to oldest: the newest gets y equal to 1.5 times its height,
		// and each older label is stacked above the next one with a 5-pixel gap. For example, with
		// heights of 20, the y values are 30 and then 55.
		for (int m = sysLabels.size()-1; m >=0; m--) {

			if (m == sysLabels.size()-1) {
				sysLabels.get(m).setY(sysLabels.get(m).getMinHeight()/2+sysLabels.get(m).getMinHeight());
			} else {

				sysLabels.get(m).setY(sysLabels.get(m+1).getY()+sysLabels.get(m+1).getMinHeight()+5);
			}
		}

		
		// The widget is set again after each change so the scroll pane picks up the new height.
		myScrollPane.setWidget(grp_guangbotexts);
		
		// Auto-scroll to the newest message is skipped while the user is dragging.
		if(!myScrollPane.isPanning()){
			myScrollPane.setScrollPercentY(1);// 滚动到最新一条消息
		}
	}

	@Override
	public void dispose() {
		// Only the fonts are freed here; the labels stay in the group.
		for (BitmapFont font : sysFonts) {
			font.dispose();
		}
		sysFonts.clear();	
	}

}
