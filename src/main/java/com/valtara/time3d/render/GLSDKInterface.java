/*
 * Bridges Java callers and the native library loaded in the static block. Most public methods
 * forward their arguments unchanged to a native counterpart whose name has a leading underscore; a
 * few fill in default values or turn an enum into its ordinal first. Elements are named by integer
 * ids that the create methods return and that the setters take back. Native code calls two private
 * methods, which pass center and bound data to the single listener stored by
 * setNativeCallJavaListener. Only updatePenPoints synchronizes, and it locks on this instance.
 */
package com.valtara.time3d.render;

import android.graphics.Bitmap;

import com.valtara.time3d.render.annotations.CalledByNative;

public class GLSDKInterface {
    /**
     * Single receiver for both native callbacks. Setting a new listener replaces the old one, and
     * while the field is null the callbacks discard their data without any error.
     */
    INativeCallJavaListener iNativeCallJavaListener;
    Object obj = new Object();

    static {
        // Runs once, when the class is first initialized and before any instance exists, so the
        // native methods below can be bound. If the library cannot be found, initialization fails
        // with UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("SkyLine");
    }

    public void setNativeCallJavaListener(INativeCallJavaListener iNativeCallJavaListener) {
        this.iNativeCallJavaListener = iNativeCallJavaListener;
    }

    /**
     * Native code reaches this private method by its name and signature, so renaming it or
     * changing its parameters stops native code from finding it. It forwards an element id and
     * three coordinates to the listener.
     */
    @CalledByNative
    private void centerCallback(int id, float x, float y, float z) {
        if (iNativeCallJavaListener != null) {
            iNativeCallJavaListener.onReceiveCenterPosi(id, x, y, z);
        }
    }

    // Invoked from native code with the bounds of an element.
    @CalledByNative
    private void boundCallBack(int id, float x, float y, float z, float x1, float y1, float z1, float scale, float externOffSet) {
        // Passes all eight floats on in the order native code supplied them.
        if (iNativeCallJavaListener != null) {
            iNativeCallJavaListener.onBoundCallBack(id, x, y, z, x1, y1, z1, scale, externOffSet);
        }
    }

    //--------jni
    public void onGLCreate(String[] shaders) {
        _onGLCreate(shaders);
    }

    public native void _onGLCreate(String[] shaders);

    public void onGLViewChange(int w, int h) {
        _onGLViewChange(w, h);
    }

    public native void _onGLViewChange(int w, int h);

    public void Destroy() {
        _Destroy();
    }

    public native void _Destroy();

    public void onGLViewDraw() {
        _onGLViewDraw();
    }

    public native void _onGLViewDraw();

    public void setBackGroundColor(float r, float g, float b) {
        _setBackGroundColor(r, g, b);
    }

    public native void _setBackGroundColor(float r, float g, float b);

    /**
     * The id returned by native code is the value addEleToGroup expects as groupId.
     */
    public int createGroupEle() {
        return _createGroupEle();
    }

    public native int _createGroupEle();

    public void addEleToGroup(int groupId, int id) {
        _addEleToGroup(groupId, id);
    }

    public native void _addEleToGroup(int groupId, int id);

    /**
     * Only the element id is passed, with no group id.
     */
    public void removeEleFromGroup(int id) {
        _removeEleFromGroup(id);
    }

    public native void _removeEleFromGroup(int id);


    /**
     * Returns the new element's id from native code. resetFontEle takes that id together with the
     * same five parameters.
     */
    public int createFontEle(String data, String text,  String textColor, int sceneWDPix, float offSet) {
        return _createFontEle(data, text,  textColor, sceneWDPix, offSet);
    }

    public native int _createFontEle(String data, String text,  String textColor, int sceneWDPix, float offSet);

    public void removeEle(int id) {
        _removeEle(id);

    }

    public native void _removeEle(int id);

    /**
     * Sends 0 for both index and zoomScale and passes the enum as its ordinal, so Mask_ADD is sent
     * as 0, Mask_SUB as 1 and Mask_CANCEL as 2.
     */
    public void setMask(int srcId, int dstId, MaskType type) {
        _setMask(srcId, dstId, 0, type.ordinal(), 0);
    }

