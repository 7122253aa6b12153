/*
 * Password variant of the click-to-type listener: a click opens the platform's text dialog, and
 * confirmed text is reduced to ASCII letters and digits before it goes into the field, which is
 * then masked with Constent.pwdc.
 */
package in.dalvino.dz.tool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import in.dalvino.dz.constent.Constent;

class PwdInputClickListener extends ClickListener {
	private final String defaultTitleText;
	private final String defaultText;
	private final TextField tf;

	PwdInputClickListener(String defaultTitleText, String defaultText,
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
				// Spaces go first and then any other non-alphanumeric character, so " ab 12# "
				// becomes "ab12".
				tf.setText(Util.StringNoChinese(text.trim().replaceAll(" ", "")));
				// Masking starts only after the first confirmed entry; a cancel leaves the field's
				// mode as it was.
				tf.setPasswordCharacter(Constent.pwdc);
				tf.setPasswordMode(true);
			}

			public void canceled() {
			}

		}, defaultTitleText, defaultText, "");
		super.clicked(event, x, y);
	}
}
