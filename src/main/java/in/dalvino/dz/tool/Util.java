/*
 * Static helpers for the game's UI: sound playback gated by settings and room, display formatting
 * of names, scores, durations and K/M amounts, character filters for typed text, wiring of scene2d
 * buttons and text fields, and shifting formatted times into the zone in Setting.timezone. The
 * image loaders look for a cache file under sdPath, fall back to an HTTP download, hand the bytes
 * (or null and 0) to an AvatarRev callback and then queue a cache write. setImageDrawable turns
 * such bytes into a Texture.
 */
package in.dalvino.dz.tool;

import android.annotation.SuppressLint;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.ActionsValues;
import in.dalvino.dz.screen.StartScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.vellavia.ui.CocoStudioUIEditor;

/**
 *  Util(java工具)
 *
 */
public class Util {
	/**
	 * Shared by shortNum: one digit after the point, so 2.5 prints as "2.5".
	 */
	public static DecimalFormat df = new DecimalFormat(".0"); 

	/**
	 * playSound(声音播放)
	 * @param sound
	 * @param zhuoziNum
	 * @param propertiesValue
	 */
	public static void playSound(Sound sound, String zhuoziNum, float propertiesValue) {
		// Plays only when music is enabled and zhuoziNum equals the room now shown; the volume is
		// Setting.musicVolume plus the offset, clamped to 0..1, so 0.8 + 0.3 plays at 1 and 0.2 -
		// 0.5 at 0.
		if (Setting.musicEnabled == true && StartScreen.nowRoomId.equals(zhuoziNum)) {
			if (Setting.musicVolume + propertiesValue >= 1) {
				sound.play(1);
			} else if(Setting.musicVolume + propertiesValue <= 0){
				sound.play(0);
			} else {
				sound.play(Setting.musicVolume + propertiesValue);
			}
		}
	}

	public static void playClickSound() {
		// Passing the current room id means only the musicEnabled check can silence the click; the
		// offset comes from the ActionsValues lookup.
		playSound(Constent.click, StartScreen.nowRoomId, ActionsValues.__("clicksound", ActionsValues.volume, 0f));
	}

