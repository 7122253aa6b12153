/*
 * Builds an in-game info window from a CocoStudio layout with two tabs: hand odds and hand-type
 * help. The actors are found by fixed names. txt_glinfo7–10 hold odds names and 11–14 hold their
 * percentages, img_glinfo0–1 are the player's hand and img_glinfo2–6 are the community cards.
 * Outside code fills the window by calling showComCard and showGail, and it writes the labels and
 * hand images returned by the getters. initGl clears all of this and detaches the window so it can
 * be filled again.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;

public class GameInfo extends Group implements Disposable {
	private Group grp_glinfo, grp_help;
	private MyTextButton btn_glinfo, btn_help;
	private ImageButton btn_close;
	/**
	 * Five community-card slots, in layout order img_glinfo2 to img_glinfo6.
	 */
	private ArrayList<Image> comcards = new ArrayList<>();
	private Label type, turn, pl1, gen, di;
	private Image hand0, hand1;
	private CocoStudioUIEditor editor;

	public GameInfo() {
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/gameinfo/GameInfo.json"), null, null,
				null, null, true);
		addActor(editor.createGroup());
		init();
		changeLanText();
		addListener();
		showUserInfo(true);
	}

	private void init() {
		grp_glinfo = (Group) editor.findActor("grp_glinfo");
		grp_help = (Group) editor.findActor("grp_help");
		btn_glinfo = (MyTextButton) editor.findActor("btn_glinfo");
		btn_help = (MyTextButton) editor.findActor("btn_help");
		btn_close = (ImageButton) editor.findActor("btn_close");
		type = (Label) editor.findActor("txt_glinfo5");
		turn = (Label) editor.findActor("txt_glinfo4");
		pl1 = (Label) editor.findActor("txt_glinfo16");
		gen = (Label) editor.findActor("txt_glinfo17");
		di = (Label) editor.findActor("txt_glinfo18");
		hand0 = (Image) editor.findActor("img_glinfo0");
		hand1 = (Image) editor.findActor("img_glinfo1");
		// Indexes 2 to 6 give exactly the five community slots that showComCard relies on.
		for (int i = 2; i < 7; i++) {
			Image card = (Image) editor.findActor("img_glinfo" + i);
			comcards.add(card);
		}
	}

	public void changeLanText() {
		btn_glinfo.getLabel().setText(Constent.__("rateinfo"));
		btn_help.getLabel().setText(Constent.__("typehelp"));
		((Label) editor.findActor("txt_glinfo0")).setText(Constent.__("nowturn"));
		((Label) editor.findActor("txt_glinfo1")).setText(Constent.__("cardStyle"));
		((Label) editor.findActor("txt_glinfo2")).setText(Constent.__("selfcards"));
		((Label) editor.findActor("txt_glinfo3")).setText(Constent.__("comcards"));
		((Label) editor.findActor("txt_glinfo6")).setText(Constent.__("cardsrate"));
		((Label) editor.findActor("txt_glinfo15")).setText(Constent.__("poolodds"));
		btn_glinfo.getLabel().setText(Constent.__("rateinfo"));
		btn_help.getLabel().setText(Constent.__("typehelp"));
		// The help rows are reversed: txt_help0 gets Constent.suit[9] and txt_help9 gets suit[0],
		// so suit needs at least ten entries.
		for (int i = 0; i < 10; i++) {
			((Label) editor.findActor("txt_help" + i)).setText(Constent.suit[9 - i]);
		}
	}

	private void addListener() {
		btn_glinfo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showUserInfo(true);
				super.clicked(event, x, y);
			}
		});
		btn_help.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				showUserInfo(false);
				super.clicked(event, x, y);
			}
		});
		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Only detaches the window; the editor is not disposed, so the same instance can
				// be shown again.
				remove();
				super.clicked(event, x, y);
			}
		});
	}

	public void show() {
		Constent.showGroup(((Group) editor.findActor("grp_gameinfo")));
	}

	/**
	 * The active tab's button is made untouchable so that only the other tab can be clicked.
	 */
	private void showUserInfo(boolean isShow) {
		btn_glinfo.setChecked(isShow);
		btn_help.setChecked(!isShow);
		grp_glinfo.setVisible(isShow);
		grp_help.setVisible(!isShow);
		btn_glinfo.setTouchable(isShow ? Touchable.disabled : Touchable.enabled);
		btn_help.setTouchable(isShow ? Touchable.enabled : Touchable.disabled);
	}

	/**
	 * Uses at most five card codes and ignores the rest. Slots past the array length keep their
	 * previous visibility, which initGl resets to hidden.
	 */
	public void showComCard(JSONArray array) {
		int size = 5;
		if (array.length() <= 5) {
			size = array.length();
		}
		for (int i = 0; i < size; i++) {
			comcards.get(i).setVisible(true);
			Constent.setDrawable(comcards.get(i), array.optString(i));
		}
	}

	public void hideGaiLv() {
		// Blanks the four odds names (labels 7–10) and their four percentages (labels 11–14).
		for (int i = 0; i < 4; i++) {
			((Label) editor.findActor("txt_glinfo" + (i + 7))).setText("");
			((Label) editor.findActor("txt_glinfo" + (i + 11))).setText("");
		}
	}

	/**
	 * Detaches the window before clearing the turn, type, labels, hand images, odds and community
	 * cards, ready for the next fill.
	 */
	public void initGl() {
		remove();
		type.setText("");
		pl1.setText("");
		gen.setText("");
		di.setText("");
		turn.setText("");
		hand0.setVisible(false);
		hand1.setVisible(false);
		hideGaiLv();
		for (int i = 0; i < comcards.size(); i++) {
			comcards.get(i).setVisible(false);
		}
	}

	/**
	 * Each element is a pair [gailvs index, percent], up to four rows. For example, [[2,35]] puts
	 * gailvs[2] in txt_glinfo7 and "35%" in txt_glinfo11.
	 */
	public void showGail(JSONArray array) {
		int nums = 4;
		if (array.length() <= 4) {
			nums = array.length();
		}
		for (int i = 0; i < nums; i++) {
			((Label) editor.findActor("txt_glinfo" + (i + 7))).setText(Constent.gailvs[array.optJSONArray(i).optInt(0)]);
			((Label) editor.findActor("txt_glinfo" + (i + 11)))
					.setText(new StringBuilder().append(array.optJSONArray(i).optInt(1)).append("%").toString());
		}
	}

	public Image getHandCard(int m) {
		// Any value other than 0 returns the second hand image.
		return m == 0 ? hand0 : hand1;
	}

	public Label getDi() {
		return di;
	}

	public Label getTurn() {
		return turn;
	}

	public Label getType() {
		return type;
	}

	public Label getPl1() {
		return pl1;
	}

	public Label getGen() {
		return gen;
	}

	@Override
	public void dispose() {
		editor.dispose();
	}
}
