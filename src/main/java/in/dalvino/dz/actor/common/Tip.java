/*
 * A confirm dialog loaded from a CocoStudio layout, with a wrapping text label, OK and cancel
 * buttons and a close button. Every button removes the dialog and empties the label. showTip fills
 * it in only while the label is empty or shows the exitGame text. Otherwise it just shows the
 * group and keeps the text and handlers already set. Each accepted call sets the buttons shown and
 * replaces the OK and cancel listeners with ones that run the given events.
 */
package in.dalvino.dz.actor.common;

import static in.dalvino.dz.constent.Constent.__;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;

public class Tip extends Group {
    /**
     * Built when the field is initialised, so findActor works in the constructor below.
     */
    CocoStudioUIEditor tipEditor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/tips/Tip.json"), null,
            null, null, null, true);
    ImageButton btn_close;
    MyTextButton btn_quxiao;
    MyTextButton btn_queding;
    Group tipGroup;
    Label tipLab;
    float defaultX;

    public Tip() {
        this.addActor(tipEditor.createGroup());

        tipLab = (Label) tipEditor.findActor("txt_tip");
        tipLab.setWrap(true);
        tipLab.setText("");
        btn_close = (ImageButton) tipEditor.findActor("btn_close");
        btn_quxiao = (MyTextButton) tipEditor.findActor("btn_quxiao");
        btn_queding = (MyTextButton) tipEditor.findActor("btn_queding");

        // The OK button's layout x, restored whenever the cancel button is shown.
        defaultX = btn_queding.getX();

        // These first listeners just close the tip. showTip replaces the ones on OK and cancel,
        // but the close button keeps this one.
        btn_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                Tip.this.remove();
                tipLab.setText("");
                super.clicked(event, x, y);
            }
        });

        btn_quxiao.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                Tip.this.remove();
                tipLab.setText("");
                super.clicked(event, x, y);
            }
        });

        btn_queding.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                Tip.this.remove();
                tipLab.setText("");
                super.clicked(event, x, y);
            }
        });

        this.changeLanText();

    }

    public void show() {
        Constent.showGroup((Group) tipEditor.findActor("grp_tip"));
    }

    public void showTip(final String tishi, final TipEvent quedingEvent, final TipEvent quxiaoEvent,
            boolean isShowCancel, boolean isShowClose) {

        // The group is shown before the check below, so a call that the check turns away still
        // makes it visible.
        this.show();

        if (this.tipLab.getText().toString().equals(__("exitGame")) || this.tipLab.getText().toString().equals("")) {

            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    System.err.println("显示提示:" + tishi);

                    // Set on the render thread through postRunnable, so the text appears after the
                    // buttons are set up below.
                    tipLab.setText(tishi);
                }
            });

            btn_quxiao.setVisible(isShowCancel);
            btn_close.setVisible(isShowClose);
            // Without cancel, OK is centred on the screen width, e.g. a 200-wide button on a 1280
            // screen sits at x 540.
            btn_queding.setX(isShowCancel ? defaultX : Constent.WIDTH / 2 - btn_queding.getWidth() / 2);

            // Replaces the earlier listener. A null event only closes the tip.
            btn_queding.clearListeners();
            btn_queding.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Util.playClickSound();
                    Tip.this.remove();
                    tipLab.setText("");
                    if (quedingEvent != null)
                        quedingEvent.queding();
                    super.clicked(event, x, y);
                }
            });
            btn_quxiao.clearListeners();
            // The cancel handler runs the cancel event's queding method, after the same removal
            // and clearing as OK.
            btn_quxiao.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Util.playClickSound();
                    Tip.this.remove();
                    tipLab.setText("");
                    if (quxiaoEvent != null)
                        quxiaoEvent.queding();
                    super.clicked(event, x, y);
                }
            });
        }
    }

    public void changeLanText() {
        ((Label) tipEditor.findActor("txt_title")).setText(__("remind"));
        btn_quxiao.getLabel().setText(__("cancel"));
        btn_queding.getLabel().setText(__("ok"));
    }

}
