/*
 * Mutable holder of three values, all zero until assigned.
 */
package app.chat.model;

public final class UserState {
    public int avatarVersion;
    public int state;
    public long uid;

    public UserState() {
    }


}
