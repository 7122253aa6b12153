package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;

/**
 * One award slot of the Award window (an online or a login award). Its actors live in Award.json,
 * named after the kind ("online" or "login") and the slot index, e.g. for online slot 0:
 * grp_onlineAward0 (the slot, dimmed once claimed), txt_onlineAward0 (the amount) and
 * img_onlineGet0 (the claimed mark). A name the layout lacks is skipped.
 */
class oneAward {
	int index;
	int[] awards;
	String kind;
	Group group;
	Label amount;
	Image getMark;
	boolean isGet = false;

	/**
	 * awards holds the amount of every slot; this slot shows awards[index].
	 */
	oneAward(CocoStudioUIEditor editor, int index, int[] awards, String kind) {
		this.index = index;
		this.awards = awards;
		this.kind = kind;
		group = find(editor, "grp_" + kind + "Award" + index, Group.class);
		amount = find(editor, "txt_" + kind + "Award" + index, Label.class);
		getMark = find(editor, "img_" + kind + "Get" + index, Image.class);
		changeText();
		setGet(false);
	}

	private static <T extends Actor> T find(CocoStudioUIEditor editor, String name, Class<T> type) {
		Actor actor = editor.findActor(name);
		return type.isInstance(actor) ? type.cast(actor) : null;
	}

	/** The amount text, e.g. "+1,000 chips" in the current language. */
	void changeText() {
		if (amount != null) {
			amount.setText("+" + Util.getStringForScore(awards[index]) + " " + Constent.__("jinbi"));
		}
	}

	/**
	 * true shows the slot as claimed: the mark is shown and the slot is drawn at half alpha.
	 */
	void setGet(boolean isGet) {
		this.isGet = isGet;
		if (getMark != null) {
			getMark.setVisible(isGet);
		}
		if (group != null) {
			group.getColor().a = isGet ? 0.5f : 1f;
		}
	}
}
