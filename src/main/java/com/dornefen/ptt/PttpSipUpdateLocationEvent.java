/*
 * Wraps a native location-update event and exposes its payload as a PttpPresenceLocation; release
 * goes through delete, which finalize also calls.
 */
package com.dornefen.ptt;

public class PttpSipUpdateLocationEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpSipUpdateLocationEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpSipUpdateLocationEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpSipUpdateLocationEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PttpPresenceLocation getLocation() {
    long cPtr = PttpModuleJNI.PttpSipUpdateLocationEvent_presence(swigCPtr, this);
    // Null for a zero pointer; otherwise a borrowed wrapper whose finalize leaves the native
    // memory alone.
    return (cPtr == 0) ? null : new PttpPresenceLocation(cPtr, false);
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpSipUpdateLocationEvent() {
    this(PttpModuleJNI.new_PttpSipUpdateLocationEvent__SWIG_0(), true);
  }

}
