/*
 * Wraps a widget's "options" JSON, which may be null, and answers every lookup through five base
 * getters that return the caller's default when the object or the key is missing. Each named
 * getter fixes one key and its default, so the widget parsers never touch JsonValue themselves.
 * Colours are hex strings turned into Color by parseColor, and a nine-patch split is checked for
 * exactly four numbers. A malformed colour or split throws GdxRuntimeException instead of falling
 * back to the default.
 */
package org.vellavia.ui.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The "options" object of a widget, read through typed getters with the layout format's defaults.
 */
public class CCOption {
	/**
	 * Null when the widget had no "options" object; every base getter and getNinePatch check it
	 * first, so such a widget reads as all defaults.
	 */
	private final JsonValue json;

	public CCOption(JsonValue json) {
		this.json = json;
	}

	public boolean has(String key) {
		return json != null && json.has(key);
	}

	public String getString(String key, String def) {
		return json == null ? def : json.getString(key, def);
	}

	public float getFloat(String key, float def) {
		return json == null ? def : json.getFloat(key, def);
	}

	public int getInt(String key, int def) {
		return json == null ? def : json.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return json == null ? def : json.getBoolean(key, def);
	}

	/** "#rrggbb" or "#rrggbbaa"; def when the key is absent. */
	public Color getColor(String key, Color def) {
		// A null default lets a missing key be told apart from a present one; only a missing key
		// yields def, and a present value must parse.
		String value = getString(key, null);
		return value == null ? def : parseColor(value);
	}

	public static Color parseColor(String value) {
		// The '#' is optional here: "ff000080" and "#ff000080" both become hex "ff000080", eight
		// digits, so the colour carries an alpha digit pair.
		String hex = value.startsWith("#") ? value.substring(1) : value;
		if (hex.length() != 6 && hex.length() != 8)
			throw new GdxRuntimeException("Bad colour \"" + value + "\", expected #rrggbb or #rrggbbaa");
		// Six digits give an opaque colour; eight add the alpha channel.
		return Color.valueOf(hex);
	}

	/**
	 * Only the '#' prefix is checked, not the digits; CCSlider uses this to tell a colour value
	 * from an image name.
	 */
	public static boolean isColor(String value) {
		return value != null && value.startsWith("#");
	}

	public float getX() {
		return getFloat("x", 0);
	}

	public float getY() {
		return getFloat("y", 0);
	}

	public float getWidth(float def) {
		return getFloat("width", def);
	}

	public float getHeight(float def) {
		return getFloat("height", def);
	}

	public boolean isVisible() {
		return getBoolean("visible", true);
	}

	public boolean isTouchable() {
		return getBoolean("touchable", true);
	}

	public float getRotation() {
		return getFloat("rotation", 0);
	}

	public float getScaleX() {
		return getFloat("scaleX", 1);
	}

	public float getScaleY() {
		return getFloat("scaleY", 1);
	}

	public boolean isOriginCenter() {
		return getBoolean("originCenter", false);
	}

	/** The "color" tint, or null. */
	public Color getColor() {
		return getColor("color", null);
	}

	public String getText() {
		return getString("text", "");
	}

	public int getFontSize() {
		// A widget without "fontSize" gets 24.
		return getInt("fontSize", 24);
	}

	public Color getFontColor() {
		return getColor("fontColor", Color.WHITE);
	}

	/** 0 left, 1 centre, 2 right. */
	public int gethAlignment() {
		return getInt("hAlignment", 0);
	}

	/** 0 top, 1 centre, 2 bottom. */
	public int getvAlignment() {
		return getInt("vAlignment", 0);
	}

	public String getImage() {
		return getString("image", null);
	}

	public String getNormal() {
		return getString("normal", null);
	}

	public String getPressed() {
		return getString("pressed", null);
	}

	public String getDisabled() {
		return getString("disabled", null);
	}

	public String getChecked() {
		return getString("checked", null);
	}

	public boolean isSelected() {
		return getBoolean("selected", false);
	}

	public String getPlaceHolder() {
		return getString("placeHolder", "");
	}

	public boolean isPasswordEnabled() {
		return getBoolean("passwordEnabled", false);
	}

	/** 0 means no limit. */
	public int getMaxLength() {
		return getInt("maxLength", 0);
	}

	public String getBackground() {
		return getString("background", null);
	}

	public float getInnerWidth(float def) {
		return getFloat("innerWidth", def);
	}

	public float getInnerHeight(float def) {
		return getFloat("innerHeight", def);
	}

	/** "vertical" (default), "horizontal" or "both". */
	public String getDirection() {
		return getString("direction", "vertical");
	}

	public String getBar() {
		return getString("bar", null);
	}

	public String getKnob() {
		return getString("knob", null);
	}

	public String getProgress() {
		return getString("progress", null);
	}

	public float getMin() {
		return getFloat("min", 0);
	}

	public float getMax() {
		return getFloat("max", 100);
	}

	public float getStep() {
		return getFloat("step", 1);
	}

	public float getValue() {
		// The default is the current min, so a slider with no "value" starts at its minimum, which
		// itself defaults to 0.
		return getFloat("value", getMin());
	}

	/** [left, right, top, bottom] split of the image, or null. */
	public int[] getNinePatch() {
		if (json == null)
			return null;
		// Expected as a JSON array such as [10,10,8,8] for left, right, top and bottom.
		JsonValue value = json.get("ninepatch");
		if (value == null)
			return null;
		// Any length other than four throws below rather than being padded or cut.
		int[] split = value.asIntArray();
		if (split.length != 4)
			throw new GdxRuntimeException("\"ninepatch\" needs 4 numbers [l,r,t,b]");
		return split;
	}
}
