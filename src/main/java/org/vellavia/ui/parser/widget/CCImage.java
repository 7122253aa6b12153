/*
 * Turns a layout "Image" into an Image showing the "image" drawable, cut as a nine-patch when a
 * split is given.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;

public class CCImage extends WidgetParser{

	@Override
	public String getClassName() {
		return "Image";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		// Stretched to the widget's size.
		return new Image(editor.getDrawable(option.getImage(), option.getNinePatch()));
	}

}
