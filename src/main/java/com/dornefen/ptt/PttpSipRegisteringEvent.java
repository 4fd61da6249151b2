/*
 * Wraps a native SIP-registering event for Java and releases it through delete, which finalize
 * also calls.
 */
package com.dornefen.ptt;

public class PttpSipRegisteringEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpSipRegisteringEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpSipRegisteringEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees native memory; a borrowed one just forgets its pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpSipRegisteringEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpSipRegisteringEvent() {
    this(PttpModuleJNI.new_PttpSipRegisteringEvent__SWIG_0(), true);
  }

}
