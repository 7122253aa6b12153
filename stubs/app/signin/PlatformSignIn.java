// Stand-in for the QQ, Sina and Facebook sign-in SDKs: no such service here, so it signs the device in itself.
package signin;

import in.dalvino.dz.tool.MD5;

/**
 * Plain sign-in stand-in. signIn hands back a token made from the platform and the device id:
 * {@code <platform>_<lower-case MD5 hex of the device id>}, e.g. {@code facebook_9e107d9d372bb6826bd81d3542a419d6}.
 * It is the same for a device and platform every time, so the game server keeps one account per token.
 */
public class PlatformSignIn {

	/** Set while the person at the device declines the sign-in page: signIn then gives no token. */
	public static volatile boolean declined;

	/**
	 * @param platform the sign-in platform, e.g. "qq", "sina", "facebook"
	 * @param deviceId the device id (null counts as "")
	 * @return the token for this platform and device, or null when the sign-in is declined
	 */
	public static String signIn(String platform, String deviceId) {
		if (declined)
			return null;
		return platform + "_" + MD5.md5(deviceId);
	}
}
