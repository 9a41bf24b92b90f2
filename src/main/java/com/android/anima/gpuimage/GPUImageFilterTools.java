/*
 * Declares an empty class with no fields or methods.
 */
package com.android.anima.gpuimage;

public class GPUImageFilterTools {
}
