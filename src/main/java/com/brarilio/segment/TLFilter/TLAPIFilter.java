package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import java.util.LinkedList;

/**
 * A GPU filter: a vertex and fragment shader (the fragment shader without its precision and
 * inputImageTexture header, which the renderer adds), the program the renderer links for it, and
 * uniform updates queued until the next draw. The plain filter passes the picture through.
 */
public class TLAPIFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /** A disabled filter hands its input texture on untouched. */
    public boolean disableFilter = false;
    private final LinkedList<Runnable> drawTasks = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private String name;
    private int programId = -1;
    private boolean inited = false;
    private int outputWidth;
    private int outputHeight;
    private int retainCount = 0;

    public TLAPIFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /** The plain filter under a display name. */
    public TLAPIFilter(String name) {
        this();
        this.name = name;
    }

    public TLAPIFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public TLAPIFilter(String name, String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /** Takes the program the renderer linked for this filter and looks up its uniforms. */
    public final void init(int programId) {
        this.programId = programId;
        onInit(programId);
        inited = true;
        onInitialized();
    }

    public void onInit() {
    }

    public void onInit(int program) {
        this.programId = program;
        onInit();
    }

    public void onInitialized() {
    }

    public final boolean isInited() {
        return inited;
    }

    public final int getProgramId() {
        return programId;
    }

    public final int getProgram() {
        return programId;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public final int getOutputWidth() {
        return outputWidth;
    }

    public final int getOutputHeight() {
        return outputHeight;
    }

    public void onDrawArraysPre() {
    }

    public void onDrawArraysAfter() {
    }

    /** Runs the uniform updates queued since the last draw, on the GL thread. */
    public final void runLayerdingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (drawTasks) {
                task = drawTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    protected final void runOnDraw(Runnable task) {
        synchronized (drawTasks) {
            drawTasks.addLast(task);
        }
    }

    protected void setFloat(int location, float value) {
        runOnDraw(new SetFloatParamRunnable(this, location, value));
    }

    protected void setFloatVec2(int location, float[] values) {
        runOnDraw(new Uniform2fvRunnable(this, location, values));
    }

    protected void setFloatVec4(int location, float[] values) {
        runOnDraw(new Uniform4fvRunnable(this, location, values));
    }

    /** Counts the renderers using this filter; only the last one may destroy it. */
    public final synchronized void usedRetain() {
        retainCount++;
    }

    public final synchronized boolean canDestroy() {
        retainCount--;
        return retainCount <= 0;
    }

    public void onDestroy() {
        if (inited && programId > 0) {
            GLES20.glDeleteProgram(programId);
        }
        inited = false;
        programId = -1;
        synchronized (drawTasks) {
            drawTasks.clear();
        }
    }

    @Override
    public String toString() {
        return name != null ? name : getClass().getSimpleName();
    }
}
