package org.vellavia.ui.widget;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * A LabelStyle that also names the TrueType file and pixel size its font is made from.
 */
public class TTFLabelStyle extends LabelStyle {
	public FileHandle fontFile;
	public int fontSize;

	public TTFLabelStyle() {
	}

	public TTFLabelStyle(FileHandle fontFile, int fontSize, Color fontColor) {
		this.fontFile = fontFile;
		this.fontSize = fontSize;
		this.fontColor = fontColor;
	}

	public TTFLabelStyle(TTFLabelStyle style) {
		super(style);
		this.fontFile = style.fontFile;
		this.fontSize = style.fontSize;
	}
}
