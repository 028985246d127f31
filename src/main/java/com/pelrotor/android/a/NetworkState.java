/*
 * Takes a snapshot of the active network when constructed and exposes only a display name derived
 * from it.
 */
package com.pelrotor.android.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkState {
    @NotNull
    private final String networkName;
    private final boolean connected;
    private final boolean wifi;
    private final boolean mobile;
    @NotNull
    private final Context context;

    @Nullable
    private final NetworkInfo networkInfo;

    public NetworkState(@NotNull Context context) {
        this.context = context;
        NetworkInfo info = null;
        // When h.a returns false for the network-state permission, info stays null, so connected,
        // wifi and mobile are all false and the name is empty.
        if (h.a(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
            // The active network info is kept for the state below
            info = d.a(this.context).getActiveNetworkInfo();
        }

        this.networkInfo = info;
        connected = networkInfo != null && networkInfo.isConnected();
        wifi = networkInfo != null && connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        mobile = networkInfo != null && connected && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        // A mobile network takes the subtype name, Wi-Fi takes the type name, and anything else
        // gets an empty string; a null name from NetworkInfo also ends up as an empty string.
        String name = mobile ? networkInfo.getSubtypeName() : (wifi ? networkInfo.getTypeName() : "");
        networkName = name != null ? name : "";
    }

    @NotNull
    public final String getNetworkName() {
        return networkName;
    }
}
