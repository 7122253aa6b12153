package in.dalvino.dz.tool;

/**
 * Receives avatar or image bytes loaded by Util; bytes is null when nothing could be read.
 */
public interface AvatarRev {
	public void revBtype(byte[] bytes, int length);
}
