/*
 * Replacement written for this project: the JNI wrapper "opus" (libopus.so) that
 * com.garmefen.garmefen.opus.Opus calls, over Debian's libopus (voice messages).
 */
#include <jni.h>
#include <stdlib.h>
#include <opus/opus.h>

/* A handle is a pointer to one of these; the channel count gives the frame size of a buffer. */
typedef struct { void *st; int channels; } Codec;

/* bitrate is in kbit/s (the app passes 6). Returns 0 if libopus refuses the settings. */
JNIEXPORT jlong JNICALL Java_com_garmefen_garmefen_opus_Opus_createEncoder(JNIEnv *env, jobject self, jint sampleRate, jint channels, jint bitrate) {
    int err;
    OpusEncoder *enc = opus_encoder_create(sampleRate, channels, OPUS_APPLICATION_VOIP, &err);
    if (err != OPUS_OK) return 0;
    opus_encoder_ctl(enc, OPUS_SET_BITRATE(bitrate * 1000));
    Codec *c = malloc(sizeof *c);
    c->st = enc;
    c->channels = channels;
    return (jlong)(intptr_t)c;
}

JNIEXPORT jlong JNICALL Java_com_garmefen_garmefen_opus_Opus_createDecoder(JNIEnv *env, jobject self, jint sampleRate, jint channels) {
    int err;
    OpusDecoder *dec = opus_decoder_create(sampleRate, channels, &err);
    if (err != OPUS_OK) return 0;
    Codec *c = malloc(sizeof *c);
    c->st = dec;
    c->channels = channels;
    return (jlong)(intptr_t)c;
}

/* Encodes the whole of pcm as one frame into opus; returns the byte count or a negative error. */
JNIEXPORT jint JNICALL Java_com_garmefen_garmefen_opus_Opus_encode(JNIEnv *env, jobject self, jlong handle, jshortArray pcm, jbyteArray opus) {
    Codec *c = (Codec *)(intptr_t)handle;
    jsize samples = (*env)->GetArrayLength(env, pcm), max = (*env)->GetArrayLength(env, opus);
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, opus, NULL);
    int n = opus_encode(c->st, in, samples / c->channels, (unsigned char *)out, max);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, opus, out, 0);
    return n;
}

/* Decodes the whole of opus (one packet) into pcm; returns samples per channel or a negative error. */
JNIEXPORT jint JNICALL Java_com_garmefen_garmefen_opus_Opus_decode(JNIEnv *env, jobject self, jlong handle, jbyteArray opus, jshortArray pcm) {
    Codec *c = (Codec *)(intptr_t)handle;
    jsize len = (*env)->GetArrayLength(env, opus), max = (*env)->GetArrayLength(env, pcm);
    jbyte *in = (*env)->GetByteArrayElements(env, opus, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    int n = opus_decode(c->st, (unsigned char *)in, len, out, max / c->channels, 0);
    (*env)->ReleaseByteArrayElements(env, opus, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
    return n;
}
