/*
 * Wraps a native SIP URI, built either empty or from a string passed straight to native code, and
 * freed in finalize when owned.
 */
package com.dornefen.ptt;

public class PttpSipUri {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpSipUri(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      // Guarding on the zero pointer keeps a repeated finalize from deleting twice.
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpSipUri(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public PttpSipUri() {
    this(PttpModuleJNI.new_PttpSipUri__SWIG_0(), true);
  }

  public PttpSipUri(String uri) {
    this(PttpModuleJNI.new_PttpSipUri__SWIG_1(uri), true);
  }

}
