/*
 * Wraps a native contact. The URI constructor creates one this wrapper owns, while the pointer
 * constructor takes ownership from its flag. release frees an owned object at most once and zeroes
 * the pointer, and finalize calls release. getCPtr turns null into pointer 0 for JNI calls.
 */
package com.dornefen.ptt;

/**
 * Base of PttpUser: a user or a group known by its URI. getType() is 1 for a group.
 */
public class PttpContact {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpContact(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PttpContact obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpContact(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    release();
  }

  public int getType() {
    return PttpModuleJNI.PttpContact_getType(swigCPtr, this);
  }

  public String getUri() {
    return PttpModuleJNI.PttpContact_getUri(swigCPtr, this);
  }

  public PttpContact(String uri) {
    this(PttpModuleJNI.new_PttpContact(uri), true);
  }

}
