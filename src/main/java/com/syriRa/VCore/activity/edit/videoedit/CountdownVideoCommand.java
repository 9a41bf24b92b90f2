/*
 * Builds one ffmpeg command for a 9:16 frame. The command crops and scales a picture, lays a
 * translucent black layer over it, overlays a background scaled to the frame width, draws any text
 * layers on top and cuts a slice of audio. Text layers come from three optional sources, merged in
 * order into one DrawTextFilterBuilder. The command is returned as a one-element array of argument
 * arrays.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CountdownVideoCommand {
    PicLayoutInfo picLayout;
    String backgroundPath;
    AudioClipInfo audioClip;
    ArrayList<ClipCommand> topLayers;
    DrawTextFilterBuilder overlayFilters;
    ArrayList<ClipCommand> extraLayers;
    String outputPath;
    int width;
    int height;

    public CountdownVideoCommand(PicLayoutInfo picLayout,
                                 int width,
                                 String backgroundPath,
                                 AudioClipInfo audioClip,
                                 ArrayList<ClipCommand> topLayers,
                                 DrawTextFilterBuilder overlayFilters,
                                 ArrayList<ClipCommand> extraLayers,
                                 String outputPath, float volume) {
        this.picLayout = picLayout;
        this.backgroundPath = backgroundPath;
        this.audioClip = audioClip;
        this.topLayers = topLayers;
        this.overlayFilters = overlayFilters;
        this.extraLayers = extraLayers;
        this.outputPath = outputPath;
        this.width = width;
        // Height is 16/9 of the width in integer math: 1080 gives 1920, and 720 gives 1280.
        this.height = width * 16 / 9;
    }

    public String[][] buildCommands() {
        ArrayList<TextLayerInfo> allCommand = new ArrayList<>();

        // Layers reach the builder in this order: top layers, then the overlay builder's layers,
        // then the extra layers. Any of the three may be null.
        if(topLayers != null) {
            allCommand.addAll(topLayers);
        }

        if(overlayFilters != null) {
            allCommand.addAll(overlayFilters.getLayers());
        }

        if(extraLayers != null) {
            allCommand.addAll(extraLayers);
        }

        float startS = audioClip.getStartS();
        float endS = audioClip.getDurationS() + startS;
        Rect layoutRect = picLayout.getSrcRect();
        float op = picLayout.getTransparency() / 100.0f;
        String crop = (layoutRect.right - layoutRect.left) + ":"+ (layoutRect.bottom - layoutRect.top) + ":" + layoutRect.left + ":" +layoutRect.top;
        // Input indexes follow the -i order below: 0 is the picture, 1 the background and 2 the
        // audio. The black layer goes over the scaled picture, and the width-scaled background
        // goes over that.
        String vfilter = "color=s="+width+"x"+height+":c=black@"+op+"[vcover];[0:v]crop="+crop+",scale="+width+"x"+height+"[sv0]"
                + ";[sv0][vcover]overlay[vout1];[1:v]scale="+width+":-1"
                + "[vout2];[vout1][vout2]overlay[outV];";

        String mapV = "[outV]";

        // With no layers, [outV] is mapped directly. Otherwise the text filters read [outV] and
        // write [vout].
        if (!allCommand.isEmpty()) {
            DrawTextFilterBuilder builder = new DrawTextFilterBuilder(allCommand);
            vfilter += builder.buildFilter("[outV]", "[vout];");
            mapV = "[vout]";
        }

        Log.e("CountdownVideoEdit", "vfilter: \n"+vfilter);
        // The video chain already ends in a semicolon, so appending the audio chain forms one
        // filter_complex string.
        String afilter = "[2:a]atrim="+startS +":"+ endS + "[aout]";
        afilter = vfilter + afilter;

        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(picLayout.getPath());
        command.add("-i");
        command.add(backgroundPath);
        command.add("-i");
        command.add(audioClip.getPath());
        command.add("-filter_complex");
        command.add(afilter);
        // The output is cut to its first 6 seconds, whatever the length of the audio slice.
        command.add("-ss");
        command.add("0");
        command.add("-to");
        command.add("6");
        command.add("-preset");
        command.add("superfast");
        command.add("-map");
        command.add(mapV);
        command.add("-map");
        command.add("[aout]");
        command.add("-y");
        command.add(outputPath);

        String[] commandArray = new String[command.size()];
        command.toArray(commandArray);
        return new String[][]{commandArray};
    }
}
