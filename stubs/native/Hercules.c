/* Stand-in for Hercules' native library (libHercules): keeps the ids it is given, starts the
   class's own initialize(Activity) and prints the lifecycle events it receives. */
#include <jni.h>
#include <stdio.h>

static char player_id[256], device_id[256], dev_build[64], instance_id[64];

static void keep(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void say(JNIEnv *env, const char *event, jstring name) {
    char line[512], cls[256];
    keep(env, name, cls, sizeof cls);
    snprintf(line, sizeof line, "Hercules %s: %s (player %s, instance %s)", event, cls, player_id, instance_id);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL Java_com_daldavel_security_Hercules_initialize(JNIEnv *env, jclass cls, jobject activity, jstring playerId) {
    if (activity == NULL) return -1;
    keep(env, playerId, player_id, sizeof player_id);
    (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "mContext", "Landroid/content/Context;"), activity);
    jmethodID init = (*env)->GetStaticMethodID(env, cls, "initialize", "(Landroid/app/Activity;)Ljava/lang/String;");
    jstring id = (jstring) (*env)->CallStaticObjectMethod(env, cls, init, activity);
    if ((*env)->ExceptionCheck(env) || id == NULL) return -1;
    keep(env, id, instance_id, sizeof instance_id);
    return 0;
}

JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_setDeviceId(JNIEnv *env, jclass cls, jstring s) { keep(env, s, device_id, sizeof device_id); }
JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_setPlayerId(JNIEnv *env, jclass cls, jstring s) { keep(env, s, player_id, sizeof player_id); }
JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_setDevBuild(JNIEnv *env, jclass cls, jstring s) { keep(env, s, dev_build, sizeof dev_build); }

JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_onResume(JNIEnv *env, jclass cls, jboolean e, jstring name) { say(env, e ? "onResume (exception)" : "onResume", name); }
JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_onPause(JNIEnv *env, jclass cls, jboolean e, jstring name) { say(env, e ? "onPause (exception)" : "onPause", name); }
JNIEXPORT void JNICALL Java_com_daldavel_security_Hercules_onDestroy(JNIEnv *env, jclass cls, jboolean e, jstring name) { say(env, e ? "onDestroy (exception)" : "onDestroy", name); }
