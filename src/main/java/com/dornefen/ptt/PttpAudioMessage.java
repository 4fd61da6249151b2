/*
 * Wraps a native audio message. The base PttpMessage gets the upcast pointer, while swigCPtr keeps
 * the derived one. release frees the derived native object when owned, zeroes the pointer, then
 * runs the base release. finalize goes through release, and both constructors that build a message
 * pass true, so the new native message is owned.
 */
package com.dornefen.ptt;

public class PttpAudioMessage extends PttpMessage {
  public transient long swigCPtr;

  public PttpAudioMessage(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpAudioMessage_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    // swigCMemOwn is the inherited flag, so clearing it here is what super.release sees
    // afterwards.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpAudioMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public void setOutgoing(boolean outgoing) {
    PttpModuleJNI.PttpAudioMessage_setOutgoing(swigCPtr, this, outgoing);
  }

  /**
   * A recording in a group: the user is its sender.
   */
  public PttpAudioMessage(PttpUser user, PttpGroup group, String path, String mime) {
    this(PttpModuleJNI.new_PttpAudioMessage__SWIG_0(PttpUser.getCPtr(user), user, PttpGroup.getCPtr(group), group, path,
        mime), true);
  }

  /**
   * A one-to-one recording: the user is the other party.
   */
  public PttpAudioMessage(PttpUser user, String path, String mime) {
    this(PttpModuleJNI.new_PttpAudioMessage__SWIG_1(PttpUser.getCPtr(user), user, path, mime), true);
  }

}
