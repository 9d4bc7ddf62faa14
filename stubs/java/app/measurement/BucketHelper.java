package app.measurement;

/**
 * Compile-only stand-in for androidx.recyclerview ChildHelper.Bucket (hidden-child bit set),
 * named by mode 2 of app.data.ViewListManager. The app never runs it.
 */
public class BucketHelper {
    public BucketHelper(int size) {
    }

    public void insert(int index, boolean value) {
    }

    public boolean remove(int index) {
        return false;
    }

    public int countBefore(int index) {
        return 0;
    }

    public boolean isSet(int index) {
        return false;
    }
}
