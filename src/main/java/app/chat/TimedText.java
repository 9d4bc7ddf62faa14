/*
 * Mutable pair of a text and a long time value.
 */
package app.chat;

public final class TimedText {
    public long time;
    public String text;
}
