/*
 * Declares a Binder interface for a custom tabs service with three calls: open a session, warm up,
 * and hint at a URL that may be launched. Stub.Proxy wraps a remote IBinder and turns each call
 * into one transaction. It writes the interface token and the arguments into a Parcel, sends it,
 * rethrows any exception the service reported, and reads an int reply as a boolean. Each proxy
 * method recycles both parcels in finally, so they go back to the pool even when transact throws.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

import java.util.List;

/**
 * Binder interface of the custom tabs service, used by clients to talk to the browser.
 */
public interface CustomTabsService extends IInterface {
    boolean newSession(ICustomTabsCallback callback) throws RemoteException;
    boolean warmup(long flags) throws RemoteException;
    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri,
                         Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService {

        /**
         * Zero flags make transact a synchronous call that waits for the reply, rather than a
         * one-way call.
         */
        public static final int NO_FLAGS = 0;

        public static class Proxy implements CustomTabsService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving service checks this token against its own interface name
                    // before reading the arguments.
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is written as a null binder; a non-null one must be an
                    // ICustomTabsCallback.Stub, or the cast throws ClassCastException.
                    _data.writeStrongBinder(callback != null ? (ICustomTabsCallback.Stub) callback : null);
                    // Each nullable argument is preceded by a 1 or 0 marker, so the reader knows
                    // whether a value follows.
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeTypedList writes -1 for a null list, otherwise the size followed by
                    // each bundle.
                    _data.writeTypedList(otherLikelyBundles);
                    // The codes FIRST_CALL_TRANSACTION + 1, + 2 and + 3 select warmup, newSession
                    // and mayLaunchUrl, and must match the service's numbering.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, _data, _reply, NO_FLAGS);
                    // readException rethrows any exception the service wrote before the result is
                    // read.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback passes this cast and is written as a null binder.
                    _data.writeStrongBinder((ICustomTabsCallback.Stub) callback);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, _data, _reply, NO_FLAGS);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, NO_FLAGS);
                    _reply.readException();
                    // Any nonzero int in the reply means true, e.g. 1 gives true and 0 gives
                    // false.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
