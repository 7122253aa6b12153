/*
 * Holds one user's account fields and table fields, filled from login or table JSON objects
 * through update and read or changed through the accessors. The JSON constructor only calls
 * update, so an empty or null object leaves the defaults below. update copies only the keys an
 * object carries, so the same Player can take a full login object first and partial table objects
 * later without losing fields. avatarImg is kept beside the data and never comes from JSON.
 */
package in.dalvino.dz.model;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.json.JSONObject;

/**
 * A user: the logged-in account (Constent.selfInfo) or a player at a table.
 * JSON keys (login reply user object and table player objects): id, gameId, name, pwd, nickName,
 * avatar, level, score, diamond, sex, mood, locate, platform, seat, nowScore, clip, vpip, pfr,
 * state, leave.
 */
public class Player {

	/**
	 * Each string field starts non-null, and each string setter turns null into "", so these
	 * fields hold text rather than null.
	 */
	private String id = "";
	private String gameId = "";
	private String userName = "";
	private String userPwd = "";
	private String nickName = "";
	private String avatarUrl = "";
	private int level;
	private int score;
	private int diamond;
	/**
	 * These defaults stay until an object brings "sex", "locate" or "platform".
	 */
	private String sex = "man";
	private String mood = "";
	private String locate = "dq";
	private String platform = "android";
	/** Server seat 0..8 at the table, -1 when not seated. */
	private int trueSeat = -1;
	/** Chips in front of the player at the table. */
	private int nowScore;
	/** Chips bet in the current betting round. */
	private int clip;
	/**
	 * vpip and pfr have getters but no setters, so only update changes them; the JSON number is
	 * read as a double and narrowed to float.
	 */
	private float vpip;
	private float pfr;
	/** 0 waiting, 1 in the hand, 2 folded, 3 all-in. */
	private int state;
	private boolean leave;
	/**
	 * Set only through setAvatarImg; update never touches it.
	 */
	private Image avatarImg;

	public Player() {
	}

	public Player(JSONObject json) {
		update(json);
	}

	/** Copies the keys present in json; absent keys keep their value. */
	public void update(JSONObject json) {
		if (json == null) {
			return;
		}
		// The has() check limits each copy to keys present. For example, {"seat":3,"nowScore":500}
		// sets trueSeat to 3 and nowScore to 500 and keeps the name, score and the other fields.
		// Passing the current value as the fallback also keeps the old value when a key is present
		// but its value cannot be read as the wanted type.
		if (json.has("id")) id = json.optString("id", id);
		if (json.has("gameId")) gameId = json.optString("gameId", gameId);
		if (json.has("name")) userName = json.optString("name", userName);
		if (json.has("pwd")) userPwd = json.optString("pwd", userPwd);
		if (json.has("nickName")) nickName = json.optString("nickName", nickName);
		if (json.has("avatar")) avatarUrl = json.optString("avatar", avatarUrl);
		if (json.has("level")) level = json.optInt("level", level);
		if (json.has("score")) score = json.optInt("score", score);
		if (json.has("diamond")) diamond = json.optInt("diamond", diamond);
		if (json.has("sex")) sex = json.optString("sex", sex);
		if (json.has("mood")) mood = json.optString("mood", mood);
		if (json.has("locate")) locate = json.optString("locate", locate);
		if (json.has("platform")) platform = json.optString("platform", platform);
		// The JSON key is "seat", stored in trueSeat.
		if (json.has("seat")) trueSeat = json.optInt("seat", trueSeat);
		if (json.has("nowScore")) nowScore = json.optInt("nowScore", nowScore);
		if (json.has("clip")) clip = json.optInt("clip", clip);
		if (json.has("vpip")) vpip = (float) json.optDouble("vpip", vpip);
		if (json.has("pfr")) pfr = (float) json.optDouble("pfr", pfr);
		if (json.has("state")) state = json.optInt("state", state);
		// optBoolean takes true or false, or their text; any other value keeps leave as it was.
		if (json.has("leave")) leave = json.optBoolean("leave", leave);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Unlike the int setters, which store any value as given, each string setter maps null to
		// "".
		this.id = id == null ? "" : id;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId == null ? "" : gameId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd == null ? "" : userPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName == null ? "" : nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex == null ? "" : sex;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood == null ? "" : mood;
	}

	public String getLocate() {
		return locate;
	}

	public void setLocate(String locate) {
		this.locate = locate == null ? "" : locate;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform == null ? "" : platform;
	}

	public int getTrueSeat() {
		return trueSeat;
	}

	public void setTrueSeat(int trueSeat) {
		// No range check is made: any int is stored, not only -1 or 0..8.
		this.trueSeat = trueSeat;
	}

	public int getNowScore() {
		return nowScore;
	}

	public void setNowScore(int nowScore) {
		this.nowScore = nowScore;
	}

	public int getClip() {
		return clip;
	}

	public void setClip(int clip) {
		this.clip = clip;
	}

	public float getVpip() {
		return vpip;
	}

	public float getPfr() {
		return pfr;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isLeave() {
		return leave;
	}

	public void setLeave(boolean leave) {
		this.leave = leave;
	}

	public Image getAvatarImg() {
		return avatarImg;
	}

	public void setAvatarImg(Image avatarImg) {
		this.avatarImg = avatarImg;
	}

	@Override
	public String toString() {
		// Debug text only. A fresh player given just id 7 prints "Player[7  seat -1]", with a
		// double space where the empty nickname sits.
		return "Player[" + id + " " + nickName + " seat " + trueSeat + "]";
	}
}
