package app.diagnostics;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the daemon thread named scale-spp-io used by the SPP client's executor.
 */
public final class SppThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(Runnable runnable) {
    Thread t = new Thread(runnable, "scale-spp-io");
    // As a daemon, this thread does not keep the process's JVM alive after other threads end.
    t.setDaemon(true);
    return t;
  }
}
