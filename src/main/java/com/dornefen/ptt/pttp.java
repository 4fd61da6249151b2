/*
 * Wraps the native client and forwards nearly every method to PttpModuleJNI with the handle and
 * this wrapper. The service getters wrap their pointers with ownership false. The user-list, user,
 * group, call and contact getters pass true, so each of those objects takes on its pointer.
 * Lookups that find nothing return a zero pointer, which getCall, getUser and getGroup turn into
 * null. release deletes the native client only if this wrapper created it, and finalize calls
 * release.
 */
package com.dornefen.ptt;

import app.observer.Observer;
import app.ptt.core.PttpEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The PoC client. handle is its native pointer. The services it hands out (settings, SIP, XDM,
 * sessions, IM, account) are borrowed wrappers that stay valid until release().
 */
public class pttp {
  /**
   * The native client pointer. It is zero after release, and the forwarding methods pass it on as
   * it is.
   */
  public transient long handle;
  /**
   * True only when this wrapper created the native client, so only then does release delete it.
   */
  public transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer. With cMemoryOwn false, release only forgets the pointer and leaves
   * the native client alive.
   */
  public pttp(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    handle = cPtr;
  }

  /**
   * The settings path must be set first: the new client reads its settings from that file.
   */
  public pttp(long audioHandle) {
    // The new native client is owned by this wrapper, so release or finalize deletes it.
    this(PttpModuleJNI.new_pttp(audioHandle), true);
  }

  public static void pttp_init_settings_path(String path) {
    PttpModuleJNI.pttp_init_settings_path(path);
  }

