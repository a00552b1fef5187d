/*
 * Static helpers over the local file system: checking for a downloaded installer under
 * Constants.APK_PATH, deleting a file or emptying a directory tree, and copying one file to
 * another path.
 */
package com.caldanor.eea.base.utils;

import com.caldanor.eea.base.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储卡文件工具类
 */
public class SDCardUtils {

    /**
     * 安装包是否已下载到本地
     */
    public static boolean isLocalApk(String apkName) {
        // The name is appended to Constants.APK_PATH as is, with no separator added; a null name
        // gives false.
        return apkName != null && new File(Constants.APK_PATH + apkName).exists();
    }

    /**
     * 删除文件; 是目录时删除其中全部内容 (目录本身保留)
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // The directory itself is kept, and the results of delete are not checked.
        if (file.isDirectory()) {
            deleteContents(file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Works depth first: a subdirectory is emptied before its own delete, since a non-empty
        // directory cannot be deleted.
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    /**
     * 复制文件, 自动创建目标目录; 失败时返回 false
     */
    public static boolean Copy(String fromPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File to = new File(toPath);
            File parent = to.getParentFile();
            // Missing parent directories are created, and an existing target is overwritten.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
