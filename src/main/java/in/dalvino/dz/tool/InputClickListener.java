/*
 * Opens the platform's text-input dialog when the actor is clicked and copies the confirmed text
 * into the given TextField; cancelling leaves the field unchanged.
 */
package in.dalvino.dz.tool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class InputClickListener extends ClickListener {
	private final String defaultTitleText;
	private final String defaultText;
	private final TextField tf;

	InputClickListener(String defaultTitleText, String defaultText,
			TextField tf) {
		super();
		this.defaultTitleText = defaultTitleText;
		this.defaultText = defaultText;
		this.tf = tf;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Gdx.input.getTextInput(new TextInputListener() {

			public void input(String text) {
				// trim() drops the outer whitespace and every inner space is then removed, so " a
				// b " becomes "ab".
				tf.setText(text.trim().replaceAll(" ", ""));
			}

			public void canceled() {
			}

		}, defaultTitleText, defaultText, "");
		super.clicked(event, x, y);
	}
}
