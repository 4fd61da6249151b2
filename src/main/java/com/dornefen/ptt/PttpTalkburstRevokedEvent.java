/*
 * Java handle to a native talkburst-revoked event. The no-argument constructor creates the native
 * object and marks it owned, so release() deletes it.
 */
package com.dornefen.ptt;

public class PttpTalkburstRevokedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpTalkburstRevokedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTalkburstRevokedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    // release() is synchronized, and finalize() calls it, so a release racing finalize() cannot
    // run the delete twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTalkburstRevokedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTalkburstRevokedEvent() {
    this(PttpModuleJNI.new_PttpTalkburstRevokedEvent__SWIG_0(), true);
  }

}
