/*
 * A room member's id, name and nickname; getDisplayName prefers a non-blank nickname, then name,
 * then an empty string.
 */
package app.chat.model;

public final class Member {
    public long id = 0;
    public String name = "";
    public String nickname = "";

    public Member() {
    }

    public final String getDisplayName() {
        String s = nickname;
        if (s == null || s.trim().length() <= 0)
            s = name;
        if (s == null)
            s = "";
        return s;
    }
}
