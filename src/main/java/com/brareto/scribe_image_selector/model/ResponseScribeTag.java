/*
 * Serializable id and name pair, the element type of getScribeTag's result.
 */
package com.brareto.scribe_image_selector.model;

import java.io.Serializable;

public class ResponseScribeTag implements Serializable {
    public String id;
    public String name;
}