    public int[] setTextureLoop(int dstId, int videoWidth, int videoHeight, int rotation) {
        return null;

    }

    /**
     * Only overload that sends a caller-chosen zoomScale; the other two send 0.
     */
    public void setMask(int srcId, int dstId, int index, MaskType type, float zoomScale) {
        _setMask(srcId, dstId, index, type.ordinal(), zoomScale);
    }

    public void setMask(int srcId, int dstId, int index, MaskType type) {
        _setMask(srcId, dstId, index, type.ordinal(), 0);
    }

    public native void _setMask(int srcId, int dstId, int index, int type, float zoomScale);

    /** Scales a text-picture element's extra text area by this ratio. */
    public void setExternScale(int id, float scale) {
        _setExternScale(id, scale);
    }

    public native void _setExternScale(int id, float scale);

    /** Outlines an element in this colour and width (width 0 removes the outline). */
    public void setStroke(int id, int color, float width) {
        _setStroke(id, color, width);
    }

    public native void _setStroke(int id, int color, float width);

    public void setRotateCenter(int id, float x, float y, float z) {
        _setRotateCenter(id, x, y, z);
    }

    public native void _setRotateCenter(int id, float x, float y, float z);

    public void setPathCut(int id, float start, float end, float loopPerSec) {
        _setPathCut(id, start, end, loopPerSec);
    }

    /**
     * selectEle and unSelectEle share one native entry point and differ only in the boolean they
     * pass.
     */
    public void selectEle(int id) {
        _setEleSelected(id, true);
    }

    public void unSelectEle(int id) {
        _setEleSelected(id, false);
    }


    public native void _setEleSelected(int id, boolean isSelect);

    public native void _setPathCut(int id, float start, float end, float loopPerSec);


    public native void _setFontShellColor(int id, float r, float g, float b);

    public void setFontShellColor(int id, float r, float g, float b) {
        _setFontShellColor(id, r, g, b);
    }

    public native void _setRotate(int id, float x, float y, float z);

    public void removeColor(int id) {
        _removeColor(id);

    }

    public native void _removeColor(int id);


    public void setAlpha(int id, float alpha) {
        _setAlpha(id, alpha);
    }

    public native void _setAlpha(int id, float alpha);

    public void setRotate(int id, float x, float y, float z) {
        _setRotate(id, x, y, z);
    }

    public native void _setScale(int id, float x, float y, float z);

    public void setScale(int id, float x, float y, float z) {
        _setScale(id, x, y, z);
    }

    public native void _setOffset(int id, float x, float y, float z);

    public void setOffset(int id, float x, float y, float z) {
        _setOffset(id, x, y, z);
    }

    /**
     * Sends -1 as isRepeat, whereas createObjEleById lets the caller choose that value.
     */
    public int createOjbEle(String model, String bmp) {
        return _createOjbEle(model, bmp, -1);
    }

    public native int _createOjbEle(String model, String bmp, int isRepeat);

    public void setObjEleTexture(int id, String bmp) {
        _setObjEleTexture(id, bmp);
    }

    public void setObjEleTextureOffset(int id, float off_x, float off_y) {
        _setObjEleTextureOffset(id, off_x, off_y);
    }

    public void setObjEleTextureScale(int id, float scale) {
        _setObjEleTextureScale(id, scale);
    }

    public void setObjEleTextureRotate(int id, float rotate) {
        _setObjEleTextureRotate(id, rotate);
    }


    public void setObjEleTextureRepeatX(int id, float value) {
        _setObjEleTextureRepeatX(id, value);
    }

    public void setObjEleTextureRepeatY(int id, float value) {
        _setObjEleTextureRepeatY(id, value);

    }

    public void setObjEleTextureRepeatXY(int id, float x, float y) {
        _setObjEleTextureRepeatXY(id, x, y);

    }

    public void setObjEleTextureMirror(int id, boolean isMirror) {
        _setObjEleTextureMirror(id, isMirror);

    }

    public native int _createObjEleById(String id, int isRepeat);

    public void setFontEleTexture_NoColor(int id, int type, int fontsideType, String Stroke) {
        _setFontEleTexture_NoColor(id, type, fontsideType, Stroke);
    }

