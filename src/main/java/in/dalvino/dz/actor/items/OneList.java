/*
 * Builds one list row whose layout depends on `type`: 1, 2 and 4 are plain two- or three-column
 * rows, and 3 is a ranking row. Each row owns a font generated only for the characters of its
 * texts and releases it in `dispose`. All four layouts create the striped background `di`. Only
 * type 3 fills the selection highlight `check`, the flag image `cn`, and the `name`, `score` and
 * `sorts` data. Callers can use `sorts` to order rows and then call `isShowDi` with each row's
 * position.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.hall.OneJoinInfo;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.tool.Util;

public class OneList extends Group implements Disposable{

	String id = "";
	String name = "";
	String score = "";
	BitmapFont font;
	Image di;
	/**
	 * Type-3 sort keys, null for other types; see the constructor for their layout.
	 */
	int[] sorts;
	Image check;
	Label.LabelStyle style;
	Image cn;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}
	public String getScore() {
		return score;
	}

	public int[] getSorts() {
		return sorts;
	}





	/**
	 * Odd positions show the stripe and even ones hide it, e.g. 3 shows it and 4 does not. This
	 * alternates the row backgrounds.
	 */
	public void isShowDi(int sort){
		if( sort%2 == 0 ) di.setVisible(false);
		else di.setVisible(true);
	}

	/**
	 * `check` is created only for type 3, so call this only on type-3 rows. Every label of the row
	 * shares `style`, so the font colour change reaches all of them.
	 */
	public void isShowCheck( boolean isShow){
		check.setVisible(isShow);
		style.fontColor = (isShow)?Color.WHITE:Color.BLACK;
	}
	public void changeGuoQi( String locate){
		// The flag changes only on type-3 rows and only when the atlas has a region named
		// `locate`; otherwise the current image stays.
		if( cn != null && Constent.flagsAtlas.findRegion(locate) != null) 
			cn.setDrawable(new TextureRegionDrawable(Constent.flagsAtlas.findRegion(locate)));
	}

	/**
	 * 
	 * @param type selects the row layout (1 to 4)
	 * @param s1 first column text
	 * @param s2 second column text
	 * @param s3 third column text
	 * @param s4 fourth column text
	 */
	public OneList(int type, String s1, String s2, String s3, String s4) {
		// The font covers the four texts plus '-', '*' and ','. '-' is the placeholder shown for
		// "-1" values in type 3.
		font = Constent.getFontByString(s1+s2+s3+s4+"-*,", 25);
		style = new Label.LabelStyle(font, Color.BLACK);
		// A `type` outside 1 to 4 adds no children and leaves `di` null.
		if( type == 1){
			di = new Image(OneJoinInfo.atlas.findRegion("liebiaohengtiao"));
			di.setWidth(365f);
			addActor(di);
			Label lab1 = new Label(s1, style);
			lab1.setSize(150, 60);
			lab1.setX(10);
			lab1.setAlignment(Align.left);
			addActor(lab1);

			Label lab2 = new Label(s2, style);
			lab2.setColor(Color.RED);
			lab2.setSize(215, 60);
			lab2.setPosition(140, 0);
			lab2.setAlignment(Align.right);
			addActor(lab2);
			setSize(365, 60);
		}else if( type == 2){
			di = new Image(OneJoinInfo.atlas.findRegion("liebiaohengtiao"));
			di.setWidth(650f);
			addActor(di);
			Label lab1 = new Label(s1, style);
			lab1.setSize(180, 60);
			lab1.setAlignment(Align.center);
			addActor(lab1);

			Label lab2 = new Label(s2, style);
			lab2.setSize(270, 60);
			lab2.setPosition(180, 0);
			lab2.setAlignment(Align.center);
			addActor(lab2);

			Label lab3 = new Label(s3, style);
			lab3.setSize(200, 60);
			lab3.setPosition(450, 0);
			lab3.setAlignment(Align.center);
			addActor(lab3);
			setSize(650, 60);
		}else if( type == 3){
			// Type 3 expects a rank in `s1`, a name in `s2`, a score in `s3` and a fourth number
			// in `s4`.
			name = s2;
			score = s3;

			// Keys are rank, char code of the name's first letter, 0, score and `s4`. For example,
			// "2", "Ann", "1500", "-1" gives {2, 65, 0, 1500, -1}. A non-numeric `s1`, `s3` or
			// `s4`, or an empty `s2`, throws here.
			sorts  = new int[5];
			sorts[0] = Integer.parseInt(s1);
			sorts[1] = s2.charAt(0);
			sorts[2] = 0;
			sorts[3] = Integer.parseInt(s3);
			sorts[4] = Integer.parseInt(s4);

			di = new Image(OneJoinInfo.atlas.findRegion("liebiaohengtiao"));
			di.setWidth(716f);
			addActor(di);

			check = new Image(OneJoinInfo.atlas.findRegion("hengtiaoxuanzhong"));
			check.setVisible(false);
			addActor(check);

			Label lab1 = new Label(s1, style);
			lab1.setSize(127, 60);
			lab1.setAlignment(Align.center);
			addActor(lab1);

			Label lab2 = new Label(s2, style);
			lab2.setSize(171, 60);
			lab2.setPosition(127, 0);
			lab2.setAlignment(Align.center);
			addActor(lab2);
			
			cn = new Image(OneJoinInfo.atlas.findRegion("dq"));
			// Centres the flag at x 353, in the gap between the name column ending at 298 and the
			// score column at 409, and at half the 60-pixel height.
			cn.setPosition( 353-cn.getWidth()/2, 30 - cn.getHeight()/2);
			addActor(cn);

			// "-1" shows as "-"; other scores are parsed as long and formatted by
			// `Util.getStringForScore`.
			Label lab3 = new Label((s3.equals("-1"))? "-" : Util.getStringForScore(Long.parseLong(s3)), style);
			lab3.setSize(191, 60);
			lab3.setPosition(409, 0);
			lab3.setAlignment(Align.center);
			addActor(lab3);

			Label lab4 = new Label( (s4.equals("-1"))? "-" : s4, style);
			lab4.setSize(116, 60);
			lab4.setPosition(600, 0);
			lab4.setAlignment(Align.center);
			addActor(lab4);

			setSize(716, 60);
		}else if( type == 4){

			di = new Image(OneJoinInfo.atlas.findRegion("liebiaohengtiao"));
			di.setWidth(424f);
			addActor(di);
			Label lab1 = new Label(s1, style);
			lab1.setSize(228, 60);
			lab1.setAlignment(Align.center);
			addActor(lab1);

			Label lab2 = new Label(s2, style);
			lab2.setColor(Color.RED);
			lab2.setSize(198, 60);
			lab2.setPosition(228, 0);
			lab2.setAlignment(Align.center);
			addActor(lab2);

			setSize(424, 60);
		}
	}
	@Override
	public void dispose() {
		if( font != null) {
			// Clearing the field makes a second `dispose` call do nothing.
			font.dispose(); font = null; 
		}
	}


}
