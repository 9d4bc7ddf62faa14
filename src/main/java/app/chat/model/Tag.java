/*
 * A numeric code with a message, defaulting to 0 and an empty string.
 */
package app.chat.model;

public final class Tag {
    public int code;
    public String message;

    public Tag() {
        code = 0;
        message = "";
    }
}
