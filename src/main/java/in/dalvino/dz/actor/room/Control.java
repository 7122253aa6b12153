package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MySlider;
import org.vellavia.ui.common.MyTextButton;

/**
 * The betting control of one table (layout data/Room/Control/Control.json): fold, check or call,
 * raise (amount chosen with the slider or +/- between the minimum raise and all my chips) and
 * all-in, shown only while it is my turn; and the "I'm back" button while I am away.
 * <p>
 * Sends [7,"roomId"] fold, [8,"roomId"] check, [34,"roomId"] call, [6,raiseTo,"roomId"] raise
 * (raiseTo = my whole bet of this round after the raise), [23,"roomId"] all-in and [41,"roomId"]
 * I'm back.
 */
public class Control extends Group implements Disposable {
	OneRoomScreen screen;
	CocoStudioUIEditor editor;
	Group actions;
	Group raiseGroup;
	MyTextButton fold;
	MyTextButton check;
	MyTextButton call;
	MyTextButton raise;
	MyTextButton allin;
	MyTextButton back;
	ImageButton add;
	ImageButton sub;
	MySlider slider;
	Label raiseText;

	private int toCall;
	/** smallest raise-to total */
	private int minRaise;
	/** my bet of this round plus the chips behind it: the all-in total */
	private int maxRaise;
	private int step = 1;
	private int raiseTo;

	public Control(OneRoomScreen screen) {
		this.screen = screen;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Room/Control/Control.json"), null, null, null,
				Constent.roomScreenAtlasList);
		addActor(editor.createGroup());
		init();
		changeLanText();
		hideAll();
	}

	private void init() {
		actions = (Group) editor.findActor("grp_actions");
		raiseGroup = (Group) editor.findActor("grp_raise");
		fold = (MyTextButton) editor.findActor("btn_fold");
		check = (MyTextButton) editor.findActor("btn_check");
		call = (MyTextButton) editor.findActor("btn_call");
		raise = (MyTextButton) editor.findActor("btn_raise");
		allin = (MyTextButton) editor.findActor("btn_allin");
		back = (MyTextButton) editor.findActor("btn_back");
		add = (ImageButton) editor.findActor("btn_add");
		sub = (ImageButton) editor.findActor("btn_sub");
		slider = (MySlider) editor.findActor("sli_raise");
		raiseText = (Label) editor.findActor("txt_raise");

		fold.addListener(sends(7));
		check.addListener(sends(8));
		call.addListener(sends(34));
		raise.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Raising to all my chips is an all-in.
				if (raiseTo >= maxRaise) {
					send("[23,\"" + roomId() + "\"]");
				} else {
					send("[6," + raiseTo + ",\"" + roomId() + "\"]");
				}
				super.clicked(event, x, y);
			}
		});
		allin.addListener(sends(23));
		back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				huilai();
				super.clicked(event, x, y);
			}
		});
		add.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				setRaiseTo(raiseTo + step);
				super.clicked(event, x, y);
			}
		});
		sub.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				setRaiseTo(raiseTo - step);
				super.clicked(event, x, y);
			}
		});
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				raiseTo = (int) slider.getValue();
				showRaise();
			}
		});
	}

	private String roomId() {
		return screen.oneRoomData.getRoomId();
	}

	/** A button that sends [cmd, "roomId"] for this table. */
	private ClickListener sends(final int cmd) {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				send("[" + cmd + ",\"" + roomId() + "\"]");
				super.clicked(event, x, y);
			}
		};
	}

	/** One action per turn: the buttons go until the next turn. */
	private void send(String cmd) {
		hideActions();
		screen.emit(cmd);
	}

	public void changeLanText() {
		fold.getLabel().setText(Constent.__("fold"));
		check.getLabel().setText(Constent.__("check"));
		allin.getLabel().setText(Constent.__("allin"));
		back.getLabel().setText(Constent.__("imback"));
		call.getLabel().setText(Constent.__("call") + " " + toCall);
		showRaise();
	}

	/**
	 * My turn: toCall chips to call (0 = check), minRaise the smallest raise-to total, clip my bet
	 * of this round, nowScore my chips behind it, bb the big blind (the +/- step).
	 */
	public void showActions(int toCall, int minRaise, int clip, int nowScore, int bb) {
		this.toCall = toCall;
		this.minRaise = minRaise;
		this.maxRaise = clip + nowScore;
		this.step = Math.max(1, bb);
		boolean canCall = toCall > 0 && toCall < nowScore;
		boolean canRaise = nowScore > toCall && minRaise > clip && minRaise < maxRaise;
		check.setVisible(toCall <= 0);
		call.setVisible(canCall);
		call.getLabel().setText(Constent.__("call") + " " + toCall);
		allin.setVisible(nowScore > 0);
		raise.setVisible(canRaise);
		raiseGroup.setVisible(canRaise);
		if (canRaise) {
			slider.setRange(minRaise, maxRaise);
			slider.setStepSize(1);
			setRaiseTo(minRaise);
		}
		actions.setVisible(true);
	}

	private void setRaiseTo(int value) {
		raiseTo = Math.max(minRaise, Math.min(maxRaise, value));
		slider.setValue(raiseTo);
		showRaise();
	}

	private void showRaise() {
		boolean all = raiseTo >= maxRaise && maxRaise > 0;
		raiseText.setText(all ? Constent.__("allin") : Util.getStringForScore(raiseTo));
		raise.getLabel().setText(all ? Constent.__("allin") : Constent.__("raise") + " " + raiseTo);
	}

	public void hideActions() {
		actions.setVisible(false);
	}

	public void showBack() {
		back.setVisible(true);
	}

	public void hideBack() {
		back.setVisible(false);
	}

	public void hideAll() {
		hideActions();
		hideBack();
	}

	/**
	 * I am back: clears my away state and tells the server. Exit calls it before standing up.
	 */
	public void huilai() {
		hideBack();
		if (screen.oneRoomData.isLeave()) {
			screen.emit("[41,\"" + roomId() + "\"]");
		}
		screen.oneRoomData.setLeave(false);
		int seat = screen.oneRoomData.getMySeat();
		if (seat >= 0) {
			screen.zones[seat].hideLeavel();
		}
		screen.screen.actionHideLeave(roomId());
	}

	@Override
	public void dispose() {
		editor.dispose();
	}
}
