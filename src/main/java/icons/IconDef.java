/*
 * Defines an abstract icon node that is built from Unicode code points, can hold child icons and
 * turns itself into a drawable; building a parent links each child back to it.
 */
package icons;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class IconDef implements Serializable {

    public static final List<IconDef> EMPTY_CHILDREN = Collections.emptyList();

    public final String symbol;

    public final int index;

    public IconDef parent;

    public final List<IconDef> children;

    public IconDef(int[] codePoints, IconDef... children) {
        this.symbol = new String(codePoints, 0, codePoints.length);
        this.index = -1;
        // With no children the shared empty list is used; otherwise the list is a fixed-size view
        // over the varargs array.
        this.children =
                children.length == 0 ? EMPTY_CHILDREN : Arrays.asList(children);
        for (IconDef child : children) {
            child.parent = this;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equality needs the same concrete class and compares index, symbol and children, with the
        // children list comparing each child recursively.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        IconDef that = (IconDef) other;
        return this.index == that.index && symbol.equals(that.symbol) && children.equals(that.children);
    }

    @Override
    public final int hashCode() {
        return (symbol.hashCode() * 31 + index) * 31 + children.hashCode();
    }

    public abstract BitmapDrawable createDrawable(Context context);
}