    public void resetFontEle(int id, String data, String text, String textColor, int sceneWDPix, float offSet) {

        _resetFontEle(id, data, text, textColor, sceneWDPix, offSet);
    }
    public native void _resetFontEle(int id, String data, String text, String textColor, int sceneWDPix, float offSet);

    public void setFontEleTextureSideLaSheng(int id, int type, int fontsideType, String bmp) {
        _setFontEleTextureSideLaSheng(id, type, fontsideType, bmp);
    }

    public native void _setFontEleTextureSideLaSheng(int id, int type, int fontsideType, String bmp);

    public native void _resetKeyFrame(int id);

    public native void _updateKeyFrame(int id, float scale, float alpha, float text, float hid);

    public native void _setFontEleTexture_NoColor(int id, int type, int fontsideType, String Stroke);

    public native void _setObjEleTextureMirror(int id, boolean isMirror);

    public native void _setObjEleTextureRepeatX(int id, float value);

    public native void _setObjEleTextureRepeatY(int id, float value);

    public native void _setObjEleTextureRepeatXY(int id, float x, float y);

    public native void _setObjEleTextureRotate(int id, float value);

    public native void _setObjEleTextureScale(int id, float scale);

    public native void _setObjEleTextureOffset(int id, float x, float y);

    /**
     * texId is an integer texture name, unlike setObjEleTexture, which takes a string.
     */
    public void setObjEleVideoTexture(int id, int texId) {
        _setObjEleVideoTexture(id, texId);
    }

    public native void _setObjEleVideoTexture(int id, int texId);

    public native void _setObjEleTexture(int id, String bmp);

    public native void _setThickness(int id, float value, float offset);

    public native void _setObjLightNormal(int id, float x, float y, float z);

    /**
     * The four-argument form sends an alpha of 0.0f.
     */
    public void setColor_NoTexture(int id, float o, float p, float r) {
        _setColor_NoTexture(id, o, p, r, 0.0f);
    }

    public void setColor_NoTexture(int id, float o, float p, float r, float alpha) {
        _setColor_NoTexture(id, o, p, r, alpha);
    }

    public native void _setColor_NoTexture(int id, float o, float p, float r, float a);

    public void setThickness(int id, float value, float offset) {
        _setThickness(id, value, offset);
    }

    public void addRemoveColorFilter(int id, int color, float value) {
        _addRemoveColorFilter(id, color, value);
    }

    public native void _addRemoveColorFilter(int id, int color, float value);

    public int createPenEle() {
        return _createPenEle();
    }

    public native int _createPenEle();

    /**
     * The public name drops the Obj prefix that the native method carries.
     */
    public void setLightNormal(int id, float x, float y, float z) {
        _setObjLightNormal(id, x, y, z);
    }

    /**
     * The string selects the model, and the int parameter called id is forwarded as the native
     * isRepeat argument.
     */
    public int createObjEleById(String modelId, int id) {
        return _createObjEleById(modelId, id);
    }

    /**
     * Bitmap and path go to native code together, and neither is checked for null here.
     */
    public void updateGLTexture(Bitmap bmp, String path) {
        _updateGLTexture(bmp, path);
    }

    public native void _updateGLTexture(Bitmap bmp, String path);

    public void drawShape(int id, float[] vetexs) {
        _drawShape(id, vetexs);
    }

    public native void _drawShape(int id, float[] vertexs);

    public void updatePenPoints(int id, float[] vertexs) {
        // Locks this instance around the native call, so concurrent updatePenPoints calls run one
        // at a time. No other method here takes this lock, so the lock does not order these calls
        // against the other wrappers.
        synchronized (this) {
            _updatePenPoints(id, vertexs);
        }
    }

    public native void _updatePenPoints(int id, float[] vertexs);

    public void setPenRender(int id) {
        _setPenRender(id);
    }

    public native void _setPenRender(int id);

    public void setPenPath(int id, int color, float width) {
        _setPenPath(id, color, width);
    }

    public native void _setPenPath(int id, int color, float width);

    /**
     * Sends the saber type as its ordinal (SABER_FIRE as 2), then calls _setPenRender for the same
     * pen, so a caller does not need a separate setPenRender after configuring a saber.
     */
    public void setSaber(int penId, int bmpId, float[] matrix4, SaberType saberType) {
        _setSaber(penId, bmpId, matrix4, saberType.ordinal());
        _setPenRender(penId);
    }

