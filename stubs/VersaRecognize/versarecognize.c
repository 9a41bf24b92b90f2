/*
 * Stand-in for the native person-recognition engine behind versa.recognize.JniMethods. There is
 * no engine to check a licence with, so creating one is refused as an authentication failure
 * (-2) and recognition has no result.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_versa_recognize_JniMethods_isSupportOpenCL(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}

JNIEXPORT jintArray JNICALL Java_versa_recognize_JniMethods_versaRecognize(JNIEnv *env, jclass clazz, jfloatArray data, jintArray types, jstring authCode) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_versa_recognize_JniMethods_createEngine(JNIEnv *env, jclass clazz, jobject context, jint imageW, jint imageH, jint threadNum, jint pbSize, jstring vaFile, jstring dataFile, jstring cpuName, jstring model, jstring authStr) {
    return -2;
}
