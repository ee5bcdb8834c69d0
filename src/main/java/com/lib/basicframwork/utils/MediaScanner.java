/*
 * Asks the system media scanner to index one file. The constructor opens the connection, the
 * connected callback starts the scan, and the completion callback closes the connection again.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 通知媒体库扫描一个文件，使保存的图片出现在相册里。
 * Scanning starts on construction; the connection closes itself when the scan is done.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mConnection;
    private File mFile;

    public MediaScanner(Context context, File file) {
        mFile = file;
        mConnection = new MediaScannerConnection(context, this);
        // connect returns at once; the scan is requested only in onMediaScannerConnected.
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type leaves the scanner to infer the type from the file extension.
        mConnection.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
    }
}
