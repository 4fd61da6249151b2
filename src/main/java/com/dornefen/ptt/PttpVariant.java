/*
 * Java handle to a native variant value, read as a boolean, an int or a string through native
 * conversions. There is no release(), so an owned value is freed only when finalize() runs.
 */
package com.dornefen.ptt;

public class PttpVariant {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public PttpVariant(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpVariant(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public boolean asBool() {
    return PttpModuleJNI.PttpVariant_toBool(swigCPtr, this);
  }

  public int asInt() {
    return PttpModuleJNI.PttpVariant_toInt(swigCPtr, this);
  }

  @Override
  public String toString() {
    return PttpModuleJNI.PttpVariant_toString(swigCPtr, this);
  }

}
