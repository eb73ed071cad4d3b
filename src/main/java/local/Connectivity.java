/*
 * Turns the active network's capabilities into the list of transport names reported to the app;
 * for example, Wi-Fi under a VPN yields wifi and vpn.
 */
package local;

import android.net.NetworkCapabilities;

import java.util.ArrayList;

/** Describes the active network's transports as the list sent to the app ("none" when offline). */
public final class Connectivity {
    public static Object describe(NetworkCapabilities capabilities) {
        ArrayList<String> types = new ArrayList<>();
        if (capabilities != null) {
            // Parallel arrays: names[i] labels transports[i], so both must keep the same order and
            // length.
            int[] transports = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET,
                NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_BLUETOOTH};
            String[] names = {"wifi", "mobile", "ethernet", "vpn", "bluetooth"};
            for (int i = 0; i < transports.length; i++) {
                if (capabilities.hasTransport(transports[i])) {
                    types.add(names[i]);
                }
            }
            // Internet access over none of the listed transports is reported as other.
            if (types.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("other");
            }
        }
        // Null capabilities, or no transport and no internet, give none, so the list is never
        // empty.
        if (types.isEmpty()) {
            types.add("none");
        }
        return types;
    }
}
