/*
 * Wraps a native message pointer. release deletes the native message only if the wrapper owns it,
 * then sets the pointer to zero, and finalize calls it. The getters pass the pointer and this
 * wrapper to PttpModuleJNI.
 */
package com.dornefen.ptt;

/**
 * Base of the text and audio messages.
 */
public class PttpMessage {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpMessage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void release() {
    // Ownership is cleared and the pointer zeroed, so a second release, or the finalizer running
    // afterwards, does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    release();
  }

  public String getCallId() {
    return PttpModuleJNI.PttpMessage_getCallId(swigCPtr, this);
  }

  public int getType() {
    return PttpModuleJNI.PttpMessage_getType(swigCPtr, this);
  }

  public boolean isOutgoing() {
    return PttpModuleJNI.PttpMessage_isOutgoing(swigCPtr, this);
  }

}
