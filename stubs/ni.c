/* Stand-in for the ad SDK's native library "ni" that app.sdk.NativeLoader loads: di does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_app_sdk_NativeLoader_di(JNIEnv *env, jclass cls, jobject context, jint type)
{
}
