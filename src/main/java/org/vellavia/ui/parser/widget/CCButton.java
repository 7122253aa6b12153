/*
 * Turns a layout "Button" into an ImageButton whose up, down and disabled drawables come from the
 * normal, pressed and disabled names, all cut with the same nine-patch split, and lays an optional
 * text label over it.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.utils.Align;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.TTFLabel;

public class CCButton extends WidgetParser{

	@Override
	public String getClassName() {
		return "Button";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		int[] split=option.getNinePatch();
		// The state drawables are the button's background, stretched to its size.
		ImageButtonStyle style=new ImageButtonStyle();
		style.up=editor.getDrawable(option.getNormal(), split);
		style.down=editor.getDrawable(option.getPressed(), split);
		style.disabled=editor.getDrawable(option.getDisabled(), split);
		ImageButton button=new ImageButton(style);
		String text=option.getText();
		// The text defaults to "", so a button without text gets no label child at all.
		if(text.length()>0){
			// A centred word over the whole button; it takes no touches so the button gets them.
			TTFLabel label=new TTFLabel(text, editor.createLabelStyle(option, null), editor.fontUtil);
			label.setAlignment(Align.center);
			label.setTouchable(Touchable.disabled);
			// Bounds come from the options' width and height, or the button's current size when
			// those are absent; added with addActor rather than into a table cell, the table's
			// layout leaves these bounds alone.
			label.setBounds(0, 0, option.getWidth(button.getWidth()), option.getHeight(button.getHeight()));
			button.addActor(label);
		}
		return button;
	}

}
