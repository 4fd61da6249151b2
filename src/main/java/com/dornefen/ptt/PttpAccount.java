/*
 * Wraps a native account pointer. getUsername reads through JNI on each call, and finalize frees
 * the native object only when this wrapper owns it.
 */
package com.dornefen.ptt;

/**
 * The client's account. pttp.getAccount() hands out a borrowed wrapper that frees nothing.
 */
public class PttpAccount {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpAccount(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public String getUsername() {
    return PttpModuleJNI.PttpAccount_getUsername(swigCPtr, this);
  }

  @Override
  public void finalize() {
    // Clearing the ownership flag and the pointer under the lock means a second finalize frees
    // nothing.
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpAccount(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

}
