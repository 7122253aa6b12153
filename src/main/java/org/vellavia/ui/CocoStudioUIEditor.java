package org.vellavia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;

import org.vellavia.ui.model.CCOption;
import org.vellavia.ui.model.CCWidget;
import org.vellavia.ui.parser.WidgetParser;
import org.vellavia.ui.parser.widget.CCButton;
import org.vellavia.ui.parser.widget.CCCheckBox;
import org.vellavia.ui.parser.widget.CCImage;
import org.vellavia.ui.parser.widget.CCLabel;
import org.vellavia.ui.parser.widget.CCPanel;
import org.vellavia.ui.parser.widget.CCScrollView;
import org.vellavia.ui.parser.widget.CCSlider;
import org.vellavia.ui.parser.widget.CCTextButton;
import org.vellavia.ui.parser.widget.CCTextField;
import org.vellavia.ui.util.FontUtil;
import org.vellavia.ui.widget.TTFLabelStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a scene2d actor tree from a layout JSON (a widget tree of classname, name, options,
 * children). Drawables in a layout are a colour "#rrggbb[aa]" (a tinted white pixel), a region of
 * the atlas list, or an image file beside the JSON (when there is no atlas list, or with the
 * 6-argument form). Texts use the TrueType font FONT_PATH through fontUtil. dispose() frees the
 * fonts and the textures made here; the atlases belong to the caller.
 */
public class CocoStudioUIEditor implements Disposable {
	public static final String FONT_PATH = "data/font/wqy-microhei.ttc";

	public FontUtil fontUtil = new FontUtil();

	private final FileHandle jsonFile;
	private final Array<TextureAtlas> atlases;
	private final boolean imagesBesideJson;
	private final CCWidget layout;
	private final FileHandle fontFile = Gdx.files.internal(FONT_PATH);
	private final Map<String, WidgetParser> parsers = new HashMap<String, WidgetParser>();
	private final Map<String, Actor> actors = new HashMap<String, Actor>();
	private final Map<String, Texture> textures = new HashMap<String, Texture>();
	/** The 1x1 white texture behind every colour drawable of this editor. */
	private Texture white;
	private Group root;

	/**
	 * Arguments 2 to 4 are null at every call site and are not read. atlases may be null: images
	 * are then files beside the JSON.
	 */
	public CocoStudioUIEditor(FileHandle json, Object unused1, Object unused2, Object unused3,
			Array<TextureAtlas> atlases) {
		this(json, unused1, unused2, unused3, atlases, false);
	}

	/** imagesBesideJson: image names that no atlas holds are looked up as files beside the JSON. */
	public CocoStudioUIEditor(FileHandle json, Object unused1, Object unused2, Object unused3,
			Array<TextureAtlas> atlases, boolean imagesBesideJson) {
		this.jsonFile = json;
		this.atlases = atlases;
		this.imagesBesideJson = imagesBesideJson || atlases == null;
		this.layout = CCWidget.parse(new JsonReader().parse(json));
		addParser(new CCPanel());
		addParser(new CCImage());
		addParser(new CCButton());
		addParser(new CCTextButton());
		addParser(new CCCheckBox());
		addParser(new CCLabel());
		addParser(new CCTextField());
		addParser(new CCScrollView());
		addParser(new CCSlider());
	}

	private void addParser(WidgetParser parser) {
		parsers.put(parser.getClassName(), parser);
	}

	/** Builds the actor tree of the layout; its root, a Group, is returned. */
	public Group createGroup() {
		actors.clear();
		Actor actor = build(layout);
		if (actor instanceof Group) {
			root = (Group) actor;
		} else {
			root = new Group();
			root.setSize(actor.getWidth(), actor.getHeight());
			root.addActor(actor);
		}
		return root;
	}

