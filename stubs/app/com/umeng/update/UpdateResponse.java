// Stand-in for the Umeng update SDK's UpdateResponse: what an update check found.
package com.umeng.update;

public class UpdateResponse {

	/** True when a newer version than the installed one exists. */
	public final boolean hasUpdate;
	/** The newer version's name, or null. */
	public final String version;
	/** What the newer version changes, or null. */
	public final String updateLog;

	public UpdateResponse(boolean hasUpdate, String version, String updateLog) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
	}
}
