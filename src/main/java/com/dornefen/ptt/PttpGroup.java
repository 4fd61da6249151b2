/*
 * Wraps a native group. The URI constructor creates an owned group, and getCPtr yields 0 for null
 * so a group can be passed to JNI. finalize frees an owned group once.
 */
package com.dornefen.ptt;

public class PttpGroup {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpGroup(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PttpGroup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpGroup(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public PttpGroup(String uri) {
    this(PttpModuleJNI.new_PttpGroup(uri), true);
  }

}