	// ***********************************************
	// Methods:计算带有中文的字符串长度(中文字符占2个长度，英文数字和特殊符号占1个长度)
	// ***********************************************
	public static int length(String value) {
		// Display width: each character matching the pattern (the ideograph block U+4E00 to
		// U+9FA5) adds 2 and anything else 1, so "ab" plus two such characters gives 6.
		int valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		// 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
		for (int i = 0; i < value.length(); i++) {
			// 获取一个字符
			String temp = value.substring(i, i + 1);
			// 判断是否为中文字符
			if (temp.matches(chinese)) {
				// 中文字符长度为2
				valueLength += 2;
			} else {
				// 其他字符长度为1
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 长度大于10截取
	 * 
	 * @param name
	 * @return
	 */
	public static String shortName(String name) {
		// Names wider than 10 units keep their first 4 units, then "***", then the last two
		// characters, e.g. "abcdefghijk" becomes "abcd***jk".
		if (length(name) > 10) {
			return substring(name, 4) + "***"
					+ name.substring(name.length() - 2, name.length());
		} else {
			return name;
		}
	}

	public static String substring(String orignal, int count) {
		// Null and empty input come back unchanged.
		if (orignal != null && !"".equals(orignal)) {
			String chinese = "[\u4e00-\u9fa5]";
			if (count > 0) {
				StringBuffer buff = new StringBuffer();
				// count works as a width budget: each matching character taken uses one extra
				// unit, so with count 4 two such characters end the loop after two steps, while
				// ASCII text yields four characters.
				for (int i = 0; i < count; i++) {
					String c = orignal.substring(i, i + 1);
					buff.append(c);
					if (c.matches(chinese)) {
						count--;
					}
				}
				orignal = buff.toString();
			}
		}
		return orignal;
	}

	public static String getStringForScore(long score) {
		// Inserts a comma every three digits from the right, e.g. for 1234567, i = 7 gives ",567",
		// i = 4 gives ",234,567" and i = 1 prefixes "1".
		String scorestr = score + "";
		String scorefor = "";
		for (int i = scorestr.length(); i > 0; i = i - 3) {
			if (i > 3) {
				scorefor = "," + scorestr.substring(i - 3, i) + scorefor;
			} else {
				scorefor = scorestr.substring(0, i) + scorefor;
			}
		}
		return scorefor;
	}
	public static String getTimeForInt(int time){
		String timeStr;
		// Seconds to a zero-padded clock string: 3725 gives "01:02:05", 125 gives "02:05" and 45
		// gives "45". The bounds are strict, so exactly 3600 gives "60:00" and exactly 60 gives
		// "60".
		if (time>3600) {
			int hour=time/3600;
			time=time%3600;
			int min=time/60;
			int sec=time%60;
			timeStr=getDoubelString(hour)+":"+getDoubelString(min)+":"+getDoubelString(sec);
		}else if (time>60) {
			int min=time/60;
			int sec=time%60;
			timeStr=getDoubelString(min)+":"+getDoubelString(sec);
		} else {
			timeStr=getDoubelString(time) ;
		}
		return timeStr;
	}
	
	public static int getMinForInt(int time){
		int min=0;
		// Whole minutes only above 60 seconds: 150 returns 2, and 60 or less returns 0.
		if (time>60) {
			min=time/60;
		}
		return min;
	}
	
	public static String getDoubelString(int num){
		String timeStr=num+"";
		// Pads values below 10 to two digits, e.g. 7 gives "07".
		if (num<10) {
			timeStr="0"+num;
		}
		return timeStr;
	}
	
	public static String jiaK(String text){
		
		// Expects "low-high" with two long values around a hyphen, e.g. "1000-2500" becomes
		// "1K-2.5K". A missing hyphen throws ArrayIndexOutOfBoundsException and non-numbers throw
		// NumberFormatException.
		return shortNum(Long.parseLong(text.split("-")[0]), true)+"-"+shortNum(Long.parseLong(text.split("-")[1]), true);
		
	}
	
	public static String shortNum(long scl,boolean jiaK) {
		String countStr;
		// Under 1000 the number prints as is. Exact thousands or millions print as integers (3000
		// gives "3K"), and others go through df with one decimal (2500 gives "2.5K", 1234567 gives
		// "1.2M"). The suffix is added only when jiaK is true.
		if (scl < 1000) {
			countStr = "" + scl;
		} else if (scl < 1000000) {
			float num1 = scl / 1000.0f;
			float num2 = scl % 1000.0f;
			countStr = num2 == 0 ? "" + (int) num1+(jiaK?"K":""): (df.format(num1)+(jiaK?"K":""));
		} else {
			float num1 = scl / 1000000.0f;
			float num2 = scl % 1000000.0f;
			countStr = num2 == 0 ? "" + (int) num1+(jiaK?"M":""): (df.format(num1)+(jiaK?"M":""));
		}
		return countStr;
	}

	
	public static   String StringFilter(String str)   { 
        // Inside this class "+-=" is a range from '+' to '=', so characters between them such as
        // '/' and ';' are kept too; "a b/c!" becomes "ab/c".
        String regEx="[^a-zA-Z0-9.@,*+-=`~:_]"; 
       Pattern   p   =   Pattern.compile(regEx); 
       Matcher   m   =   p.matcher(str); 
        return   m.replaceAll("").trim(); 
    } 
	
	public static   String StringNoChinese(String str)   { 
        // Keeps only ASCII letters and digits, so spaces, punctuation and CJK characters all
        // disappear.
        String regEx="[^a-zA-Z0-9]"; 
       Pattern   p   =   Pattern.compile(regEx); 
       Matcher   m   =   p.matcher(str); 
        return   m.replaceAll("").trim(); 
    } 
	
	public static String StringOnlyNum(String str){
		String regex = "[^0-9]";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(str);
	    return   m.replaceAll("").trim();
	}
	
	public static ArrayList<String> getNumForString(String s) {
		ArrayList<String> s2 = new ArrayList<String>();
		// Collects each run of digits. With two or more runs it also appends s with the first two
		// runs and their trailing spaces removed, so "10 20 hello" gives ["10", "20", "hello"];
		// replace drops every occurrence, not only the first.
		String[] ss = s.replaceAll("[^0-9]", ",").split(",");
		for (String string : ss) {
			if (string.length() > 0) {
				s2.add(string);
			}
		}
		if (s2.size() > 1) {
			s2.add(s.replace(s2.get(1) + " ", "").replace(s2.get(0) + " ", ""));
		}
		return s2;
	}

	public static ImageButton setImageButon(CocoStudioUIEditor editor,
			String name, String labelName, String text,
			final ImageTextButtonClick click) {
		// Both actors are looked up by name in the CocoStudio layout; clearing first means a
		// repeated setup leaves only the new handler on the button.
		ImageButton imgBtn = (ImageButton) editor.findActor(name);
		((Label) editor.findActor(labelName)).setText(text);
		imgBtn.clearListeners();
		imgBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click sound plays before the caller's action runs.
				Util.playClickSound();
				click.click();
				super.clicked(event, x, y);
			}
		});
		return imgBtn;
	}

