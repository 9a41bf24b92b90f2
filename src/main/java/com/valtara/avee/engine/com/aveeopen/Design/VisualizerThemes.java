package com.valtara.avee.engine.com.aveeopen.Design;

import android.graphics.Canvas;

import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.GlowElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.GroupElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.ImageLayerElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.ParticlesElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.RootElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.SpectrumElement;

/**
 * The visualizer themes by number. Theme 6 is the picture with a glow, the spectrum and particles
 * in the middle; theme 2 also shows the picture as a disc there, one element before the
 * glow (so its glow, spectrum and particles come one index later in its customization).
 */
public class VisualizerThemes {
    private static final VisualizerThemes instance = new VisualizerThemes();

    public static VisualizerThemes getInstance() {
        return instance;
    }

    /** A new element tree of the theme, or null for a number that names no theme. */
    public RootElement getThemeObject(int id) {
        if (id != 2 && id != 6) {
            return null;
        }
        RootElement root = new RootElement(id);
        Element spin = new GroupElement("Spin");
        root.add(new ColorBackground())
                .add(new ImageLayerElement(false)
                        .add(new GroupElement("Center")
                                .add(new GroupElement("Beat")
                                        .add(spin))));
        if (id == 2) {
            spin.add(new ImageLayerElement(true));
        }
        spin.add(new GlowElement()).add(new SpectrumElement()).add(new ParticlesElement());
        return root;
    }

    /** Fills the canvas with "color" under everything else. */
    static class ColorBackground extends Element {
        ColorBackground() {
            super("Background");
            values.putPropertyInt("color", 0xFF000000);
        }

        @Override
        protected void onRender(Canvas canvas, Frame frame) {
            canvas.drawColor(values.getPropertyInt("color", 0xFF000000));
        }
    }
}
