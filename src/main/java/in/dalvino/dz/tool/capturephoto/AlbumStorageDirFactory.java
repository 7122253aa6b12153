/*
 * Abstract base whose subclasses resolve an album name to a directory File.
 */
package in.dalvino.dz.tool.capturephoto;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
