/*
 * Java handle to a native talkburst-granted event. It wraps an existing pointer, or the
 * no-argument constructor creates a new native event that it owns.
 */
package com.dornefen.ptt;

public class PttpTalkburstGrantedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpTalkburstGrantedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTalkburstGrantedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTalkburstGrantedEvent(swigCPtr);
      }
      // The pointer is zeroed even when this wrapper does not own it, so repeat releases and
      // finalize() skip the delete.
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTalkburstGrantedEvent() {
    this(PttpModuleJNI.new_PttpTalkburstGrantedEvent__SWIG_0(), true);
  }

}
