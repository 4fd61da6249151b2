/*
 * Java handle for a native status-location-refresh event whose delete frees the owned derived
 * object and then chains to the PttpEvent delete.
 */
package com.dornefen.ptt;

public class PttpStatusLocationRefreshEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpStatusLocationRefreshEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpStatusLocationRefreshEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpStatusLocationRefreshEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpStatusLocationRefreshEvent() {
    // Creates and owns a new native event, freed later by delete or finalize.
    this(PttpModuleJNI.new_PttpStatusLocationRefreshEvent__SWIG_0(), true);
  }

}
