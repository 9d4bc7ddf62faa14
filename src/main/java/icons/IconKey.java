/*
 * Immutable key that pairs a name with a resource id, for use in hash-based maps.
 */
package icons;

import java.util.Objects;

public final class IconKey {

    public final String name;

    public final int resId;

    public IconKey(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IconKey) {
            IconKey that = (IconKey) other;
            // Name is compared by content, with equals.
            return Objects.equals(this.name, that.name) && this.resId == that.resId;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name's hash, shifted left 16 bits, into resId with XOR.
        return resId ^ (name.hashCode() << 16);
    }
}