    public native void _setSaber(int penId, int bmpId, float[] matrix4, int type);

    public void findPosition(int id) {
        _findPosition(id);
    }

    public native void _findPosition(int id);

    public void setGraduatedColor(int id, EleType type, float startAlpha, int data[]) {
    }

    public native void _setGraduatedColor(int id, int type, float startAlpha, int data[]);

    /**
     * The ordinals of these constants reach native code as ints, so inserting or reordering
     * constants changes the values it receives.
     */
    public static enum SaberType {
        SABER_DEFAULT,
        SABER_FLASH,
        SABER_FIRE,
        SABER_CANCEL
    }

    ;

    public static enum EleType {
        Ele_Solid,
        Ele_Stroke
    }

    ;

    public static enum FontSideType {
        FontSideType_Front,
        FontSideType_Back,
        FontSideType_Left,
        FontSideType_Right,
        FontSideType_Top,
        FontSideType_Down
    }

    ;

    /**
     * setMask sends these ordinals, so the declaration order fixes the integer each mask type is
     * sent as.
     */
    public static enum MaskType {
        Mask_ADD,
        Mask_SUB,
        Mask_CANCEL
    }

    ;

    public int createPicEle(String path, float scale) {
        return _createPicEle(path, scale);
    }

    /**
     * Uses a scale of 1f.
     */
    public int createPicEle(String path) {
        return createPicEle(path, 1f);
    }


    public void resetPicEle(int id, String path) {
        _resetPicEle(id, path);

    }

    public void showEle(int id) {
        _showEle(id);
    }

    public void unshowEle(int id) {
        _unshowEle(id);
    }

    public void setPicEleTextureSideLaSheng(int id, int index, String bmp) {
        _setPicEleTextureSideLaSheng(id, index, bmp);
    }

    public void setPicEleAlpha(int id, int index, float alpha) {
        _setPicEleAlpha(id, index, alpha);
    }

    public void setPartTransparent(int id, int tid, int x, int y) {
        _setPartTransparent(id, tid, x, y);
    }

    public void setPicEleTextureVideoSideLaSheng(int id, int index, int texId, int width, int height) {
        _setPicEleTextureVideoSideLaSheng(id, index, texId, width, height);
    }

    public void resetKeyFrame(int id) {
        _resetKeyFrame(id);

    }

    /**
     * x and y are passed by position after alpha as the last two float arguments of
     * _updateKeyFrame.
     */
    public void updateKeyFrame(int id, float scale, float alpha, float x, float y) {
        _updateKeyFrame(id, scale, alpha, x, y);

    }

    public void setPicEleTexOffset(int id, int index, float x, float y) {
        _setPicEleTexOffset(id, index, x, y);
    }

    public native void _resetPicEle(int id, String path);

    public native int _createPicEle(String path, float scale);

    public native void _showEle(int id);

    public native void _unshowEle(int id);

    public native void _setPicEleTextureSideLaSheng(int id, int index, String bmp);

    public native void _setPicEleAlpha(int id, int index, float alpha);

    public native void _setPicEleTextureVideoSideLaSheng(int id, int index, int texId, int width, int height);

    public native void _setPicEleTexOffset(int id, int index, float x, float y);

    public native void _setPartTransparent(int id, int index, int x, int y);

    public void setPicEleTexture(int id, int index, String bmp) {
        _setPicEleTexture(id, index, bmp);
    }

    public void setPicEleTexture_Video(int id, int index, int originVideoId,int curSceneIndex,int nextSceneIndex) {
        _setPicEleTexture_Video(id, index,originVideoId,curSceneIndex,nextSceneIndex);
    }
    public void setPicEleStrokeAlpha(int id, float alpha) {
        _setPicEleStrokeAlpha(id, alpha);

    }
    public native void _setPicEleTexture(int id, int index, String bmp);
    public native void _setPicEleTexture_Video(int id, int index,int originVideoId,int curSceneIndex,int nextSceneIndex);
    public native void _setPicEleStrokeAlpha(int id, float alpha);

}
