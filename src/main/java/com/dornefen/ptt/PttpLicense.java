/*
 * Wraps a native license pointer. finalize deletes the native object only when this wrapper owns
 * it, and does so at most once, then sets the pointer to zero.
 */
package com.dornefen.ptt;

public class PttpLicense {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpLicense(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpLicense(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

}
