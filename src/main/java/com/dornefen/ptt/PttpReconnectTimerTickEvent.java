/*
 * Java handle for a native reconnect-timer tick event, freed through delete, which releases the
 * derived native object when owned and then calls the base delete.
 */
package com.dornefen.ptt;

public class PttpReconnectTimerTickEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpReconnectTimerTickEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpReconnectTimerTickEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpReconnectTimerTickEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpReconnectTimerTickEvent() {
    // The no-arg form allocates a new native event and marks it owned.
    this(PttpModuleJNI.new_PttpReconnectTimerTickEvent__SWIG_0(), true);
  }

}
