/*
 * Turns a layout "Panel" into a PanelGroup that draws the "image" behind its children, or into a
 * plain Group when getDrawable gives nothing.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.PanelGroup;

public class CCPanel extends WidgetParser{

	@Override
	public String getClassName() {
		return "Panel";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		Drawable bg=editor.getDrawable(option.getImage(), option.getNinePatch());
		if(bg!=null)
			return new PanelGroup(bg);
		// A panel with nothing drawn lets touches through to what lies under it.
		Group group=new Group();
		// With childrenOnly the group itself is never a hit target; only its children are.
		group.setTouchable(Touchable.childrenOnly);
		return group;
	}

}
