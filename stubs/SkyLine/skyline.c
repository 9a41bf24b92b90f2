/*
 * Stand-in for libSkyLine, the native 3D renderer behind com.valtara.time3d.render.GLSDKInterface.
 * It draws nothing: create calls hand out fresh element ids, offsets are kept per id so that
 * _findPosition can report an element's centre through centerCallback, and every other call is
 * accepted and ignored.
 */
#include <jni.h>

#define MAX_ELE 4096
static int nextId = 0;
static float offsets[MAX_ELE][3];

static jint newId(void) {
    nextId = nextId % (MAX_ELE - 1) + 1;
    offsets[nextId][0] = offsets[nextId][1] = offsets[nextId][2] = 0;
    return nextId;
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1onGLCreate(JNIEnv *env, jobject thiz, jobjectArray shaders) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1onGLViewChange(JNIEnv *env, jobject thiz, jint w, jint h) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1Destroy(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1onGLViewDraw(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setBackGroundColor(JNIEnv *env, jobject thiz, jfloat r, jfloat g, jfloat b) {}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createGroupEle(JNIEnv *env, jobject thiz) {
    return newId();
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1addEleToGroup(JNIEnv *env, jobject thiz, jint groupId, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1removeEleFromGroup(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createFontEle(JNIEnv *env, jobject thiz, jstring data, jstring text, jstring textColor, jint sceneWDPix, jfloat offSet) {
    return newId();
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1removeEle(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setMask(JNIEnv *env, jobject thiz, jint srcId, jint dstId, jint index, jint type, jfloat zoomScale) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setRotateCenter(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setEleSelected(JNIEnv *env, jobject thiz, jint id, jboolean isSelect) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPathCut(JNIEnv *env, jobject thiz, jint id, jfloat start, jfloat end, jfloat loopPerSec) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setFontShellColor(JNIEnv *env, jobject thiz, jint id, jfloat r, jfloat g, jfloat b) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setRotate(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1removeColor(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setAlpha(JNIEnv *env, jobject thiz, jint id, jfloat alpha) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setScale(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setOffset(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {
    if (id > 0 && id < MAX_ELE) { offsets[id][0] = x; offsets[id][1] = y; offsets[id][2] = z; }
}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createOjbEle(JNIEnv *env, jobject thiz, jstring model, jstring bmp, jint isRepeat) {
    return newId();
}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createObjEleById(JNIEnv *env, jobject thiz, jstring id, jint isRepeat) {
    return newId();
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1resetFontEle(JNIEnv *env, jobject thiz, jint id, jstring data, jstring text, jstring textColor, jint sceneWDPix, jfloat offSet) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setFontEleTextureSideLaSheng(JNIEnv *env, jobject thiz, jint id, jint type, jint fontsideType, jstring bmp) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1resetKeyFrame(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1updateKeyFrame(JNIEnv *env, jobject thiz, jint id, jfloat scale, jfloat alpha, jfloat text, jfloat hid) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setFontEleTexture_1NoColor(JNIEnv *env, jobject thiz, jint id, jint type, jint fontsideType, jstring Stroke) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureMirror(JNIEnv *env, jobject thiz, jint id, jboolean isMirror) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureRepeatX(JNIEnv *env, jobject thiz, jint id, jfloat value) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureRepeatY(JNIEnv *env, jobject thiz, jint id, jfloat value) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureRepeatXY(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureRotate(JNIEnv *env, jobject thiz, jint id, jfloat value) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureScale(JNIEnv *env, jobject thiz, jint id, jfloat scale) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTextureOffset(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleVideoTexture(JNIEnv *env, jobject thiz, jint id, jint texId) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjEleTexture(JNIEnv *env, jobject thiz, jint id, jstring bmp) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setThickness(JNIEnv *env, jobject thiz, jint id, jfloat value, jfloat offset) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setObjLightNormal(JNIEnv *env, jobject thiz, jint id, jfloat x, jfloat y, jfloat z) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setColor_1NoTexture(JNIEnv *env, jobject thiz, jint id, jfloat o, jfloat p, jfloat r, jfloat a) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1addRemoveColorFilter(JNIEnv *env, jobject thiz, jint id, jint color, jfloat value) {}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createPenEle(JNIEnv *env, jobject thiz) {
    return newId();
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1updateGLTexture(JNIEnv *env, jobject thiz, jobject bmp, jstring path) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1drawShape(JNIEnv *env, jobject thiz, jint id, jfloatArray vertexs) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1updatePenPoints(JNIEnv *env, jobject thiz, jint id, jfloatArray vertexs) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPenRender(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPenPath(JNIEnv *env, jobject thiz, jint id, jint color, jfloat width) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setSaber(JNIEnv *env, jobject thiz, jint penId, jint bmpId, jfloatArray matrix4, jint type) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1findPosition(JNIEnv *env, jobject thiz, jint id) {
    if (id <= 0 || id >= MAX_ELE) return;
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "centerCallback", "(IFFF)V");
    if (cb) (*env)->CallVoidMethod(env, thiz, cb, id, offsets[id][0], offsets[id][1], offsets[id][2]);
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setGraduatedColor(JNIEnv *env, jobject thiz, jint id, jint type, jfloat startAlpha, jintArray data) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1resetPicEle(JNIEnv *env, jobject thiz, jint id, jstring path) {}

JNIEXPORT jint JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1createPicEle(JNIEnv *env, jobject thiz, jstring path, jfloat scale) {
    return newId();
}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1showEle(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1unshowEle(JNIEnv *env, jobject thiz, jint id) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleTextureSideLaSheng(JNIEnv *env, jobject thiz, jint id, jint index, jstring bmp) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleAlpha(JNIEnv *env, jobject thiz, jint id, jint index, jfloat alpha) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleTextureVideoSideLaSheng(JNIEnv *env, jobject thiz, jint id, jint index, jint texId, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleTexOffset(JNIEnv *env, jobject thiz, jint id, jint index, jfloat x, jfloat y) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPartTransparent(JNIEnv *env, jobject thiz, jint id, jint index, jint x, jint y) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleTexture(JNIEnv *env, jobject thiz, jint id, jint index, jstring bmp) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleTexture_1Video(JNIEnv *env, jobject thiz, jint id, jint index, jint originVideoId, jint curSceneIndex, jint nextSceneIndex) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setPicEleStrokeAlpha(JNIEnv *env, jobject thiz, jint id, jfloat alpha) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setExternScale(JNIEnv *env, jobject thiz, jint id, jfloat scale) {}

JNIEXPORT void JNICALL Java_com_valtara_time3d_render_GLSDKInterface__1setStroke(JNIEnv *env, jobject thiz, jint id, jint color, jfloat width) {}
