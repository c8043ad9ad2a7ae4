/* Stand-in for the app's native "zyblame" library: JNI entry points of LameCoderImpl handed on to libmp3lame. */
#include <jni.h>
#include <stdint.h>
#include <lame/lame.h>

#define GF(h) ((lame_global_flags *) (intptr_t) (h))

JNIEXPORT jlong JNICALL Java_com_brivolix_lame_LameCoderImpl_nativeCreate(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) lame_init();
}

JNIEXPORT void JNICALL Java_com_brivolix_lame_LameCoderImpl_init(JNIEnv *env, jobject self, jlong h,
        jint inRate, jint outChannel, jint outRate, jint kbps, jint quality) {
    lame_set_in_samplerate(GF(h), inRate);
    lame_set_num_channels(GF(h), outChannel);
    lame_set_mode(GF(h), outChannel == 1 ? MONO : JOINT_STEREO);
    lame_set_out_samplerate(GF(h), outRate);
    lame_set_brate(GF(h), kbps);
    lame_set_quality(GF(h), quality);
    lame_init_params(GF(h));
}

JNIEXPORT jint JNICALL Java_com_brivolix_lame_LameCoderImpl_encode(JNIEnv *env, jobject self, jlong h,
        jshortArray left, jshortArray right, jint n, jbyteArray mp3buf) {
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = right ? (*env)->GetShortArrayElements(env, right, NULL) : l;
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int ret = lame_encode_buffer(GF(h), l, r, n, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    if (right) (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_brivolix_lame_LameCoderImpl_flush(JNIEnv *env, jobject self, jlong h, jbyteArray mp3buf) {
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int ret = lame_encode_flush(GF(h), (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return ret;
}

JNIEXPORT void JNICALL Java_com_brivolix_lame_LameCoderImpl_close(JNIEnv *env, jobject self, jlong h) {
    lame_close(GF(h));
}
