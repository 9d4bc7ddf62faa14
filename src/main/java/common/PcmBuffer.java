package common;

/**
 * PCM buffer of a voice recording: bytes not yet written (count of them in bytes), the file
 * stream they go to and the total already written.
 */
public final class PcmBuffer {
    public Object bytes;
    public int count;
    public int total;
    public Object stream;
}
