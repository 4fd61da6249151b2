/*
 * Presents a native byte-array list as a java.util.List of NativeByteArray. get, set, add, remove,
 * clear and size go to native calls, and the rest is inherited from AbstractList. Elements go to
 * native code as pointers from NativeByteArray.getCPtr() and come back wrapped in new
 * NativeByteArray objects.
 */
package com.dornefen.ptt;

import app.media.jni.NativeByteArray;

import java.util.AbstractList;
import java.util.List;

public class SWIGTYPE_p_QByteArrayList extends AbstractList<NativeByteArray> implements List<NativeByteArray> {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public SWIGTYPE_p_QByteArrayList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          PttpModuleJNI.delete_SWIGTYPE_p_QByteArrayList(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
  }

  public SWIGTYPE_p_QByteArrayList() {
    this(PttpModuleJNI.new_SWIGTYPE_p_QByteArrayList__SWIG_0(), true);
  }

  public NativeByteArray get(int index) {
    // Each get builds a new NativeByteArray around the native result, so two gets of the same
    // index return distinct Java objects.
    return new NativeByteArray(PttpModuleJNI.SWIGTYPE_p_QByteArrayList_get(swigCPtr, this, index));
  }

  public NativeByteArray set(int index, NativeByteArray e) {
    return new NativeByteArray(PttpModuleJNI.SWIGTYPE_p_QByteArrayList_set(swigCPtr, this, index, NativeByteArray.getCPtr(e)));
  }

  public void add(int index, NativeByteArray e) {
    PttpModuleJNI.SWIGTYPE_p_QByteArrayList_add__SWIG_1(swigCPtr, this, index, NativeByteArray.getCPtr(e));
  }

  public boolean add(NativeByteArray e) {
    return PttpModuleJNI.SWIGTYPE_p_QByteArrayList_add__SWIG_0(swigCPtr, this, NativeByteArray.getCPtr(e));
  }

  public NativeByteArray remove(int index) {
    // Like get and set, remove hands back a new wrapper around the pointer the native call
    // returns.
    return new NativeByteArray(PttpModuleJNI.SWIGTYPE_p_QByteArrayList_remove__SWIG_0(swigCPtr, this, index));
  }

  public void clear() {
    PttpModuleJNI.SWIGTYPE_p_QByteArrayList_clear(swigCPtr, this);
  }

  public Object clone() {
    // The clone wraps the list from the native clone call as owned, so its own finalize() frees
    // it, separately from this list.
    return new SWIGTYPE_p_QByteArrayList(PttpModuleJNI.SWIGTYPE_p_QByteArrayList_clone(swigCPtr, this), true);
  }

  public int size() {
    return PttpModuleJNI.SWIGTYPE_p_QByteArrayList_size(swigCPtr, this);
  }

}
