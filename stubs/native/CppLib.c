/*
 * Replacement written for this project: the native library "CppLib" that
 * com.garmefen.garmefen.CppLib loads (image type, file hash, text encoding of message bodies).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

/* ---- MD5 (RFC 1321) ---- */
static const uint32_t K[64] = {
    0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
    0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
    0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
    0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
    0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
    0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
    0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
    0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
static const uint8_t R[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,
    5,9,14,20,5,9,14,20,4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};

static void md5_block(uint32_t h[4], const uint8_t *p) {
    uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | p[i * 4 + 1] << 8 | p[i * 4 + 2] << 16 | (uint32_t)p[i * 4 + 3] << 24;
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & c) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
        else { f = c ^ (b | ~d); g = (7 * i) % 16; }
        f += a + K[i] + w[g];
        a = d; d = c; c = b;
        b += (f << R[i]) | (f >> (32 - R[i]));
    }
    h[0] += a; h[1] += b; h[2] += c; h[3] += d;
}

/* Lower-case hex MD5 of the file's content (the name the file has on the server and in the
 * local cache); "" when the file can't be read. */
JNIEXPORT jstring JNICALL Java_com_garmefen_garmefen_CppLib_calcFileHash(JNIEnv *env, jobject self, jstring filename) {
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (!f) return (*env)->NewStringUTF(env, "");
    uint32_t h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    uint8_t buf[64 * 1024 + 72];
    uint64_t total = 0;
    size_t n;
    while ((n = fread(buf, 1, 64 * 1024, f)) == 64 * 1024) {
        for (size_t i = 0; i < n; i += 64) md5_block(h, buf + i);
        total += n;
    }
    fclose(f);
    total += n;
    size_t full = n / 64 * 64, rest = n - full;
    for (size_t i = 0; i < full; i += 64) md5_block(h, buf + i);
    memmove(buf, buf + full, rest);
    buf[rest++] = 0x80;
    while (rest % 64 != 56) buf[rest++] = 0;
    for (int i = 0; i < 8; i++) buf[rest++] = (uint8_t)((total * 8) >> (8 * i));
    for (size_t i = 0; i < rest; i += 64) md5_block(h, buf + i);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + i * 2, "%02x", (h[i / 4] >> (8 * (i % 4))) & 0xff);
    return (*env)->NewStringUTF(env, hex);
}

/* Image kind from the first bytes: 1 JPEG, 2 PNG, 3 GIF, 4 BMP (sent as they are); 5 anything
 * else or unreadable (converted first, or not an image). */
JNIEXPORT jint JNICALL Java_com_garmefen_garmefen_CppLib_detectImageType(JNIEnv *env, jobject self, jstring filename) {
    unsigned char b[8] = {0};
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (!f) return 5;
    size_t n = fread(b, 1, sizeof b, f);
    fclose(f);
    if (n >= 3 && b[0] == 0xFF && b[1] == 0xD8 && b[2] == 0xFF) return 1;
    if (n >= 8 && memcmp(b, "\x89PNG\r\n\x1a\n", 8) == 0) return 2;
    if (n >= 6 && (memcmp(b, "GIF87a", 6) == 0 || memcmp(b, "GIF89a", 6) == 0)) return 3;
    if (n >= 2 && b[0] == 'B' && b[1] == 'M') return 4;
    return 5;
}

/* Nothing to set up: the encoding below needs no state. */
JNIEXPORT jint JNICALL Java_com_garmefen_garmefen_CppLib_initCppLayout(JNIEnv *env, jobject self) {
    return 0;
}

/* ---- Text encoding: UTF-16 units (big-endian) XORed with a fixed key stream, then Base64 ---- */
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
static const char KEY[] = "garmefen-cpplib";

static uint8_t key_byte(size_t i) {
    return (uint8_t)(KEY[i % (sizeof KEY - 1)] ^ (i * 131 + 7));
}

JNIEXPORT jstring JNICALL Java_com_garmefen_garmefen_CppLib_textEncrypt(JNIEnv *env, jobject self, jstring text) {
    jsize len = (*env)->GetStringLength(env, text);
    size_t nb = (size_t)len * 2;
    uint8_t *raw = malloc(nb + 3);
    char *out = malloc((nb + 2) / 3 * 4 + 1);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    for (jsize i = 0; i < len; i++) {
        raw[i * 2] = (uint8_t)(chars[i] >> 8) ^ key_byte(i * 2);
        raw[i * 2 + 1] = (uint8_t)chars[i] ^ key_byte(i * 2 + 1);
    }
    (*env)->ReleaseStringChars(env, text, chars);
    size_t o = 0;
    for (size_t i = 0; i < nb; i += 3) {
        uint32_t v = raw[i] << 16 | (i + 1 < nb ? raw[i + 1] << 8 : 0) | (i + 2 < nb ? raw[i + 2] : 0);
        out[o++] = B64[v >> 18];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < nb ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < nb ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(raw);
    free(out);
    return result;
}

/* Inverse of textEncrypt; "" for text that is not in its form. */
JNIEXPORT jstring JNICALL Java_com_garmefen_garmefen_CppLib_textDecrypt(JNIEnv *env, jobject self, jstring ciphertext) {
    const char *in = (*env)->GetStringUTFChars(env, ciphertext, NULL);
    size_t n = strlen(in), nb = 0;
    uint8_t *raw = malloc(n / 4 * 3 + 3);
    int ok = n % 4 == 0;
    for (size_t i = 0; ok && i < n; i += 4) {
        uint32_t v = 0;
        int pad = 0;
        for (int j = 0; j < 4; j++) {
            const char *p = in[i + j] ? strchr(B64, in[i + j]) : NULL;
            if (in[i + j] == '=' && i + 4 == n && j >= 2) pad++;
            else if (!p || pad) { ok = 0; break; }
            v = v << 6 | (p ? (uint32_t)(p - B64) : 0);
        }
        raw[nb++] = v >> 16;
        if (pad < 2) raw[nb++] = v >> 8;
        if (pad < 1) raw[nb++] = v;
    }
    (*env)->ReleaseStringUTFChars(env, ciphertext, in);
    jstring result;
    if (!ok || nb % 2) {
        result = (*env)->NewStringUTF(env, "");
    } else {
        jchar *chars = malloc(nb / 2 * sizeof(jchar) + 1);
        for (size_t i = 0; i < nb / 2; i++)
            chars[i] = (jchar)((raw[i * 2] ^ key_byte(i * 2)) << 8 | (raw[i * 2 + 1] ^ key_byte(i * 2 + 1)));
        result = (*env)->NewString(env, chars, (jsize)(nb / 2));
        free(chars);
    }
    free(raw);
    return result;
}
