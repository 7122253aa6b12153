package in.dalvino.dz.tool.capturephoto;

import android.os.Environment;

import java.io.File;

/**
 * Albums live in the shared Pictures folder, where a camera app may write a photo for us.
 */
final class PicturesAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                albumName);
    }
}
