/*
 * Downloads versioned resource files (two images, a particle file, a background image pair and
 * background music) from ComInterFace.tiemourl into GameMain.filePath and repoints the shared
 * files handles at the new copies. updateTiemo compares per-index versions from the server with
 * the saved JSON array, starts a download for each newer index and saves the merged array in
 * preferences. Downloads run on background threads: index 3 goes through getInput and downMp3, the
 * others through download, getBg and writeFileToSD. Each index processed adds one to
 * LoginScreen.initProperties, whether it is up to date, fails or succeeds.
 */
package in.dalvino.dz.constent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.model.SelectUrls;
import in.dalvino.dz.screen.LoginScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class TieMo 
{
	/**
	 * Index-aligned with files. Index 3 (bg.ogg) is streamed to its file; the others are read
	 * whole first.
	 */
	public static String[] names = 
		{
				"tiemobg.png","tiemo.p","tiemo.png","bg.ogg","jiazaibeijing.jpg","datingbeijing.jpg"
			};
	/**
	 * Index 2 is the directory itself rather than tiemo.png, and writeFileToSD keeps that shape
	 * when it replaces the handle.
	 */
	public static FileHandle[] files = 
		{
		Gdx.files.absolute(GameMain.filePath+"/tiemobg.png"),
		Gdx.files.absolute(GameMain.filePath+"/tiemo.p"),
		Gdx.files.absolute(GameMain.filePath+"/"),
		Gdx.files.absolute(GameMain.filePath+"/bg.ogg"),
		Gdx.files.absolute(GameMain.filePath+"/jiazaibeijing.jpg"),
		Gdx.files.absolute(GameMain.filePath+"/datingbeijing.jpg")
				
		};
	
	public static void updateTiemo(SelectUrls urls)
	{
		try 
		{
			JSONArray newArray = new JSONArray(urls.getTiemo());
			// optInt gives 0 for an index the saved array lacks, so a new server entry with a
			// positive version is fetched; e.g. server [2,1] against saved [1] downloads both
			// indexes.
			JSONArray oldArray = new JSONArray(ComInterFace.tiemo);
			for (int i = 0; i < newArray.length(); i++)
			{
				if (newArray.optInt(i) > oldArray.optInt(i))
				{
					// The new version is recorded as soon as the download is started, before its
					// background thread finishes.
					oldArray.put(i, newArray.optInt(i));
					getTieMo(i);
				}else{
					LoginScreen.initProperties.incrementAndGet();
				}
			}
			// Saved entries past the server array's length keep their old values.
			ComInterFace.tiemo = oldArray.toString();
			Setting.settingsPre.putString("tiemo", ComInterFace.tiemo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void getTieMo(int i) 
	{
		if (i==3) 
		{
			downMp3(ComInterFace.tiemourl+names[i], GameMain.filePath+"/", names[i]);
		}else{
			getBg(ComInterFace.tiemourl+names[i], GameMain.filePath+"/", names[i],i);
		}
	}
	public static void getBg(final String url, final String pathName,final String fileName,final int type) 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				byte[] buffer = download(url);
				int len = buffer == null ? 0 : buffer.length;
				System.err.println("fileName:"+len);
				// download() returns null on any exception, and an empty body is counted the same as
				// a failure.
				if (len==0)
				{
					LoginScreen.initProperties.incrementAndGet();
				}else{
					writeFileToSD(fileName, pathName, buffer, len,type);
				}
			}
		}).start();
	}
	
	
	public static void writeFileToSD(final String fileName,final String pathName,final byte[] buff,final int len,final int i) 
	{
		// A second thread does the write, so getBg's thread ends right after handing over the
		// buffer.
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					File path = new File(pathName);
					File file = new File(pathName + fileName);
					if (!path.exists())
					{
						// mkdir creates only the last directory level; if a parent is missing,
						// createNewFile throws and the catch still bumps the counter.
						path.mkdir();
					}
					if (file.exists())
					{
						file.delete();
					}
					file.createNewFile();

					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(buff, 0, len);
					} finally {
						fos.close();
					}
					
					// For index 2 the empty suffix makes the handle the directory, matching the
					// initial array entry.
					TieMo.files[i] = Gdx.files.absolute(pathName + (i==2 ? "":fileName));
					LoginScreen.initProperties.incrementAndGet();
				} catch (Exception e)
				{
					e.printStackTrace();
					LoginScreen.initProperties.incrementAndGet();
				}
			}
		}).start();
		
	}
	/**
	 * Returns the whole body, or null on any error. Both timeouts are 5 seconds.
	 */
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
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);// 设置读取超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(true);
			conn.connect();
			inStream = conn.getInputStream();
			int i = 0;
			// Reads 1 KB at a time into a buffer that starts at 50 KB and grows, so the whole body
			// is held in memory.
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
	public static InputStream getInput(String url) 
	{
		// Same connection settings as download, but the open stream is returned unread and the
		// connection is not disconnected; null on any error.
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try 
		{
			System.err.println("开始读取"+url);
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);// 设置读取超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(true);
			conn.connect();
			inStream = conn.getInputStream();
			// 流交给调用方读取，此处不关闭
			return inStream;
		} catch (Exception e)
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
			return null;
		}
	}
	public static void downMp3(final String url,final String pathName,final String fileName) 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				InputStream inStream = getInput(url);
				if (inStream==null) 
				{
					LoginScreen.initProperties.incrementAndGet();
				}else{
					FileOutputStream outs = null;
					try 
					{
						// The directory is not created here; a missing one throws and the catch
						// still counts the attempt. An existing file is truncated by
						// FileOutputStream.
						outs = new FileOutputStream(new File(pathName+fileName));
						byte[] buffer = new byte[1024];
						int len = 0;
						// Streams in 1 KB chunks, so there is no size cap here.
						while( (len = inStream.read(buffer)) != -1)
						{
						     outs.write(buffer, 0, len);
						}
					    LoginScreen.initProperties.incrementAndGet();
					} catch (Exception e) 
					{
						e.printStackTrace();
						LoginScreen.initProperties.incrementAndGet();
					}finally
					{
						try {
							inStream.close();
							if (outs!=null) 
							{
								outs.close();
							}
						} catch (Exception e2) 
						{
							e2.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
}
