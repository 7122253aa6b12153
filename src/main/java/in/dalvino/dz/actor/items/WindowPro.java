package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Progress bar clip: the bar image is stretched to fullWidth and only the part within this
 * group's width is drawn, so setWidth(fullWidth * fraction) shows that fraction.
 */
public class WindowPro extends Group {

	private final Image image;
	private final float fullWidth;

	public WindowPro(Image image, float fullWidth) {
		this.image = image;
		this.fullWidth = fullWidth;
		image.setPosition(0, 0);
		image.setWidth(fullWidth);
		addActor(image);
		setSize(fullWidth, image.getHeight());
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		if (image != null && image.getHeight() != getHeight()) {
			image.setHeight(getHeight());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if (getWidth() >= fullWidth) {
			super.draw(batch, parentAlpha);
			return;
		}
		boolean transform = isTransform();
		if (transform) {
			applyTransform(batch, computeTransform());
		}
		batch.flush();
		// without a transform the batch is in the parent's space, so the clip starts at x, y
		if (clipBegin(transform ? 0 : getX(), transform ? 0 : getY(), getWidth(), getHeight())) {
			drawChildren(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
		if (transform) {
			resetTransform(batch);
		}
	}
}
