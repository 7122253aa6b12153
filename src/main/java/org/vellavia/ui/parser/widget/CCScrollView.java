/*
 * Turns a layout "ScrollView" into a MyScrollPane around an inner Group that holds the children.
 * The inner size comes from innerWidth and innerHeight, which default to the outer size, and
 * "direction" chooses which axes may scroll.
 */
package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;

public class CCScrollView extends WidgetParser{

	@Override
	public String getClassName() {
		return "ScrollView";
	}

	/** The editor adds the layout children of a ScrollView to the pane's widget, this group. */
	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		float w=option.getWidth(0);
		float h=option.getHeight(0);
		Group inner=new Group();
		inner.setTouchable(Touchable.childrenOnly);
		// For example, a width of 300, a height of 200 and an innerHeight of 600 give an inner
		// group of 300 by 600, leaving 400 to scroll vertically; with no inner sizes there is
		// nothing to scroll.
		inner.setSize(option.getInnerWidth(w), option.getInnerHeight(h));
		// An empty style draws no background and no scroll bars.
		MyScrollPane pane=new MyScrollPane(inner, new ScrollPaneStyle());
		String direction=option.getDirection();
		// The arguments disable scrolling, x first: "vertical" turns off x, and any other word
		// throws with the widget's name.
		if("vertical".equals(direction))
			pane.setScrollingDisabled(true, false);
		else if("horizontal".equals(direction))
			pane.setScrollingDisabled(false, true);
		else if("both".equals(direction))
			pane.setScrollingDisabled(false, false);
		else
			throw new GdxRuntimeException("ScrollView "+widget.name+": unknown direction \""+direction+"\"");
		return pane;
	}

}
