/*
 * Packs one chunk delivery into a Runnable so it can be posted to the main thread; all fields are
 * fixed at construction.
 */
package tasks;

import app.diagnostics.BluetoothSppClient;

import java.util.List;

/** Hands a chunk read from the scale, as values 0..255, to the client's listener; {@code type} 19 is that action. */
public final class ActionRunnable implements Runnable {
  public final int type;
  public final BluetoothSppClient owner;
  public final List<Integer> bytes;

  public ActionRunnable(int type, BluetoothSppClient owner, List<Integer> bytes) {
    this.type = type;
    this.owner = owner;
    this.bytes = bytes;
  }

  @Override
  public final void run() {
    // The same list object is passed on; no copy is made here.
    owner.listener.onBytes(bytes);
  }
}
