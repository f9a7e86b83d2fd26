/*
 * Packs one main-thread delivery into a Runnable; the fields are set once, and run casts them
 * according to type.
 */
package shared;

import app.diagnostics.BluetoothSppClient;

import bridge.MethodResult;

/**
 * Delivers a scale client's message on the main thread. {@code type} 12: an event (code is the
 * event type, value its summary) to the client's listener; 13: an error to the connect callback
 * from the code and the cause in value.
 */
public final class DispatchTask implements Runnable {
  public final Object target;
  public final String code;
  public final Object value;
  public final int type;

  public DispatchTask(Object target, String code, Object value, int type) {
    this.target = target;
    this.code = code;
    this.value = value;
    this.type = type;
  }

  @Override
  public final void run() {
    // Only 13 takes the error path; every other type, 12 included, goes to the listener. The
    // target must match the type, or the cast throws ClassCastException.
    if (type == 13) {
      ((MethodResult) target).error(code, ((Exception) value).getMessage(), null);
    } else {
      ((BluetoothSppClient) target).listener.onEvent(code, (String) value);
    }
  }
}
