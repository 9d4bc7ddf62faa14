/*
 * Pairs a target awaiting emoji load with the executor that runs its onLoaded.
 */
package app.startup;

import views.ViewUtils;

public final class PendingCallback {
    public ViewUtils target;
    public MainThreadExecutor executor;
}
