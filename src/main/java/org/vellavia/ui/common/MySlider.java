package org.vellavia.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;

/**
 * The layout's "Slider". Each slider has its own style, so a caller may change its drawables.
 */
public class MySlider extends Slider {
	public MySlider(float min, float max, float stepSize, boolean vertical, SliderStyle style) {
		super(min, max, stepSize, vertical, new SliderStyle(style));
	}
}
