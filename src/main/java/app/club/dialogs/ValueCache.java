/*
 * Holds one process-wide raw HashMap that any code can read and write.
 */
package app.club.dialogs;

import java.util.HashMap;

public abstract class ValueCache {
    public static final HashMap cache = new HashMap();
}
