package app.compat;

/**
 * Compile-only stand-in for androidx.activity ComponentActivity's super.onBackPressed guard, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class FragmentCommitter {
    public static void execPending(FragmentCommitter committer) {
    }
}
