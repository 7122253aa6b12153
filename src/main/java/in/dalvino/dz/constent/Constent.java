package in.dalvino.dz.constent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import in.dalvino.dz.MyApplication;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.tool.LogFast;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.vellavia.ui.util.FontUtil;

/**
 * Shared state of the client: screen size, the logged-in user, device information, the
 * translated text lookup, fonts, and the atlases, textures, sounds and music of each screen.
 * Nothing here touches libGDX when the class loads; the assets are queued by load*Assets (which
 * Loading polls through assetManager) and taken over by the matching init*AtlasList, which also
 * finishes any load still pending. Atlases and textures stay loaded for the whole run.
 */
public class Constent
{
	public static final int WIDTH = 1280;
	public static final int HEIGTH = 720;

	/** The logged-in user. */
	public static Player selfInfo = new Player();

	// ---- device and client ----
	public static String gameName = "dz";
	public static String platform = "android";
	public static String version = appVersion();
	public static String deviceId = initDeviceId();
	/** Lower-case country code of the device locale ("cn", "us", ...). */
	public static String country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
	/** Network type shown in the room ("WIFI", "LTE", ...). */
	public static String net = networkName();
	public static char pwdc = '*';
	/** Battery charge 0..1 and signal bars 0..5, updated by QhGame; full until the first report. */
	public static float batteryPercent = 1f;
	public static int GsmLevel = 5;
	/** A picked or captured avatar waiting to be uploaded. */
	public static byte[] avatarBytes;
	public static boolean newAvatar = false;
	/** libGDX's built-in font, for window styles (set by Loading). */
	public static BitmapFont windowFont;

	// ---- asset files ----
	public static final String FONT_PATH = "data/font/wqy-microhei.ttc";
	public static final String UI_ATLAS = "data/atlas/ui.atlas";
	public static final String ONEUSER_ATLAS = "data/atlas/oneuser.atlas";
	public static final String HALLROOMLIST_ATLAS = "data/atlas/hallroomlist.atlas";
	public static final String FLAGS_ATLAS = "data/atlas/flags.atlas";
	public static final String CARDS_ATLAS = "data/atlas/cards.atlas";
	public static final String STYLES_ATLAS = "data/atlas/styles.atlas";
	public static final String LOGIN_BG = "data/style/loginbg.jpg";
	public static final String DATING_BG = "data/style/datingbeijing.jpg";
	public static final String WIN_BG = "data/style/winbg.png";
	public static final String TIEMO_BG = "data/style/tiemobg.png";
	public static final String BG_MUSIC = "data/sound/bg.ogg";
	public static final String SOUND_DIR = "data/sound/";
	public static final String[] ROOM_SOUNDS = { "fapai", "fasanzhang", "fayizhang", "bet", "fenqian", "lastest", "win" };

	public static AssetManager assetManager = new AssetManager();

	public static Array<TextureAtlas> loginScreenAtlasList = new Array<TextureAtlas>();
	public static Array<TextureAtlas> hallScreenAtlasList = new Array<TextureAtlas>();
	public static Array<TextureAtlas> roomScreenAtlasList = new Array<TextureAtlas>();
	public static Array<TextureAtlas> roomListAtlasList = new Array<TextureAtlas>();
	public static TextureAtlas oneUserAtlas;
	public static TextureAtlas hallOneRoomListAtlas;
	public static TextureAtlas flagsAtlas;
	public static TextureAtlas cardsAtlas;
	public static TextureAtlas stylesAtlas;

	/** Table styles; stylesMap.get(name) = [name_bg, name_check, name_nocheck]. */
	public static String[][] styles = { { "lvse", "lanse", "hongse" } };
	public static HashMap<String, Array<TextureRegion>> stylesMap = new HashMap<String, Array<TextureRegion>>();

	public static Texture LoginBg;
	public static Texture DatingBg;
	public static Texture WinBg;
	/** Overlay of the login, hall and loading backgrounds (set by LoginScreen once skins are in). */
	public static Texture XueHuaTieMo;

	public static Sound click, fapai, fasanzhang, fayizhang, bet, fenqian, lastest, win;
	public static Music bgmusic;
	private static FileHandle bgmusicFile;

	/** Hand types, 0 high card .. 9 royal flush (i18n keys suit0..suit9). */
	public static String[] suit = new String[10];
	/** Names of the odds rows, same index as suit (keys gailv0..gailv9, else the suit text). */
	public static String[] gailvs = new String[10];

	/** Shared font maker; the fonts it returns belong to the caller. */
	public static FontUtil fontUtil = new FontUtil();
	private static FileHandle fontFile;

	private static I18NBundle namesBundle;
	private static TextureAtlas drawableAtlas;
	private static HashMap<String, TextureRegionDrawable> cardDrawables = new HashMap<String, TextureRegionDrawable>();
	private static Texture downloadedDatingBg;

