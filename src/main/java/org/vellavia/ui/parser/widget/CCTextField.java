package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.widget.TTFTextField;

public class CCTextField extends WidgetParser{

	@Override
	public String getClassName() {
		return "TextField";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		Color fontColor=option.getFontColor();
		TextFieldStyle style=new TextFieldStyle();
		style.fontColor=fontColor;
		// The hint is the text colour at half strength.
		style.messageFontColor=new Color(fontColor.r, fontColor.g, fontColor.b, fontColor.a*0.5f);
		BaseDrawable bg=editor.getDrawable(option.getBackground(), option.getNinePatch());
		if(bg!=null){
			// Keep the text off the edges of a background that has no padding of its own.
			if(bg.getLeftWidth()==0)
				bg.setLeftWidth(10);
			if(bg.getRightWidth()==0)
				bg.setRightWidth(10);
		}
		style.background=bg;
		BaseDrawable cursor=editor.colorDrawable(fontColor);
		cursor.setMinWidth(2);
		style.cursor=cursor;
		style.selection=editor.colorDrawable(new Color(0.3f, 0.5f, 1f, 0.5f));
		TTFTextField field=new TTFTextField(option.getText(), option.getPlaceHolder(), style,
				editor.getFontFile(), option.getFontSize(), editor.fontUtil);
		if(option.isPasswordEnabled()){
			// TextField's own bullet (U+0095) has no glyph in the font.
			field.setPasswordCharacter('*');
			field.setPasswordMode(true);
		}
		if(option.getMaxLength()>0)
			field.setMaxLength(option.getMaxLength());
		return field;
	}

}
