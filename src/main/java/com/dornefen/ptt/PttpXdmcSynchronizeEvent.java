/*
 * Java handle to a native Xdmc synchronize event. The base PttpEvent receives the pointer
 * converted by the upcast call, and this class keeps the original pointer for its own delete.
 */
package com.dornefen.ptt;

public class PttpXdmcSynchronizeEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpXdmcSynchronizeEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpXdmcSynchronizeEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpXdmcSynchronizeEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpXdmcSynchronizeEvent() {
    this(PttpModuleJNI.new_PttpXdmcSynchronizeEvent__SWIG_0(), true);
  }

}
