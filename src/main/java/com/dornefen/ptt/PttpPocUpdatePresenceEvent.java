/*
 * Wraps a native presence-update event and exposes its presence payload. The derived pointer is
 * kept here and the upcast one goes to PttpEvent, and delete frees the owned derived object before
 * chaining up.
 */
package com.dornefen.ptt;

public class PttpPocUpdatePresenceEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpPocUpdatePresenceEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpPocUpdatePresenceEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpPocUpdatePresenceEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PttpPresencePoc getPresence() {
    long cPtr = PttpModuleJNI.PttpPocUpdatePresenceEvent_presence(swigCPtr, this);
    // A zero pointer yields null; otherwise the wrapper is created non-owning, so its finalize
    // never deletes the native presence.
    return (cPtr == 0) ? null : new PttpPresencePoc(cPtr, false);
  }

  @Override
  public void finalize() {
    delete();
  }

  public PttpPocUpdatePresenceEvent() {
    this(PttpModuleJNI.new_PttpPocUpdatePresenceEvent__SWIG_0(), true);
  }

}
