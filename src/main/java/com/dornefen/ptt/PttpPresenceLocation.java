/*
 * Wraps a native location record whose latitude and longitude are read and written as ints through
 * JNI calls on the stored pointer, with isValid answered natively. Native memory is released once,
 * in finalize, and only when this wrapper owns it.
 */
package com.dornefen.ptt;

public class PttpPresenceLocation {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpPresenceLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a possibly null wrapper to native code, with null mapping to the zero
   * pointer.
   */
  public static long getCPtr(PttpPresenceLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int getLatitude() {
    return PttpModuleJNI.PttpPresenceLocation_latitude_get(swigCPtr, this);
  }

  public int getLongitude() {
    return PttpModuleJNI.PttpPresenceLocation_longitude_get(swigCPtr, this);
  }

  public boolean isValid() {
    return PttpModuleJNI.PttpPresenceLocation_isValid(swigCPtr, this);
  }

  public void setLatitude(int value) {
    PttpModuleJNI.PttpPresenceLocation_latitude_set(swigCPtr, this, value);
  }

  public void setLongitude(int value) {
    PttpModuleJNI.PttpPresenceLocation_longitude_set(swigCPtr, this, value);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      // Zeroing the pointer after the delete makes a repeated finalize a no-op.
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpPresenceLocation(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public PttpPresenceLocation() {
    this(PttpModuleJNI.new_PttpPresenceLocation__SWIG_0(), true);
  }

}
