package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.w;

/**
 * Binder proxy that forwards tile requests to a remote tile provider delegate.
 */
final class aa implements y {
    private IBinder a;

    aa(IBinder iBinder) {
        this.a = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final Tile a(int tileX, int tileY, int zoom) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the interface descriptor the remote stub checks; a mismatch
            // makes the call fail on the remote side.
            data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            data.writeInt(tileX);
            data.writeInt(tileY);
            data.writeInt(zoom);
            // Transaction code 1 selects the tile request; flags 0 make the call synchronous, so
            // the reply is filled before this returns.
            this.a.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote before the result is read.
            reply.readException();
            // A non-zero marker means a Tile follows in the reply
            Tile tile = reply.readInt() != 0 ? (Tile) w.a(reply) : null;
            reply.recycle();
            data.recycle();
            return tile;
        } catch (Throwable th) {
            // Both parcels go back to the pool on failure too, then the original error propagates.
            reply.recycle();
            data.recycle();
            throw th;
        }
    }
}
