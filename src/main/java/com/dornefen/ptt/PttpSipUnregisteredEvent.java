/*
 * Wraps a native SIP-unregistered event; the constructor stores the derived pointer and passes its
 * upcast form to PttpEvent.
 */
package com.dornefen.ptt;

public class PttpSipUnregisteredEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpSipUnregisteredEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpSipUnregisteredEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpSipUnregisteredEvent(swigCPtr);
      }
      // Zeroed whether or not the memory was owned, so later calls skip the native delete.
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpSipUnregisteredEvent() {
    this(PttpModuleJNI.new_PttpSipUnregisteredEvent__SWIG_0(), true);
  }

}
