package com.brarilio.segment.box;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes raw byte arrays in sequence to one file through a buffered stream. The no-argument
 * constructor creates a temporary path and stores it, while the path constructor leaves path null,
 * so close returns a path only in the first case. Open and write failures are logged, not thrown.
 */
public final class YuvFileWriter {
    private FileOutputStream fos;
    private BufferedOutputStream bos;
    private String path;

    public YuvFileWriter() {
        this.fos = null;
        this.bos = null;
        this.path = null;
        path = TextUtils2.createTempPath();
        openFile(path);
    }

    public YuvFileWriter(String filePath) {
        this.fos = null;
        this.bos = null;
        this.path = null;
        openFile(filePath);
    }

    private boolean openFile(String filePath) {
        if (filePath != null) {
            try {
                fos = new FileOutputStream(new File(filePath));
                bos = new BufferedOutputStream(fos);
                // The buffered stream now owns the file stream, so clearing fos keeps close from
                // closing it twice.
                fos = null;
                return true;
            }
            catch (IOException e) {
                // On failure bos stays null and every later write only logs an error.
                TLAPILog.e("video yuvEncoder cannot open write file: " + e.toString());
            }
        }
        return false;
    }

    public String close() {
        try {
            BufferedOutputStream bos1;
            if ((bos1 = bos) != null) {
                // Closing flushes buffered bytes and closes the underlying file.
                bos1.close();
                bos = null;
            }
            FileOutputStream fos1;
            if ((fos1 = fos) != null) {
                fos1.close();
                fos = null;
            }
        }
        catch (IOException e) {
            TLAPILog.e("write file error. " + String.valueOf(e));
        }
        return path;
    }

    public void write(byte[] data) {
        String msg;
        if (bos != null) {
            try {
                bos.write(data);
                return;
            }
            catch (IOException e) {
                // The data is dropped after the error is logged.
                msg = e.toString();
            }
        }
        else {
            msg = "video encoder write file error bos is null";
        }
        TLAPILog.e(msg);
    }
}
