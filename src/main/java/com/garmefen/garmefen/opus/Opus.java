package com.garmefen.garmefen.opus;

/**
 * Opus implementation
 */
public class Opus{

    /**
     * A handle of 0 means the native object has not been created yet; each instance keeps one
     * encoder and one decoder.
     */
    public long encoderHandle = 0;
    public long decoderHandle = 0;

    /**
     * Native encoder constructor
     * @param sampleRate  sample rate
     * @param channels    channels
     * @param bitrate     bit rate
     * @return long created encoder
     */
    private native long createEncoder(int sampleRate, int channels, int bitrate);

    /**
     * Native decoder constructor
     * @param sampleRate  sample rate
     * @param channels    channels
     * @return long       created decoder
     */
    private native long createDecoder(int sampleRate, int channels);
    /**
     * Native encode frame
     * @param handle encoder
     * @param pcm pcm data
     * @param opus opus encoded data
     * @return int encoded data size
     */
    private native int encode(long handle, short[] pcm , byte[] opus);
    /**
     * Native decode frame
     * @param handle decoder
     * @param opus opus data
     * @param pcm  pcm data
     * @return int decoded data size
     */
    private native int decode(long handle, byte[] opus , short[] pcm);

    /**
     * Encode one frame
     *
     * @param pcm   pcm data
     * @param opus  encoded opus data
     * @return int            the compressed data length
     */
    public final int encodeFrame(byte[] opus, short[] pcm)
    {
        // Created on first use at 16000 Hz mono. If createEncoder returns 0, the next call tries
        // again.
        if( encoderHandle == 0 ){
            encoderHandle = createEncoder(16000, 1, 6);
        }

        return encode(encoderHandle, pcm, opus);
    }


    /**
     * Decode one frame
     *
     * @param pcm   pcm data
     * @param opus  opus data to decode
     * @return int           the decompressed data length
     */
    public final int decodeFrame( byte[] opus,short[] pcm)
    {
        if( decoderHandle == 0 ){
            // The decoder uses the same 16000 Hz mono setting as the encoder, so frames from
            // encodeFrame decode here.
            decoderHandle = createDecoder(16000, 1);
        }

        return decode(decoderHandle, opus, pcm);
    }

}
