/*
 * Builds one 64-pixel-high row of a match history list from a JSON record. A divider image sits
 * under four centred white labels in columns at x 0–275, 275–460, 460–605 and 605–720. The labels
 * show the match type with its race id, the date, the player count and the ranking.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import in.dalvino.dz.constent.Constent;

import org.json.JSONObject;

public class OneJJItem extends Group  {

	public OneJJItem(JSONObject js, BitmapFont font, Texture fengeTexture) {
		Label.LabelStyle _style = new Label.LabelStyle(font, Color.WHITE);


		Image fengexian = new Image(fengeTexture);
		fengexian.setX(20);
		// Width comes from the divider texture; height is fixed at 64.
		this.setSize(fengexian.getWidth(), 64);
		addActor(fengexian);

		String nameStr = Constent.__(js.optString("type"))+"-"+js.optString("raceId");
		Label nameLab = new Label(nameStr, _style);
		nameLab.setSize(275, 64);
		nameLab.setAlignment(Align.center);
		addActor(nameLab);

		String time = js.optString("date");
		Label timeLab = new Label(time, _style);
		timeLab.setSize(185, 64);
		timeLab.setX(275);
		timeLab.setAlignment(Align.center);
		addActor(timeLab);

		String renshu = js.optString("playerCount");
		Label renshuLab = new Label(renshu, _style);
		renshuLab.setSize(145, 64);
		renshuLab.setX(460);
		renshuLab.setAlignment(Align.center);
		addActor(renshuLab);


		// `optInt` gives 0 when ranking is missing. A negative ranking shows the "out" text;
		// anything else shows the raw string, so a missing value shows as an empty string.
		int mingci1 = js.optInt("ranking");
		String mingci = "";
		if( mingci1 < 0 ){
			mingci = Constent.__("out");
		}else{
			mingci = js.optString("ranking");
		}
		Label mingciLab = new Label(mingci, _style);
		mingciLab.setSize(115, 64);
		mingciLab.setX(605);
		// When the record is not marked `taoTai`, rankings below 4 (including 0) are red and the
		// rest yellow, e.g. 3 is red and 4 yellow.
		mingciLab.setAlignment(Align.center);
		//WHITE 淘汰 
		if( js.optBoolean("taoTai") ) mingciLab.setColor(Color.WHITE);
		else mingciLab.setColor(mingci1 < 4 ? Color.RED : Color.YELLOW);
		addActor(mingciLab);

	}


}
