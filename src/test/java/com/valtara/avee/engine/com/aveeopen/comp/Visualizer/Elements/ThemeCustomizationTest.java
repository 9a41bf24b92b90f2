/*
 * Reads a theme's customization into a list whose indexes are the element positions the screens
 * use. One test checks that theme 2 puts its last three elements one index later than theme 6, and
 * that theme 3 has no object. The other test edits a list through `VisualizerViewCore`, using the
 * key returned when the list was read. It checks that the edits come back from preferences on a
 * fresh theme object, and that a key from before a theme switch writes nothing into the new theme.
 */
package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtara.avee.engine.com.aveeopen.Design.VisualizerThemes;
import com.valtara.avee.engine.com.aveeopen.comp.AppPreferences.AppPreferences;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.VisualizerViewCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The customization the editors work on: its element order per theme (the screen's fixed
 * indexes), edits written back to the theme they were read from, and saved for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCustomizationTest {

    /**
     * Fills a new list from the given theme's elements.
     */
    private static Element.CustomizationList read(RootElement theme) {
        Element.CustomizationList list = new Element.CustomizationList();
        theme.readCustomization(list);
        return list;
    }

    @Test
    public void template2KeepsGlowSpectrumAndParticlesOneIndexLater() {
        // Theme 6 starts the three checked elements at index 6, and theme 2 starts them at 7. So
        // the last index checked is 8 for theme 6 and 9 for theme 2.
        for (int id : new int[]{6, 2}) {
            int at = id == 2 ? 7 : 6;
            Element.CustomizationList list = read(VisualizerThemes.getInstance().getThemeObject(id));
            // Index 2 carries the sample provider in both themes.
            assertNotNull(list.getData(2).getChild("sampleProvider"));
            assertTrue(list.getData(at).vecs.containsKey("1layerScale"));
            assertNotNull(list.getData(at + 1).getChild("ShapePath"));
            assertTrue(list.getData(at + 2).floats.containsKey("spawnTime"));
            // Nothing after the particles, so each list ends there: at index 9 for theme 6 and at
            // 10 for theme 2.
            assertNull(list.getData(at + 3));
        }
        assertNull(VisualizerThemes.getInstance().getThemeObject(3));
    }

    @Test
    public void editsGoToTheThemeTheyWereReadFromAndAreThereOnTheNextStart() {
        VisualizerViewCore view = new VisualizerViewCore(RuntimeEnvironment.getApplication());
        view.setThemeElements(VisualizerThemes.getInstance().getThemeObject(6));
        Element.CustomizationList list = new Element.CustomizationList();
        // The returned key ties this list to the theme elements it was read from. Each later write
        // passes it back.
        int key = view.readThemeCustomizationData(list);
        Element.CustomizationData shape = list.getData(7).getChild("ShapePath");
        shape.putChildTypeValue("SidedPolygon");
        shape.putPropertyInt("sides", 7);
        list.getData(7).getChild("Segment1").putChildTypeValue("Wobble"); // no such type: stays Bars
        // This write is what the check below reads back through `AppPreferences` for theme 6.
        view.setThemeCustomizationData(key, list);

        // A fresh theme object with the saved preferences applied, standing in for the next start.
        RootElement next = VisualizerThemes.getInstance().getThemeObject(6);
        next.setCustomization(AppPreferences.createOrGetInstance().getPrefThemeCustomizationData(6));
        Element.CustomizationData saved = read(next).getData(7);
        assertEquals("SidedPolygon", saved.getChild("ShapePath").type);
        assertEquals(7, saved.getChild("ShapePath").getPropertyInt("sides", 0));
        assertEquals("Bars", saved.getChild("Segment1").type);

        // Read before the theme changed: not written into the new theme (whose 7 is the glow).
        view.setThemeElements(VisualizerThemes.getInstance().getThemeObject(2));
        list.getData(7).putPropertyInt("color", 0xFF00FF00);
        // The key dates from theme 6, so this write to theme 2 must not take effect.
        view.setThemeCustomizationData(key, list);
        Element.CustomizationList now = new Element.CustomizationList();
        view.readThemeCustomizationData(now);
        // Index 7 keeps its original colour, so the green written above was dropped.
        assertEquals(0xFF891DA4, now.getData(7).getPropertyInt("color", 0));
    }
}
