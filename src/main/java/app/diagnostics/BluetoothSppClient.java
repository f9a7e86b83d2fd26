/*
 * Classic Bluetooth SPP client. connect drops any earlier link, takes a new connectionId and hands
 * a ConnectRunnable to the single-thread executor. That task opens the RFCOMM socket, stores
 * socket and outputStream on this object and starts the read thread, while disconnect and
 * notifyError clear those same fields. Each connect and each disconnect increments connectionId,
 * so a background task compares its id and the stopped flag to tell whether its connection is
 * still current. Status events and callback results are posted to mainHandler so that they run on
 * the main looper.
 */
package app.diagnostics;

import bridge.MethodResult;

import shared.DispatchTask;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.device.DeviceTask;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import plugin.ClientListener;

/**
 * 经典蓝牙 SPP/RFCOMM 客户端，连接状态事件通过主线程 Handler 投递。
 */
public final class BluetoothSppClient {

  public final BluetoothAdapter adapter;
  public final ClientListener listener;

  /**
   * These fields are volatile because the connect task writes them on the executor thread while
   * disconnect and notifyError read and clear them from other threads.
   */
  public volatile BluetoothSocket socket;
  public volatile OutputStream outputStream;

  public Thread readThread;
  public final android.os.Handler mainHandler;
  public final Context context;
  /**
   * stopped starts true, so no connection counts as live until connect sets it to false.
   */
  public final AtomicBoolean stopped;
  public final AtomicInteger connectionId;
  public final Object lock;

  public BluetoothSppClient(Context context, ClientListener listener) {
    this.context = context;
    this.listener = listener;
    this.mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    this.executor = Executors.newSingleThreadExecutor(new SppThreadFactory());
    // adapter stays null when the system service is missing or is not a BluetoothManager.
    Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothManager manager =
        systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
    this.adapter = manager == null ? null : manager.getAdapter();
    this.stopped = new AtomicBoolean(true);
    this.connectionId = new AtomicInteger(0);
    this.lock = new Object();
  }

  public final void disconnect(boolean sendEvent) {
    // 提升连接 ID，使进行中的 connect 线程得知该连接已失效。
    connectionId.incrementAndGet();
    stopped.set(true);
    // Closing the socket is what aborts a connect that is still blocking; ConnectRunnable then
    // sees stopped set and the id changed, and reports CANCELLED rather than an error.
    Thread readToStop = readThread;
    if (readToStop != null) {
      readToStop.interrupt();
    }
    readThread = null;
    outputStream = null;
    // The fields are cleared before close, so code that reads them afterwards no longer sees the
    // closing socket.
    BluetoothSocket s = socket;
    socket = null;
    if (s != null) {
      try {
        s.close();
      } catch (IOException ignored) {
      }
    }
    if (sendEvent) {
      postEvent("disconnected", "已主动断开");
    }
  }

  /**
   * Unlike disconnect, this neither increments connectionId nor interrupts the read thread. cause
   * must be non-null, and a null cause message makes the event read like "X:unknown".
   */
  public final void notifyError(MethodResult callback, String code, String message, Exception cause) {
    stopped.set(true);
    BluetoothSocket s = socket;
    socket = null;
    outputStream = null;
    if (s != null) {
      try {
        s.close();
      } catch (IOException ignored) {
      }
    }
    // cause 没有 message 时以 unknown 代替。
    String causeMessage = cause.getMessage();
    postEvent("error", message + ":" + (causeMessage == null ? "unknown" : causeMessage));
    mainHandler.post(new DispatchTask(callback, code, cause, 13));
  }

  /** Connects on the executor under a fresh connection id; an earlier connection is dropped and goes stale. */
  public final void connect(android.bluetooth.BluetoothDevice device, String name, MethodResult callback) {
    // disconnect(false) increments the id once and closes the old socket without posting an event,
    // and the next line increments it again for this attempt; for example, an id of 4 becomes 5
    // and then 6.
    disconnect(false);
    int connectId = connectionId.incrementAndGet();
    // stopped must be cleared before the task runs, otherwise ConnectRunnable would treat its own
    // finished connect as stale.
    stopped.set(false);
    executor.execute(new ConnectRunnable(device, this, connectId, name, callback));
  }

  public final void postEvent(String type, String summary) {
    mainHandler.post(
        new DispatchTask(this, type, summary, 12));
  }

  /**
   * The read task receives connectId so it can be matched against later connects. The thread is a
   * daemon, so it does not keep the process alive.
   */
  public final void startReadThread(BluetoothSocket readSocket, int connectId) {
    Thread thread =
        new Thread(
            new DeviceTask(connectId, 1, readSocket, this),
            "scale-spp-read");
    thread.setDaemon(true);
    thread.start();
    readThread = thread;
  }

  /** 单线程执行器，线程名为 scale-spp-io。 */
  public final java.util.concurrent.ExecutorService executor;
  /** SPP 串口服务的 UUID，用于 createRfcommSocketToServiceRecord。 */
  public static final java.util.UUID SPP_UUID =
      java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
