/*
 * Start and end values of a range, both defaulting to zero.
 */
package app.chat.model;

public final class Range {
    public long rangeStart;
    public long rangeEnd;
}
