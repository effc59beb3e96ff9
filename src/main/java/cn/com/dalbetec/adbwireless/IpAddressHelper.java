package cn.com.dalbetec.adbwireless;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Utility class to retrieve an ip address
 */
public class IpAddressHelper {
    /**
     * Returns the local ip address
     * @param useIpv4 True for the first IPv4 address, false for the first IPv6 address
     * @return The address or an empty string if none was found
     */
    public static String getLocalIpAddress(boolean useIpv4) {
    	try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						// Only IPv6 hex digits change case here. The first match in interface
						// enumeration order is returned.
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIpv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim<0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception e) { } // exceptions are ignored
    	// Reached when nothing matches or anything throws, so callers then build "adb connect "
    	// with no host.
    	return "";
    }
}
