/*
 * Holds only a finalize that takes and releases this object's monitor and does nothing else.
 */
package com.dornefen.ptt;

public class PttpPocService {
  @Override
  public void finalize() {
    synchronized (this) {
    }
  }
}
