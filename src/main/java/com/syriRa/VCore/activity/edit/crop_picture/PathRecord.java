/*
 * Holds one drawn Path together with a Matrix and a width and height. It keeps the passed objects
 * themselves, so later changes to them show through the getters.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathRecord {
    /**
     * 记录path高宽
     */
    private int height,width;
    private Path path;
    private Matrix matrix;
    /**
     * Takes width before height, the reverse of the field declaration.
     */
    public PathRecord(Path path, Matrix matrix, int width,int height) {
        super();
        this.path = path;
        this.matrix = matrix;
        this.height = height;
        this.width = width;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getHeight() {
        return height;
    }

    public Path getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }
}
