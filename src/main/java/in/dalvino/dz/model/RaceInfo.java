package in.dalvino.dz.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the client knows of one tournament (SNG/MTT), keyed by race id in OneJoinInfo.races. It is
 * filled from the race info message (50), the participants (44) and the blind steps (36), and read
 * by OneJoinInfo, RoomList and StartScreen.
 */
public class RaceInfo {
	private String raceId;
	/** started or not */
	private boolean start = false;
	/** seconds: elapsed once started, countdown to the start before */
	private int time = 0;
	/** I play in it */
	private boolean myPlay = false;
	/** I am registered */
	private boolean join = false;
	/** 0 register, 1 cancel, 2 join room, 3 and more: no buttons */
	private int btnState = 0;
	/** {title, awards, blinds, maxPlayer, minPlayer, startTime, newBuyIn|buyIn, startChips, tableCount} */
	private JSONObject raceInfoObj;
	/** [{name, chips, tableNum, tableId}] */
	private JSONArray userArray;
	/** {max, min, avg, ranking} */
	private JSONObject scoreObj;
	/** the last blind step, shaped like message 36 */
	private JSONArray bliendArray;

	public RaceInfo(String raceId) {
		this.raceId = raceId;
	}

	public String getRaceId() {
		return raceId;
	}

	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isMyPlay() {
		return myPlay;
	}

	public void setMyPlay(boolean myPlay) {
		this.myPlay = myPlay;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public int getBtnState() {
		return btnState;
	}

	public void setBtnState(int btnState) {
		this.btnState = btnState;
	}

	public JSONObject getRaceInfoObj() {
		return raceInfoObj;
	}

	public void setRaceInfoObj(JSONObject raceInfoObj) {
		this.raceInfoObj = raceInfoObj;
	}

	public JSONArray getUserArray() {
		return userArray;
	}

	public void setUserArray(JSONArray userArray) {
		this.userArray = userArray;
	}

	public JSONObject getScoreObj() {
		return scoreObj;
	}

	public void setScoreObj(JSONObject scoreObj) {
		this.scoreObj = scoreObj;
	}

	public JSONArray getBliendArray() {
		return bliendArray;
	}

	public void setBliendArray(JSONArray bliendArray) {
		this.bliendArray = bliendArray;
	}
}
