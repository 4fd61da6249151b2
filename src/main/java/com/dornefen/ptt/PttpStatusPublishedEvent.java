/*
 * Wraps a native status-published event, keeping the derived pointer here and giving the upcast
 * pointer to PttpEvent.
 */
package com.dornefen.ptt;

public class PttpStatusPublishedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpStatusPublishedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpStatusPublishedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared first so a later call cannot free the native event again.
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpStatusPublishedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpStatusPublishedEvent() {
    this(PttpModuleJNI.new_PttpStatusPublishedEvent__SWIG_0(), true);
  }

}
