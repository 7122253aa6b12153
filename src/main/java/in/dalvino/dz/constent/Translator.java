/*
 * Loads the game's text bundles through libGDX I18NBundle and refreshes them from a server.
 * myBundle holds the UI language chosen by init or changeLan, actionBundle the "actions" locale;
 * both prefer the downloaded MyBundle files in GameMain.filePath and fall back to the packaged
 * data/I18N copies. updateBundle compares per-index versions with the saved JSON array and
 * re-downloads newer property files on the caller's thread through initFromServer, getProperties,
 * download and writeFile. Each index processed adds one to LoginScreen.initProperties, and
 * changeLan stores the chosen language under "language".
 */
package in.dalvino.dz.constent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.model.SelectUrls;
import in.dalvino.dz.screen.LoginScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class Translator
 * 
 * 国际化最基础的类，也是所有的国际化Language的使用
 */
public class Translator
{
	/**
	 * myBundle is replaced by each init or changeLan call; actionBundle only by initActionValues.
	 */
	public static I18NBundle myBundle, actionBundle;
	
	/**
	 * Entry i here matches index i+1 of the server's bundle version array; index 0 there is the
	 * actions bundle.
	 */
	public static String[] langMapArray = {"zh_FT", "zh_JT", "de", "en", "jp"};
	
	public static String currLang = "zh_JT";
	
	/*从服务器下载指定语言的国际化文件*/
	public static void initFromServer(String lan)
	{
		try {
			// The name follows I18NBundle's lookup for base MyBundle, e.g. "zh_JT" gives
			// MyBundle_zh_JT.properties.
			getProperties(ComInterFace.propertiesUrl + "MyBundle_"+ lan + ".properties" , GameMain.filePath +"/", "MyBundle_" + lan + ".properties");
		} catch (Exception e) {
			System.err.println("服务器读取失败："+lan);
			// Reached when writeFile throws; getProperties counts the empty-download case itself,
			// so each call moves the counter once.
			LoginScreen.initProperties.incrementAndGet();
		}
	}
	
	
	/**
	 * 初始总的国际化文件，用于提示操作内容
	 */
	public static void initActionValues()
	{
		try{
			FileHandle fh = Gdx.files.absolute(GameMain.filePath + "/MyBundle");
			// The "actions" locale makes the bundle read MyBundle_actions.properties, the file
			// updateBundle fetches for index 0.
			actionBundle = I18NBundle.createBundle(fh,new Locale("actions"));			
		}
		catch(Exception e){
			System.err.println("files无语言ActionsBundle，从本地读");
			// If the packaged copy also fails, that exception leaves this method.
			FileHandle fh = Gdx.files.internal("data/I18N/MyBundle");
			actionBundle = I18NBundle.createBundle(fh,new Locale("actions"));	
			e.printStackTrace();
		}
	}
	
