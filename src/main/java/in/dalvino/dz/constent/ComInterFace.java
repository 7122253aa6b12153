package in.dalvino.dz.constent;

/**
 * Server addresses. SERVER is the socket.io server; the HTTP addresses come from the chosen
 * server-list entry (SelectUrls). The default server is this machine (DEFAULT_SERVER); a
 * server saved in the preference "server" wins over the default and over a value set before the
 * preferences were read.
 */
public class ComInterFace
{
	public static final String DEFAULT_SERVER = "http://127.0.0.1:9092";

	public static String SERVER = DEFAULT_SERVER;
	/** Prefix of the language bundle files (+ "MyBundle_<lan>.properties"). */
	public static String propertiesUrl = "";
	/** Prefix of the skin files (+ TieMo.names[i]). */
	public static String tiemourl = "";
	/** Prefix of the HTTP interface (+ "getLoginAward", "getScoreRanking", ...). */
	public static String comIntefaceUrl = "";
	/** Avatar upload address. */
	public static String getAvatarURL = "";
	/** Downloaded bundle versions, JSON int array (preference "bundles"). */
	public static String propreBundles = "[]";
	/** Downloaded skin file versions, JSON int array (preference "tiemo"). */
	public static String tiemo = "[]";

	static
	{
		if (Setting.settingsPre != null)
		{
			load();
		}
	}

	/**
	 * Reads bundles and tiemo from the preferences, and the server if one was saved (otherwise
	 * SERVER keeps its value: the default, or what the host set before the app started).
	 */
	public static void load()
	{
		if (Setting.settingsPre == null)
		{
			return;
		}
		String saved = Setting.settingsPre.getString("server", "");
		if (!saved.trim().equals(""))
		{
			SERVER = saved.trim();
		}
		propreBundles = Setting.settingsPre.getString("bundles", "[]");
		tiemo = Setting.settingsPre.getString("tiemo", "[]");
	}
}
