/*
 * Creates and tracks BitmapFonts generated from TrueType files. One FreeTypeFontGenerator is
 * cached per FileHandle in a static map that all instances share. Every returned font except the
 * shared default goes into this instance's set, so dispose() frees them together. Passing the
 * previous font as fontOld lets a caller swap fonts and free the old one. A null file or a failed
 * generation falls back to the built-in BitmapFont.
 */
package org.vellavia.ui.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FontUtil implements Disposable{
	public Set<BitmapFont> set=new HashSet<BitmapFont>();
	static BitmapFont defaultBf; 
	static FreeTypeFontGenerator generator;
	static Map<FileHandle,FreeTypeFontGenerator> generators=new HashMap<FileHandle, FreeTypeFontGenerator>();
	public BitmapFont createFont(FileHandle fontf, String fontChars,int fontSize,BitmapFont fontOld){
		// Only fonts in this instance's set are disposed, so the shared default or a font from
		// elsewhere passed as fontOld stays alive.
		if(fontOld!=null&&set.contains(fontOld)){
			set.remove(fontOld);
			fontOld.dispose();
		}
		BitmapFont font=null;
		if(fontf==null){
			font=new BitmapFont();
		}else{
			try {
				generator = generators.get(fontf);
				if(generator==null){
					generator = new FreeTypeFontGenerator(fontf);
					generators.put(fontf, generator);
				}
				// A blank character list selects the shared default: the first such call fixes its
				// size and glyphs, and later calls reuse it whatever fontSize they pass. A null
				// fontChars throws here; the catch below then leads to the built-in font.
				if(fontChars.trim().length()==0){
					// the shared default font is not tracked in set, so dispose() leaves it alone
					if(defaultBf!=null){
						font=defaultBf;
						return font;
					}
					else{
						FreeTypeFontParameter ftp=new FreeTypeFontParameter();
						ftp.size = fontSize;
						ftp.characters = StringUtil.removeRepeatedChar(fontChars);
						defaultBf=generator.generateFont(ftp);
						defaultBf.setOwnsTexture(true);
						font=defaultBf;
						return font;
					}
				}else{
					FreeTypeFontParameter ftp=new FreeTypeFontParameter();
					ftp.size = fontSize;
					ftp.characters = StringUtil.removeRepeatedChar(fontChars);
					font=generator.generateFont(ftp);
					font.setOwnsTexture(true);
					TextureRegion fontRegion = font.getRegion();
					// Linear filtering smooths the glyph texture when the font is drawn scaled.
					fontRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(font==null){
				font=new BitmapFont();
			}
		}
		set.add(font);
		return font;
	}
	@Override
	public void dispose() {
		System.err.println("dispose:" + set.size());
		for(BitmapFont f:set){
			f.dispose();
		}
		set.clear();
	}
}
