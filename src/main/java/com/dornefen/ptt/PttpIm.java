/*
 * Wraps the native instant messaging object. addMessage and send pass the message's native
 * pointer, or 0 for null, together with the Java message. finalize frees the native object only
 * when owned and zeroes the pointer, so a repeat call frees nothing.
 */
package com.dornefen.ptt;

/**
 * The client's instant messaging; the messages given to it are kept by the native side.
 */
public class PttpIm {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpIm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void addMessage(PttpAudioMessage message) {
    PttpModuleJNI.PttpIm_addMessage(swigCPtr, this, message == null ? 0 : message.swigCPtr, message);
  }

  public void send(PttpTextMessage message) {
    PttpModuleJNI.PttpIm_send(swigCPtr, this, message == null ? 0 : message.swigCPtr, message);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpIm(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

}
