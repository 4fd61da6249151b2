/*
 * Wraps a native settings listener. The no-arg constructor allocates it and hands this Java object
 * to director_connect. call forwards a key with its old and new variants, and ownership can move
 * between Java and native code.
 */
package com.dornefen.ptt;

public class PttpSettingsListener {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpSettingsListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PttpSettingsListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void call(int key, PttpVariant oldValue, PttpVariant newValue) {
    // Null variants are sent as pointer zero.
    PttpModuleJNI.PttpSettingsListener_call(swigCPtr, this, key, oldValue == null ? 0 : oldValue.swigCPtr, oldValue,
        newValue == null ? 0 : newValue.swigCPtr, newValue);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpSettingsListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void swigDirectorDisconnect() {
    // Clearing ownership first makes delete only zero the pointer without freeing native memory.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native side are updated together so both agree on who frees the
    // object.
    PttpModuleJNI.PttpSettingsListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PttpModuleJNI.PttpSettingsListener_change_ownership(this, swigCPtr, true);
  }

  public PttpSettingsListener() {
    this(PttpModuleJNI.new_PttpSettingsListener(), true);
    PttpModuleJNI.PttpSettingsListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
