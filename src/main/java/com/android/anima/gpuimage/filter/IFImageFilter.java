/*
 * Builds a GPUImage filter from a fragment shader and any number of drawable lookup images. The
 * resource ids must all be added before the filter is initialised: onInit sizes the uniform and
 * texture arrays from them, so later ids get neither. onInitialized then queues the bitmap uploads
 * for the GL thread, onDrawArraysPre binds each loaded texture before every draw, and onDestroy
 * frees them.
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Base of the photo filters: the fragment shader reads the photo from inputImageTexture and the
 * lookup images added with addInputTexture from inputImageTexture2 onwards, in the order added.
 */
public class IFImageFilter extends GPUImageFilter {
    private final Context context;
    private final ArrayList<Integer> inputResIds = new ArrayList<>();
    private int[] inputUniforms = new int[0];
    private int[] inputTextures = new int[0];

    public IFImageFilter(Context context, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.context = context;
    }

    /**
     * A photo-only shader: each pixel's colour becomes matrix * colour + offset (GLSL mat3 and
     * vec3 literals), clamped to 0..1.
     */
    static String colorShader(String matrix, String offset) {
        return "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec3 color = clamp(" + matrix + " * texel.rgb + " + offset + ", 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(color, texel.a);\n"
                + "}\n";
    }

    public void addInputTexture(int resId) {
        inputResIds.add(resId);
    }

    /**
     * Image i is looked up as inputImageTexture(i + 2), so the first image added is
     * inputImageTexture2 and the third is inputImageTexture4. With no images both arrays stay
     * empty and the draw hooks do nothing.
     */
    @Override
    public void onInit() {
        super.onInit();
        int count = inputResIds.size();
        inputUniforms = new int[count];
        inputTextures = new int[count];
        for (int i = 0; i < count; i++) {
            inputUniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
            inputTextures[i] = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * runOnDraw defers the decoding and upload to the GL thread at the next draw. A resource that
     * fails to decode leaves its slot at NO_TEXTURE, and onDrawArraysPre then skips that slot.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < inputTextures.length; i++) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), inputResIds.get(i));
                    if (bitmap != null) {
                        inputTextures[i] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
                    }
                }
            }
        });
    }

    /**
     * For example, the second image added goes to GL_TEXTURE4, and its sampler inputImageTexture3
     * is set to unit 4.
     */
    @Override
    protected void onDrawArraysPre() {
        // Unit 0 holds the photo; the lookup images take units 3 onwards.
        for (int i = 0; i < inputTextures.length; i++) {
            if (inputTextures[i] != OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextures[i]);
                GLES20.glUniform1i(inputUniforms[i], 3 + i);
            }
        }
    }

    /**
     * Every slot is reset to NO_TEXTURE after the delete, so a later draw binds no deleted name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(inputTextures.length, inputTextures, 0);
        for (int i = 0; i < inputTextures.length; i++) {
            inputTextures[i] = OpenGlUtils.NO_TEXTURE;
        }
    }
}
