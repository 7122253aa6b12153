package org.vellavia.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/**
 * The layout's "TextButton". Its label is not in a table cell but a plain child that covers the
 * button with the text centred, so callers may move or resize it (getLabel().setX(20)) and the
 * button's layout leaves it there. When the button is resized the label takes the new size.
 */
public class MyTextButton extends TextButton {
	public MyTextButton(Label label, TextButtonStyle style) {
		super("", withFont(style, label));
		setLabel(label);
		clearChildren();
		label.setAlignment(Align.center);
		label.setTouchable(Touchable.disabled);
		label.setBounds(0, 0, getWidth(), getHeight());
		addActor(label);
	}

	private static TextButtonStyle withFont(TextButtonStyle style, Label label) {
		if (style.font == null)
			style.font = label.getStyle().font;
		return style;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		Label label = getLabel();
		if (label != null && label.getParent() == this)
			label.setSize(getWidth(), getHeight());
	}
}
