package models;

/**
 * Compile-only stand-in for androidx.lifecycle ViewModelProvider internals, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ViewModelResolver {
    public ViewModelResolver(androidx.lifecycle.ViewModelStore store, androidx.lifecycle.ViewModelProvider.Factory factory, Object extras) {
    }

    public androidx.lifecycle.ViewModel getViewModel(kotlin.reflect.KClass<?> modelClass, String key) {
        return null;
    }
}
