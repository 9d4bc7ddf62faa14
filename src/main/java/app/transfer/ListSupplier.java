package app.transfer;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Makes the list a stream is collected into.
 */
public final class ListSupplier implements Supplier<ArrayList> {
    @Override
    public ArrayList get() {
        return new ArrayList();
    }
}
