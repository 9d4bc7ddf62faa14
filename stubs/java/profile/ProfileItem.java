package profile;

/**
 * Compile-only stand-in for a library state object built from value descriptors, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ProfileItem {
    public ProfileItem(values.ValueSpec a, values.ValueSpec b, values.ValueSpec c, values.ValueSpec d, ProfileSection e, ProfileSection f, models.ViewModelResolver g) {
    }
}
