package com.brarilio.segment.box;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/** A textured-quad program: DEFAULT samples a 2D texture, ALT an external (camera or video) one. */
final class ShaderProgram {
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}";
    private static final String FRAGMENT_EXT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}";

    final int target;
    private int program;
    int mvpLocation;
    int texMatrixLocation;
    int positionLocation;
    int texCoordLocation;

    ShaderProgram(ShaderConfig config) {
        boolean external = config == ShaderConfig.ALT;
        target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        program = GlUtil.createProgram(VERTEX, external ? FRAGMENT_EXT : FRAGMENT_2D);
        if (program != 0) {
            mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        }
    }

    boolean use() {
        if (program == 0) {
            return false;
        }
        GLES20.glUseProgram(program);
        return true;
    }

    void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
