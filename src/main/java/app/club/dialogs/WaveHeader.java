/*
 * Builds the 44-byte RIFF/WAVE header for uncompressed PCM from the four public fields, which must
 * be set before writeTo. Two-byte fields go out as two single writes and four-byte fields through
 * writeLittleEndianInt. Both rely on FileOutputStream.write(int) keeping only the low eight bits.
 */
package app.club.dialogs;

import java.io.FileOutputStream;
import java.io.IOException;

public final class WaveHeader {
    public short numChannels;
    public int sampleRate;
    public short bitsPerSample;
    public int dataSize;

    public final void writeTo(FileOutputStream out) throws IOException {
        writeAscii(out, "RIFF");
        // The RIFF size counts the 36 header bytes after this field plus dataSize, that is, the
        // file length minus 8.
        writeLittleEndianInt(out, dataSize + 36);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeLittleEndianInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(numChannels);
        out.write(0);
        writeLittleEndianInt(out, sampleRate);
        // Byte rate: 44100 Hz, 2 channels and 16 bits give 176400, and the block align below gives
        // 4.
        writeLittleEndianInt(out, sampleRate * numChannels * bitsPerSample / 8);
        short blockAlign = (short) (numChannels * bitsPerSample / 8);
        out.write(blockAlign);
        out.write(blockAlign >> 8);
        out.write(bitsPerSample);
        out.write(0);
        writeAscii(out, "data");
        writeLittleEndianInt(out, dataSize);
    }

    @Override
    public final String toString() {
        return String.format("WaveHeader format=%d numChannels=%d sampleRate=%d " +
                        "bitsPerSample=%d numBytes=%d",
                (short) 1, numChannels, sampleRate, bitsPerSample, dataSize);
    }

    public static void writeAscii(FileOutputStream out, String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }

    public static void writeLittleEndianInt(FileOutputStream out, int val) throws IOException {
        out.write(val);
        out.write(val >> 8);
        out.write(val >> 16);
        out.write(val >> 24);
    }
}
