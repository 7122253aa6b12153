/*
 * A plain mutable tree node filled by parse, which recurses into "children" depth first so the
 * list keeps the JSON order.
 */
package org.vellavia.ui.model;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a layout: { "classname", "name", "options", "children" }.
 */
public class CCWidget {
	public String classname;
	public String name;
	public CCOption options;
	public List<CCWidget> children = new ArrayList<CCWidget>();

	public static CCWidget parse(JsonValue json) {
		CCWidget widget = new CCWidget();
		widget.classname = json.getString("classname", null);
		widget.name = json.getString("name", null);
		// options is never null, even without an "options" key, because CCOption accepts a null
		// JsonValue.
		widget.options = new CCOption(json.get("options"));
		JsonValue children = json.get("children");
		if (children != null)
			for (JsonValue child = children.child; child != null; child = child.next)
				widget.children.add(parse(child));
		return widget;
	}
}
