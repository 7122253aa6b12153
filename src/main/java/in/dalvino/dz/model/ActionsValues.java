package in.dalvino.dz.model;

import com.badlogic.gdx.utils.I18NBundle;

import in.dalvino.dz.constent.Translator;

/**
 * Animation and sound tuning values from the "actions" bundle (MyBundle_actions.properties,
 * Translator.actionBundle). A value is stored under the key group + "." + field, e.g.
 * "hallstar.rotateToTime=15" or "userwz.x0=530"; the field names are the constants below or
 * literals such as "x0".
 */
public class ActionsValues {

	public static final String alpha = "alpha";
	public static final String alphaTime = "alphaTime";
	public static final String delay = "delay";
	public static final String moveByTime = "moveByTime";
	public static final String moveByX = "moveByX";
	public static final String moveByY = "moveByY";
	public static final String moveToTime = "moveToTime";
	public static final String moveToX = "moveToX";
	public static final String moveToY = "moveToY";
	public static final String rotateTo = "rotateTo";
	public static final String rotateToTime = "rotateToTime";
	public static final String scaleToTime = "scaleToTime";
	public static final String scaleToX = "scaleToX";
	public static final String scaleToY = "scaleToY";
	public static final String volume = "volume";

	/** Separator between group and field in the bundle key. */
	public static final String SEPARATOR = ".";

	public static String key(String group, String field) {
		return group + SEPARATOR + field;
	}

	/**
	 * The value of group.field, or def while the actions bundle is not loaded, lacks the key or
	 * holds no number there.
	 */
	public static float __(String group, String field, float def) {
		I18NBundle bundle = Translator.actionBundle;
		if (bundle == null) {
			return def;
		}
		String text;
		try {
			text = bundle.get(key(group, field));
		} catch (RuntimeException e) {
			// MissingResourceException: the key is not in the bundle
			return def;
		}
		if (text == null) {
			return def;
		}
		text = text.trim();
		if (text.endsWith("f") || text.endsWith("F")) {
			text = text.substring(0, text.length() - 1);
		}
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
