/*
 * Stand-in for libBrariLioJni, the native segmentation, decoding and GL helper library behind
 * com.brarilio.segment (TLibSegment, LayerShader, LayerShader2, LSGLES, BoxEncoder). It has no
 * segmentation model, decoder or encoder: the licence check refuses, opening a media file gives
 * the empty handle 0 (whose stream is at its end at once), segmentation gives no mask and GL calls
 * do nothing. The matrix routines, the plain file reads and writes and the size of a PNG, WebP or
 * BMP picture (read from its header) do their real work.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void multiplyMM(float *r, const float *l, const float *m) {
    float t[16];
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++) {
            float s = 0;
            for (int k = 0; k < 4; k++) s += l[k * 4 + j] * m[i * 4 + k];
            t[i * 4 + j] = s;
        }
    memcpy(r, t, sizeof t);
}

static jint fileBytes(JNIEnv *env, jstring path, jbyteArray data, jint length, jint offset, int write) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, write ? "wb" : "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return -1;
    jsize cap = (*env)->GetArrayLength(env, data);
    if (length > cap) length = cap;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    size_t n;
    if (write) {
        n = fwrite(b, 1, length, f);
    } else {
        n = fseek(f, offset, SEEK_SET) == 0 ? fread(b, 1, length, f) : 0;
    }
    (*env)->ReleaseByteArrayElements(env, data, b, write ? JNI_ABORT : 0);
    fclose(f);
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL0(JNIEnv *env, jclass clazz, jobject context, jobject assets, jstring licenseName) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL1(JNIEnv *env, jclass clazz, jstring path) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL2(JNIEnv *env, jclass clazz, jstring path) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL3(JNIEnv *env, jclass clazz, jboolean enabled) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL4(JNIEnv *env, jclass clazz, jint key, jint value) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_TLibSegment_TL6(JNIEnv *env, jclass clazz, jint x, jint y, jint width, jint height, jint format, jint rotation) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL7(JNIEnv *env, jclass clazz, jobject context, jobject assets, jstring homeDir, jstring segmentDirName, jstring segmentModelName) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL8(JNIEnv *env, jclass clazz, jobject context, jobject assets, jstring homeDir, jstring segmentDirName, jstring lutName, jstring segmentModelName, jboolean enabled) {
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_brarilio_segment_TLibSegment_TL9(JNIEnv *env, jclass clazz, jfloatArray values, jintArray result) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL10(JNIEnv *env, jclass clazz) {
    return 256;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL11(JNIEnv *env, jclass clazz) {
    return 256;
}

JNIEXPORT jstring JNICALL Java_com_brarilio_segment_TLibSegment_getSDKVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL42(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL41(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_TLibSegment_TL5(JNIEnv *env, jclass clazz, jint mode, jbyteArray androidId) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_mtx10(JNIEnv *env, jclass clazz, jfloatArray matrix, jint offset) {
        float *m = (*env)->GetFloatArrayElements(env, matrix, NULL) + offset;
    for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1 : 0;
    (*env)->ReleaseFloatArrayElements(env, matrix, m - offset, 0);
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_mtx11(JNIEnv *env, jclass clazz, jfloatArray matrix, jint offset, jfloat x, jfloat y, jfloat z) {
        float *m = (*env)->GetFloatArrayElements(env, matrix, NULL) + offset;
    for (int i = 0; i < 4; i++) m[12 + i] += m[i] * x + m[4 + i] * y + m[8 + i] * z;
    (*env)->ReleaseFloatArrayElements(env, matrix, m - offset, 0);
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_mtx12(JNIEnv *env, jclass clazz, jfloatArray matrix, jint offset, jfloat angle, jfloat x, jfloat y, jfloat z) {
        float *m = (*env)->GetFloatArrayElements(env, matrix, NULL) + offset;
    float len = sqrtf(x * x + y * y + z * z), r[16];
    if (len == 0) len = 1;
    x /= len; y /= len; z /= len;
    float a = angle * (float) M_PI / 180.0f, s = sinf(a), c = cosf(a), nc = 1 - c;
    memset(r, 0, sizeof r);
    r[0] = x * x * nc + c;     r[4] = x * y * nc - z * s; r[8] = z * x * nc + y * s;
    r[1] = x * y * nc + z * s; r[5] = y * y * nc + c;     r[9] = y * z * nc - x * s;
    r[2] = z * x * nc - y * s; r[6] = y * z * nc + x * s; r[10] = z * z * nc + c;
    r[15] = 1;
    multiplyMM(m, m, r);
    (*env)->ReleaseFloatArrayElements(env, matrix, m - offset, 0);
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_mtx13(JNIEnv *env, jclass clazz, jfloatArray matrix, jint offset, jfloat x, jfloat y, jfloat z) {
        float *m = (*env)->GetFloatArrayElements(env, matrix, NULL) + offset;
    for (int i = 0; i < 4; i++) { m[i] *= x; m[4 + i] *= y; m[8 + i] *= z; }
    (*env)->ReleaseFloatArrayElements(env, matrix, m - offset, 0);
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_mtx23(JNIEnv *env, jclass clazz, jfloatArray result, jint resultOffset, jfloatArray lhs, jint lhsOffset, jfloatArray rhs, jint rhsOffset) {
    float *r = (*env)->GetFloatArrayElements(env, result, NULL);
    float *l = (*env)->GetFloatArrayElements(env, lhs, NULL);
    float *m = (*env)->GetFloatArrayElements(env, rhs, NULL);
    multiplyMM(r + resultOffset, l + lhsOffset, m + rhsOffset);
    (*env)->ReleaseFloatArrayElements(env, rhs, m, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, lhs, l, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, result, r, 0);
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_st1(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_st2(JNIEnv *env, jclass clazz, jlong handle, jbyteArray data, jfloat x, jfloat y, jint width, jint height, jint stride, jint flags) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_st22(JNIEnv *env, jclass clazz, jlong handle, jbyteArray data, jfloat value, jint width, jint height, jint stride, jint flags) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_st3(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_vh264c2(JNIEnv *env, jclass clazz, jint width, jint height, jint format, jint flags, jbyteArray data) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_vxo1(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_vxo2(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getAo10(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_setAo10(JNIEnv *env, jclass clazz) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice0(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice1(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height, jint left, jint top, jint right, jint bottom, jint stride) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice2(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height, jint left, jint top, jint stride) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice2r1(JNIEnv *env, jclass clazz, jint region, jbyteArray data) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice3(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height, jint stride) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice4(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height, jint stride) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice5(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice6(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_slice120(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gio1(JNIEnv *env, jclass clazz, jint x, jint y, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gio2(JNIEnv *env, jclass clazz, jint value) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gio3(JNIEnv *env, jclass clazz) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gxo1(JNIEnv *env, jclass clazz) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gxo2(JNIEnv *env, jclass clazz, jint target, jint value) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_gxo3(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_gxo4(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_gxo6(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_gxo5(JNIEnv *env, jclass clazz, jint x, jint y, jint width, jint height, jint format, jint type) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_gxo7(JNIEnv *env, jclass clazz, jbyteArray src, jbyteArray dst, jint length) {
    jsize n = (*env)->GetArrayLength(env, dst);
    if (length < n) n = length;
    if (n > (*env)->GetArrayLength(env, src)) n = (*env)->GetArrayLength(env, src);
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, dst, 0, n, s);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    return n;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_fox1(JNIEnv *env, jclass clazz, jstring path) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_fox2(JNIEnv *env, jclass clazz, jlong handle, jlong frame, jbyteArray data, jboolean enabled, jint format) {
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_fox21(JNIEnv *env, jclass clazz, jlong handle, jlong frame, jintArray pixels) {
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_fox22(JNIEnv *env, jclass clazz, jlong handle, jlong frame, jlong time, jintArray pixels) {
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader_foxByte22(JNIEnv *env, jclass clazz, jlong handle, jlong frame, jlong time, jbyteArray data, jboolean enabled) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox3(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_brarilio_segment_LayerShader_fox4(JNIEnv *env, jclass clazz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getPMatrix(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getPostion(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getTexCoord(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getTMatrix(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getAlphaHandler(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getBlueHandler(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getGreenHandler(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_getRedHandler(JNIEnv *env, jclass clazz, jint program) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_switchFilterShader(JNIEnv *env, jclass clazz, jstring name) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_releaseProgramHandler(JNIEnv *env, jclass clazz, jint program) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_jniA1(JNIEnv *env, jclass clazz, jbyteArray data, jint width, jint height, jintArray result) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_jniA2(JNIEnv *env, jclass clazz, jbyteArray data, jint width, jint height, jintArray result) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_layers1(JNIEnv *env, jclass clazz, jfloat left, jfloat top, jfloat right, jfloat bottom, jint layer) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_layers2(JNIEnv *env, jclass clazz) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_layers3(JNIEnv *env, jclass clazz, jint mode, jint layer) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cph1(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cph2(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox5(JNIEnv *env, jclass clazz, jstring path, jbyteArray data, jint width, jint height) {
    return fileBytes(env, path, data, width, height, 0);
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox520(JNIEnv *env, jclass clazz, jstring path, jbyteArray data, jint width, jint height) {
    return fileBytes(env, path, data, width, height, 0);
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox51(JNIEnv *env, jclass clazz, jstring path, jbyteArray data, jint width, jint height, jint x, jint y, jint format) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox521(JNIEnv *env, jclass clazz, jstring path, jintArray pixels, jint width, jint height) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_fox50(JNIEnv *env, jclass clazz, jstring path, jintArray pixels, jint width, jint height) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_fox57(JNIEnv *env, jclass clazz, jstring path, jbyteArray data, jint length) {
    fileBytes(env, path, data, length, 0, 1);
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_fox56(JNIEnv *env, jclass clazz, jstring path, jintArray pixels, jint length) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_RN21(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_RN1(JNIEnv *env, jclass clazz, jbyteArray src, jint width, jint height, jint stride, jbyteArray dst, jbyteArray mask) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_RN2(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray mask, jint maskOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader_RN3(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint width, jint height) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen1(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen2(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen3(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen4(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen5(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen6(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen7(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen8(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen9(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen10(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen11(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen12(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen13(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen14(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen15(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_cen16(JNIEnv *env, jclass clazz, jint value) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo1(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo2(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo3(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo4(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo5(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo6(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo7(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader_uxo8(JNIEnv *env, jclass clazz, jint value) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_LayerShader2_foxA1(JNIEnv *env, jclass clazz, jstring path) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_foxA2(JNIEnv *env, jclass clazz, jlong handle, jlong frame, jbyteArray data) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_foxA3(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_brarilio_segment_LayerShader2_foxA4(JNIEnv *env, jclass clazz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_foxA5(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_foxA6(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_foxA7(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_brarilio_segment_LayerShader2_foxA8(JNIEnv *env, jclass clazz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_loadGmSo(JNIEnv *env, jclass clazz, jstring path, jint lv) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_getGm1(JNIEnv *env, jclass clazz, jint id) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_getGm2(JNIEnv *env, jclass clazz, jint id) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader2_getGM24(JNIEnv *env, jclass clazz, jint id1, jint id2) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LayerShader2_getGM25(JNIEnv *env, jclass clazz, jint id, jint id2) {}

/* Width (which 0) or height (which 1) of the PNG, WebP or BMP picture at path; 0 for any other file. */
static jint pictureSize(JNIEnv *env, jstring path, int which) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    unsigned char h[30] = {0};
    if (!f) return 0;
    fread(h, 1, sizeof h, f);
    fclose(f);
    if (!memcmp(h, "\x89PNG", 4)) return (jint) (h[16 + 4 * which] << 24 | h[17 + 4 * which] << 16 | h[18 + 4 * which] << 8 | h[19 + 4 * which]);
    if (!memcmp(h, "BM", 2)) return abs((int) (h[18 + 4 * which] | h[19 + 4 * which] << 8 | h[20 + 4 * which] << 16 | (unsigned) h[21 + 4 * which] << 24));
    if (memcmp(h, "RIFF", 4) || memcmp(h + 8, "WEBP", 4)) return 0;
    if (!memcmp(h + 12, "VP8 ", 4)) return (h[26 + 2 * which] | h[27 + 2 * which] << 8) & 0x3fff;
    if (!memcmp(h + 12, "VP8X", 4)) return 1 + (h[24 + 3 * which] | h[25 + 3 * which] << 8 | h[26 + 3 * which] << 16);
    if (!memcmp(h + 12, "VP8L", 4)) return 1 + (((unsigned) (h[21] | h[22] << 8 | h[23] << 16 | h[24] << 24) >> (14 * which)) & 0x3fff);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_gg2(JNIEnv *env, jclass clazz, jstring name) {
    return pictureSize(env, name, 0);
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LayerShader2_gg3(JNIEnv *env, jclass clazz, jstring name) {
    return pictureSize(env, name, 1);
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LSGLES_lansoGL9(JNIEnv *env, jclass clazz, jint status) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL10(JNIEnv *env, jclass clazz, jint id) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL11(JNIEnv *env, jclass clazz, jfloat red, jfloat green, jfloat blue, jfloat alpha) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL12(JNIEnv *env, jclass clazz, jint id) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LSGLES_lansoGL13(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LSGLES_lansoGL14(JNIEnv *env, jclass clazz, jint shaderType) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL15(JNIEnv *env, jclass clazz, jint id) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL16(JNIEnv *env, jclass clazz, jint mode, jint first, jint vertexesCount) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL17(JNIEnv *env, jclass clazz, jint id) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL18(JNIEnv *env, jclass clazz) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL19(JNIEnv *env, jclass clazz, jint bufferType, jint bufferAttachment, jint attachedBufferType, jint bufferId) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL2(JNIEnv *env, jclass clazz, jint bufferId) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL20(JNIEnv *env, jclass clazz, jint bufferType, jint bufferAttachment, jint attachedTextureType, jint id, jint offset) {}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_LSGLES_lansoGL21(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL22(JNIEnv *env, jclass clazz, jint texture, jint param1, jfloat param2) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL23(JNIEnv *env, jclass clazz, jint texture, jint param1, jint param2) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL24(JNIEnv *env, jclass clazz, jint first, jfloat value) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL25(JNIEnv *env, jclass clazz, jint first, jint value) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL26(JNIEnv *env, jclass clazz, jint first, jint value, jint orientation, jint value2) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL3(JNIEnv *env, jclass clazz, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL4(JNIEnv *env, jclass clazz, jint first) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL5(JNIEnv *env, jclass clazz, jint first) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL6(JNIEnv *env, jclass clazz, jint bufferType, jint id) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL7(JNIEnv *env, jclass clazz, jint bufferType, jint id) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL8(JNIEnv *env, jclass clazz, jint texturesCount, jint ids) {}

JNIEXPORT void JNICALL Java_com_brarilio_segment_LSGLES_lansoGL1(JNIEnv *env, jclass clazz, jint first) {}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_BoxEncoder_encoderInit(JNIEnv *env, jobject thiz, jstring path, jint deviceId, jint width, jint height, jint videoBitrateMbps, jint channelCount, jint sampleRate, jint audioBitrateKb) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_brarilio_segment_BoxEncoder_encoderRelease(JNIEnv *env, jobject thiz, jlong objectPtr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_BoxEncoder_encoderWriteAudioFrame(JNIEnv *env, jobject thiz, jlong objectPtr, jbyteArray data, jlong timeStamp) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilio_segment_BoxEncoder_encoderWriteVideoFrame(JNIEnv *env, jobject thiz, jlong objectPtr, jbyteArray data, jlong timeStamp) {
    return 0;
}
