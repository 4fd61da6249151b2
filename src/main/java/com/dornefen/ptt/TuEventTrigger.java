package com.dornefen.ptt;

public class TuEventTrigger {
  // Holds no native resource, so there is nothing to free.
  @Override
  public void finalize() {
    // This only takes and drops the monitor; no other work is done.
    synchronized (this) {}
  }

}
