/*
 * Turns a layout "TextButton" into a MyTextButton with up, down and checked drawables and a
 * TTFLabel made from the text options.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.TTFLabel;

public class CCTextButton extends WidgetParser{

	@Override
	public String getClassName() {
		return "TextButton";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		int[] split=option.getNinePatch();
		TTFLabel label=new TTFLabel(option.getText(), editor.createLabelStyle(option, null), editor.fontUtil);
		TextButtonStyle style=new TextButtonStyle();
		style.up=editor.getDrawable(option.getNormal(), split);
		style.down=editor.getDrawable(option.getPressed(), split);
		style.checked=editor.getDrawable(option.getChecked(), split);
		// TextButton's constructor builds a label from this style, so the style's font is set to
		// the TTFLabel's font before MyTextButton swaps that label in.
		style.font=label.getStyle().font;
		style.fontColor=option.getFontColor();
		return new MyTextButton(label, style);
	}

}
