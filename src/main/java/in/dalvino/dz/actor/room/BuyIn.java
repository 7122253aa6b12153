/*
 * Builds the buy-in dialog from a CocoStudio layout and connects its controls to the room data
 * held by the OneRoomScreen. The slider and the plus and minus buttons pick a percentage of the
 * room's maximum buy, with the room minimum as a floor. The amount is kept as text in buyScore,
 * and the buy button parses that text back into the message sent to the server. showBuyIn asks for
 * the player's carried score, puts the dialog on screen and resets every field. The constructor
 * calls init before changeLanText because changeLanText uses buttons that init looks up.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MySlider;
import org.vellavia.ui.common.MyTextButton;

/**
 * @see grp_buyin.json
 */
public class BuyIn implements Disposable{

	ImageButton jia;
	ImageButton jian;
	ImageButton close;
	Label minBuyIn;
	Label MaxBuyIn;
	Label buyScore;
	CheckBox autoBuyIn;
	MySlider slider;
	MyTextButton buyin;
	MyTextButton cancel;

	/**
	 * Owns every actor of the layout; all lookups go through it, and dispose releases it.
	 */
	CocoStudioUIEditor editor;
	Group group;

	OneRoomScreen screen;

	public Group getGroup() {
		return group;
	}

	public BuyIn(OneRoomScreen screen) {

		this.screen = screen;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/Room/grp_buyin/grp_buyin.json"), null, null, null,
				Constent.roomScreenAtlasList);
		editor.createGroup();
		this.group = (Group) editor.findActor("grp_buyin");

