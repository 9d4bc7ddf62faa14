/*
 * Mutable record of one saved login, kept in JSON lists by AccountHistory.
 */
package app.club.dialogs;

public final class Account {
    public String username;
    public String host;
    public String passwordHash;
}
