/*
 * Turns a layout "CheckBox" into a CheckBox whose off and on images come from the normal and
 * checked names, with a TTFLabel in place of the label CheckBox makes itself.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.TTFLabel;

public class CCCheckBox extends WidgetParser{

	@Override
	public String getClassName() {
		return "CheckBox";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		int[] split=option.getNinePatch();
		String text=option.getText();
		TTFLabel label=new TTFLabel(text, editor.createLabelStyle(option, null), editor.fontUtil);
		CheckBoxStyle style=new CheckBoxStyle();
		style.checkboxOff=editor.getDrawable(option.getNormal(), split);
		style.checkboxOn=editor.getDrawable(option.getChecked(), split);
		// The CheckBox constructor builds its own label from this style, so the style needs a
		// font; the TTFLabel's font is used.
		style.font=label.getStyle().font;
		style.fontColor=option.getFontColor();
		CheckBox box=new CheckBox(text, style);
		box.setLabel(label);
		label.setAlignment(Align.left);
		float w=option.getWidth(box.getWidth());
		float h=option.getHeight(box.getHeight());
		// The box image fills the whole widget, or a square at its left when there is a text.
		box.getImage().setScaling(Scaling.stretch);
		// With text and a height of 40 the image cell is 40 by 40; without text it takes the full
		// width by height.
		box.getImageCell().size(text.length()>0?h:w, h);
		if(text.length()>0){
			box.left();
			// The gap between the square and the text is a quarter of the height, 10 for a height
			// of 40.
			box.getLabelCell().padLeft(h/4);
		}
		box.setChecked(option.isSelected());
		return box;
	}

}
