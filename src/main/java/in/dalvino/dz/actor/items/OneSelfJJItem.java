/*
 * Builds one row of a past-tournament list from a JSON record: a separator line and four centered
 * labels at fixed x positions, showing type with race id, date, player count and ranking. The
 * ranking label's text and color depend on the ranking value and the `taoTai` flag.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import in.dalvino.dz.constent.Constent;

import org.json.JSONObject;

public class OneSelfJJItem extends Group {

	public OneSelfJJItem(JSONObject json,BitmapFont font,Texture texture) {
		Image fengexian;
		LabelStyle style = new LabelStyle(font, Color.WHITE);
		fengexian = new Image (texture);
		fengexian.setWidth(1110);
		fengexian.setX(20);
		setSize(fengexian.getWidth(), 64);
		addActor(fengexian);
		// The `type` value is used as a translation key, and the race id is appended after a dash.
		String txt = Constent.__(json.optString("type")) +"-" + json.optString("raceId");
		Label one = new Label(txt, style);
		one.setSize(350, 64);
		one.setAlignment(Align.center);
		addActor(one);
		
		txt = json.optString("date");
		one = new Label(txt, style);
		one.setSize(300, 64);
		one.setX(350);
		one.setAlignment(Align.center);
		addActor(one);
		
		txt = json.optString("playerCount");
		one = new Label(txt, style);
		one.setSize(250, 64);
		one.setX(650);
		one.setAlignment(Align.center);
		addActor(one);
		
		int rank = json.optInt("ranking");
		// A negative ranking shows the translated "out" text instead of the number.
		txt = (rank < 0 ? Constent.__("out") : json.optString("ranking"));
		one = new Label(txt, style);
		one.setSize(250, 64);
		one.setX(900);
		one.setAlignment(Align.center);
		boolean isTaotai = json.optBoolean("taoTai");
		// When `taoTai` is true the ranking is white; otherwise rankings below 4 are red and
		// others yellow, so 2 is red and 5 is yellow.
		if (isTaotai) {
			one.setColor(Color.WHITE);
		} else {
			one.setColor(rank < 4 ? Color.RED : Color.YELLOW);
		}
		addActor(one);
		
	}
	
}
