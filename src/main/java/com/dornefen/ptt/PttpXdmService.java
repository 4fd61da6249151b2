/*
 * Java handle to a native Xdm service whose only query is getState(), returned as a raw int. The
 * no-argument constructor creates an owned native service, which is freed in finalize().
 */
package com.dornefen.ptt;

public class PttpXdmService {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpXdmService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpXdmService(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public int getState() {
    return PttpModuleJNI.PttpXdmService_getState(swigCPtr, this);
  }

  public PttpXdmService() {
    this(PttpModuleJNI.new_PttpXdmService(), true);
  }

}
