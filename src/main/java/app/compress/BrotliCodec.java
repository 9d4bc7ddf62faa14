package app.compress;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.brotli.dec.BrotliInputStream;

/**
 * Brotli decoder of the sync and login files. Input that is not Brotli throws, and callers then
 * keep the raw bytes.
 */
public final class BrotliCodec {
    private BrotliCodec() {
    }

    public static byte[] decompress(byte[] data) throws IOException {
        try (BrotliInputStream in = new BrotliInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }
}
