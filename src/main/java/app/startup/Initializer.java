package app.startup;

import androidx.annotation.NonNull;

/**
 * Loads emoji metadata and reports the result to a callback.
 */
public interface Initializer {

    /**
     * Starts loading and reports success or failure to the given callback.
     */
    void initialize(@NonNull final com.bumptech.glide.c_2 loaderCallback);
}
