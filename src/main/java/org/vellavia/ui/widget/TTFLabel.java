package org.vellavia.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.vellavia.ui.util.FontUtil;
import org.vellavia.ui.util.StringUtil;

/**
 * A Label whose font holds only the characters it has shown, made from the style's TrueType file
 * through FontUtil. A text with a character the font lacks makes the font again (the old one is
 * freed by FontUtil); a text whose characters are all in the font costs no font work.
 */
public class TTFLabel extends Label {
	/** Beyond this many characters a new text starts the font over instead of adding to it. */
	private static final int MAX_FONT_CHARS = 256;

	private final FontUtil fontUtil;
	/** The characters the current font was asked for, each once. */
	private String fontChars;

	public TTFLabel(CharSequence text, TTFLabelStyle style, FontUtil fontUtil) {
		super(text, withFont(text, style, fontUtil));
		this.fontUtil = fontUtil;
		this.fontChars = glyphs(text);
	}

	/** Each label gets its own copy of the style, so its font can be replaced alone. */
	private static TTFLabelStyle withFont(CharSequence text, TTFLabelStyle style, FontUtil fontUtil) {
		if (fontUtil == null)
			throw new IllegalArgumentException("TTFLabel needs a FontUtil");
		TTFLabelStyle own = new TTFLabelStyle(style);
		own.font = fontUtil.createFont(style.fontFile, glyphs(text), style.fontSize, null);
		return own;
	}

	/** The printable characters of text, each once; " " when there are none. */
	static String glyphs(CharSequence text) {
		StringBuilder sb = new StringBuilder();
		if (text != null)
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c >= ' ')
					sb.append(c);
			}
		String chars = StringUtil.removeRepeatedChar(sb.toString());
		return chars.length() == 0 ? " " : chars;
	}

	@Override
	public void setText(CharSequence newText) {
		if (newText == null)
			newText = "";
		// fontUtil is null only while Label's constructor runs.
		if (fontUtil != null)
			ensureChars(newText);
		super.setText(newText);
	}

	@Override
	public boolean setText(int value) {
		if (fontUtil != null)
			ensureChars(Integer.toString(value));
		return super.setText(value);
	}

	private void ensureChars(CharSequence text) {
		if (!(getStyle() instanceof TTFLabelStyle))
			return; // a style set from outside brings its own font
		String missing = StringUtil.missingChars(fontChars, text);
		if (missing == null)
			return;
		String chars = fontChars + missing;
		if (chars.length() > MAX_FONT_CHARS)
			chars = glyphs(text);
		TTFLabelStyle style = (TTFLabelStyle) getStyle();
		style.font = fontUtil.createFont(style.fontFile, chars, style.fontSize, style.font);
		fontChars = chars;
		setStyle(style);
	}
}
