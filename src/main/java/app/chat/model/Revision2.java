package app.chat.model;

public final class Revision2 {
    public int majorVersion;
    public int minorVersion;
    public long stamp;

    public Revision2() {
    }


}
