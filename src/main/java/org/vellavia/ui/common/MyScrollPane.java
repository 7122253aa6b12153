package org.vellavia.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * The layout's "ScrollView". Each pane has its own style, so a caller may set its scroll knobs.
 */
public class MyScrollPane extends ScrollPane {
	public MyScrollPane(Actor widget, ScrollPaneStyle style) {
		super(widget, new ScrollPaneStyle(style));
	}
}