	static
	{
		refreshNames();
	}

	// ---- text ----

	/**
	 * The text of key in the current language (Translator.myBundle), or the key itself while no
	 * bundle is loaded or the bundle lacks it.
	 */
	public static String __(String key)
	{
		if (key == null)
		{
			return "";
		}
		I18NBundle bundle = Translator.myBundle;
		if (bundle == null)
		{
			return key;
		}
		if (bundle != namesBundle)
		{
			// language changed: translate the name arrays again
			namesBundle = bundle;
			refreshNames();
		}
		return text(bundle, key, key);
	}

	private static String text(I18NBundle bundle, String key, String def)
	{
		if (bundle == null || key.length() == 0)
		{
			return def;
		}
		try
		{
			String s = bundle.get(key);
			// with exceptions off, libGDX answers ???key??? for a missing key
			return s == null || s.equals("???" + key + "???") ? def : s;
		} catch (RuntimeException e)
		{
			return def;
		}
	}

	/** Fills suit and gailvs from the current bundle, in place. */
	private static void refreshNames()
	{
		I18NBundle bundle = Translator.myBundle;
		namesBundle = bundle;
		for (int i = 0; i < suit.length; i++)
		{
			suit[i] = text(bundle, "suit" + i, "suit" + i);
		}
		for (int i = 0; i < gailvs.length; i++)
		{
			gailvs[i] = text(bundle, "gailv" + i, i < suit.length ? suit[i] : "gailv" + i);
		}
	}

	/**
	 * A FreeType font of the given pixel size holding the characters of text (TTF FONT_PATH).
	 * The caller owns the font and disposes it.
	 */
	public static BitmapFont getFontByString(String text, int size)
	{
		if (text == null || text.trim().length() == 0)
		{
			// FontUtil shares one font for blank text; callers dispose theirs, so make a real one
			text = "0123456789";
		}
		if (fontFile == null)
		{
			fontFile = Gdx.files.internal(FONT_PATH);
		}
		BitmapFont font = fontUtil.createFont(fontFile, text, size, null);
		fontUtil.set.remove(font);
		return font;
	}

	// ---- device information ----

	private static Context context()
	{
		try
		{
			return MyApplication.getContext();
		} catch (Throwable t)
		{
			return null;
		}
	}

