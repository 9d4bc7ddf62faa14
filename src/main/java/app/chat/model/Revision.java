/*
 * Kind, number and time of a revision, all left at defaults.
 */
package app.chat.model;

public final class Revision {
    public int revKind;
    public int revNumber;
    public long revTime;
}
