/* Shared by the game-engine stand-ins (cocos2dcpp.c, UE4.c): each native callback of the ad
   helper's bridges prints "native <Class>.<method>(<args>)" through System.out. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *method, int argc, ...) {
    char line[1024];
    size_t n = snprintf(line, sizeof line, "native %s(", method);
    va_list args;
    va_start(args, argc);
    for (int i = 0; i < argc; i++) {
        jstring s = va_arg(args, jstring);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        n += snprintf(line + n, n < sizeof line ? sizeof line - n : 0, "%s%s", i ? ", " : "", c ? c : "null");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    }
    va_end(args);
    if (n < sizeof line - 1) strcat(line, ")");
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* init and ad-free results, reached through initializeSdkWithCbListener and setOnAdFreeCbListener */
JNIEXPORT void JNICALL Java_ad_helper_openbidding_BidmadCommon_onInitializedCb(JNIEnv *env, jclass c, jstring s) { say(env, "BidmadCommon.onInitializedCb", 1, s); }
JNIEXPORT void JNICALL Java_ad_helper_openbidding_AdFreeInformation_onAdFreeCb(JNIEnv *env, jobject o, jstring s) { say(env, "AdFreeInformation.onAdFreeCb", 1, s); }

/* one native callback of ad.helper.openbidding.<pkg>.<cls> with 1 to 3 String arguments */
#define CB1(pkg, cls, m) JNIEXPORT void JNICALL Java_ad_helper_openbidding_##pkg##_##cls##_##m(JNIEnv *env, jobject o, jstring a) { say(env, #cls "." #m, 1, a); }
#define CB2(pkg, cls, m) JNIEXPORT void JNICALL Java_ad_helper_openbidding_##pkg##_##cls##_##m(JNIEnv *env, jobject o, jstring a, jstring b) { say(env, #cls "." #m, 2, a, b); }
#define CB3(pkg, cls, m) JNIEXPORT void JNICALL Java_ad_helper_openbidding_##pkg##_##cls##_##m(JNIEnv *env, jobject o, jstring a, jstring b, jstring c) { say(env, #cls "." #m, 3, a, b, c); }
