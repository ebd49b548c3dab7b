/*
 * Stand-in for the game's native library (libunitygame.so).
 * A plain stand-in: the game engine is not rebuilt here. It implements only
 * com.talretix.unitybridge.MainActivity.registerCallBack(Object), keeping a global
 * reference to the activity it is handed (an earlier one is deleted and replaced).
 */
#include <jni.h>

static jobject g_activity = NULL;

JNIEXPORT void JNICALL
Java_com_talretix_unitybridge_MainActivity_registerCallBack(JNIEnv *env, jobject self, jobject activity)
{
    (void) self;
    if (g_activity != NULL) {
        (*env)->DeleteGlobalRef(env, g_activity);
        g_activity = NULL;
    }
    if (activity != NULL) {
        g_activity = (*env)->NewGlobalRef(env, activity);
    }
}
