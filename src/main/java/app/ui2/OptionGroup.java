/*
 * Pairs a label with an insertion-ordered map of entries; the map itself is created once and never
 * replaced.
 */
package app.ui2;

import java.util.LinkedHashMap;

public final class OptionGroup
{
    public String label;
	public final LinkedHashMap entries = new LinkedHashMap();
}
