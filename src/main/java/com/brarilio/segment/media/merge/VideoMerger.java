package com.brarilio.segment.media.merge;

import com.brarilio.segment.anim.loader.AnimationLoader;
import com.brarilio.segment.box.TLAPILog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** Joins recorded mp4 pieces end to end into one file, without re-encoding. */
public class VideoMerger {
    /** True when outputPath was written. One piece is copied; none writes nothing. */
    public static boolean merge(List<String> paths, String outputPath) {
        if (paths == null || paths.isEmpty()) {
            TLAPILog.e("merge record files error. no file.");
            return false;
        }
        File list = new File(outputPath + ".txt");
        try (FileWriter writer = new FileWriter(list)) {
            for (String path : paths) {
                writer.write("file '" + path.replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            TLAPILog.e("merge record files error.", e);
            return false;
        }
        int ret = AnimationLoader.execute(new String[]{"-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(),
                "-c", "copy", "-y", outputPath});
        list.delete();
        return ret == 0 && new File(outputPath).isFile();
    }
}