	private Actor build(CCWidget widget) {
		WidgetParser parser = parsers.get(widget.classname);
		if (parser == null)
			throw new GdxRuntimeException(jsonFile.path() + ": unknown classname \"" + widget.classname + "\""
					+ (widget.name != null ? " (" + widget.name + ")" : ""));
		CCOption option = widget.options;
		Actor actor = parser.parse(this, widget, option);
		applyCommon(actor, widget, option);
		if (!widget.children.isEmpty()) {
			Group parent;
			if (actor instanceof ScrollPane)
				parent = (Group) ((ScrollPane) actor).getActor();
			else if (actor instanceof Group)
				parent = (Group) actor;
			else
				throw new GdxRuntimeException(jsonFile.path() + ": " + widget.classname + " " + widget.name
						+ " cannot hold children");
			for (CCWidget child : widget.children)
				parent.addActor(build(child));
		}
		return actor;
	}

	private void applyCommon(Actor actor, CCWidget widget, CCOption option) {
		if (widget.name != null && widget.name.length() > 0) {
			actor.setName(widget.name);
			if (!actors.containsKey(widget.name))
				actors.put(widget.name, actor);
		}
		// Without a width or height the widget keeps the size it made for itself.
		actor.setBounds(option.getX(), option.getY(), option.getWidth(actor.getWidth()),
				option.getHeight(actor.getHeight()));
		actor.setVisible(option.isVisible());
		if (!option.isTouchable())
			actor.setTouchable(Touchable.disabled);
		actor.setRotation(option.getRotation());
		actor.setScale(option.getScaleX(), option.getScaleY());
		if (option.isOriginCenter())
			actor.setOrigin(Align.center);
		// Tables (buttons, check boxes) draw rotated or scaled only with transform on.
		if (actor instanceof Group && (actor.getRotation() != 0 || actor.getScaleX() != 1 || actor.getScaleY() != 1))
			((Group) actor).setTransform(true);
		Color color = option.getColor();
		if (color != null)
			actor.setColor(color);
	}

	/** The actor of that name anywhere in the layout, or null. */
	public Actor findActor(String name) {
		Actor actor = actors.get(name);
		if (actor == null && root != null)
			actor = root.findActor(name);
		if (actor == null)
			System.err.println(jsonFile.path() + ": no actor named " + name);
		return actor;
	}

	/** A label style of the layout font with the option's fontSize and fontColor. */
	public TTFLabelStyle createLabelStyle(CCOption option, Object unused) {
		return new TTFLabelStyle(fontFile, option.getFontSize(), option.getFontColor());
	}

	public FileHandle getFontFile() {
		return fontFile;
	}

	/**
	 * A new drawable for a layout value, or null for a null or empty value. split ([l,r,t,b], may be
	 * null) makes an image a nine-patch. An image that cannot be found is logged and drawn magenta.
	 */
	public BaseDrawable getDrawable(String value, int[] split) {
		if (value == null || value.length() == 0)
			return null;
		if (CCOption.isColor(value))
			return colorDrawable(CCOption.parseColor(value));
		TextureRegion region = findRegion(value);
		if (region == null) {
			System.err.println(jsonFile.path() + ": no image " + value);
			return colorDrawable(Color.MAGENTA);
		}
		if (split != null)
			return new NinePatchDrawable(new NinePatch(region, split[0], split[1], split[2], split[3]));
		return new TextureRegionDrawable(region);
	}

	/** A solid rectangle of that colour: the editor's white pixel, tinted. */
	public BaseDrawable colorDrawable(Color color) {
		if (white == null) {
			Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new Texture(pixmap);
			pixmap.dispose();
		}
		return (BaseDrawable) new TextureRegionDrawable(new TextureRegion(white)).tint(color);
	}

	private TextureRegion findRegion(String name) {
		if (atlases != null)
			for (int i = 0; i < atlases.size; i++) {
				TextureAtlas atlas = atlases.get(i);
				TextureRegion region = atlas == null ? null : atlas.findRegion(name);
				if (region != null)
					return region;
			}
		if (!imagesBesideJson)
			return null;
		Texture texture = textures.get(name);
		if (texture == null) {
			FileHandle file = jsonFile.sibling(name);
			if (!file.exists())
				return null;
			texture = new Texture(file);
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			textures.put(name, texture);
		}
		return new TextureRegion(texture);
	}

	@Override
	public void dispose() {
		fontUtil.dispose();
		for (Texture texture : textures.values())
			texture.dispose();
		textures.clear();
		if (white != null) {
			white.dispose();
			white = null;
		}
		actors.clear();
	}
}
