/*
 * Static file-system helpers for creating, reading, writing, copying and deleting files and
 * directories, plus copying Android assets to disk. Most methods take string paths, return early
 * on empty arguments and swallow I/O failures, so callers learn of a failure only through a false,
 * null or empty result. copyFromAssets and createTmpDir instead let failures reach the caller. The
 * delete helpers go through deleteFileSafely, which renames a file to a timestamp name in its
 * parent directory before deleting it, and most copy helpers remove an existing destination before
 * writing.
 */
package com.dortetix.xiangread.newutil;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.lib.basicframwork.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * 创建文件夹
     */
    public static boolean creatDirs(String dir) {
        // Returns true for any non-empty path, whether or not mkdirs succeeds; an existing
        // directory is left alone, and mkdirs is attempted in every other case.
        if (TextUtils.isEmpty(dir)) {
            return false;
        } else {
            File file = new File(dir);
            if (file != null) {
                if (file.exists() && !file.isFile()) {
                } else {
                    file.mkdirs();
                }
            }
        }
        return true;
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 删除某个文件
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // True only means the file existed when checked; the outcome of the safe delete itself is
        // not reported.
        if (file.exists()) {
            deleteFileSafely(file);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件夹及所有子目录下所有文件
     */
    public static void deleteFileDirectory(File file) {
        if (file == null) {
            return;
        }

        // Post-order recursion: every nested child is removed before its parent directory, because
        // a directory can be deleted only once it is empty.
        if (file.isFile()) {
            deleteFileSafely(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // A null listFiles result, as for an unreadable directory, is handled like an empty
            // one, and the directory itself is still deleted.
            if (files == null || files.length == 0) {
                deleteFileSafely(file);
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFileDirectory(files[i]);
            }

            deleteFileSafely(file);
        }
    }

    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            // Children are deleted only one level deep, without recursion; deleteFileDirectory is
            // the variant that walks nested trees.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFileSafely(files[i]);
            }

            deleteFileSafely(dir);
            // Returns true whenever the directory existed, regardless of the individual delete
            // results.
            return true;
        }

        return false;
    }

    /**
     * 删除指定文件--安全（先重命名再删除）
     */
    public static boolean deleteFileSafely(File f) {
        if (f != null) {
            // The temporary name is the current millisecond count inside the same parent, so
            // /x/book.txt is moved to /x/ followed by that number.
            String tmpPath = f.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(tmpPath);
            f.renameTo(to);

            // The return value comes from deleting the renamed path, not f itself; the result of
            // renameTo is not checked.
            return to.delete();
        }

        return false;
    }

    public static void writeFromBuffer(String path, byte buffer[]) {
        if (TextUtils.isEmpty(path) || buffer == null) {
            return;
        }

        File file = new File(path);

        FileOutputStream out = null;
        try {
            // Each preparation step (creating missing parent directories, deleting an existing
            // file, creating the new empty file) silently abandons the write if it fails, and
            // IOExceptions are swallowed, so the caller gets no signal either way.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    return;
                }
            }
            if (file.exists() && !file.delete()) {
                return;
            }
            if (!file.createNewFile()) {
                return;
            }

            out = new FileOutputStream(file);
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
        } finally {
            IOUtil.close(out);
        }
    }

    /**
     * 按指定编码读取文件内容为字符串
     *
     * @param filePath 文件路径
     * @return 如果文件不存在或读取失败, 返回空字符串
     */
    public static String readFile2String(String filePath, String charsetName) {
        // A missing file, a read failure and an unknown charset all map to the empty string, so an
        // empty file cannot be told apart from an error.
        if (!isFileExist(filePath)) {
            return "";
        }
        byte[] data = readData(new File(filePath));
        if (data == null) {
            return "";
        }

        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] readData(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream ins = null;
        try {
            ins = new FileInputStream(file);
            // available() sizes the buffer to the bytes left in the freshly opened file. The loop
            // keeps reading because one read may return fewer bytes than asked; a 5000-byte file
            // may arrive as 4096 and then 904 bytes. On an early end of stream the unread tail
            // stays zero.
            byte[] data = new byte[ins.available()];
            int temp = 0;
            while (temp < data.length) {
                int bytesRead = ins.read(data, temp, data.length - temp);
                if (bytesRead < 0) {
                    break;
                } else {
                    temp += bytesRead;
                }
            }
            return data;
        } catch (IOException ioe) {
            // An I/O error is logged and falls through to the null result below.
            LogUtils.e(ioe.getMessage());
        } finally {
            IOUtil.close(ins);
        }
        return null;
    }

    public static void copyAssetsData(Context context, String assetsPath, String filePath) {
        if (TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(filePath)) {
            return;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            // Parent directories are created first so the FileOutputStream below can open the
            // target path.
            creatDirs(file.getParent());

            // 得到资源中的数据流
            is = context.getAssets().open(assetsPath);

            // The asset was already opened above, so a missing asset throws before this point and
            // any existing copy stays in place.
            if (file.exists() == true) {
                deleteFileSafely(file);
            }

            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int count;
            while ((count = is.read(buf)) > 0) {
                fos.write(buf, 0, count);
            }

            fos.flush();

            //关闭流
            is.close();
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(is);
            IOUtil.close(fos);
        }
    }

    public static String readAssetsData(Context context, String assetsPath) {
        // Stays empty when the asset cannot be opened or read.
        String ret = "";

        InputStream in = null;
        try {
            // 得到资源中的数据流
            in = context.getAssets().open(assetsPath);

            // 按照数据大小生成字节数组
            byte[] buffer = new byte[in.available()];
            // Same fill loop as readData, because one read call may return fewer bytes than the
            // buffer holds.
            int temp = 0;
            while (temp < buffer.length) {
                int bytesRead = in.read(buffer, temp, buffer.length - temp);
                if (bytesRead < 0) {
                    break;
                } else {
                    temp += bytesRead;
                }
            }
            // After closing, the bytes are decoded with the platform default charset, unlike
            // readFile2String, which takes an explicit charset.
            in.close();
            // 把字节变换为字符串
            return new String(buffer);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IOUtil.close(in);
        }

        return ret;
    }

    public static void renameFile(String src, String dest) {
        File srcFile = new File(src);
        // Does nothing when src is missing; the outcome of the rename is not reported.
        if (srcFile.exists()) {
            File destFile = new File(dest);
            if (destFile != null) {
                // An existing regular file at dest is deleted first so renameTo can take its
                // place; a directory at dest is left alone.
                if (destFile.exists() && destFile.isFile()) {
                    destFile.delete();
                }
                srcFile.renameTo(destFile);
            }
        }
    }

    public static void copyDir(String srcPath, String destPath, FileFilter filter) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return;
        }

        File srcRoot = new File(srcPath);
        if (srcRoot == null || !srcRoot.exists() || !srcRoot.isDirectory()) {
            return;
        }

        File destRoot = new File(destPath);
        // The destination tree is wiped and recreated first, so files that exist there but not in
        // the source do not survive; if dest holds old.txt and src holds a.txt, only a.txt
        // remains.
        deleteFileDirectory(destRoot);
        destRoot.mkdirs();

        File[] srcfiles = null;

        if (filter == null) {
            srcfiles = srcRoot.listFiles();
        } else {
            // The filter applies to directories as well as files, so a subdirectory it rejects is
            // skipped with everything beneath it; each recursive call receives the same filter.
            srcfiles = srcRoot.listFiles(filter);
        }

        if (srcfiles.length > 0) {
            for (File src : srcfiles) {
                if (src.isFile()) {
                    // Files keep their names, and destPath is passed as the target folder.
                    copyFile(src.getAbsolutePath(), destPath, src.getName());
                } else if (src.isDirectory()) {
                    copyDir(src.getAbsolutePath(), new File(destPath, src.getName()).getAbsolutePath(), filter);
                }
            }
        }
    }

    public static boolean copyFile(String srcFile, String destFilePath, String fileName) {
        boolean success = false;
        if (TextUtils.isEmpty(srcFile)
                || TextUtils.isEmpty(destFilePath)) {
            return success;
        }

        File src = new File(srcFile);
        if (src == null || !src.exists() || !src.isFile()) {
            return success;
        }

        // An empty fileName falls back to the source file's own name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = src.getName();
        }

        File destPath = new File(destFilePath);
        // The mkdirs result is not checked; if the folder cannot be created, opening the output
        // stream below throws FileNotFoundException and the method returns false.
        if (!destPath.exists() && (!destPath.isDirectory())) {
            destPath.mkdirs();
        }

        File destFile = new File(destFilePath, fileName);
        if (destFile == null) {
            return success;
        }

        if (destFile.exists() && destFile.isFile()) {
            destFile.delete();
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                os.write(buffer, 0, i);
            }
            // Set only once the whole stream has been copied; any exception leaves the result
            // false.
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return success;
    }

    /**
     * 创建TTS模型资源的临时目录，外部存储不可用时改用应用的外部文件目录
     */
    public static String createTmpDir(Context context) {
        // Tries a fixed subdirectory of the external storage root first, then the same name under
        // the app's external files directory. If neither can be created, a RuntimeException is
        // thrown, so callers get either a usable path or an exception.
        String sampleDir = "baiduTTS";
        String tmpDir = Environment.getExternalStorageDirectory().toString() + '/' + sampleDir;
        if (!makeDir(tmpDir)) {
            tmpDir = context.getExternalFilesDir(sampleDir).getAbsolutePath();
            if (!makeDir(tmpDir)) {
                throw new RuntimeException("create model resources dir failed :" + tmpDir);
            }
        }
        return tmpDir;
    }

    public static boolean fileCanRead(String dir) {
        return new File(dir).canRead();
    }

    public static boolean makeDir(String dir) {
        File file = new File(dir);
        // An existing path counts as success even when it is a regular file rather than a
        // directory.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static void copyFromAssets(AssetManager assets, String source, String dest, boolean isCover) throws
            IOException {
        File file = new File(dest);
        // The condition reduces to isCover || !file.exists(): an existing dest is kept unless
        // overwriting is requested.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            // Unlike the other helpers, I/O exceptions reach the caller; the finally block only
            // closes the streams.
            try {
                is = assets.open(source);
                String path = dest;
                // FileOutputStream truncates an existing dest, so overwriting needs no prior
                // delete.
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
                fos.close();
            } finally {
                if (null != fos) {
                    fos.close();
                }
                if (null != is) {
                    is.close();
                }
            }
        }
    }

}
