/*
 * Java handle to a native talkburst-taken event. A wrapper built with cMemoryOwn false only drops
 * its pointer on release, leaving the native object to whoever owns it.
 */
package com.dornefen.ptt;

public class PttpTalkburstTakenEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpTalkburstTakenEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTalkburstTakenEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTalkburstTakenEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTalkburstTakenEvent() {
    this(PttpModuleJNI.new_PttpTalkburstTakenEvent__SWIG_0(), true);
  }

}
