/*
 * Forwards call setup and call queries to a native sessions object and frees it in finalize when
 * owned.
 */
package com.dornefen.ptt;

public class PttpSessions {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpSessions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void callGroup(PttpGroup group) {
    PttpModuleJNI.PttpSessions_call__SWIG_1(swigCPtr, this, PttpGroup.getCPtr(group), group);
  }

  public void callUserList(PttpUserList users) {
    // users is dereferenced directly, so passing null throws NullPointerException before any
    // native call.
    PttpModuleJNI.PttpSessions_call__SWIG_5(swigCPtr, this, users.swigCPtr, users);
  }

  public PttpCall getActiveCall() {
    // The result is wrapped with the ownership flag set even when the native pointer is zero; this
    // method never returns null.
    return new PttpCall(PttpModuleJNI.PttpSessions_getActiveCall(swigCPtr, this), true);
  }

  public boolean hasActiveCall() {
    return PttpModuleJNI.PttpSessions_hasActiveCall(swigCPtr, this);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpSessions(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

}
