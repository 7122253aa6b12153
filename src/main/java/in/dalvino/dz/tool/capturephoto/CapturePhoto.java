package in.dalvino.dz.tool.capturephoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import in.dalvino.dz.constent.Constent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gets a new avatar picture from the gallery or the camera. The activity passes the result back
 * (handleMediaPhoto / handleCameraPhoto); the picture is then cut to a centred square, scaled to
 * AVATAR_SIZE and stored as PNG bytes in Constent.avatarBytes, which the profile window uploads.
 */
public class CapturePhoto {

    /** Side of the square avatar, in pixels. Kept small so the file stays well under 50 KB. */
    public static final int AVATAR_SIZE = 96;

    /** Largest picture file read, in bytes. */
    private static final int MAX_PICTURE_BYTES = 20 * 1024 * 1024;

    private static final String ALBUM_NAME = "Avatar";

    private final Activity activity;
    private final AlbumStorageDirFactory albumStorageDirFactory;

    /** Request code of the last intent; the activity compares it with 2 (gallery). */
    private int actionCode;
    /** Where the camera writes its photo; cameraFile is set only when it is a plain file. */
    private Uri cameraUri;
    private File cameraFile;

    public CapturePhoto(Activity activity) {
        this.activity = activity;
        this.albumStorageDirFactory = new PicturesAlbumDirFactory();
    }

    /**
     * type 0 opens the camera, any other type the picture picker. actionCode is the request code
     * the result comes back with.
     */
    public void dispatchTakePictureIntent(int actionCode, int type) {
        this.actionCode = actionCode;
        Intent intent;
        if (type == 0) {
            Uri output = createCameraOutput();
            if (output == null) {
                System.err.println("no place to store a camera photo");
                return;
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            activity.startActivityForResult(intent, actionCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getActionCode() {
        return actionCode;
    }

    /** A picture chosen in the gallery. */
    public void handleMediaPhoto(Uri uri) {
        Constent.avatarBytes = makeAvatar(readAll(uri));
    }

    /** The photo the camera has just written to the output given in the intent. */
    public void handleCameraPhoto() {
        if (cameraUri == null) {
            Constent.avatarBytes = null;
            return;
        }
        Constent.avatarBytes = makeAvatar(readAll(cameraUri));
        // The photo was taken only for the avatar, so it is not kept.
        try {
            if (cameraFile != null) {
                cameraFile.delete();
            } else {
                activity.getContentResolver().delete(cameraUri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraUri = null;
        cameraFile = null;
    }

    /**
     * A file in the album before Android 7; from Android 7 on a file Uri may not leave the app,
     * so the photo goes through the media store instead.
     */
    private Uri createCameraOutput() {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        cameraFile = null;
        cameraUri = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cameraUri = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                File dir = albumStorageDirFactory.getAlbumStorageDir(ALBUM_NAME);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return null;
                }
                cameraFile = File.createTempFile(name + "_", ".jpg", dir);
                cameraUri = Uri.fromFile(cameraFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cameraUri = null;
            cameraFile = null;
        }
        return cameraUri;
    }

    private byte[] readAll(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_PICTURE_BYTES) {
                    System.err.println("picture too large: " + uri);
                    return null;
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Decodes a JPEG, PNG or BMP picture, cuts the centred square and scales it to AVATAR_SIZE.
     * Returns the PNG bytes, or null when the picture cannot be decoded.
     */
    static byte[] makeAvatar(byte[] picture) {
        if (picture == null || picture.length == 0) {
            return null;
        }
        Pixmap source = null;
        Pixmap avatar = null;
        PixmapIO.PNG png = null;
        try {
            source = new Pixmap(picture, 0, picture.length);
            int side = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - side) / 2;
            int y = (source.getHeight() - side) / 2;
            avatar = new Pixmap(AVATAR_SIZE, AVATAR_SIZE, Pixmap.Format.RGBA8888);
            avatar.setFilter(Pixmap.Filter.BiLinear);
            avatar.drawPixmap(source, x, y, side, side, 0, 0, AVATAR_SIZE, AVATAR_SIZE);
            png = new PixmapIO.PNG(AVATAR_SIZE * AVATAR_SIZE * 4);
            // The pixmap is already top-down, unlike a screen grab.
            png.setFlipY(false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            png.write(out, avatar);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (png != null) {
                png.dispose();
            }
            if (avatar != null) {
                avatar.dispose();
            }
            if (source != null) {
                source.dispose();
            }
        }
    }
}
