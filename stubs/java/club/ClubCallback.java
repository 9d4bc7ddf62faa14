package club;

/**
 * Compile-only stand-in for Gson ObjectConstructor (EnumMap constructor), named by a library case of ui.DelegateHolder.
 * The app never runs it.
 */
public interface ClubCallback {
    Object construct();
}