		init();
		changeLanText();
	}

	private void init() {

		jia = (ImageButton) editor.findActor("btn_buyin+");
		jian = (ImageButton) editor.findActor("btn_buyin-");
		close = (ImageButton) editor.findActor("btn_close");
		minBuyIn = (Label) editor.findActor("txt_buyin3");
		MaxBuyIn = (Label) editor.findActor("txt_buyin4");
		buyScore = (Label) editor.findActor("txt_buyin6");

		autoBuyIn = (CheckBox) editor.findActor("cb_buyin");

		slider = (MySlider) editor.findActor("sli_buyin");
		// A step of 1 keeps the slider on whole percentages.
		slider.setStepSize(1);
		slider.addListener(new ClickListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// The slider value is read as a percentage of the maximum, floored at the minimum
				// and truncated to an int. Example: with max 2000 and min 200, slider 5 gives 100,
				// which is below 200, so 200 is shown; slider 50 shows 1000.
				float value = slider.getValue() / 100;
				buyScore.setText("" + (int) (screen.oneRoomData.getMaxBuy() * value < screen.oneRoomData.getMinBuy()
						? screen.oneRoomData.getMinBuy() : screen.oneRoomData.getMaxBuy() * value));
				super.touchDragged(event, x, y, pointer);
			}

			// A tap on the track sets the value without a drag.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				touchDragged(event, x, y, pointer);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		jia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Adds 10, capped at 100. Example: 95 goes to 100. The label is recomputed with
				// the same floor rule as dragging.
				slider.setValue(slider.getValue() <= 90 ? slider.getValue() + 10 : 100);
				float value = slider.getValue() / 100;
				buyScore.setText("" + (int) (screen.oneRoomData.getMaxBuy() * value < screen.oneRoomData.getMinBuy()
						? screen.oneRoomData.getMinBuy() : screen.oneRoomData.getMaxBuy() * value));
				super.clicked(event, x, y);
			}
		});
		jian.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Subtracts 10, floored at 0, then recomputes the label the same way.
				slider.setValue(slider.getValue() >= 10 ? slider.getValue() - 10 : 0);
				float value = slider.getValue() / 100;
				buyScore.setText("" + (int) (screen.oneRoomData.getMaxBuy() * value < screen.oneRoomData.getMinBuy()
						? screen.oneRoomData.getMinBuy() : screen.oneRoomData.getMaxBuy() * value));
				super.clicked(event, x, y);
			}
		});

		autoBuyIn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				super.clicked(event, x, y);
				// Saves the box state in the room data so that the next showBuyIn restores it.
				screen.oneRoomData.setAutoBuyIn(autoBuyIn.isChecked());
			}
		});
		buyin = (MyTextButton) editor.findActor("btn_buyin");
		buyin.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 首先 判断身上分数
				Util.playClickSound();
				// If the carried score is below the room minimum, the dialog closes and a tip
				// offers to open the mall instead of buying.
				if (screen.oneRoomData.getGetNowScore() < screen.oneRoomData.getMinBuy()) {
					getGroup().remove();
					screen.screen.showTip(Constent.__("NotEnoughGold"), new TipEvent() {
						@Override
						public void queding() {// 进去商城界面
							screen.screen.GAME.showMall();
						}
					}, null, true, false);
				} else {
					// While txt_buyin1 still shows the "getscore..." placeholder that showBuyIn
					// set, no buy message is sent and the dialog stays open.
					if (!getNowScore().getText().toString().equals(Constent.__("getscore") + "...")) {
						group.remove();
						// Message 2 carries the seat position, the amount parsed from buyScore and
						// the table number. Parsing works because every handler writes buyScore as
						// an int.
						screen.emit("[2," + screen.getPos() + ","
								+ Integer.parseInt(buyScore.getText().toString()) + ",\"" + screen.oneRoomData.getZuoziNum()
								+ "\"]");
						// 补充服务器未响应提示文字
						if (!screen.oneRoomData.isReadCmd())
							screen.screen.showTishi(Constent.__("pleasewaitbuyin"));

					}
					super.clicked(event, x, y);
				}
			}
		});
		cancel = (MyTextButton) editor.findActor("btn_buyincancel");
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Cancel, like close, only detaches the dialog and leaves the room data untouched.
				group.remove();
				super.clicked(event, x, y);
			}
		});
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				group.remove();
				super.clicked(event, x, y);
			}
		});
	}

	public void changeLanText() {
		((Label) editor.findActor("txt_buyin0")).setText(Constent.__("ownscore"));
		((Label) editor.findActor("txt_buyin7")).setText(Constent.__("autobuyin"));
		((Label) editor.findActor("txt_buyin2")).setText(Constent.__("lowest"));
		((Label) editor.findActor("txt_buyin5")).setText(Constent.__("highest"));
		((Label) editor.findActor("txt_buyin8")).setText(Constent.__("nowcheck"));
		// Needs buyin and cancel, which init assigns, so it must run after init.
		buyin.getLabel().setText(Constent.__("buyin"));
		cancel.getLabel().setText(Constent.__("cancel"));
		((Label) editor.findActor("txt_buyin1")).setText(Constent.__("getscore") + "...");

	}

	/**
	 * Sends request 42 for the carried score first, then shows the dialog and resets its fields to
	 * the placeholder, the room limits and the saved auto-buy flag.
	 */
	public void showBuyIn() {
		// 请求携带信息
		screen.emit("[42,\"" + screen.oneRoomData.getZuoziNum() + "\"]");
		screen.screen.blurAddWindow(group);
		show();
		((Label) editor.findActor("txt_buyin1")).setText(Constent.__("getscore") + "...");
		minBuyIn.setText("" + screen.oneRoomData.getMinBuy());
		MaxBuyIn.setText("" + screen.oneRoomData.getMaxBuy());
		autoBuyIn.setChecked(screen.oneRoomData.isAutoBuyIn());
		// The amount and the slider start at the minimum and 0, which matches the floor rule used
		// by every handler.
		buyScore.setText("" + screen.oneRoomData.getMinBuy());
		slider.setValue(0);
	}

	public void show() {
		Constent.showGroup((Group) editor.findActor("grp_buy"));
	}

	public Label getBuyScore() {
		return buyScore;
	}

	public Label getMinBuyIn() {
		return minBuyIn;
	}

	public Label getMaxBuyIn() {
		return MaxBuyIn;
	}

	/**
	 * Looks the label up each time. It is the same label that showBuyIn resets to the placeholder
	 * and that the buy handler checks.
	 */
	public Label getNowScore() {
		return (Label) editor.findActor("txt_buyin1");
	}

	@Override
	public void dispose() {
		// Releases the layout through its editor.
		editor.dispose();
	}
}
