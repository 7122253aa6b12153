/*
 * Builds one server choice row for the login screen: a separator image, a connection-quality icon
 * chosen from `urls.getConnect()`, and the server name in a font generated for that name. The row
 * owns its two textures and its font and releases them in `dispose`, so the owner must call
 * `dispose` once the row is dropped and must not draw it afterwards. Clicking a server other than
 * `ComInterFace.SERVER` plays a sound and shows a confirmation tip, and confirming calls
 * `connetSever` with the chosen server.
 */
package in.dalvino.dz.actor.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.SelectUrls;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

public class OneServerItem extends Group implements Disposable{

	Texture icon;
	Texture fenge;
	BitmapFont font;
	String[] icons = new String[]{"changtong.png","yiban.png","jiaocha.png"}; 
	public OneServerItem(final SelectUrls urls,final LoginScreen screen) {
		setSize(340, 80);
		fenge = new Texture(Gdx.files.internal("data/Login/fengexian.png"));
		fenge.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image img = new Image(fenge);
		img.setPosition(-2, 0);
		addActor(img);
		// Connection values above the last index are clamped to the last icon, so 5 selects index
		// 2.
		icon = new Texture(Gdx.files.internal("data/Login/"+icons[(urls.getConnect() > icons.length -1 ? icons.length - 1 : urls.getConnect())]));
		icon.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		img = new Image(icon);
		img.setPosition(35, 35);
		addActor(img);
		
		// The font is built for this name string and is owned by this row.
		font = Constent.getFontByString(urls.getName(),20);
		
		Label name = new Label(urls.getName(),new LabelStyle(font, Color.WHITE));
		name.setAlignment(Align.left);
		name.setPosition(100, getHeight()/2-name.getHeight()/2);
		addActor(name);
		addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking the server already in use does nothing, not even the click sound.
				if(!ComInterFace.SERVER.equals(urls.getServer())){
					Util.playClickSound();
					screen.showTip(Constent.__("ischangeserver"),new TipEvent(){

						@Override
						public void queding() {
							screen.GAME.connetSever(urls.getServer());
						}}, null, true, false);
					super.clicked(event, x, y);
				}
			}
		});
	}
	
	@Override
	public void dispose() {
		icon.dispose();
		fenge.dispose();
		// The font is set to null after disposal, so a second `dispose` call skips it.
		if(font != null){
			font.dispose();
			font = null;
		}
	}

}
