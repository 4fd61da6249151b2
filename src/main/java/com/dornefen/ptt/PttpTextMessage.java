/*
 * Java handle to a native text message, a PttpMessage subtype. It can be built empty, from a
 * contact and content, or from a contact, content and context, and each of these constructors owns
 * the native object it creates.
 */
package com.dornefen.ptt;

public class PttpTextMessage extends PttpMessage {
  public transient long swigCPtr;

  public PttpTextMessage(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpTextMessage_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpTextMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpTextMessage() {
    this(PttpModuleJNI.new_PttpTextMessage__SWIG_0(), true);
  }

  public PttpTextMessage(PttpContact contact, String content) {
    // The contact goes in both as its native pointer and as the object itself, which keeps it
    // reachable for the length of the native call.
    this(PttpModuleJNI.new_PttpTextMessage__SWIG_1(PttpContact.getCPtr(contact), contact, content), true);
  }

  public PttpTextMessage(PttpContact contact, String content, String context) {
    this(PttpModuleJNI.new_PttpTextMessage__SWIG_3(PttpContact.getCPtr(contact), contact, content, context), true);
  }

}
