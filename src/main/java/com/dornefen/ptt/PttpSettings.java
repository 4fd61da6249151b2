/*
 * Gives Java typed access to native settings addressed by int key: values are read and written as
 * bool, int, string or a PttpVariant, listeners are added and removed, and sync and
 * initFromLicense take no key. Finalize frees the native store only when owned.
 */
package com.dornefen.ptt;

import app.ptt.core.NativeEngine;

public class PttpSettings {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PttpSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void addListener(int key, PttpSettingsListener listener) {
    // Both the listener's pointer and the Java object are passed; a null listener is sent as
    // pointer zero.
    PttpModuleJNI.PttpSettings_addListener(swigCPtr, this, key, PttpSettingsListener.getCPtr(listener), listener);
  }

  public PttpVariant get(int key) {
    // The returned variant is wrapped with the ownership flag set.
    return new PttpVariant(PttpModuleJNI.PttpSettings_get(swigCPtr, this, key), true);
  }

  public boolean getBool(int attr) {
    return PttpModuleJNI.PttpSettings_getBool(swigCPtr, this, attr);
  }

  public int getInt(int attr) {
    return PttpModuleJNI.PttpSettings_getInt(swigCPtr, this, attr);
  }

  public String getString(int key) {
    return PttpModuleJNI.PttpSettings_getString(swigCPtr, this, key);
  }

  public void initFromLicense(PttpLicense license) {
    // A null license is sent as the zero pointer rather than throwing.
    PttpModuleJNI.PttpSettings_initFromLicense(swigCPtr, this, license == null ? 0 : license.swigCPtr, license);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_PttpSettings(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public void removeListener(PttpSettingsListener listener) {
    PttpModuleJNI.PttpSettings_removeListener(swigCPtr, this, PttpSettingsListener.getCPtr(listener), listener);
  }

  public void setBool(int key, boolean value) {
    PttpModuleJNI.PttpSettings_setBool(swigCPtr, this, key, value);
  }

  public void setInt(int key, int value) {
    PttpModuleJNI.PttpSettings_setInt(swigCPtr, this, key, value);
  }

  public void setString(int key, String value) {
    PttpModuleJNI.PttpSettings_setString(swigCPtr, this, key, value);
  }

  public void sync() {
    PttpModuleJNI.PttpSettings_sync(swigCPtr, this);
  }

  public PttpSettings(PttpSettings other) {
    // Copy construction: a null source is sent as pointer zero, and the new native object is owned
    // by this wrapper.
    this(PttpModuleJNI.new_PttpSettings__SWIG_1(other == null ? 0 : other.swigCPtr, other), true);
  }

  public PttpSettings(NativeEngine engine) {
    // Only the engine's pointer is passed, not the engine object, and null becomes zero.
    this(PttpModuleJNI.new_PttpSettings__SWIG_2(engine == null ? 0 : engine.swigCPtr), true);
  }

  public PttpSettings() {
    this(PttpModuleJNI.new_PttpSettings__SWIG_0(), true);
  }

}
