/*
 * Reads a whole text file into one String in the platform default charset, dropping line breaks.
 */
package com.valtara.avee.c;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileTextReader {
    public static String readFileText(String srcFileName) {
        StringBuilder result = new StringBuilder();
        try {//construct BufferedReader from InputStreamReader
            File file = new File(srcFileName);
            FileInputStream fis = new FileInputStream(file);
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(fis))) {
                String s = null;
                while((s = br.readLine())!=null) {
                    // readLine strips terminators, so "a\nb" becomes "ab".
                    result.append(s);
                }
            }
        } catch (IOException e) {
            // Errors are only printed; the text read so far is returned, empty if none.
            e.printStackTrace();
        }
        return result.toString();
    }
}
