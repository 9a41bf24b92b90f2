/*
 * Draws a bitmap as an OpenGL ES 2.0 texture, either on a full-viewport quad or on a
 * caller-supplied indexed mesh whose shader also receives a list of points, radii and two cycling
 * alpha values. The setters only store bitmaps and arrays. onCreate, onDraw and the other
 * GlRenderer callbacks use them while a GL context is current. setBitmap only marks the texture
 * for rebuilding, and enableCustomShape copies the stored arrays into direct buffers that each
 * onDraw passes to the shader. While continuous rendering is on, onLoop requests a frame and then
 * sleeps 40 ms, and captureBitmap reads the framebuffer back into a Bitmap.
 */
package com.syrira.flowpic.glview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class FlowRenderer extends GlRenderer {

    /**
     * Used as the Context for loading the two flow shader sources from assets in onCreate.
     */
    private final Activity activity;
    /**
     * These two buffers are what onDraw hands to the shader; they start as the default quad and
     * are replaced by enableCustomShape or resetBuffers.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private final FloatBuffer defaultVertexBuffer;
    private final FloatBuffer defaultTexCoordBuffer;
    /**
     * Filled only by enableCustomShape, and read in onDraw only while useCustomShape is true.
     */
    private IntBuffer indexBuffer;
    private FloatBuffer pointsBuffer;
    private FloatBuffer radiiBuffer;

    /**
     * Four corners, two floats each, in the order top-left, bottom-left, top-right, bottom-right;
     * the texture coordinates below pair with them one for one, so the bitmap's first row lands at
     * the top.
     */
    private final float[] defaultVertexCoords = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
    };

    private final float[] defaultTexCoords = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    /**
     * Staged by the setters and read only by enableCustomShape, which copies their contents;
     * changing them later has no effect until it runs again.
     */
    private float[] customVertexCoords;
    private float[] customTexCoords;
    private int[] indices;
    private float[] cartesianPoints;
    /**
     * Two zeros by default, so enableCustomShape still uploads a two-element radius array if
     * setRadii is never called.
     */
    private float[] radii = new float[2];

    /**
     * -1 means the texture must be built on the next onDraw; 0 is what createTexture returns when
     * there is no usable bitmap.
     */
    private int textureId = -1;
    /**
     * Holds the previous texture handle parked by setBitmap, so onDraw can delete it while the
     * context is current, just before it uploads the replacement.
     */
    private int staleTextureId = -1;
    /**
     * Only read in onRelease, which deletes it when it holds anything other than -1.
     */
    private int secondaryTextureId = -1;
    /**
     * Set only through setSize. Feeds the textureWidth and textureHeight uniforms and the readback
     * size in captureBitmap, independently of the viewport set in onSizeChanged.
     */
    private int width;
    private int height;
    /**
     * Reset to identity in onSizeChanged, so vertex positions pass through unchanged as clip
     * coordinates.
     */
    private float[] mvpMatrix = new float[16];

    private Bitmap bitmap;

    private boolean useCustomShape;
    /**
     * Starts true, so onLoop keeps requesting frames until setContinuousRender(false) is called.
     */
    private boolean continuousRender = true;

    /**
     * Handles looked up in onCreate. If the shader lacks a name, GL returns -1 for it and ignores
     * any uniform writes to that location.
     */
    private int programId;
    private int attribLocation;
    private int positionLoc;
    private int coordinateLoc;
    private int textureLoc;
    private int matrixLoc;
    private int cartesianPointsLoc;
    private int enableMoveLoc;
    private int moveCountLoc;
    private int radiusLoc;
    private int textureWidthLoc;
    private int textureHeightLoc;
    private int alpha1Loc;
    private int alpha2Loc;

    /**
     * Advanced once per custom-shape frame by alphaStep, starting 0.1 apart.
     */
    private float alpha1 = 0.0f;
    private float alpha2 = 0.1f;
    private float alphaStep = 0.025f;

    public FlowRenderer(Activity activity) {
        this.activity = activity;

        // Each float takes four bytes, and the buffers are direct and in native order because GL
        // reads client-side vertex arrays from native memory.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(defaultVertexCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(defaultVertexCoords);
        vertexBuffer.position(0);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(defaultTexCoords.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer2.asFloatBuffer();
        texCoordBuffer.put(defaultTexCoords);
        texCoordBuffer.position(0);

        ByteBuffer.allocateDirect(defaultVertexCoords.length * 4).order(ByteOrder.nativeOrder());
        defaultVertexBuffer = byteBuffer.asFloatBuffer();
        defaultVertexBuffer.put(defaultVertexCoords);
        defaultVertexBuffer.position(0);

        ByteBuffer.allocateDirect(defaultTexCoords.length * 4).order(ByteOrder.nativeOrder());
        defaultTexCoordBuffer = byteBuffer2.asFloatBuffer();
        defaultTexCoordBuffer.put(defaultTexCoords);
        defaultTexCoordBuffer.position(0);
    }

    @Override
    public void onPause() {

    }

    /**
     * Generates a texture, sets four sampling parameters and uploads the bitmap at level 0,
     * leaving the texture bound. When the bitmap is null or recycled it returns 0 without calling
     * GL.
     */
    private int createTexture() {
        int[] textureHandle = new int[1];
        if (bitmap != null && !bitmap.isRecycled()) {
            GLES20.glGenTextures(1, textureHandle, 0);
            GLES20.glBindTexture(3553, textureHandle[0]);
            GLES20.glTexParameterf(3553, 10241, 9728.0f);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
            return textureHandle[0];
        }
        return 0;
    }

    // Flips the rows vertically and swaps the first and third color bytes of every pixel
    private static Bitmap createFlippedBitmap(int width, int height, IntBuffer intBuffer) {
        // array() works here because captureBitmap passes a heap buffer from IntBuffer.allocate.
        // Rows r and height-1-r are exchanged in place; for one pixel, 0x11223344 becomes
        // 0x11443322, with the top and second bytes left where they are.
        int[] array = intBuffer.array();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width; col++) {
                int top = (row * width) + col;
                int bottomRowOffset = ((height - 1) - row) * width;
                int bottom = bottomRowOffset + col;
                int topPixel = array[top];
                array[top] = (array[bottomRowOffset + col] & ~0xff00ff) | ((array[bottom] >> 16) & 0xff) | ((array[bottom] << 16) & 0xff0000);
                array[bottom] = (topPixel & ~0xff00ff) | ((topPixel >> 16) & 0xff) | ((topPixel << 16) & 0xff0000);
            }
        }
        // With an odd height the middle row has no partner, so it only gets the byte swap. For
        // example, height 5 swaps rows 0 and 4 and rows 1 and 3, then fixes row 2 here.
        if (height % 2 == 1) {
            for (int col = 0; col < width; col++) {
                int middleRowOffset = (height / 2) * width;
                int index = middleRowOffset + col;
                array[index] = (array[index] & ~0xff00ff) | ((array[index] >> 16) & 0xff) | ((array[index] << 16) & 0xff0000);
            }
        }
        return Bitmap.createBitmap(array, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns null when the asset cannot be opened or read, and that null is then passed on as the
     * shader source.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStream inputStream;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            inputStream = null;
        }
        return readStreamText(inputStream);
    }

    /**
     * Rebuilds the text line by line with a newline after every line, so "a\r\nb" becomes
     * "a\nb\n"; an empty stream gives "", and a null stream or a read error gives null.
     */
    private static String readStreamText(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    return sb.toString();
                }
                sb.append(readLine);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes effect only at the next enableCustomShape, which copies the array; its length becomes
     * the count sent for the radius uniform array.
     */
    public void setRadii(float[] radii) {
        this.radii = radii;
    }

    /**
     * Read on every custom-shape frame, so a new step applies from the next draw without calling
     * enableCustomShape again.
     */
    public void setAlphaStep(float step) {
        this.alphaStep = step;
    }

    public void setCustomTexCoords(float[] texCoords) {
        this.customTexCoords = texCoords;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Restores the full-viewport quad and sends onDraw back to the plain draw path; the custom
     * index, point and radius buffers stay allocated but are no longer read.
     */
    public void resetBuffers() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.defaultVertexCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = byteBuffer.asFloatBuffer();
        this.vertexBuffer.put(this.defaultVertexCoords);
        this.vertexBuffer.position(0);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(this.defaultTexCoords.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer2.asFloatBuffer();
        this.texCoordBuffer.put(this.defaultTexCoords);
        this.texCoordBuffer.position(0);
        this.useCustomShape = false;
    }

    @Override
    public void onCreate() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(3553);
        this.attribLocation = ShaderUtils.createProgram("attribute vec4 vPosition;\nattribute vec2 vCoordinate;\nuniform mat4 vMatrix;\nvarying vec2 aCoordinate;\nvoid main(){\n    gl_Position=vMatrix*vPosition;\n    aCoordinate=vCoordinate;\n}",
                "precision mediump float;\nuniform sampler2D vTexture;\nvarying vec2 aCoordinate;\nvoid main(){\n    gl_FragColor=texture2D(vTexture,aCoordinate);\n}");
        GLES20.glGetAttribLocation(this.attribLocation, "vPosition");
        GLES20.glGetAttribLocation(this.attribLocation, "vCoordinate");
        GLES20.glGetUniformLocation(this.attribLocation, "vTexture");
        GLES20.glGetUniformLocation(this.attribLocation, "vMatrix");
        // onDraw uses this flow program. Each uniform name looked up below has to exist in
        // flow_vertex.glsl or flow_fragment.glsl for its value to reach the shader.
        this.programId = ShaderUtils.createProgram(readAssetText(this.activity, "flow_vertex.glsl"), readAssetText(this.activity, "flow_fragment.glsl"));
        this.positionLoc = GLES20.glGetAttribLocation(this.programId, "vPosition");
        this.coordinateLoc = GLES20.glGetAttribLocation(this.programId, "vCoordinate");
        this.textureLoc = GLES20.glGetUniformLocation(this.programId, "vTexture");
        this.matrixLoc = GLES20.glGetUniformLocation(this.programId, "vMatrix");
        this.cartesianPointsLoc = GLES20.glGetUniformLocation(this.programId, "cartesianPoints");
        this.radiusLoc = GLES20.glGetUniformLocation(this.programId, "radius");
        this.textureWidthLoc = GLES20.glGetUniformLocation(this.programId, "textureWidth");
        this.textureHeightLoc = GLES20.glGetUniformLocation(this.programId, "textureHeight");
        this.enableMoveLoc = GLES20.glGetUniformLocation(this.programId, "enableMove");
        this.moveCountLoc = GLES20.glGetUniformLocation(this.programId, "moveCount");
        this.alpha1Loc = GLES20.glGetUniformLocation(this.programId, "alpha1");
        this.alpha2Loc = GLES20.glGetUniformLocation(this.programId, "alpha2");
    }

    @Override
    public void onDraw(GlRenderSurface surface) {
        // Each frame clears the screen, turns on blending for this draw only, and loads the matrix
        // and size uniforms. It then rebuilds the texture if setBitmap marked it, and draws either
        // the indexed custom mesh or the four default vertices.
        GLES20.glClear(16640);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        GLES20.glUseProgram(this.programId);
        GLES20.glUniformMatrix4fv(this.matrixLoc, 1, false, this.mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glEnableVertexAttribArray(this.coordinateLoc);
        GLES20.glUniform1f(this.textureWidthLoc, (float) this.width);
        GLES20.glUniform1f(this.textureHeightLoc, (float) this.height);
        if (this.textureId == -1) {
            // Only handles above 0 are deleted, because 0 and -1 name no texture. Deleting the old
            // one here keeps every GL call on the rendering side.
            if (this.staleTextureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{this.staleTextureId}, 0);
                this.staleTextureId = -1;
            }
            // With no usable bitmap this stores 0, which is not -1, so creation is not tried again
            // until setBitmap is called.
            this.textureId = createTexture();
        }
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.textureId);
        GLES20.glUniform1i(this.textureLoc, 1);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glVertexAttribPointer(this.coordinateLoc, 2, 5126, false, 0, this.texCoordBuffer);
        if (this.useCustomShape) {
            GLES20.glUniform1i(this.enableMoveLoc, 1);
            // Each pair of floats in pointsBuffer is one point, so 6 floats give moveCount 3; the
            // radius count is the full float count of radiiBuffer.
            GLES20.glUniform1i(this.moveCountLoc, this.pointsBuffer.capacity() / 2);
            GLES20.glUniform2fv(this.cartesianPointsLoc, this.pointsBuffer.capacity() / 2, this.pointsBuffer);
            GLES20.glUniform1fv(this.radiusLoc, this.radiiBuffer.capacity(), this.radiiBuffer);
            GLES20.glUniform1f(this.alpha1Loc, this.alpha1);
            GLES20.glUniform1f(this.alpha2Loc, this.alpha2);
            GLES20.glDrawElements(5, this.indexBuffer.capacity(), 5125, this.indexBuffer);
            // Both alphas wrap back to a small value once they pass 1
            if (this.alpha1 > 1.0f) {
                this.alpha1 = 0.01f;
            } else {
                this.alpha1 += this.alphaStep;
            }
            if (this.alpha2 > 1.0f) {
                this.alpha2 = 0.01f;
            } else {
                this.alpha2 += this.alphaStep;
            }
        } else {
            // The default path ignores the custom buffers and draws the four default vertices.
            GLES20.glUniform1i(this.enableMoveLoc, 0);
            GLES20.glDrawArrays(5, 0, 4);
        }
        GLES20.glDisable(3042);
    }

    @Override
    public void onSizeChanged(GlRenderSurface surface) {
        // The viewport follows the surface size, and the identity matrix lets the default quad
        // from -1 to 1 fill it exactly.
        GLES20.glViewport(0, 0, surface.getSize().width, surface.getSize().height);
        Matrix.setIdentityM(this.mvpMatrix, 0);
    }

    @Override
    public void onLoop() {
        // Each call requests one frame and then blocks for 40 ms, so repeated calls pace frames at
        // no more than about 25 per second.
        if (this.continuousRender) {
            requestRender();
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease() {
        // Deletes each texture only when its handle is not -1, then hands over to the base class.
        int textureId = this.textureId;
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        int secondaryTextureId = this.secondaryTextureId;
        if (secondaryTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{secondaryTextureId}, 0);
        }
        super.onRelease();
    }

    public Bitmap captureBitmap() {
        // Must run with the GL context current. It reads width times height pixels from the
        // lower-left corner using the setSize values, so 100 by 50 reads 5000 ints. GL returns the
        // bottom row first, which createFlippedBitmap reverses.
        IntBuffer pixels = IntBuffer.allocate(this.width * this.height);
        GLES20.glReadPixels(0, 0, this.width, this.height, 6408, 5121, pixels);
        return createFlippedBitmap(this.width, this.height, pixels);
    }

    public void enableCustomShape() {
        // setVertexCoords, setCustomTexCoords, setIndices and setCartesianPoints must all have
        // been called first, since each array's length is read here. Each array is copied into a
        // fresh native-order direct buffer, so the mesh stays fixed until this runs again or
        // resetBuffers restores the quad.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.customVertexCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = byteBuffer.asFloatBuffer();
        this.vertexBuffer.put(this.customVertexCoords);
        this.vertexBuffer.position(0);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(this.customTexCoords.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer2.asFloatBuffer();
        this.texCoordBuffer.put(this.customTexCoords);
        this.texCoordBuffer.position(0);
        ByteBuffer byteBuffer3 = ByteBuffer.allocateDirect(this.indices.length * 4);
        byteBuffer3.order(ByteOrder.nativeOrder());
        this.indexBuffer = byteBuffer3.asIntBuffer();
        this.indexBuffer.put(this.indices);
        this.indexBuffer.position(0);
        ByteBuffer byteBuffer4 = ByteBuffer.allocateDirect(this.cartesianPoints.length * 4);
        byteBuffer4.order(ByteOrder.nativeOrder());
        this.pointsBuffer = byteBuffer4.asFloatBuffer();
        this.pointsBuffer.put(this.cartesianPoints);
        this.pointsBuffer.position(0);
        ByteBuffer byteBuffer5 = ByteBuffer.allocateDirect(this.radii.length * 4);
        byteBuffer5.order(ByteOrder.nativeOrder());
        this.radiiBuffer = byteBuffer5.asFloatBuffer();
        this.radiiBuffer.put(this.radii);
        this.radiiBuffer.position(0);
        this.useCustomShape = true;
    }

    public void setContinuousRender(boolean enabled) {
        // Switching from off to on requests one frame at once instead of waiting for the next
        // onLoop pass.
        if (!this.continuousRender && enabled) {
            requestRender();
        }
        this.continuousRender = enabled;
    }

    public void setCartesianPoints(float[] points) {
        this.cartesianPoints = points;
    }

    public void setBitmap(Bitmap bitmap) {
        // Does no GL work. A handle above 0 is parked in staleTextureId and textureId goes to -1,
        // so the next onDraw deletes the old texture and uploads the new bitmap.
        this.bitmap = bitmap;
        if (this.textureId > 0) {
            this.staleTextureId = this.textureId;
        }
        this.textureId = -1;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public void setVertexCoords(float[] vertexCoords) {
        this.customVertexCoords = vertexCoords;
    }
}
