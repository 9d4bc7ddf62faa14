package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmefen.garmefen.opus.Opus;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A 960-sample frame (60 ms at 16 kHz, as VoiceEncodeTask sends) survives encodeFrame then
 * decodeFrame.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class OpusTest {

    @Test
    public void sineSurvivesEncodeThenDecode() {
        System.loadLibrary("opus");
        Opus opus = new Opus();
        short[] pcm = new short[960];
        short[] decoded = new short[960];
        byte[] encoded = new byte[1920];
        double inEnergy = 0, outEnergy = 0;
        // The codec settles over the first frames; the last one is compared.
        for (int frame = 0; frame < 4; frame++) {
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 960 + i) / 16000.0));
            }
            int length = opus.encodeFrame(encoded, pcm);
            assertTrue(length > 0 && length < encoded.length);
            assertEquals(960, opus.decodeFrame(Arrays.copyOf(encoded, length), decoded));
        }
        for (int i = 0; i < pcm.length; i++) {
            inEnergy += pcm[i] * (double) pcm[i];
            outEnergy += decoded[i] * (double) decoded[i];
        }
        assertEquals(1.0, outEnergy / inEnergy, 0.3);
    }
}
