package in.dalvino.dz.model;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The open tables of StartScreen, keyed by room id (key "r" of the join reply's object at index 4).
 */
public class RoomData {
	public HashMap<String, OneRoomData> roomDataMap = new HashMap<String, OneRoomData>();

	/**
	 * Stores the table of a join reply [1, status, roomType, "firstType", {"r": roomId, ...}]. A
	 * reply for a table already open replaces its data.
	 */
	public void put(JSONArray info) {
		OneRoomData data = new OneRoomData(info);
		roomDataMap.put(data.getRoomId(), data);
	}

	/** null when no table with this id is open */
	public OneRoomData findRoomDataForId(String id) {
		if (id == null) {
			return null;
		}
		return roomDataMap.get(id);
	}
}
