/*
 * Wraps a native subscription-status event: the PttpEvent base receives the upcast pointer, this
 * class keeps the derived one, and delete releases the derived object before chaining to the base
 * delete.
 */
package com.dornefen.ptt;

public class PttpPocPresenceSubscriptionStatusEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpPocPresenceSubscriptionStatusEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpPocPresenceSubscriptionStatusEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native delete, so a second call never frees the object
        // twice.
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpPocPresenceSubscriptionStatusEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpPocPresenceSubscriptionStatusEvent() {
    this(PttpModuleJNI.new_PttpPocPresenceSubscriptionStatusEvent__SWIG_0(), true);
  }

}
