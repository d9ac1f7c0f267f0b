/*
 * Defines the Binder interface through which a caller asks a remote mediatee ads SDK to initialize
 * and to load an ad, together with the code that carries those two calls between processes. A
 * caller turns an IBinder into this interface with Stub.asInterface. If the object lives in the
 * same process it gets that object back; otherwise it gets a Proxy that writes the arguments into
 * a Parcel and sends it one-way. On the receiving side, Stub.onTransact checks the interface
 * token, reads the arguments back in the same order and calls the matching abstract method.
 * Neither call returns anything to the caller, so results can only come back through the listener
 * binders passed in.
 */
package com.google.android.libraries.internal.mediateeads.api;

/**
 * <p>Interface declaration for the remotable MediateeAdsSdk API.
 */
public interface IMediateeAdsSdk extends android.os.IInterface {
  /**
   * Interface token written at the head of every call parcel and checked in onTransact; both ends
   * must use exactly this string, or enforceInterface rejects the call.
   */
  java.lang.String DESCRIPTOR = "com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk {
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering the descriptor lets queryLocalInterface on this binder return the stub itself,
      // which is how asInterface skips the proxy for in-process callers.
      this.attachInterface((android.os.IInterface)this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk interface,
     * generating a proxy if needed.
     */
    public static com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk asInterface(android.os.IBinder obj) {
      // A null binder maps to a null interface rather than to a proxy wrapping nothing.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface yields an object only when the binder was created in this process
      // under the same descriptor; the instanceof check guards the cast below.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk))) {
        return ((com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk)iin);
      }
      // The binder belongs to another process, so every call must be marshalled through a Proxy.
      return new com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user range carry an interface token; system codes such as
      // INTERFACE_TRANSACTION arrive without one and must skip this check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION:
          {
            reply.writeString(descriptor);
            return true;
          }
        case TRANSACTION_initializeAsync:
          {
            com.google.android.libraries.internal.mediateeads.api.IInitializationListener listener;
            // The read order must mirror Proxy.initializeAsync: one strong binder. A null binder
            // comes back as a null listener.
            listener = com.google.android.libraries.internal.mediateeads.api.IInitializationListener.Stub.asInterface(data.readStrongBinder());
            this.initializeAsync(listener);
            break;
          }
        case TRANSACTION_loadAdAsync:
          {
            com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions requestOptions;
            // Reads the options, then the two listener binders, in the same order
            // Proxy.loadAdAsync writes them; changing one side alone would misalign every later
            // read.
            requestOptions = com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk._Parcel.readTypedObject(data, com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions.CREATOR);
            com.google.android.libraries.internal.mediateeads.api.IAdEventListener eventListener;
            eventListener = com.google.android.libraries.internal.mediateeads.api.IAdEventListener.Stub.asInterface(data.readStrongBinder());
            com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener uiAdapterListener;
            uiAdapterListener = com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener.Stub.asInterface(data.readStrongBinder());
            this.loadAdAsync(requestOptions, eventListener, uiAdapterListener);
            break;
          }
        default:
          {
            // Codes not listed here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
          }
      }
      // Both calls are one-way, so nothing is written to reply; returning true marks the code as
      // handled.
      return true;
    }
    /**
     * Shared by Proxy and onTransact. Both values lie below LAST_CALL_TRANSACTION, so the token
     * check in onTransact applies to them.
     */
    static final int TRANSACTION_initializeAsync = 15009700;
    static final int TRANSACTION_loadAdAsync = 15913993;
    private static class Proxy implements com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder() {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
      @Override public void initializeAsync(com.google.android.libraries.internal.mediateeads.api.IInitializationListener listener) throws android.os.RemoteException {
        // The parcel comes from a pool and is recycled in finally, so it is returned to the pool
        // even when transact throws RemoteException.
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongInterface(listener);
          // With FLAG_ONEWAY and a null reply, transact returns without waiting for the remote
          // method. Failures inside the remote initializeAsync are never seen here and must be
          // reported through the listener.
          mRemote.transact(Stub.TRANSACTION_initializeAsync, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }
      @Override public void loadAdAsync(com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions requestOptions, com.google.android.libraries.internal.mediateeads.api.IAdEventListener eventListener, com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener uiAdapterListener) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 requests no special write behaviour; a null requestOptions becomes a lone 0
          // marker.
          com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk._Parcel.writeTypedObject(data, requestOptions, 0);
          data.writeStrongInterface(eventListener);
          data.writeStrongInterface(uiAdapterListener);
          mRemote.transact(Stub.TRANSACTION_loadAdAsync, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }
    }
  }
  /**
   * Initializes the ads SDK.
   *
   */
  public void initializeAsync(com.google.android.libraries.internal.mediateeads.api.IInitializationListener listener) throws android.os.RemoteException;
  /**
   * Loads an ad with a set of options specified by `requestOptions` and
   * sets `uiAdapterListener` to be invoked for notifications about the
   * ad load and presentation. `eventListener` is a listener that ad
   * measurement related to mediatee adapter may use to send messages to
   * notify when ads are clicked and other interactions.
   *
   */
  public void loadAdAsync(com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions requestOptions, com.google.android.libraries.internal.mediateeads.api.IAdEventListener eventListener, com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener uiAdapterListener) throws android.os.RemoteException;
  class Default implements com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk {
    @Override public void initializeAsync(com.google.android.libraries.internal.mediateeads.api.IInitializationListener listener) throws android.os.RemoteException {
    }
    @Override public void loadAdAsync(com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions requestOptions, com.google.android.libraries.internal.mediateeads.api.IAdEventListener eventListener, com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener uiAdapterListener) throws android.os.RemoteException {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static class _Parcel {
    /** Write a typed object into a Parcel. */
    private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel _aidl_parcel, T _aidl_value, int _aidl_parcelable_flags) {
      // A leading 1 or 0 records whether a value follows, so readTypedObject can tell null from a
      // written object.
      if (_aidl_value != null) {
        _aidl_parcel.writeInt(1);
        _aidl_value.writeToParcel(_aidl_parcel, _aidl_parcelable_flags);
      }
      else {
        _aidl_parcel.writeInt(0);
      }
    }
    /** Read a typed object from a Parcel. */
    private static <T> T readTypedObject(android.os.Parcel _aidl_parcel, android.os.Parcelable.Creator<T> _aidl_creator) {
      T _aidl_retval;
      // Any nonzero marker means an object body follows; a 0 yields null without reading further
      // from the parcel.
      if (0 != _aidl_parcel.readInt()) {
        _aidl_retval = _aidl_creator.createFromParcel(_aidl_parcel);
      }
      else {
        _aidl_retval = null;
      }
      return _aidl_retval;
    }
  }
}
