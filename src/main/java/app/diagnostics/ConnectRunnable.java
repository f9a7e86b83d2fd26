package app.diagnostics;

import bridge.MethodResult;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/** Opens the RFCOMM connection for {@link BluetoothSppClient} and reports the result to the callback. */
public final class ConnectRunnable implements Runnable {
  public final BluetoothDevice raw;
  public final BluetoothSppClient owner;
  public final int connectId;
  public final String name;
  public final MethodResult callback;

  public ConnectRunnable(
      BluetoothDevice raw,
      BluetoothSppClient owner,
      int connectId,
      String name,
      MethodResult callback) {
    this.raw = raw;
    this.owner = owner;
    this.connectId = connectId;
    this.name = name;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      BluetoothSocket connectedSocket = raw.createRfcommSocketToServiceRecord(
          BluetoothSppClient.SPP_UUID);
      // The socket is published before connect() so disconnect() can close it from another thread,
      // which aborts the blocking connect.
      owner.socket = connectedSocket;
      try {
        // Discovery is cancelled before connecting because an active discovery slows the
        // connection.
        owner.adapter.cancelDiscovery();
      } catch (SecurityException ignored) {
        // BLUETOOTH_SCAN may be missing; connect can still proceed.
      }
      connectedSocket.connect();
      // disconnect() increments connectionId, so a mismatch means this attempt is stale even if
      // the connect succeeded.
      if (owner.stopped.get()
          || connectId != owner.connectionId.get()) {
        // The client was stopped or a newer connection started while connecting; drop the socket.
        try {
          connectedSocket.close();
        } catch (IOException ignored) {
        }
        owner.mainHandler.post(new ResultRunnable(callback, 0));
        return;
      }
      owner.outputStream = connectedSocket.getOutputStream();
      // connected 事件附带设备名，取不到时使用传入的名称。
      String connectedName = raw.getName();
      owner.postEvent(
          "connected",
          "已连接:" + (connectedName != null ? connectedName : name));
      // The success callback is posted before the read thread starts.
      owner.mainHandler.post(new ResultRunnable(callback, 1));
      owner.startReadThread(connectedSocket, connectId);
    } catch (SecurityException e) {
      owner.notifyError(callback, "PERMISSION_DENIED", "蓝牙权限不足", e);
    } catch (IOException e) {
      // A connect aborted by disconnect() closing its socket is stale, not failed.
      if (owner.stopped.get() || connectId != owner.connectionId.get()) {
        owner.mainHandler.post(new ResultRunnable(callback, 0));
        return;
      }
      owner.notifyError(callback, "SPP_CONNECT_FAILED", "蓝牙秤连接失败", e);
    }
  }
}
