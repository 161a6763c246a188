/*
 * Static helpers that build paths under the external storage root, create folders and files there,
 * copy a stream into a file and delete files or whole folder trees. Several helpers catch their
 * own exceptions and signal failure with an empty string or null, while creatSDFile passes
 * IOException on to its caller. write2SDFromInput chains mkDir, creatSDFile and a byte copy. Both
 * of the first two resolve the path argument through getFilePath, so that path is always relative
 * to the storage root.
 */
package android.cn.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用于SD卡的读写操作
 */
public class SDStorageUtil {
    /**
     * Evaluated once, when the class loads; getSaveFilePath creates this folder when it is first
     * needed.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath()  + "/36/home";
    /**
     * 检查sd卡是否正常
     *
     * @return
     */
    public static boolean sdCardIsOk() {
        // Gives true only when the state equals MEDIA_MOUNTED, compared ignoring case; any other
        // state, or any exception, gives false.
        boolean result = false;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * 获取图片路径
     *
     * @return
     */
    public static String getPhotoPath() {
        // Returns the folder path with a trailing slash, or an empty string if creating the folder
        // or the marker file throws.
        String result = "";
        try {
            result = Environment.getExternalStorageDirectory().getAbsolutePath() + "/36/Portrait/";
            File path = new File(result);
            if (!path.exists()) {
                path.mkdirs();
            }
            // An empty .nomedia file tells the Android media scanner to skip this folder, which
            // keeps the saved images out of gallery listings.
            path = new File(result, ".nomedia");
            if (!path.exists()) {
                path.createNewFile();
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    /**
     * 获取正确的文件路径
     *
     * @param filePath
     * @return
     */
    public static String getFilePath(String filePath) {
        String result = "";
        try {
            // The argument is appended as given, so it should begin with a slash; for example,
            // "/app/img/" yields the storage root followed by "/app/img/".
            result = Environment.getExternalStorageDirectory().getAbsolutePath() + filePath;
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * 创建图片路径
     *
     * @return
     */
    public static void mkPhotoDir() {
        // Does nothing when storage is not mounted, and unlike getPhotoPath it creates no .nomedia
        // file.
        if (sdCardIsOk()) {
            try {
                String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/36/Portrait/";
                File imgDir = new File(sdDir);
                if (!imgDir.exists())
                    imgDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 创建文件路径
     *
     * @param filePath
     * @return
     */
    public static void mkDir(String filePath) {
        if (sdCardIsOk()) {
            try {
                String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + filePath;
                File mDir = new File(sdDir);
                if (!mDir.exists())
                    mDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 在SD卡上创建文件
     */
    public static File creatSDFile(String path, String fileName) throws IOException {
        // path and fileName are joined directly, so path needs a trailing slash; an existing file
        // with that name is deleted first, so a successful call yields a new, empty file.
        File file = new File(getFilePath(path) + fileName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }
    /**
     * 写入SD卡
     */
    public static File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // The folder is created first because createNewFile needs its parent folder to exist.
            mkDir(path);
            file = creatSDFile(path, fileName);
            output = new FileOutputStream(file);
            // Copies one byte per read and write until read returns -1 at the end of the stream;
            // input is not closed here.
            byte buffer[] = new byte[1];
            while ((input.read(buffer)) != -1) {
                output.write(buffer);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null if creating, reading or writing the file failed; a partly written file is deleted.
        return file;
    }

    /**
     * 获取文件的保存的路径
     */
    public static String getSaveFilePath() {
        File dirSecondFile = new File(path);
        // 如果文件不存在，则创建文件
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdirs();
        }
        return path;
    }

    /**
     * 删除文件或文件夹
     * @param file
     */
    public static void deleteImageFile(File file){
        // Works depth-first, deleting children before their folder, because File.delete only
        // removes empty directories; a path that is neither a file nor a folder is left alone.
        if (file.isFile()) {
            file.delete();
        }else if(file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles returns null when the folder cannot be listed, and in that case only the
            // folder itself is deleted.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childF : childFile) {
                deleteImageFile(childF);
            }
            file.delete();
        }
    }
}
