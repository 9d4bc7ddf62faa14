package metadata;

/**
 * Compile-only stand-in for emoji2's flatbuffer MetadataList table (bb, bb_pos, vtable_start,
 * vtable_size), filled by a library function in app.media2.AppUtils. The app never runs it.
 */
public class MetadataTable {
    public Object byteBuffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}
