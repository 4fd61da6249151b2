/*
 * Java handle to a native talkburst-denied event. The base class gets the upcast pointer, while
 * swigCPtr keeps the derived one that is used for the delete.
 */
package com.dornefen.ptt;

public class PttpTalkburstDeniedEvent extends PttpEvent {
  public transient long swigCPtr;

  public PttpTalkburstDeniedEvent(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTalkburstDeniedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is the inherited one, so it is already false when super.release() runs after
        // the delete. Zeroing swigCPtr makes a second call skip the delete.
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTalkburstDeniedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTalkburstDeniedEvent() {
    this(PttpModuleJNI.new_PttpTalkburstDeniedEvent__SWIG_0(), true);
  }

}
