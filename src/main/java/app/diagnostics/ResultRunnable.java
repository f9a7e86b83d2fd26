package app.diagnostics;

import bridge.MethodResult;

/** Reports a connect result to the callback on the UI thread. {@code kind}: 0 = connection cancelled, any other value = success. */
public final class ResultRunnable implements Runnable {
  public final int kind;
  public final MethodResult callback;

  public ResultRunnable(MethodResult callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Only 0 maps to an error. 1 and every other value report success with a null result.
    switch (kind) {
      case 0:
        callback.error("CANCELLED", "Bluetooth scale connection cancelled", null);
        return;
      case 1:
        callback.success(null);
        return;
      default:
        callback.success(null);
        return;
    }
  }
}