  /**
   * Synchronized so that an explicit release and the finalizer cannot both delete the handle. The
   * handle is zeroed whether or not it was owned.
   */
  public synchronized void release() {
    if (handle != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PttpModuleJNI.delete_pttp(handle);
      }
      handle = 0;
    }
  }

  @Override
  public void finalize() {
    release();
  }

  public PttpSettings getSettings() {
    // Each call builds a new wrapper object; false means it does not own the pointer it holds.
    return new PttpSettings(PttpModuleJNI.pttp_getSettings(handle, this), false);
  }

  public PttpIm getIm() {
    return new PttpIm(PttpModuleJNI.pttp_getIm(handle, this), false);
  }

  public PttpAccount getAccount() {
    return new PttpAccount(PttpModuleJNI.pttp_getAccount(handle, this), false);
  }

  public PttpSessions getSession() {
    return new PttpSessions(PttpModuleJNI.pttp_getSession(handle, this), false);
  }

  public PttpSipService getSipService() {
    return new PttpSipService(PttpModuleJNI.pttp_getSipService(handle, this), false);
  }

  public PttpXdmService getXdmService() {
    return new PttpXdmService(PttpModuleJNI.pttp_getXdmService(handle, this), false);
  }

  /**
   * A new list on every call, in the order the calls were made; each element owns its wrapper.
   */
  public List<PttpCall> getCalls() {
    List<PttpCall> calls = new ArrayList<>();
    // Every pointer the JNI call yields is wrapped with ownership true, one PttpCall per pointer.
    for (long cPtr : PttpModuleJNI.pttp_getCalls(handle, this)) {
      calls.add(new PttpCall(cPtr, true));
    }
    return calls;
  }

  /**
   * Returns null when there is no call with that contact.
   */
  public PttpCall getCall(PttpContact contact) {
    // The contact is passed both as its native pointer and as the Java object.
    long cPtr = PttpModuleJNI.pttp_getCall(handle, this, PttpContact.getCPtr(contact), contact);
    return (cPtr == 0) ? null : new PttpCall(cPtr, true);
  }

  public List<PttpContact> getContacts() {
    List<PttpContact> contacts = new ArrayList<>();
    for (long cPtr : PttpModuleJNI.pttp_getContacts(handle, this)) {
      contacts.add(new PttpContact(cPtr, true));
    }
    return contacts;
  }

  public PttpUserList getUsers() {
    // Unlike the service getters, the user list is wrapped as owned.
    return new PttpUserList(PttpModuleJNI.pttp_getUsers(handle, this), true);
  }

  public PttpUser getUser(String uri) {
    long cPtr = PttpModuleJNI.pttp_getUser(handle, this, uri);
    // A zero pointer means no user with that URI, so null is returned; otherwise the new PttpUser
    // owns the pointer.
    return (cPtr == 0) ? null : new PttpUser(cPtr, true);
  }

  public PttpGroup getGroup(String uri) {
    long cPtr = PttpModuleJNI.pttp_getGroup(handle, this, uri);
    // Same zero-to-null rule as getUser, here for groups.
    return (cPtr == 0) ? null : new PttpGroup(cPtr, true);
  }

  public boolean hasUser(String uri) {
    return PttpModuleJNI.pttp_hasUser(handle, this, uri);
  }

  public boolean hasGroup(String uri) {
    return PttpModuleJNI.pttp_hasGroup(handle, this, uri);
  }

  public boolean hasFeature(int feature) {
    return PttpModuleJNI.pttp_hasFeature(handle, this, feature);
  }

  public boolean switchUser(String username, String password) {
    return PttpModuleJNI.pttp_switchUser(handle, this, username, password);
  }

  public boolean requestFloor() {
    return PttpModuleJNI.pttp_requestFloor(handle, this);
  }

  public boolean releaseFloor() {
    return PttpModuleJNI.pttp_releaseFloor(handle, this);
  }

  public void disconnect() {
    PttpModuleJNI.pttp_disconnect(handle, this);
  }

  /**
   * Null removes the dispatcher; the client keeps the Java object, not a copy.
   */
  public void setEventDispatcher(PttpEventDispatcher dispatcher) {
    PttpModuleJNI.pttp_setEventDispatcher(handle, this, dispatcher);
  }

  public void setEventObserver(Observer<? super PttpEvent> observer) {
    // The wildcard lets an observer typed on any supertype of PttpEvent be registered.
    PttpModuleJNI.pttp_setEventObserver(handle, this, observer);
  }

  public void setTimers(int t10, int t10MaxTry, int t11, int t11MaxTry, int t13) {
    // The five timer values go to the native client in this order, with no range check on this
    // side.
    PttpModuleJNI.pttp_setTimers(handle, this, t10, t10MaxTry, t11, t11MaxTry, t13);
  }

  public void setMtu(int mtu) {
    PttpModuleJNI.pttp_setMtu(handle, this, mtu);
  }

  public void setMss(int mss) {
    PttpModuleJNI.pttp_setMss(handle, this, mss);
  }

  public void setNatDetection(boolean enabled) {
    PttpModuleJNI.pttp_setNatDetection(handle, this, enabled);
  }

  public void setJitter(int jitter) {
    PttpModuleJNI.pttp_setJitter(handle, this, jitter);
  }

  public void setKeepAlive(int keepAlive) {
    PttpModuleJNI.pttp_setKeepAlive(handle, this, keepAlive);
  }

  public void setTbcpOptions(int requestPadding, int repeat) {
    PttpModuleJNI.pttp_setTbcpOptions(handle, this, requestPadding, repeat);
  }

  public void setCodec(String codec) {
    PttpModuleJNI.pttp_setCodec(handle, this, codec);
  }

  public void addMediaPath(String path) {
    PttpModuleJNI.pttp_addMediaPath(handle, this, path);
  }

  public void setStoragePath(String path) {
    PttpModuleJNI.pttp_setStoragePath(handle, this, path);
  }

  public void setRecordingEnabled(boolean enabled) {
    PttpModuleJNI.pttp_setRecordingEnabled(handle, this, enabled);
  }

  public void setBssid(String bssid) {
    PttpModuleJNI.pttp_setBssid(handle, this, bssid);
  }

  public void checkForUpdates(String os, String version, String brand, boolean manual) {
    // All four values reach the native client unchanged.
    PttpModuleJNI.pttp_checkForUpdates(handle, this, os, version, brand, manual);
  }

}
