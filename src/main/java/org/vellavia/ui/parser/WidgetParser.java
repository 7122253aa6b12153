package org.vellavia.ui.parser;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;

/**
 * Builds the actor of one classname. The editor then applies the common options (name, bounds,
 * visible, touchable, rotation, scale, origin, color) and adds the children.
 */
public abstract class WidgetParser {
	public abstract String getClassName();

	public abstract Actor parse(CocoStudioUIEditor editor, CCWidget widget, CCOption option);
}
