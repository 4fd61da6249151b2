/*
 * Java handle for a native SIP registration-failed event, holding the derived pointer while
 * PttpEvent holds the upcast one.
 */
package com.dornefen.ptt;

public class PttpSipRegistrationFailedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpSipRegistrationFailedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpSipRegistrationFailedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Runs at most once per wrapper because ownership was cleared on the line before.
        PttpModuleJNI.delete_PttpSipRegistrationFailedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpSipRegistrationFailedEvent() {
    this(PttpModuleJNI.new_PttpSipRegistrationFailedEvent__SWIG_0(), true);
  }

}
