package com.brareto.animation_video.task;

/**
 * Common id, type and alpha for editable elements; the id is settable, so callers can reassign it.
 */
public interface Item {
    int getId();

    void setId(int id);

    int getType();

    void delete();

    /**
     * Returns the transparency of this item.
     *
     * @return alpha value
     */
    float getAlpha();

    /**
     * Sets the transparency of this item.
     *
     * @param alpha alpha value
     */
    void setAlpha(float alpha);

}