	public static void updateBundle(SelectUrls urls)
	{
		try {
			JSONArray newArray = new JSONArray(urls.getBundle());
			JSONArray oldArray = new JSONArray(ComInterFace.propreBundles);
			for (int i = 0; i < newArray.length(); i++)
			{
				// Example: server [3,2] against saved [3,1] skips index 0 and re-downloads index
				// 1, zh_FT; missing saved entries read as 0.
				if (newArray.optInt(i) > oldArray.optInt(i))
				{
					oldArray.put(i, newArray.optInt(i));
					if (i==0)
					{
						initFromServer("actions");
					}else{
						initFromServer(langMapArray[i-1]);
					}
				}else{
					LoginScreen.initProperties.incrementAndGet();
				}
			}
			ComInterFace.propreBundles = oldArray.toString();
			Setting.settingsPre.putString("bundles", ComInterFace.propreBundles);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 切换语言
	 * @param lan
	 */
	public static void changeLan(String lan)
	{		
		currLang = lan;
		try{
			// Tries the downloaded bundle first; a missing or unreadable file throws and moves to
			// the packaged copy.
			FileHandle fh = Gdx.files.absolute(GameMain.filePath + "/MyBundle");
			Locale sureLocale;
			// "zh_JT" becomes Locale("zh","JT"); "en" becomes Locale("en","").
			if (currLang.contains("_"))
			{
				String[] temps = currLang.split("_");
				sureLocale = new Locale(temps[0],temps[1]);
			}else
			{
				sureLocale = new Locale(currLang,"");
			}
			System.err.println("从files读Bundle");
			myBundle = I18NBundle.createBundle(fh,sureLocale);
		}
		catch(Exception e){
			System.err.println("files无语言Bundle，从本地读");
			FileHandle fh = Gdx.files.internal("data/I18N/MyBundle");
			// Only a null or empty lan reaches this branch; a null lan makes contains throw above,
			// landing here. It then picks the language from the device locale as init does.
			if (currLang == null || currLang.equals(""))
			{
				try
				{
					Locale temp = Locale.getDefault();
					if (temp.getLanguage().equals("zh"))
					{
						if (temp.getCountry().equals("CN"))
						{
							Locale sureLocale = new Locale("zh","JT");
							myBundle = I18NBundle.createBundle(fh,sureLocale);
							currLang = "zh_JT";
						}
						else
						{
							Locale sureLocale = new Locale("zh","FT");
							myBundle = I18NBundle.createBundle(fh,sureLocale);
							currLang = "zh_FT";
						}
					}
					else
					{
						myBundle = I18NBundle.createBundle(fh);
						currLang = myBundle.getLocale().getLanguage();
					}
				} catch(Exception f)
				{
					Locale sureLocale = new Locale("en","");
					myBundle = I18NBundle.createBundle(fh,sureLocale);
					currLang = myBundle.getLocale().getLanguage();
				}
			}else{
				Locale sureLocale;
				if (currLang.contains("_"))
				{
					String[] temps = currLang.split("_");
					sureLocale = new Locale(temps[0],temps[1]);
				}else
				{
					sureLocale = new Locale(currLang,"");
				}
				myBundle = I18NBundle.createBundle(fh, sureLocale);
			}
		}		
		// Saves lan as passed, even when the fallback above resolved currLang to another code;
		// flush writes it out at once.
		Setting.settingsPre.putString("language", lan);
		Setting.settingsPre.flush();
	}
	
	
	/**
	 * Returns the open stream for the caller to read and close, or null on a bad URL or I/O error;
	 * no timeouts are set.
	 */
	public static InputStream getInputStreamFormUrl(String urlstr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	

	/**
	 * 初始化国际化value文件
	 * @param fh
	 */
	public static void init(FileHandle fh)
	{ 
		// A saved language overrides currLang; without one currLang keeps its current value,
		// initially zh_JT, so the device-locale branch runs only when it is null or empty.
		if (!Setting.settingsPre.getString("language", "").equals(""))
		{
			currLang = Setting.settingsPre.getString("language", "");
		}
		if (currLang == null || currLang.equals(""))
		{
			try
			{
				Locale temp = Locale.getDefault();
				if (temp.getLanguage().equals("zh"))
				{
					// A CN device maps to the JT variant and any other Chinese country to FT;
					// other languages use I18NBundle's default lookup and take that bundle's
					// language.
					if (temp.getCountry().equals("CN"))
					{
						Locale sureLocale = new Locale("zh","JT");
						myBundle = I18NBundle.createBundle(fh,sureLocale);
						currLang = "zh_JT";
					}
					else
					{
						Locale sureLocale = new Locale("zh","FT");
						myBundle = I18NBundle.createBundle(fh,sureLocale);
						currLang = "zh_FT";
					}
				}
				else
				{
					myBundle = I18NBundle.createBundle(fh);
					currLang = myBundle.getLocale().getLanguage();
				}
			} catch(Exception f)
			{
				// Any failure above retries with English; if that fails too, the exception leaves
				// init.
				Locale sureLocale = new Locale("en","");
				myBundle = I18NBundle.createBundle(fh,sureLocale);
				currLang = myBundle.getLocale().getLanguage();
			}
		}else{
			Locale sureLocale;
			if (currLang.contains("_"))
			{
				String[] temps = currLang.split("_");
				System.out.println("lang+++++"+temps[1]+","+temps[1]);
				sureLocale = new Locale(temps[0],temps[1]);
			}else
			{
				sureLocale = new Locale(currLang,"");
			}
			myBundle = I18NBundle.createBundle(fh, sureLocale);
		}
	}
	/**
	 * 利用http下载文件
	 * @param fileName 文件名
	 * @param pathName 文件路径
	 * 将资源文件放在files里
	 * @throws IOException 
	 */
	public static void getProperties(String url,String pathName,String fileName) throws IOException 
	{ 
		// Runs on the caller's thread; a null or empty body counts as done and leaves any existing
		// file untouched.
		byte[] buffer = download(url);
		int len = buffer == null ? 0 : buffer.length;
		if (len==0) 
		{
			LoginScreen.initProperties.incrementAndGet();
		}else{
			writeFile(pathName, fileName, buffer, len);
			System.err.println("开始写入内存："+fileName);
		}
	}
	
	public static byte[] download(String url) 
	{
		HttpURLConnection conn = null;
		InputStream inStream = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream(50 * 1024);
		byte[] buffer = new byte[1024];
		try 
		{
			System.err.println("开始读取"+url);
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			// Unlike TieMo.download, no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(true);
			conn.connect();
			inStream = conn.getInputStream();
			int i = 0;
			while ((i = inStream.read(buffer)) != -1) 
			{
				out.write(buffer, 0, i);
			}
			return out.toByteArray();
		} catch (Exception e)
		{
			return null;
		}finally
		{
			if (inStream!=null) 
			{
				try {
					inStream.close();
				} catch (Exception e2) 
				{
					e2.printStackTrace();
				}
			}
			if (conn!=null) 
			{
				conn.disconnect();
			}
		}
	}
	
	public static void writeFile(String pathName,String fileName,byte[] buffer,int len) throws IOException 
	{
		File path = new File(pathName);
		File file = new File(pathName + fileName);
		if (!path.exists()) 
		{
			// mkdir creates only the last path level.
			path.mkdir();
		}
		if (file.exists()) 
		{
			file.delete();
		}
		file.createNewFile();

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(buffer, 0, len);
		} finally {
			fos.close();
		}
		// Counted only after the write and close succeed; an IOException goes to initFromServer,
		// which counts it instead.
		LoginScreen.initProperties.incrementAndGet();
	}
}
