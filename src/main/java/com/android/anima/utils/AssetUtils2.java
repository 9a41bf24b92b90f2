/*
 * Gives access to bundled assets in three ways: as a file path, as a single string, or as an
 * object parsed from JSON. getAssetFilePath first copies the asset into the app's files directory
 * and then returns that location. fromJsonAsset reads the asset as text with readAssetToString and
 * hands that text to Gson. IO errors are printed rather than thrown, so callers always get a value
 * even when reading fails.
 */
package com.android.anima.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils2 {

    /**
     * Copies an asset into the app's files directory under the same name. Errors are only printed;
     * a file whose copy failed part way is deleted.
     */
    private static void copyAssetToFile(Context context, String name) {
        InputStream input = null;
        OutputStream output = null;
        File outFile = new File(context.getFilesDir(), name);
        try {
            input = context.getAssets().open(name);
            // Copy only when the stored file differs in size from the asset
            if (outFile.length() != input.available()) {
                output = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int read = input.read(buffer);
                // A read of 0 or -1 ends the loop; each pass writes only the bytes actually read
                // into the 1024-byte buffer.
                while (read > 0) {
                    output.write(buffer, 0, read);
                    read = input.read(buffer);
                }
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed only when the output stream was opened; a failure while
            // opening the asset leaves any older file as it was.
            if (output != null) {
                outFile.delete();
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Line breaks are dropped, so the lines are joined with nothing between them. On an IO error,
     * whatever was read so far is returned, which may be an empty string.
     */
    public static String readAssetToString(Context context, String asset1) {
        StringBuilder xml = new StringBuilder();
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(asset1);
            // No charset is given, so the platform default is used to decode the bytes.
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                xml.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return xml.toString();
    }

    public static String getAssetFilePath(Context context, String assetName) {
        copyAssetToFile(context, assetName);
        // The path is built even when the copy failed, so the file there may be missing or stale.
        return context.getFilesDir().getAbsolutePath() + File.separator + assetName;
    }

    public static <T> T fromJsonAsset(Context context, String assetName, Class<T> tClass) {
        // If the asset could not be read, Gson receives an empty string.
        return new Gson().fromJson(readAssetToString(context, assetName), tClass);
    }

}
