/*
 * A message banner that hangs 200 above the top edge, horizontally centred. showMsg swaps in a new
 * label on the render thread and sizes the nine-patch background to it. It then plays a slide-in,
 * wait and remove sequence tuned by "tishi" values from ActionsValues. A click removes it at once,
 * and dispose frees the texture and the last font.
 */
package in.dalvino.dz.actor.common;

import static in.dalvino.dz.constent.Constent.getFontByString;
import static in.dalvino.dz.model.ActionsValues.__;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.tool.Util;

public class TiShi extends Group implements Disposable {

	private Image bg;
	private Texture t;
	private BitmapFont font;
	private Label label;
	private LabelStyle style;

	public TiShi() {

		t = new Texture(Gdx.files.internal("data/comWindow/common/tishiwenben.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The 26-pixel left and right edges stay fixed while the middle stretches, so the
		// background can follow each message's width.
		NinePatch np = new NinePatch(t, 26, 26, 0, 0);
		bg = new Image(np);
		this.addActor(bg);

		this.setPosition(Constent.WIDTH / 2 - bg.getWidth() / 2 + __("tishi", ActionsValues.moveByX, 0f), Constent.HEIGTH + 200);

		final TiShi shi = this;

		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				shi.remove();
				super.clicked(event, x, y);
			}
		});

	}

	
	public void showMsg(final String msg) {

		// Posted through Gdx.app.postRunnable so the font and label are built on the render
		// thread. The previous font is disposed and the previous label removed before they are
		// replaced.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (font != null) {
					font.dispose();
					font = null;
				}

				font = getFontByString(msg, 25);
				style = new LabelStyle(font, Color.YELLOW);
				if (label != null) {
					label.remove();
				}
				label = new Label(msg, style);
				// The background is the label width plus 100. The label spans that width with
				// centred text, e.g. a 200 label gets a 300 background and 50 on each side.
				bg.setWidth(label.getWidth() + 100);
				label.setSize(bg.getWidth(), bg.getHeight());
				label.setAlignment(Align.center);
				addActor(label);

				// Slides to moveToY (half height by default) in 0.2s and waits 2s. It then removes
				// itself and moves back off screen for the next show. Each value can be overridden
				// under the "tishi" key. A message still on its way is replaced, sequence and all.
				clearActions();
				addAction(Actions.sequence(Actions.moveTo(Constent.WIDTH / 2 - bg.getWidth() / 2 + __("tishi", ActionsValues.moveByX, 0), __("tishi", ActionsValues.moveToY, Constent.HEIGTH/ 2), __(
						"tishi", ActionsValues.moveToTime, 0.2f)), Actions.delay(__("tishi", ActionsValues.delay, 2f)), Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						addAction(Actions.moveTo(Constent.WIDTH / 2 - getBg().getWidth() / 2 + __("tishi", ActionsValues.moveByX, 0f), Constent.HEIGTH + 200));

					}
				})));

			}
		});

	}

	public Image getBg() {
		return bg;
	}

	@Override
	public void dispose() {
		// Frees the shared texture and the font of the last message, if there was one.
		t.dispose();
		if (font != null) {
			font.dispose();
		}
	}

}
