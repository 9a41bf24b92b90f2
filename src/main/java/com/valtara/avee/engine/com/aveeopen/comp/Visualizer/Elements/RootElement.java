package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * The top of a visualizer theme. Its identifier is the theme's number; its customization is the
 * settings of all its elements in depth-first order, this element first.
 */
public class RootElement extends Element {
    private final int identifier;

    public RootElement(int identifier) {
        super("Root");
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }

    private List<Element> elements() {
        List<Element> list = new ArrayList<>();
        collect(list);
        return list;
    }

    /** Applies each entry to the element at the same index; a null list or entry changes nothing. */
    public void setCustomization(CustomizationList customization) {
        if (customization == null) {
            return;
        }
        List<Element> elements = elements();
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).applyCustomization(customization.getData(i));
        }
    }

    /** Fills the list with the current settings of every element, replacing what it held. */
    public void readCustomization(CustomizationList out) {
        out.items.clear();
        for (Element element : elements()) {
            out.items.add(element.readCustomization());
        }
    }
}
