/*
 * Java handle for a native reconnect-timer-done event; the constructor splits the pointer into an
 * upcast copy for PttpEvent and the derived one kept here.
 */
package com.dornefen.ptt;

public class PttpReconnectTimerDoneEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpReconnectTimerDoneEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpReconnectTimerDoneEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpReconnectTimerDoneEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Garbage collection reaches the same release path as an explicit delete.
    delete();
  }

  public PttpReconnectTimerDoneEvent() {
    this(PttpModuleJNI.new_PttpReconnectTimerDoneEvent__SWIG_0(), true);
  }

}
