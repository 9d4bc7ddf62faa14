/*
 * Holds one server address; AccountHistory reads lists of these from JSON.
 */
package app.club.dialogs;

public final class Server {
    public String address;
}
