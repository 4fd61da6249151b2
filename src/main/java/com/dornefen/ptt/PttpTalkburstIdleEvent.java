/*
 * Java handle to a native talkburst-idle event. finalize() goes through release(), so an explicit
 * release followed by collection deletes the native object only once.
 */
package com.dornefen.ptt;

public class PttpTalkburstIdleEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpTalkburstIdleEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTalkburstIdleEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTalkburstIdleEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTalkburstIdleEvent() {
    this(PttpModuleJNI.new_PttpTalkburstIdleEvent__SWIG_0(), true);
  }

}
