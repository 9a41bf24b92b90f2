package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Canvas;

import com.valtara.avee.engine.com.aveeopen.Common.Vec2f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One visual element of a visualizer theme. It keeps its settings as named properties
 * (CustomizationData), may hold named child slots whose element type can be switched (a segment
 * drawn as "Bars" or "Line", a shape path that is a "Circle" ...), and draws itself and then its
 * child elements onto a Canvas, from the audio levels of the frame.
 */
public abstract class Element {

    private final String typeName;
    /** The current settings of this element; the slots' settings live in the slot elements. */
    protected final CustomizationData values;
    private final Map<String, Element> slots = new LinkedHashMap<>();
    private final List<Element> children = new ArrayList<>();

    protected Element(String typeName) {
        this.typeName = typeName;
        this.values = new CustomizationData();
        this.values.type = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Element add(Element child) {
        children.add(child);
        return this;
    }

    protected void putSlot(String name, Element element) {
        slots.put(name, element);
    }

    protected Element getSlot(String name) {
        return slots.get(name);
    }

    /** The element of the given type for a slot; null when the slot takes no such type. */
    protected Element createSlotElement(String slot, String type) {
        return null;
    }

    /** Draws this element, then its children; transforms made in onRender apply to the children. */
    public void render(Canvas canvas, Frame frame) {
        int save = canvas.save();
        onRender(canvas, frame);
        for (Element child : children) {
            child.render(canvas, frame);
        }
        canvas.restoreToCount(save);
    }

    protected void onRender(Canvas canvas, Frame frame) {
    }

    /** This element and all below it, depth first: the order of a CustomizationList. */
    void collect(List<Element> out) {
        out.add(this);
        for (Element child : children) {
            child.collect(out);
        }
    }

    CustomizationData readCustomization() {
        CustomizationData data = values.copy();
        for (Map.Entry<String, Element> slot : slots.entrySet()) {
            data.children.put(slot.getKey(), slot.getValue().readCustomization());
        }
        return data;
    }

    /** Takes over the given settings; a slot whose type changed gets a new element of that type. */
    void applyCustomization(CustomizationData data) {
        if (data == null) {
            return;
        }
        values.ints.putAll(data.ints);
        values.floats.putAll(data.floats);
        values.bools.putAll(data.bools);
        values.vecs.putAll(data.vecs);
        for (Map.Entry<String, CustomizationData> child : data.children.entrySet()) {
            Element current = slots.get(child.getKey());
            if (current == null) {
                continue;
            }
            String type = child.getValue().type;
            if (type != null && !type.equals(current.typeName)) {
                Element replaced = createSlotElement(child.getKey(), type);
                if (replaced != null) {
                    slots.put(child.getKey(), replaced);
                    current = replaced;
                }
            }
            current.applyCustomization(child.getValue());
        }
    }

    /** What one drawn frame knows: the canvas size, the time and the audio levels (0..1). */
    public static class Frame {
        public int width;
        public int height;
        /** Half the shorter side of the canvas: the length unit of the elements. */
        public float unit;
        /** Seconds since the visualizer started, and since the last frame. */
        public float time;
        public float delta;
        public float[] levels = new float[64];
        /** The mean of the lowest levels. */
        public float bass;
    }

    /**
     * The settings of one element: typed properties and the settings of its slots by name. For a
     * slot, type names the element type the slot holds.
     */
    public static class CustomizationData implements Serializable {
        String type;
        final Map<String, Integer> ints = new LinkedHashMap<>();
        final Map<String, Float> floats = new LinkedHashMap<>();
        final Map<String, Boolean> bools = new LinkedHashMap<>();
        final Map<String, Vec2f> vecs = new LinkedHashMap<>();
        final Map<String, CustomizationData> children = new LinkedHashMap<>();

        /** The settings of the named slot, or null when the element has no such slot. */
        public CustomizationData getChild(String name) {
            return children.get(name);
        }

        /** Chooses the element type of this slot, e.g. "Bars" or "Circle". */
        public void putChildTypeValue(String type) {
            this.type = type;
        }

        public void putPropertyInt(String name, int value) {
            ints.put(name, value);
        }

        public void putPropertyFloat(String name, float value) {
            floats.put(name, value);
        }

        public void putPropertyBool(String name, boolean value) {
            bools.put(name, value);
        }

        public void putPropertyVec2f(String name, Vec2f value) {
            vecs.put(name, value);
        }

        public int getPropertyInt(String name, int defaultValue) {
            Integer value = ints.get(name);
            return value == null ? defaultValue : value;
        }

        public float getPropertyFloat(String name, float defaultValue) {
            Float value = floats.get(name);
            return value == null ? defaultValue : value;
        }

        public boolean getPropertyBool(String name, boolean defaultValue) {
            Boolean value = bools.get(name);
            return value == null ? defaultValue : value;
        }

        public Vec2f getPropertyVec2f(String name, Vec2f defaultValue) {
            Vec2f value = vecs.get(name);
            return value == null ? defaultValue : value;
        }

        CustomizationData copy() {
            CustomizationData copy = new CustomizationData();
            copy.type = type;
            copy.ints.putAll(ints);
            copy.floats.putAll(floats);
            copy.bools.putAll(bools);
            for (Map.Entry<String, Vec2f> vec : vecs.entrySet()) {
                copy.vecs.put(vec.getKey(), new Vec2f(vec.getValue().x, vec.getValue().y));
            }
            for (Map.Entry<String, CustomizationData> child : children.entrySet()) {
                copy.children.put(child.getKey(), child.getValue().copy());
            }
            return copy;
        }
    }

    /** The settings of every element of a theme, in the theme's depth-first element order. */
    public static class CustomizationList implements Serializable {
        final List<CustomizationData> items = new ArrayList<>();

        /** The settings of the element at index, or null past the end. */
        public CustomizationData getData(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        public CustomizationList createClone() {
            CustomizationList clone = new CustomizationList();
            for (CustomizationData data : items) {
                clone.items.add(data == null ? null : data.copy());
            }
            return clone;
        }
    }
}
