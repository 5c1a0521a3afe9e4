/*
 * Defines a Binder interface with one call, send, which passes a byte array and an int type. Stub
 * is the receiving side: it unpacks incoming transactions and calls the abstract send. Proxy is
 * the calling side: it writes the interface token, the bytes and the type into a parcel and makes
 * the transaction. asInterface picks between them, so callers work through the interface whether
 * the service is in the same process or another one.
 */
package com.kwai.kanas.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * KanasService 的 AIDL 定义
 */
public interface IKanasService extends IInterface {

  abstract class Stub extends Binder implements IKanasService {
    private static final String DESCRIPTOR = "com.kwai.kanas.services.IKanasService";
    /**
     * Proxy and Stub must agree on this code.
     */
    static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null. A binder with a local object of this interface is returned as is,
     * and any other binder is wrapped in a Proxy that sends calls across the process boundary.
     */
    public static IKanasService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return iin != null && iin instanceof IKanasService
          ? (IKanasService)iin : new IKanasService.Stub.Proxy(obj);
      }
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          // Answers descriptor queries so the caller can check which interface this binder
          // implements.
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_send:
          // Rejects data without the matching interface token; the reads must follow the Proxy's
          // write order, bytes first and then the int.
          data.enforceInterface(DESCRIPTOR);
          byte[] contents = data.createByteArray();
          int type = data.readInt();
          this.send(contents, type);
          // Lets the caller's readException return normally.
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy implements IKanasService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public void send(byte[] contents, int type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {

          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(contents);
          _data.writeInt(type);
          // Flags of 0 make a blocking call that waits for the reply, so readException can report
          // a remote failure.
          mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Runs in finally, so both parcels go back to the pool even when the transaction throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  /**
   * 进行日志发送
   *
   * @param contents
   * @param type
   * @throws RemoteException
   */
  public void send(byte[] contents, int type) throws RemoteException;
}
