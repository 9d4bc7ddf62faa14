/*
 * A last-seen value and a flagged marker, starting at zero and false.
 */
package app.chat.model;

public final class ReadState {
    public long lastSeen;
    public boolean flagged;

    public ReadState() {
        lastSeen = 0L;
        flagged = false;
    }
}
