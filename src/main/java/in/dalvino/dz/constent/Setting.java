package in.dalvino.dz.constent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.TimeZone;

/**
 * User settings kept in the libGDX preferences file PREFS_NAME, plus run-time flags of the
 * login flow. Keys: soundEnabled, soundVolume (background music), musicEnabled, musicVolume
 * (sound effects), vibrateEnabled (qiezhuoEnabled), bgstyle, cardbgstyle, timezone, isRemPwd,
 * isAutoLogin; Translator and ComInterFace also keep language, server, bundles and tiemo here.
 */
public class Setting
{
	public static final String PREFS_NAME = "dz_settings";

	public static Preferences settingsPre;

	/** Background music on, and its volume 0..1. */
	public static boolean soundEnabled = true;
	public static float soundVolume = 0.5f;
	/** Sound effects on, and their volume 0..1. */
	public static boolean musicEnabled = true;
	public static float musicVolume = 0.5f;
	/** Switch to a table when it is the user's turn there. */
	public static boolean qiezhuoEnabled = true;
	/** Index into Constent.styles[0]. */
	public static int bgstyle = 0;
	/** Card back 0 or 1. */
	public static int cardbgstyle = 0;
	/** Hours from UTC. */
	public static int timezone = deviceTimezone();
	public static boolean isRemPwd = true;
	public static boolean isAutoLogin = false;

	// run-time only
	public static boolean isLogin = false;
	public static boolean isReLogin = false;
	public static boolean isBackToIndex = false;
	public static int onlineCount = 0;
	public static int onlineTime = 60;

	private static Application loadedFor;

	static
	{
		initSetting();
	}

	/**
	 * Opens the preferences and reads every setting, once per libGDX application (call again when
	 * a new application has started). Does nothing before Gdx.app exists.
	 */
	public static void initSetting()
	{
		Application app = Gdx.app;
		if (app == null || (app == loadedFor && settingsPre != null))
		{
			return;
		}
		loadedFor = app;
		settingsPre = app.getPreferences(PREFS_NAME);
		load();
		ComInterFace.load();
	}

	/** Reads the saved values into the fields; missing keys give the defaults. */
	public static void load()
	{
		if (settingsPre == null)
		{
			return;
		}
		soundEnabled = settingsPre.getBoolean("soundEnabled", true);
		soundVolume = clamp01(settingsPre.getFloat("soundVolume", 0.5f));
		musicEnabled = settingsPre.getBoolean("musicEnabled", true);
		musicVolume = clamp01(settingsPre.getFloat("musicVolume", 0.5f));
		qiezhuoEnabled = settingsPre.getBoolean("vibrateEnabled", true);
		bgstyle = settingsPre.getInteger("bgstyle", 0);
		if (bgstyle < 0 || bgstyle >= Constent.styles[0].length)
		{
			bgstyle = 0;
		}
		cardbgstyle = settingsPre.getInteger("cardbgstyle", 0);
		if (cardbgstyle != 0 && cardbgstyle != 1)
		{
			cardbgstyle = 0;
		}
		timezone = settingsPre.getInteger("timezone", deviceTimezone());
		if (timezone < -12 || timezone > 14)
		{
			timezone = deviceTimezone();
		}
		isRemPwd = settingsPre.getBoolean("isRemPwd", true);
		isAutoLogin = settingsPre.getBoolean("isAutoLogin", false);
	}

	/** Writes every setting field and flushes. */
	public static void save()
	{
		if (settingsPre == null)
		{
			return;
		}
		settingsPre.putBoolean("soundEnabled", soundEnabled);
		settingsPre.putFloat("soundVolume", soundVolume);
		settingsPre.putBoolean("musicEnabled", musicEnabled);
		settingsPre.putFloat("musicVolume", musicVolume);
		settingsPre.putBoolean("vibrateEnabled", qiezhuoEnabled);
		settingsPre.putInteger("bgstyle", bgstyle);
		settingsPre.putInteger("cardbgstyle", cardbgstyle);
		settingsPre.putInteger("timezone", timezone);
		settingsPre.putBoolean("isRemPwd", isRemPwd);
		settingsPre.putBoolean("isAutoLogin", isAutoLogin);
		settingsPre.flush();
	}

	/** The device's standard offset from UTC in whole hours. */
	public static int deviceTimezone()
	{
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}

	private static float clamp01(float v)
	{
		return v < 0 ? 0 : (v > 1 ? 1 : v);
	}
}
