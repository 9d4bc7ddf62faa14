package app.measurement;

/**
 * The voice playback session shared by all VoicePlayer instances (AppMain.session): the file
 * being played, whether it plays, the MediaPlayer and the player that created it. The fields
 * active and listener belong to a library role of the same merged name (a connectivity monitor
 * that StateUpdateTask's default case updates).
 */
public final class Session {
    public Object filePath;
    public boolean isPlaying;
    public Object player;
    public Object owner;
    public boolean active;
    public Object listener;
    /** The stored string of the preference role (measurement prefs, DispatchTask kind 3). */
    public String value;

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }
}
