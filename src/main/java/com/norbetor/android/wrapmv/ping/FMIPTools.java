/*
 * Checks whether a string is an IPv4 or IPv6 address literal by a full regex match; null returns
 * false before any matching.
 */
package com.norbetor.android.wrapmv.ping;

import java.util.regex.Pattern;

/**
 * IP地址格式判断
 */
final class FMIPTools {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /** 完整形式或"::"压缩形式，可带%网卡后缀 */
    private static final Pattern IPV6 = Pattern.compile(
            "^(([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4})*)?)::(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4})*)?))(%\\w+)?$");

    private FMIPTools() {
    }

    static boolean isIPv4Address(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    static boolean isIPv6Address(String address) {
        // For example, ::1 and fe80::1%wlan0 both match.
        return address != null && IPV6.matcher(address).matches();
    }
}
