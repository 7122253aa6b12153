package org.vellavia.ui.parser.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MySlider;
import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;

public class CCSlider extends WidgetParser{

	@Override
	public String getClassName() {
		return "Slider";
	}

	@Override
	public Actor parse(CocoStudioUIEditor editor,CCWidget widget,CCOption option) {
		int[] split=option.getNinePatch();
		float h=option.getHeight(30);
		SliderStyle style=new SliderStyle();
		// Colour drawables have no size of their own: the bar and the filled part get a third of
		// the height, the knob is a block as high as the slider and half as wide.
		style.background=sized(editor.getDrawable(option.getBar(), split), option.getBar(), 0, h/3);
		style.knobBefore=sized(editor.getDrawable(option.getProgress(), split), option.getProgress(), 0, h/3);
		style.knob=sized(editor.getDrawable(option.getKnob(), null), option.getKnob(), h/2, h);
		MySlider slider=new MySlider(option.getMin(), option.getMax(), option.getStep(), false, style);
		slider.setValue(option.getValue());
		return slider;
	}

	private static BaseDrawable sized(BaseDrawable d,String value,float minWidth,float minHeight){
		if(d!=null&&CCOption.isColor(value))
			d.setMinSize(minWidth, minHeight);
		return d;
	}

}