	/** ANDROID_ID, else an id made once and kept in the app's shared preferences. */
	private static String initDeviceId()
	{
		Context c = context();
		if (c != null)
		{
			try
			{
				String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (id != null && id.length() > 0)
				{
					return id;
				}
				SharedPreferences sp = c.getSharedPreferences("dz_device", Context.MODE_PRIVATE);
				id = sp.getString("deviceId", null);
				if (id == null)
				{
					id = UUID.randomUUID().toString().replace("-", "");
					sp.edit().putString("deviceId", id).commit();
				}
				return id;
			} catch (Throwable t)
			{
				// fall through to a random id
			}
		}
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String appVersion()
	{
		Context c = context();
		if (c != null)
		{
			try
			{
				String v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
				if (v != null && v.length() > 0)
				{
					return v;
				}
			} catch (Throwable t)
			{
				// no package information
			}
		}
		return "1.0";
	}

	private static String networkName()
	{
		Context c = context();
		if (c != null)
		{
			try
			{
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				if (info != null && info.isConnected())
				{
					if (info.getType() == ConnectivityManager.TYPE_WIFI)
					{
						return "WIFI";
					}
					String sub = info.getSubtypeName();
					return sub != null && sub.length() > 0 ? sub : info.getTypeName();
				}
			} catch (Throwable t)
			{
				// no network information
			}
		}
		return "WIFI";
	}

	/**
	 * Reads the values that depend on the downloaded bundles and the device, once the login data
	 * is ready: the hand-type names, country and network.
	 */
	public static void initConstentProperties()
	{
		Setting.initSetting();
		refreshNames();
		country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
		net = networkName();
	}

	// ---- asset loading ----

	private static boolean exists(String path)
	{
		try
		{
			return Gdx.files.internal(path).exists();
		} catch (RuntimeException e)
		{
			return false;
		}
	}

	private static <T> void queue(String path, Class<T> type)
	{
		if (assetManager.contains(path))
		{
			return;
		}
		if (!exists(path))
		{
			LogFast.info("missing asset " + path);
			return;
		}
		if (type == Texture.class)
		{
			TextureParameter p = new TextureParameter();
			p.minFilter = TextureFilter.Linear;
			p.magFilter = TextureFilter.Linear;
			assetManager.load(path, Texture.class, p);
		} else
		{
			assetManager.load(path, type);
		}
	}

	/** The asset, loading it now if the AssetManager has not yet; null if the file is missing. */
	@SuppressWarnings("unchecked")
	private static <T> T ensure(String path, Class<T> type)
	{
		if (!assetManager.isLoaded(path, type))
		{
			queue(path, type);
			if (!assetManager.contains(path))
			{
				return null;
			}
			assetManager.finishLoadingAsset(path);
		}
		return assetManager.get(path, type);
	}

	private static TextureAtlas atlas(String path)
	{
		return ensure(path, TextureAtlas.class);
	}

	private static Sound sound(String name)
	{
		return ensure(SOUND_DIR + name + ".ogg", Sound.class);
	}

	private static Array<TextureAtlas> list(TextureAtlas... atlases)
	{
		Array<TextureAtlas> list = new Array<TextureAtlas>();
		for (TextureAtlas a : atlases)
		{
			if (a != null)
			{
				list.add(a);
			}
		}
		return list;
	}

	/** Queues what the login screen needs; Loading polls assetManager.update(). */
	public static void loadLoginAssets()
	{
		queue(UI_ATLAS, TextureAtlas.class);
		queue(LOGIN_BG, Texture.class);
		queue(SOUND_DIR + "click.ogg", Sound.class);
	}

	/** Queues what the hall needs. */
	public static void loadHallAssets()
	{
		queue(UI_ATLAS, TextureAtlas.class);
		queue(HALLROOMLIST_ATLAS, TextureAtlas.class);
		queue(FLAGS_ATLAS, TextureAtlas.class);
		queue(DATING_BG, Texture.class);
		queue(TIEMO_BG, Texture.class);
		queue(SOUND_DIR + "click.ogg", Sound.class);
	}

	/** Queues what the tables need. */
	public static void loadRoomAssets()
	{
		queue(UI_ATLAS, TextureAtlas.class);
		queue(ONEUSER_ATLAS, TextureAtlas.class);
		queue(CARDS_ATLAS, TextureAtlas.class);
		queue(STYLES_ATLAS, TextureAtlas.class);
		queue(FLAGS_ATLAS, TextureAtlas.class);
		queue(WIN_BG, Texture.class);
		queue(SOUND_DIR + "click.ogg", Sound.class);
		for (String name : ROOM_SOUNDS)
		{
			queue(SOUND_DIR + name + ".ogg", Sound.class);
		}
	}

	private static void initCommon()
	{
		if (windowFont == null)
		{
			windowFont = new BitmapFont();
		}
		click = sound("click");
		if (bgmusic == null)
		{
			// not playing yet: initBgSound starts it, but the login sound box may set its volume
			bgmusic = newMusic(Gdx.files.internal(BG_MUSIC));
			bgmusicFile = bgmusic == null ? null : Gdx.files.internal(BG_MUSIC);
		}
	}

	/** Takes over the login screen's assets (call before new LoginScreen). */
	public static void initLoginAtlasList()
	{
		TextureAtlas ui = atlas(UI_ATLAS);
		loginScreenAtlasList = list(ui);
		LoginBg = ensure(LOGIN_BG, Texture.class);
		initCommon();
	}

	/** Takes over the hall's assets (call before new HallScreen). */
	public static void initHallAtlasList()
	{
		TextureAtlas ui = atlas(UI_ATLAS);
		hallScreenAtlasList = list(ui);
		roomListAtlasList = list(ui);
		hallOneRoomListAtlas = atlas(HALLROOMLIST_ATLAS);
		flagsAtlas = atlas(FLAGS_ATLAS);
		DatingBg = datingBg();
		if (XueHuaTieMo == null)
		{
			XueHuaTieMo = ensure(TIEMO_BG, Texture.class);
		}
		initCommon();
	}

	/** Takes over the tables' assets (call before new StartScreen). */
	public static void initRoomAtlasList()
	{
		TextureAtlas ui = atlas(UI_ATLAS);
		roomScreenAtlasList = list(ui);
		roomListAtlasList = list(ui);
		oneUserAtlas = atlas(ONEUSER_ATLAS);
		cardsAtlas = atlas(CARDS_ATLAS);
		flagsAtlas = atlas(FLAGS_ATLAS);
		initStyles();
		WinBg = ensure(WIN_BG, Texture.class);
		fapai = sound("fapai");
		fasanzhang = sound("fasanzhang");
		fayizhang = sound("fayizhang");
		bet = sound("bet");
		fenqian = sound("fenqian");
		lastest = sound("lastest");
		win = sound("win");
		initCommon();
	}

	private static void initStyles()
	{
		TextureAtlas atlas = atlas(STYLES_ATLAS);
		if (atlas == null || atlas == stylesAtlas)
		{
			return;
		}
		stylesAtlas = atlas;
		stylesMap.clear();
		for (String name : styles[0])
		{
			Array<TextureRegion> regions = new Array<TextureRegion>();
			regions.add(atlas.findRegion(name + "_bg"));
			regions.add(atlas.findRegion(name + "_check"));
			regions.add(atlas.findRegion(name + "_nocheck"));
			stylesMap.put(name, regions);
		}
	}

	/** The downloaded hall background (TieMo.files[5]) if there is one, else the bundled one. */
	private static Texture datingBg()
	{
		if (downloadedDatingBg == null)
		{
			try
			{
				FileHandle fh = TieMo.files[5];
				if (fh != null && fh.exists() && fh.length() > 0)
				{
					downloadedDatingBg = new Texture(fh);
					downloadedDatingBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
			} catch (Throwable t)
			{
				LogFast.info("hall background not readable: " + t);
			}
		}
		return downloadedDatingBg != null ? downloadedDatingBg : ensure(DATING_BG, Texture.class);
	}

	// ---- music ----

	private static Music newMusic(FileHandle fh)
	{
		try
		{
			return Gdx.audio == null ? null : Gdx.audio.newMusic(fh);
		} catch (Throwable t)
		{
			LogFast.info("music " + fh + " not playable: " + t);
			return null;
		}
	}

	/**
	 * Starts the looping background music: the downloaded bg.ogg (TieMo.files[3]) if there is
	 * one, else data/sound/bg.ogg, at Setting.soundVolume; it plays only if Setting.soundEnabled.
	 */
	public static void initBgSound()
	{
		FileHandle fh = null;
		try
		{
			FileHandle downloaded = TieMo.files[3];
			if (downloaded != null && downloaded.exists() && downloaded.length() > 0)
			{
				fh = downloaded;
			}
		} catch (Throwable t)
		{
			// no downloaded music
		}
		Music music = null;
		if (fh != null && bgmusic != null && fh.equals(bgmusicFile))
		{
			music = bgmusic;
		} else if (fh != null)
		{
			music = newMusic(fh);
		}
		if (music == null)
		{
			fh = Gdx.files.internal(BG_MUSIC);
			music = bgmusic != null && fh.equals(bgmusicFile) ? bgmusic : newMusic(fh);
		}
		if (music != bgmusic && bgmusic != null)
		{
			bgmusic.stop();
			bgmusic.dispose();
		}
		bgmusic = music;
		bgmusicFile = music == null ? null : fh;
		if (bgmusic == null)
		{
			return;
		}
		bgmusic.setLooping(true);
		bgmusic.setVolume(Setting.soundVolume);
		if (Setting.soundEnabled && !bgmusic.isPlaying())
		{
			bgmusic.play();
		}
	}

	// ---- cards ----

	/** Card region name: "beimian" is the back of the chosen style, beimian0/beimian1. */
	private static String cardRegionName(String card)
	{
		if (card == null || card.equals("beimian"))
		{
			return "beimian" + Setting.cardbgstyle;
		}
		return card;
	}

	private static TextureRegionDrawable cardDrawable(String card)
	{
		TextureAtlas atlas = cardsAtlas != null ? cardsAtlas : (cardsAtlas = atlas(CARDS_ATLAS));
		if (atlas == null)
		{
			return null;
		}
		if (atlas != drawableAtlas)
		{
			drawableAtlas = atlas;
			cardDrawables.clear();
		}
		String name = cardRegionName(card);
		TextureRegionDrawable d = cardDrawables.get(name);
		if (d == null)
		{
			TextureRegion region = atlas.findRegion(name);
			if (region == null)
			{
				// unknown card: show the back
				if (name.startsWith("beimian"))
				{
					region = atlas.findRegion("beimian0");
				} else
				{
					return cardDrawable("beimian");
				}
				if (region == null)
				{
					return null;
				}
			}
			d = new TextureRegionDrawable(region);
			cardDrawables.put(name, d);
		}
		return d;
	}

	/**
	 * Shows card ("As", "Td", ... or "beimian" for the back) on image. The image's name is left
	 * alone: callers keep the card code there.
	 */
	public static void setDrawable(Image image, String card)
	{
		if (image == null)
		{
			return;
		}
		TextureRegionDrawable d = cardDrawable(card);
		if (d != null)
		{
			image.setDrawable(d);
		}
	}

	/** The small card on a table tab: the same card region, drawn at the image's size. */
	public static void setMinDrawable(Image image, String card)
	{
		setDrawable(image, card);
	}

	// ---- windows ----

	/** The window-open animation: the group grows from its centre and fades in. */
	public static void showGroup(Group group)
	{
		if (group == null)
		{
			return;
		}
		float time = ActionsValues.__("showcommongroup", ActionsValues.scaleToTime, 0.2f);
		group.setVisible(true);
		group.clearActions();
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
		group.setScale(0.8f);
		group.getColor().a = 0;
		group.addAction(Actions.parallel(Actions.scaleTo(1, 1, time, Interpolation.swingOut), Actions.fadeIn(time)));
	}
}
