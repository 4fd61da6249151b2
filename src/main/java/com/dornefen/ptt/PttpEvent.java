package com.dornefen.ptt;

/**
 * Base of all engine events. Subclasses override delete() or release(); release() runs delete(),
 * so either call reaches the subclass that frees, and each level frees its pointer once.
 */
public class PttpEvent {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void release() {
    delete();
  }

  @Override
  public void finalize() {
    delete();
  }

}
