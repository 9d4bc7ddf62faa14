package fragments;

/**
 * Compile-only stand-in for androidx.core MenuHostHelper's provider entry, named by a library case of libversion.CallbackAdapter (ActionMenuView menu callbacks).
 * The app never runs it.
 */
public class MenuEntry {
    public Host host = new Host();

    public static class Host {
        public boolean dispatchItemSelected() {
            return false;
        }
    }
}
