/*
 * Holds a native refresh-idle-call event pointer alongside the upcast pointer given to PttpEvent,
 * and delete and finalize share one release path.
 */
package com.dornefen.ptt;

public class PttpRefreshIdleCallEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpRefreshIdleCallEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpRefreshIdleCallEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    // A zero pointer means the object was already released or was built from pointer zero, so only
    // the base delete runs.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpRefreshIdleCallEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpRefreshIdleCallEvent() {
    this(PttpModuleJNI.new_PttpRefreshIdleCallEvent__SWIG_0(), true);
  }

}
