/*
 * Builds one ffmpeg edge-detection command for each picture-type entry in the list, and records
 * each command's output PNG path back on its model before the command exists. Entries of other
 * image types get no command and keep their edge image unset. The commands are then given equal
 * weights that sum to 1, kept in the same order as the commands.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.core.DirectoryManager;

import java.util.ArrayList;
import java.util.List;

public class EdgeCommandBuilder {
    private final String[][] commands;
    private final Float[] weights;

    /**
     * 用 ffmpeg 命令筛选边缘轮廓
     *
     * @param assumePTSList 全部轮廓
     */
    public EdgeCommandBuilder(final List<EdgePTS> assumePTSList) {
        List<String[]> commandList = new ArrayList<>();
        for (int i = 0; i < assumePTSList.size(); i++) {
            EdgePTS model = assumePTSList.get(i);
            String srcImg = model.getSrcImage();
            EdgePTS.ImgType type = model.getImgType();
            if (EdgePTS.ImgType.picture.equals(type)) {
                // The output name is generated per entry inside the scribe video directory, so
                // each picture gets its own edge file and `-y` overwrites any leftover file with
                // that name.
                String outputImg = DirectoryManager.getInstance().getScribeVideoDir() +
                        "/edge_" + FFmpegUtil.generateFileName() + ".png";
                // The model is changed here, as the commands are built, so the path is set before
                // any command has actually written the file.
                model.setEdgImage(outputImg);
                String[] command = new String[]{
                        "-i", srcImg,
                        "-vf", "edgedetect=low=0.1:high=0.4",
                        "-frames:v", "1",
                        "-y", outputImg
                };
                commandList.add(command);
            }
        }
        this.commands = commandList.toArray(new String[0][0]);
        this.weights = new Float[commands.length];
        for (int i = 0; i < this.commands.length; i++) {
            // Example: three picture entries give three weights of about 0.333 each. With no
            // picture entries both arrays are empty and the loop does not run.
            this.weights[i] = (float) 1 / this.commands.length;
        }
    }

    public String[][] getCommands() {
        return this.commands;
    }

    public Float[] getWeights() {
        return this.weights;
    }
}
