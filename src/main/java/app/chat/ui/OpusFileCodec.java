package app.chat.ui;

import com.garmefen.garmefen.AppMain;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.club.dialogs.WaveHeader;

/**
 * Turns a voice message file into something MediaPlayer plays: the .opus file VoiceEncodeTask
 * writes (frames of a 2-byte little-endian length and the Opus data) is decoded to 16 kHz mono
 * 16-bit PCM, which is then wrapped in a WAV header.
 */
public final class OpusFileCodec {

    /** Decodes every frame of opusPath with AppMain's Opus decoder into raw PCM at pcmPath. */
    public static void decodeToPcm(String opusPath, String pcmPath) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(opusPath));
             FileOutputStream out = new FileOutputStream(pcmPath)) {
            short[] samples = new short[960];
            byte[] pcm = new byte[1920];
            while (true) {
                int length;
                try {
                    length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                } catch (EOFException e) {
                    break;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                int count = AppMain.instance.opus.decodeFrame(frame, samples);
                for (int i = 0; i < count; i++) {
                    pcm[2 * i] = (byte) samples[i];
                    pcm[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                if (count > 0) {
                    out.write(pcm, 0, count * 2);
                }
            }
        }
    }

    /** Writes pcmPath (16 kHz mono 16-bit) to wavPath with a WAV header in front. */
    public static void pcmToWav(String pcmPath, String wavPath) throws IOException {
        File pcmFile = new File(pcmPath);
        try (FileInputStream in = new FileInputStream(pcmFile);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            WaveHeader header = new WaveHeader();
            header.numChannels = 1;
            header.sampleRate = 16000;
            header.bitsPerSample = 16;
            header.dataSize = (int) pcmFile.length();
            header.writeTo(out);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
