package org.vellavia.ui.widget;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.vellavia.ui.util.FontUtil;
import org.vellavia.ui.util.StringUtil;

/**
 * A TextField whose font is made from a TrueType file through FontUtil: printable ASCII plus the
 * characters of its text, hint and password character. Text, hint or password character bringing
 * a new character make the font again (TextField would otherwise drop or not draw it).
 */
public class TTFTextField extends TextField {
	private static final String ASCII;
	static {
		StringBuilder sb = new StringBuilder();
		for (char c = ' '; c <= '~'; c++)
			sb.append(c);
		ASCII = sb.toString();
	}

	private final FontUtil fontUtil;
	private final FileHandle fontFile;
	private final int fontSize;
	private String fontChars;

	public TTFTextField(String text, String messageText, TextFieldStyle style, FileHandle fontFile, int fontSize,
			FontUtil fontUtil) {
		super(text, withFont(text, messageText, style, fontFile, fontSize, fontUtil));
		this.fontUtil = fontUtil;
		this.fontFile = fontFile;
		this.fontSize = fontSize;
		this.fontChars = StringUtil.removeRepeatedChar(ASCII + text + messageText);
		setMessageText(messageText);
	}

	private static TextFieldStyle withFont(String text, String messageText, TextFieldStyle style, FileHandle fontFile,
			int fontSize, FontUtil fontUtil) {
		TextFieldStyle own = new TextFieldStyle(style);
		own.font = fontUtil.createFont(fontFile, StringUtil.removeRepeatedChar(ASCII + text + messageText), fontSize, null);
		own.messageFont = own.font;
		return own;
	}

	@Override
	public void setText(String str) {
		// fontUtil is null only while TextField's constructor runs.
		if (fontUtil != null && str != null)
			ensureChars(str);
		super.setText(str);
	}

	@Override
	public void setMessageText(String messageText) {
		if (fontUtil != null && messageText != null)
			ensureChars(messageText);
		super.setMessageText(messageText);
	}

	@Override
	public void setPasswordCharacter(char passwordCharacter) {
		if (fontUtil != null)
			ensureChars(String.valueOf(passwordCharacter));
		super.setPasswordCharacter(passwordCharacter);
		// TextField keeps the characters it already masked; masking the text again shows the new one.
		String current = getText();
		if (fontUtil != null && current.length() > 0) {
			super.setText("");
			super.setText(current);
		}
	}

	private void ensureChars(String text) {
		String missing = StringUtil.missingChars(fontChars, text);
		if (missing == null)
			return;
		fontChars = fontChars + missing;
		TextFieldStyle style = getStyle();
		boolean sameMessageFont = style.messageFont == null || style.messageFont == style.font;
		style.font = fontUtil.createFont(fontFile, fontChars, fontSize, style.font);
		if (sameMessageFont)
			style.messageFont = style.font;
		// setStyle measures the text again with the new font.
		setStyle(style);
	}
}
