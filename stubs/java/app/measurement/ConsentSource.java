package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement consent source, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public enum ConsentSource {
    TCF('T'), API('A'), MANIFEST('M'), INITIALIZATION('I'), UNSET('-');

    public final char symbol;

    ConsentSource(char symbol) {
        this.symbol = symbol;
    }
}
