/*
 * Java handle for a native SIP-registered event; delete frees the derived native object when this
 * wrapper owns it and always finishes with the base delete.
 */
package com.dornefen.ptt;

public class PttpSipRegisteredEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpSipRegisteredEvent(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast pointer while the derived pointer is stored below.
    super(PttpModuleJNI.PttpSipRegisteredEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpSipRegisteredEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpSipRegisteredEvent() {
    this(PttpModuleJNI.new_PttpSipRegisteredEvent__SWIG_0(), true);
  }

}
