/*
 * Turns a CocoStudio Label description into a TTFLabel. It builds a style from the options and
 * creates the label from the option text and the editor's font helper. Then it maps the numeric
 * alignment codes onto libGDX Align flags.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.TTFLabel;
import org.vellavia.ui.widget.TTFLabelStyle;

public class CCLabel extends WidgetParser{

	@Override
	public String getClassName() {
		return "Label";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		TTFLabelStyle style=editor.createLabelStyle(option,null);
		TTFLabel label=new TTFLabel(option.getText(), style, editor.fontUtil);
		int h,v;
		// Code 0 gives left and 1 gives center; any other value, including negative ones, falls
		// through to right.
		switch (option.gethAlignment()) {
		case 0:
			h=Align.left;
			break;
		case 1:
			h=Align.center;
			break;
		default:
			h=Align.right;
			break;

		}
		// Code 0 gives top and 1 gives center; any other value falls through to bottom.
		switch (option.getvAlignment()) {
		case 0:
			v=Align.top;
			break;
		case 1:
			v=Align.center;
			break;
		default:
			v=Align.bottom;
			break;
		}
		// For example, h=1 and v=0 give center|top for the block and center for each line.
		label.setAlignment(h|v,h);// libGDX 1.10: (labelAlign, lineAlign); a single line follows lineAlign
		return label;
	}

}
