/*
 * Shows frames that arrive in an external OES texture through a SurfaceTexture, drawing them as a
 * quad with an aspect-fit orthographic matrix. setTextureId wraps the texture id in a new
 * SurfaceTexture and hands it to the callback; its frame listener only sets updateSurface. The
 * private helpers compile the program once, bind the texture to unit 0, build the matrix from the
 * video and world sizes and draw the strip. GL calls assume the owning EGL context is current on
 * the calling thread.
 */
package com.valtara.time3d.render.draw;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoDrawer implements IDrawer {

  IDrawerCallBack mCallBack;

  //顶点坐标
  private float mVertexCoors[] = new float[]{
      -1f, -1f,
      1f, -1f,
      -1f, 1f,
      1f, 1f
  };
  /**
   * The four x,y corners run bottom-left, bottom-right, top-left, top-right, so as a triangle
   * strip they cover clip space from -1 to 1.
   */
  private FloatBuffer mVertexBuffer;    //顶点坐标Buffer
  //纹理坐标
  private float mTextureCoors[] = new float[]{
      0f, 1f,
      1f, 1f,
      0f, 0f,//原点
      1f, 0f
  };
  /**
   * Each texture coordinate pairs with the vertex at the same index. The bottom edge gets v=1 and
   * the top gets v=0, flipping the image vertically relative to GL's bottom-left origin.
   */
  private FloatBuffer mTextureBuffer;    //纹理坐标Buffer

  private int mTextureId = -1;
  private SurfaceTexture mSurfaceTexture;

  private int programObjId = -1;  //Program 对象 Id

  private int mVertexPosHandler = -1;          //顶点坐标 句柄
  private int mTexturePosHandler = -1;            //纹理坐标 句柄
  private int mTextureHandler = -1;            //纹理句柄（采样器）

  // 变换矩阵的接口
  private int mVertexMatrixHandler = -1;

  /**
   * Stays null until initDefMatrix has all four sizes; doDraw passes it straight to
   * glUniformMatrix4fv.
   */
  float[] mMatrix;   //顶点坐标变换矩阵

  int mVideoW = -1;
  int mVideoH = -1;
  int mWorldWidth = -1;
  int mWorldHeight = -1;

  float mWidthRatio = 1.0f;
  float mHeightRatio = 1.0f;

  /**
   * Set by the frame-available listener, which SurfaceTexture may call from an arbitrary thread
   * rather than the GL thread.
   */
  boolean updateSurface = false;

  @Override
  public void setSurfaceCallback(IDrawerCallBack callBack) {
    this.mCallBack = callBack;
  }

  //顶点着色器
  private String getVertexShader() {
    // A row vector times uMatrix applies the matrix transposed. With the symmetric ortho matrices
    // from initDefMatrix and inputs with z=0 and w=1, this only scales x and y.
    return "attribute vec4 aPosition;"
        + "attribute vec2 aCoordinate;"
        + "uniform mat4 uMatrix;"
        + "varying vec2 vCoordinate;"
        + "void main() {"
        + "    gl_Position = aPosition*uMatrix;"
        + "    vCoordinate = aCoordinate;"
        + "}";
  }

  //片段着色器
  private String getFragmentShader() {
    // The extension directive and samplerExternalOES are required to sample a
    // GL_TEXTURE_EXTERNAL_OES texture such as the one a SurfaceTexture fills.
    return "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;"
        + "varying vec2 vCoordinate;"
        + "uniform samplerExternalOES uTexture;"
        + "void main() {"
        + "  gl_FragColor=texture2D(uTexture, vCoordinate);"
        + "}";
  }


  //创建Program程序
  private void createGlProgram() {
    // Compiles and links only once per drawer. The shaders can be deleted right after linking
    // because the attached program keeps them alive. Handles are looked up by the GLSL names used
    // in the two shader strings.
    if (programObjId == -1) {
      int vertexShader = ShaderHelper.compileVertexShader(getVertexShader());
      int fragmentShader = ShaderHelper.compileFragShader(getFragmentShader());
      programObjId = ShaderHelper.linkProgram(vertexShader, fragmentShader);
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);

      mVertexPosHandler = glGetAttribLocation(programObjId, "aPosition");
      mTextureHandler = glGetUniformLocation(programObjId, "uTexture");
      mTexturePosHandler = glGetAttribLocation(programObjId, "aCoordinate");
      mVertexMatrixHandler = glGetUniformLocation(programObjId, "uMatrix");
    }
    glUseProgram(programObjId);   //启用Program
  }

  //激活纹理
  private void activateTexture() {
    glActiveTexture(GLES20.GL_TEXTURE0);  //激活纹理0 ，默认可以不设置
    glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);  //绑定纹理ID 到 纹理目标
    glUniform1i(mTextureHandler, 0);  //将被激活的纹理单元传递到着色器里面
    //要使用防问采样器的 采样函数（texture2D） ,必须先设置 纹理参数， 配置采样器
    glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        GLES20.GL_TEXTURE_MIN_FILTER,
        GLES20.GL_LINEAR);//设置纹理缩小的
    glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        GLES20.GL_TEXTURE_MAG_FILTER,
        GLES20.GL_LINEAR);//设置纹理放大
    // The external-image extension permits only GL_CLAMP_TO_EDGE wrapping on these textures.
    glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        GLES20.GL_TEXTURE_WRAP_S,
        GL_CLAMP_TO_EDGE); //纹理S方向上超出范围时截取边缘
    glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        GLES20.GL_TEXTURE_WRAP_T,
        GL_CLAMP_TO_EDGE); //纹理T方向上超出范围时截取边缘
  }

  /**
   * Direct buffers in native byte order let GL read the arrays; 4 is the byte size of a float.
   * position(0) rewinds after put so that glVertexAttribPointer starts at the first vertex.
   */
  public VideoDrawer() {

    //分配内存，指定大小
    mVertexBuffer = ByteBuffer.allocateDirect(mVertexCoors.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mVertexBuffer.put(mVertexCoors);
    mVertexBuffer.position(0);
    mTextureBuffer = ByteBuffer.allocateDirect(mTextureCoors.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mTextureBuffer.put(mTextureCoors);
    mTextureBuffer.position(0);
  }

  private void updateTexture() {
    // updateTexImage latches the newest queued frame into the external texture. It must run on the
    // thread whose context owns that texture.
    mSurfaceTexture.updateTexImage();
  }

  /**
   * Expects the program to be in use, the texture bound and mMatrix non-null. A stride of 2*4
   * means two floats per vertex, and the four vertices form two triangles.
   */
  private void doDraw() {
    //启用顶点属性的 句柄
    glEnableVertexAttribArray(mVertexPosHandler);
    glEnableVertexAttribArray(mTexturePosHandler);
    //传入变化矩阵
    GLES20.glUniformMatrix4fv(mVertexMatrixHandler, 1, false, mMatrix, 0);
    //设置着色器参数， 第二个参数表示一个顶点包含的数据数量，这里为xy，所以为2
    glVertexAttribPointer(mVertexPosHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);
    glVertexAttribPointer(mTexturePosHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, mTextureBuffer);
    //开始绘制
    glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  @Override
  public void draw() {
    if (mTextureId != -1) {
      updateTexture();  //更新纹理，然后才能使用纹理
    }
  }

  public SurfaceTexture getSurfaceTexture() {
    return mSurfaceTexture;
  }

  @Override
  public int getTextureId() {
    return mTextureId;
  }

  @Override
  public void release() {
    GLES20.glDisableVertexAttribArray(mVertexPosHandler);
    GLES20.glDisableVertexAttribArray(mTexturePosHandler);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    GLES20.glDeleteProgram(programObjId);
    if (mSurfaceTexture != null) {
      mSurfaceTexture.release();
      mSurfaceTexture = null;
    }
    mTextureId = -1;
  }


  @Override
  public void setTextureId(int textureId) {
    this.mTextureId = textureId;
    // A previous SurfaceTexture is released before it is replaced. The new one attaches to
    // textureId in the current GL context as a GL_TEXTURE_EXTERNAL_OES texture.
    if (mSurfaceTexture != null) {
      mSurfaceTexture.release();
    }
    this.mSurfaceTexture = new SurfaceTexture(textureId);
    mSurfaceTexture.setOnFrameAvailableListener(new OnFrameAvailableListener() {
      @Override
      public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        updateSurface = true;
      }
    });
    if (mCallBack != null) {
      mCallBack.onSurfaceTureCreated(mSurfaceTexture);
    }
  }

  @Override
  public void setVideoSize(int videoW, int videoH) {
    // The sizes are only stored. They take effect when initDefMatrix first builds mMatrix, and
    // later changes are ignored once it exists.
    this.mVideoW = videoW;
    this.mVideoH = videoH;
  }

  @Override
  public void setWorldSize(int worldW, int worldH) {
    this.mWorldWidth = worldW;
    this.mWorldHeight = worldH;
  }

  /**
   * 初始化Matrix
   */
  private void initDefMatrix() {
    if (mMatrix != null) {  //初始化一次即可
      return;
    }
    if (mVideoW == -1 || mVideoH == -1 || mWorldWidth == -1 || mWorldHeight == -1) {
      return;
    }

    mMatrix = new float[16];
    float sWHRatio = 1f * mVideoW / mVideoH;
    float vWHRatio = 1f * mWorldWidth / mWorldHeight;

    float[] matrix = new float[16];

    if (mWorldWidth > mWorldHeight) {   //横屏

      // When the video is wider than the world, the y range grows to ±r, shrinking the quad's
      // height. For example, 1920x1080 video in a 1080x1920 world gives r = 1.78/0.5625 ≈ 3.16, so
      // the image fills the width and takes 1/3.16 of the height.
      if (sWHRatio > vWHRatio) {
        float r = sWHRatio / vWHRatio;
        Matrix.orthoM(matrix, 0, -1, 1, -r, r, -1, 3);
      } else {
        // When the video is narrower, the x range grows instead; equal ratios give r = 1 and a
        // full-viewport quad.
        float r = vWHRatio / sWHRatio;
        Matrix.orthoM(matrix, 0, -r, r, -1, 1, -1, 3);
      }

    } else {
      if (sWHRatio > vWHRatio) {
        float r = sWHRatio / vWHRatio;
        //正交矩阵
        Matrix.orthoM(matrix, 0, -1, 1, -r, r, -1, 3);
      } else {
        float r = vWHRatio / sWHRatio;
        Matrix.orthoM(matrix, 0, -r, r, -1, 1, -1, 3);
      }
    }
    mMatrix = matrix;
  }
}
