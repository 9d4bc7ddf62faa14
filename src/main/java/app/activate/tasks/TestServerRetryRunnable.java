/*
 * Runnable that calls showFailure on the Activity_TestServer held by a TypedHandler, whatever mode
 * it was given.
 */
package app.activate.tasks;

import app.media.TypedHandler;

import com.garmefen.garmefen.activate.Activity_TestServer;

public final class TestServerRetryRunnable implements Runnable {
  public final TypedHandler holder;
  /**
   * Mode 0, mode 1 and any other value all lead to the same showFailure call.
   */
  public final int mode;

  public TestServerRetryRunnable(final TypedHandler msgtype, int method) {
    this.mode = method;
    this.holder = msgtype;
  }
  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        ((Activity_TestServer) holder.target).showFailure();
        break;
      }
      case 1 : {
        ((Activity_TestServer) holder.target).showFailure();
        break;
      }
      default: {
        ((Activity_TestServer) holder.target).showFailure();
      }
    }
  }
}
