/*
 * Stand-in for the licence vendor's native library RegisterJni (libRegisterJni.so), which can't be
 * had here. It implements mapwork.register.RegisterManager's native methods through JNI so that the
 * app's licence check runs, and it always refuses: no serial or activation is ever accepted.
 * Built by pom.xml with the machine's gcc into target/native, which is on java.library.path.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int initialized = 0;
static char licenseVersion[128] = "";
static char snMode[128] = "";

JNIEXPORT void JNICALL Java_mapwork_register_RegisterManager_setLicenseVersion(JNIEnv *env, jclass cls, jstring name) {
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(licenseVersion, sizeof licenseVersion, "%s", s);
    (*env)->ReleaseStringUTFChars(env, name, s);
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_initialize(JNIEnv *env, jclass cls, jobject ctx) {
    initialized = ctx != NULL;
    return initialized;
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_isInitialized(JNIEnv *env, jclass cls) {
    return initialized;
}

JNIEXPORT void JNICALL Java_mapwork_register_RegisterManager_setConfigOption(JNIEnv *env, jclass cls, jstring option, jstring value) {
    const char *o = (*env)->GetStringUTFChars(env, option, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    if (strcmp(o, "DEVICE_SN_MODE") == 0)
        snprintf(snMode, sizeof snMode, "%s", v);
    (*env)->ReleaseStringUTFChars(env, option, o);
    (*env)->ReleaseStringUTFChars(env, value, v);
}

/* The request code: what a user would send to the vendor to ask for a serial file. */
static void requestCode(char *out, size_t size) {
    snprintf(out, size, "%s;%s;stand-in", licenseVersion, snMode);
}

JNIEXPORT jstring JNICALL Java_mapwork_register_RegisterManager_createICPlain(JNIEnv *env, jclass cls) {
    char code[300];
    requestCode(code, sizeof code);
    return (*env)->NewStringUTF(env, code);
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_createICFile(JNIEnv *env, jclass cls, jstring path) {
    char code[300];
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "w");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL)
        return 0;
    requestCode(code, sizeof code);
    fprintf(f, "%s\n", code);
    fclose(f);
    return 1;
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_checkSnActivation(JNIEnv *env, jclass cls, jstring sn, jstring activation) {
    return 0;
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_createSnFile(JNIEnv *env, jclass cls, jstring sn, jstring activation, jstring path) {
    return 0;
}

JNIEXPORT jint JNICALL Java_mapwork_register_RegisterManager_checkSnFile(JNIEnv *env, jclass cls, jstring path, jstring sn) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_mapwork_register_RegisterManager_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}
