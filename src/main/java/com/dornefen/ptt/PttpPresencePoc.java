/*
 * Wraps a native presence state: getState returns the raw int, and the four flag queries are each
 * answered by native code from the same pointer. Finalize deletes the native object only if this
 * wrapper owns it, which is false for instances handed out by
 * PttpPocUpdatePresenceEvent.getPresence.
 */
package com.dornefen.ptt;

public class PttpPresencePoc {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpPresencePoc(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public int getState() {
    return PttpModuleJNI.PttpPresencePoc_getState(swigCPtr, this);
  }

  public boolean isDoNotDisturb() {
    return PttpModuleJNI.PttpPresencePoc_isDoNotDisturb(swigCPtr, this);
  }

  public boolean isEmergency() {
    return PttpModuleJNI.PttpPresencePoc_isEmergency(swigCPtr, this);
  }

  public boolean isOffline() {
    return PttpModuleJNI.PttpPresencePoc_isOffline(swigCPtr, this);
  }

  public boolean isOnline() {
    return PttpModuleJNI.PttpPresencePoc_isOnline(swigCPtr, this);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpPresencePoc(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  /**
   * Creates a fresh native object and takes ownership of it.
   */
  public PttpPresencePoc() {
    this(PttpModuleJNI.new_PttpPresencePoc__SWIG_0(), true);
  }

}
