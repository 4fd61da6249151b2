package com.dornefen.ptt;

/**
 * A PoC call (session). Every getter reads the native call, so a wrapper always shows the
 * current talker and floor state.
 */
public class PttpCall {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpCall(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public int getFloorState() {
    return PttpModuleJNI.PttpCall_getFloorState(swigCPtr, this);
  }

  public String getId() {
    return PttpModuleJNI.PttpCall_getId(swigCPtr, this);
  }

  public int getTag() {
    return PttpModuleJNI.PttpCall_getTag(swigCPtr, this);
  }

  public String getTalker() {
    return PttpModuleJNI.PttpCall_getTalker(swigCPtr, this);
  }

  public void select() {
    PttpModuleJNI.PttpCall_select(swigCPtr, this);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpCall(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

}
