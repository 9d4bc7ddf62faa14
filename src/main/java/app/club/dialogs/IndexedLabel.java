/*
 * Mutable pairing of an int index with a String label, with no behaviour.
 */
package app.club.dialogs;

public final class IndexedLabel {
    public int index;
    public String label;
}