	public static void setPwdInputListener(final TextField tf,
			final String defaultTitleText, final String defaultText) {
		// Removing the old listeners keeps one dialog per tap when the field is set up again.
		tf.clearListeners();
		ClickListener listener = new PwdInputClickListener(defaultTitleText, defaultText, tf);
		tf.addListener(listener);
	}
	
	public static void setInputListener(final TextField tf,
			final String defaultTitleText, final String defaultText) {
		tf.clearListeners();
		ClickListener listener = new InputClickListener(defaultTitleText, defaultText, tf);
		tf.addListener(listener);
	}
	/**
	 * Shared formatters in the default time zone, which string2Timezone treats as the source zone.
	 */
	static SimpleDateFormat formatter2 = new SimpleDateFormat ("HH:mm:ss");
	static SimpleDateFormat format = new SimpleDateFormat ("yyyy/MM/dd HH:mm");
	public static void getCurrentTime(Label nowTime,Label UCT){
		// The label reads "UTC+8" for timezone 8, "UTC-5" for -5 and "UTC0" for 0; the same sign
		// rule builds the GMT id for the conversion.
		UCT.setText("UTC"+ (Setting.timezone>0?("+"+Setting.timezone):(Setting.timezone)));
        Date curDate = new Date(System.currentTimeMillis());
		nowTime.setText(string2Timezone(formatter2, formatter2.format(curDate), "GMT"+(Setting.timezone>0?("+"+Setting.timezone):(Setting.timezone))));
	}
	public static void getstring2Timezone(String s,Label nowTime) {
		try {
			Date curDate;
			// Parsing and re-formatting with the same pattern normalises s before the shift; a
			// parse failure only prints the trace and leaves the label as it was.
			curDate = format.parse(s);
			String gmtZone="GMT"+(Setting.timezone>0?("+"+Setting.timezone):(Setting.timezone));
			nowTime.setText(string2Timezone(format, format.format(curDate),gmtZone));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 把日期转化为指定时区的字符串
	 *
	 * @param srcDateTime
	 * @param dstTimeZoneId
	 *
	 * @return string
	 */
	public static String string2Timezone (SimpleDateFormat format,String srcDateTime, String dstTimeZoneId) {

		String result = null;

		// Null or empty arguments return null, as does an unparsable srcDateTime.
		if (null == srcDateTime || "".equals(srcDateTime) || null == dstTimeZoneId || "".equals(dstTimeZoneId)) {
			return result;
		}

		try {
			// Adds the raw-offset gap between target and default zone to the parsed instant: with
			// default UTC, "GMT+8" turns "10:00:00" into "18:00:00". With a time-only pattern the
			// result wraps past midnight, so "20:00:00" becomes "04:00:00". Raw offsets ignore
			// daylight saving.
			int diffTime = getDiffTimeZoneRawOffset(dstTimeZoneId);
			long nowTime = format.parse(srcDateTime).getTime();
			long newNowTime = nowTime + diffTime;
			result = date2String(new Date(newNowTime),format);
		} catch (ParseException e) {
		}

		return result;
	}

	/**
	 * 获取默认格式的字符串
	 *
	 * @param aDate
	 * 需要转换的日期对象
	 * @return 自定义格式的字符串
	 */
	public static String date2String (Date aDate,SimpleDateFormat format) {

		if (aDate == null) {
			return null;
		}

		return format.format(aDate);
	}

	/**
	 * 获取默认时区和目标时区的时间差
	 *
	 * @param timeZoneId
	 * @return int
	 */
	private static int getDiffTimeZoneRawOffset (String timeZoneId) {

		// Milliseconds; for target GMT+8 and default GMT+5:30 this is 8 h - 5.5 h = 9,000,000.
		return TimeZone.getTimeZone(timeZoneId).getRawOffset() - TimeZone.getDefault().getRawOffset();
	}
	
	public static String getGMTime() {
		 Date date = new Date();
		 // Formats in the default zone first; Minutes holds the whole offset in minutes (480 for
		 // UTC+8) and Hours its truncated hours (8).
		 DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,      DateFormat.LONG);
		 TimeZone zone = dateFormat.getTimeZone();
		 System.out.println("IST Time: " + dateFormat.format(date)); 
		 // Get local time zone and then get offset
		 int Minutes = zone.getOffset(date.getTime()) / (60 * 1000); 
		 int Hours = Minutes / 60;
		 System.out.println("GMT Time" + (Hours >= 0 ? "+" : "") + Hours 
		 + ":" + Minutes);
		 // Get Date for GMT 
		 zone = TimeZone.getTimeZone("GMT Time" + (Hours >= 0 ? "+" : "") + Hours + ":" + Minutes); 
		 dateFormat.setTimeZone(zone);
		 System.out.println("GMT: " + dateFormat.format(date)); 
		return dateFormat.format(date);
	}

	//验证字符串是否为正整数
	public static boolean isNumeric(String str){
	    // matches() needs the whole string to be digits, so "12a" fails; an empty string passes
	    // because the pattern allows zero digits.
	    Pattern pattern = Pattern.compile("[0-9]*");
	    Matcher isNum = pattern.matcher(str);
	    if( !isNum.matches() ){
	      return false;
	    }
	    return true;
	}
	
	/**
	 * Cache folder for avatars and images; each file is named after the last path segment of its
	 * URL.
	 */
	@SuppressLint("SdCardPath")
	public static String sdPath = "/sdcard/qhdzpk/";

	public static void getLocalAvatar(final String avatarUrl, final AvatarRev avatarRev) {
		
		AndroidToIos.isHasSD();

		// Without an http or https scheme the callback gets null and 0 at once, on the caller's
		// thread.
		if(!avatarUrl.contains("http://") && !avatarUrl.contains("https://")){
			System.err.println("无http/s返回");
			avatarRev.revBtype(null, 0);
			return;
		}
		new Thread( new Runnable() {

			@Override
			public void run() {

				String fileLoaddir = sdPath;
				// On a cache hit the file is read in full and passed to the callback from this
				// worker thread; on a miss getAvatar takes over and starts another thread.
				File file = new File(fileLoaddir +avatarUrl.substring(avatarUrl.lastIndexOf("/")+1));
				FileInputStream is = null;
				long fileLen = 0L;
				// The whole cached file is read, whatever its size.
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024*50);
				byte[] buff = new byte[1024];
				if (file.exists()) {
					int readLen = 0;
				try {
					is = new FileInputStream(file);
					System.out.println("out111:"+out);
					while ((readLen = is.read(buff)) != -1) {
						out.write(buff, 0, readLen);
						fileLen += readLen;
					}
					is.close();
					// fileLen counts the same bytes collected in out, so the array and the length
					// passed agree.
					avatarRev.revBtype(out.toByteArray(), (int)fileLen);
				} catch (Exception e) {
					avatarRev.revBtype(null, 0);
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				} else {
					getAvatar(avatarUrl, avatarRev);
				}
			}
		} ).start();

	}

	public static void getAvatar(final String avatarUrl, final AvatarRev avatarRev) {

		
		new Thread( new Runnable() {
			public void run() {
				byte[] out = null;
				int fileLen = 0;
				// This is the same cache name getLocalAvatar looks for, so a later lookup finds
				// the file written below.
				String fileName = avatarUrl.substring(avatarUrl.lastIndexOf("/")+1);
				if(avatarUrl.contains("http://")||avatarUrl.contains("https://")){
					out = download(avatarUrl);
					fileLen = out == null ? 0 : out.length;
				}else{
					System.err.println("无http/s返回0");
					avatarRev.revBtype(null, 0);
				}
				if ( fileLen != 0 ) {
					// The callback runs before the cache write is queued; an empty or failed
					// download reports null and 0 and caches nothing.
					avatarRev.revBtype(out, fileLen);
					writeFileToSD(fileName, out, fileLen);
				} else {
					avatarRev.revBtype(null, 0);
				}
			}
		} ).start();

	}

	/**
	 * Returns the whole body. Any exception, including an HTTP error status, returns null and
	 * drops any partial data.
	 */
	public static byte[] download(String strUrl) {
		InputStream is = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024*50);
		byte[] b = new byte[1024];
		try {
			System.err.println("download:"+strUrl);
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(true);
			conn.connect();
			is = conn.getInputStream();
			int readLen = 0;
			while ((readLen = is.read(b)) != -1) {
				out.write(b, 0, readLen);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// An empty body returns a zero-length array, which getAvatar and getImage treat like a
		// failure.
		return out.toByteArray();
	}

	public static void writeFileToSD (final String fileName, final byte[] b, final int readlen) {
		// Without external storage nothing is written.
		if ( AndroidToIos.isHasSD() ) {
			final String fileLoaddir = sdPath;
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						File path = new File(fileLoaddir);
						File file = new File(fileLoaddir + fileName);
						if ( !path.exists() ) {
							System.err.println("TestFile:Create the path:" + fileLoaddir);
							// mkdir creates only the last folder, so the parent of sdPath must
							// already exist.
							path.mkdir();
						}
						// An existing file is left untouched, so a cached image is never
						// overwritten.
						if ( !file.exists() ) {
							System.err.println("TestFile:Create the file:" + fileName);
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							try {
								// Only the first readlen bytes of b are written. b is read later
								// on this thread, so callers should not change it after the call.
								fos.write(b, 0, readlen);
							} finally {
								fos.close();
							}
						}
					} catch (Exception exception) {
						System.err.println("TestFile:Error on writeFilToSD.");
						exception.printStackTrace();
					}
					
				}
				
			} ).start();
		}
	}
	
	public static void getLocalImage(final String avatarUrl, final AvatarRev avatarRev) {
		AndroidToIos.isHasSD();
		new Thread( new Runnable() {

			@Override
			public void run() {

				String fileLoaddir = sdPath;
				// Here the name keeps its leading "/", as the name getImage writes does, so both
				// build the same path string.
				File file = new File(fileLoaddir + avatarUrl.substring(avatarUrl.lastIndexOf("/"), avatarUrl.length()));
				FileInputStream is = null;
				// As in getLocalAvatar, the whole cached file is read with no size cap.
				ByteArrayOutputStream os = new ByteArrayOutputStream(30 * 1024);
				byte[] buff = new byte[1024];
				if (file.exists()) {
					int readLen = 0;
					System.out.println("本地读取");
					try {
						is = new FileInputStream(file);
						while((readLen = is.read(buff)) != -1) {
							os.write(buff, 0, readLen);
						}
						avatarRev.revBtype(os.toByteArray(), os.size());
						is.close();
						os.close();
					} catch (Exception e) {
						avatarRev.revBtype(null, 0);
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (os != null) {
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					System.out.println("网络下载");
					// There is no scheme check here, so any URL reaches getImage on a cache miss.
					getImage(avatarUrl, avatarRev);
				}
			}
		} ).start();

	}
	
	public static void getImage(final String avatarUrl, final AvatarRev avatarRev) {

		new Thread( new Runnable() {
			public void run() {
				byte[] out = null;
				int fileLen = 0;
				String fileName = avatarUrl.substring(avatarUrl.lastIndexOf("/"), avatarUrl.length());
				System.err.println(fileName);
				// download returns null for a malformed URL, so a non-http string ends in the null
				// callback.
				out = download(avatarUrl);
				fileLen = out == null ? 0 : out.length;
				if ( fileLen != 0 ) {
					avatarRev.revBtype(out, fileLen);
					writeFileToSD(fileName, out, fileLen);
				} else {
					avatarRev.revBtype(null, 0);
				}
			}
		} ).start();

	}
	
	static public Texture setImageDrawable(byte[] out,int fileLen, Image img) {
		// Decodes the encoded image bytes, copies them into a fresh Pixmap of the same size and
		// format, and uploads that as a Texture. Both Pixmaps are disposed here; the returned
		// Texture belongs to the caller, who must dispose it. Creating a Texture needs the GL
		// thread, so bytes from the AvatarRev callbacks must be handed there first.
		Pixmap o = new Pixmap(out, 0, fileLen);
		int width = o.getWidth();
		int height = o.getHeight();
		Pixmap pixmap = new Pixmap(width, height, o.getFormat());
		pixmap.drawPixmap(o, 0, 0, 0, 0, width, height);
		o.dispose();
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		// Linear filtering in both directions smooths the image when it is drawn at another size.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (img != null) {
			// With a null img only the texture is built and returned.
			img.setDrawable(new TextureRegionDrawable(new TextureRegion(texture, 0, 0, width, height)));
		}
		return texture;
	}
	
	public static void httGetMsg(final String url,final HttpRevMsg rev){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// A new client serves each request; its connection manager is shut down in
				// finally, after the callback has run.
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				HttpResponse response;
				try {
					response = client.execute(get);
					// Other statuses and exceptions answer null.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();

						InputStream is = entity.getContent();

						// The body is read in full before revMsg gets it on this worker thread.
						String result = inStream2String(is);

						rev.revMsg(result);

					} else {
						rev.revMsg(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					rev.revMsg(null);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}

		}).start();
	}

	/**将输入流转为字符串
	 * @param is 从网络获取的输入流
	 * @return 字符串
	 */
	public static String inStream2String(InputStream is) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			// A read error stops collection and returns whatever was read so far; the stream is
			// not closed here.
			while((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The bytes are decoded with the platform's default charset.
		return new String(baos.toByteArray());
		
	}
}
