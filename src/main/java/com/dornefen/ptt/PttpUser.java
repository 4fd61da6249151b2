/*
 * Java handle to a native user, a PttpContact subtype, with accessors for location, presence and
 * hidden state. Users made by its constructors or clone() own their native object. fromContact()
 * shares the contact's object, and the location and presence accessors return unowned wrappers.
 */
package com.dornefen.ptt;

public class PttpUser extends PttpContact {
  public transient long swigCPtr;

  public PttpUser(long cPtr, boolean cMemoryOwn) {
    super(PttpModuleJNI.PttpUser_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static PttpUser fromContact(PttpContact contact) {
    // The cast result is the contact's own native object, so it is wrapped as not owned and stays
    // with contact when the returned user is released.
    return new PttpUser(PttpModuleJNI.PttpUser_cast(PttpContact.getCPtr(contact), contact), false);
  }

  public static long getCPtr(PttpUser obj) {
    // A null user is passed to native calls as pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_PttpUser(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.release();
  }

  @Override
  public void finalize() {
    release();
  }

  @Override
  public PttpUser clone() {
    // The result is wrapped as owned, so releasing the clone deletes the object that
    // PttpUser_clone returned.
    return new PttpUser(PttpModuleJNI.PttpUser_clone(swigCPtr, this), true);
  }

  public PttpPresenceLocation getLocation() {
    // The wrapper is not owned, so releasing the returned location or presence never deletes the
    // native object.
    return new PttpPresenceLocation(PttpModuleJNI.PttpUser_getLocation(swigCPtr, this), false);
  }

  public PttpPresencePoc getPresence() {
    return new PttpPresencePoc(PttpModuleJNI.PttpUser_getPresence(swigCPtr, this), false);
  }

  public boolean isHidden() {
    return PttpModuleJNI.PttpUser_isHidden(swigCPtr, this);
  }

  public PttpUser() {
    this(PttpModuleJNI.new_PttpUser__SWIG_0(), true);
  }

  public PttpUser(String nickname, String uri) {
    this(PttpModuleJNI.new_PttpUser__SWIG_1(nickname, uri), true);
  }

  public PttpUser(PttpContact contact) {
    // Unlike fromContact(), this builds a new native user from the contact and owns it.
    this(PttpModuleJNI.new_PttpUser__SWIG_3(PttpContact.getCPtr(contact), contact), true);
  }

}
