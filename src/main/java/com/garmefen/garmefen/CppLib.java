/*
 * Declares native methods backed by the CppLib library, which the static block loads on class
 * initialisation, so that class fails to initialise when it is missing.
 */
package com.garmefen.garmefen;

public class CppLib {
    public native int detectImageType(String filename);
    public native String calcFileHash(String filename);

    @SuppressWarnings("JniMissingFunction")
    public native int initCppLayout();

    @SuppressWarnings("JniMissingFunction")
    public native String textEncrypt(String text);

    @SuppressWarnings("JniMissingFunction")
    public native String textDecrypt(String ciphertext);

    static {
        System.loadLibrary("CppLib");
    }

}
