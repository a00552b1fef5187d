/*
 * Image helpers for picking, fixing and storing photos. Decoding first reads only the bounds, then
 * decodes at a power-of-two sample size from sampleSize. readPictureDegree and rotaingImageView
 * together turn a picture upright from its EXIF tag. savePhotoToSDCard writes a bitmap, choosing
 * the format by extension, and saveDisplayFile uses it with a timestamped name in the temp image
 * directory. getPath maps document, content and file Uris to a filesystem path through MediaStore
 * queries and returns "" rather than null.
 */
package com.caldanor.eea.base.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.caldanor.eea.base.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类: 解码缩放, 旋转, 保存, Base64, Uri 转路径
 */
public class BitmapUtil {

    /**
     * 按目标宽高采样解码图片; 失败返回 null
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, so the real size is known before
            // any pixel memory is allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 按目标宽高压缩解码图片
     */
    public static Bitmap compressBySize(String path, int targetW, int targetH) {
        return convertToBitmap(path, targetW, targetH);
    }

    /**
     * Returns the largest power of two that keeps at least one decoded side at or above its
     * target; a target of zero or less gives 1, meaning no scaling. Example: a 4000x3000 image
     * with target 800x600 gives 2000 ≥ 800 so 2, then 1000 ≥ 800 so 4, then 500 and 375 are both
     * below target, so 4 is returned and the image decodes at 1000x750.
     */
    private static int sampleSize(int outW, int outH, int w, int h) {
        int sample = 1;
        if (w <= 0 || h <= 0) {
            return sample;
        }
        while (outW / (sample * 2) >= w || outH / (sample * 2) >= h) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Multiples of 360, including 0, return the same bitmap object and no new bitmap is made.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the rotated pixels; the source bitmap is not changed and stays
        // with the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片 EXIF 中的旋转角度 (0/90/180/270)
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL, so untagged images give 0; flipped and
            // transposed orientations also fall to the default 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存图片到指定路径 (按扩展名选 PNG 或 JPEG), 自动创建目录
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Example: "a.PNG" lowercases to "a.png" and is saved as lossless PNG, while "a.jpeg"
            // or a name with no extension is saved as JPEG at quality 100.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            // Closing in finally releases the file handle whether compress succeeds, fails or
            // throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 保存要显示/上传的图片到临时目录, 返回文件
     */
    public static File saveDisplayFile(Bitmap bitmap) {
        // The millisecond timestamp keeps names apart between calls. The boolean from
        // savePhotoToSDCard is discarded, so the File is returned whether or not the save
        // succeeded.
        File file = new File(Constants.TEMP_IMG_PATH, "display_" + System.currentTimeMillis() + ".jpg");
        savePhotoToSDCard(bitmap, file.getPath());
        return file;
    }

    /**
     * 图片转 Base64 字符串 (JPEG)
     */
    public static String saveDisplayFileToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 90, then Base64.DEFAULT, which breaks the output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 是否有外部存储卡
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 相册/文档 Uri 转文件路径; 失败返回 ""
     */
    @TargetApi(19)
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        try {
            // Document Uris from the system picker on API 19 and up need handling by authority;
            // other Uris go to the plain content and file branches.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // docId has the form "volume:relative/path". Only the primary volume is
                    // mapped, so "primary:DCIM/a.jpg" becomes the external storage root plus
                    // "/DCIM/a.jpg", and other volumes end with "".
                    String[] split = docId.split(":");
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // The downloads document id is parsed as a number and appended to the public
                    // downloads Uri; a non-numeric id throws and is caught, giving "".
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return nonNull(queryData(context, contentUri, null, null));
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Media ids look like "image:42": the prefix picks the MediaStore table and
                    // the part after the colon is matched against _id.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        return nonNull(queryData(context, contentUri, "_id=?", new String[]{split[1]}));
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return nonNull(queryData(context, uri, null, null));
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return nonNull(uri.getPath());
            }
        } catch (Exception e) {
            // Any failure, such as a denied query or a bad id, gives the same "" as a Uri that
            // could not be resolved.
            return "";
        }
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Reads the DATA column of the first matching row, or returns null when nothing matches; the
     * cursor is closed in finally even if getColumnIndexOrThrow throws.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
