package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A message body survives textEncrypt then textDecrypt of the native CppLib.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class CppLibTest {

    @Test
    public void textSurvivesEncryptThenDecrypt() {
        CppLib cppLib = new CppLib();
        String body = "你好, world||12||😀";
        String encrypted = cppLib.textEncrypt(body);
        assertNotEquals(body, encrypted);
        assertEquals(body, cppLib.textDecrypt(encrypted));
    }
}
