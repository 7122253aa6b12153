package org.vellavia.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A Group that draws a drawable stretched to its size behind its children (a layout "Panel" with
 * an "image").
 */
public class PanelGroup extends Group {
	private final Drawable background;

	public PanelGroup(Drawable background) {
		this.background = background;
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		if (background != null) {
			Color c = getColor();
			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
			// Without transform the batch is in the parent's coordinates.
			float x = isTransform() ? 0 : getX();
			float y = isTransform() ? 0 : getY();
			background.draw(batch, x, y, getWidth(), getHeight());
		}
		super.drawChildren(batch, parentAlpha);
	}
}
