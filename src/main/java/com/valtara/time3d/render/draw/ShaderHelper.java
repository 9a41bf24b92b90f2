/*
 * Compiles GLSL vertex and fragment sources into shader objects and links a pair of them into a
 * program object, using 0 as the failure result throughout. When logEnable is set, failures log
 * the GL info log. Callers compile both shaders first and then pass the two ids to linkProgram.
 * isValidProgram can be run afterwards against the current GL state.
 */
package com.valtara.time3d.render.draw;

import android.opengl.GLES20;

import com.brareto.magic_common.common.utils.util.LogUtil;

/**
 * 创建着色器，链接程序
 */
public class ShaderHelper {

  static int SHADER_VERTEX = 1;
  static int SHADER_FRAG = 2;

  static boolean logEnable = true;

  public static int compileVertexShader(String shaderCode) {

    return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
  }

  public static int compileFragShader(String shaderCode) {

    return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
  }

  /**
   * Creates the shader, compiles it and reads GL_COMPILE_STATUS. A failed compile deletes the
   * shader, so no object is left behind, and returns 0, an id GL never gives to a real shader.
   */
  private static int compileShader(int type, String shaderCode) {
    int shader = GLES20.glCreateShader(type);
    if (shader == 0) {
      LogUtil.e("compileShader " + GLES20.glGetError() + "  " + shaderCode);
      return 0;
    }

    int shaderStatus[] = new int[1];
    GLES20.glShaderSource(shader, shaderCode);
    GLES20.glCompileShader(shader);
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, shaderStatus, 0);

    if (shaderStatus[0] == 0) {
      if (logEnable) {
        LogUtil.e("compileShader " + GLES20.glGetShaderInfoLog(shader) + "  \n" + shaderCode);
      }

      GLES20.glDeleteShader(shader);
      return 0;
    }

    return shader;
  }

  public static int linkProgram(int vertexShader, int fragShader) {
    int lineProgram = GLES20.glCreateProgram();
    if (lineProgram == 0) {
      LogUtil.e(
          "linkProgram " + "error=" + GLES20.glGetError());
      return 0;
    }
    GLES20.glAttachShader(lineProgram, vertexShader);
    GLES20.glAttachShader(lineProgram, fragShader);
    GLES20.glLinkProgram(lineProgram);

    int[] status = new int[1];
    // Linking can fail even when both shaders compiled, for example when the stages disagree on
    // varyings. In that case the program is deleted and 0 is returned.
    GLES20.glGetProgramiv(lineProgram, GLES20.GL_LINK_STATUS, status, 0);
    if (status[0] == 0) {
      if (logEnable) {
        LogUtil.e("lineProgram " + "error " + GLES20.glGetProgramInfoLog(lineProgram));
      }

      GLES20.glDeleteProgram(lineProgram);
      return 0;
    }

    return lineProgram;

  }

  /**
   * glValidateProgram checks the program against the GL state at the time of the call, so the
   * result depends on what is bound then.
   */
  public static boolean isValidProgram(int program) {
    GLES20.glValidateProgram(program);

    int validateStatus[] = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS, validateStatus, 0);
    if (validateStatus[0] == 0) {
      if (logEnable) {
        LogUtil.e("lineProgram " + "error " + GLES20.glGetProgramInfoLog(program));
      }
      return false;
    }
    return true;
  }

}
