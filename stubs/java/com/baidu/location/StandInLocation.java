// Stand-in for the Baidu location SDK (not served by any registry): where the "device" is.
// The position comes from the system property steward.location = "latitude,longitude,address".
// Unset (or unreadable), the fixed point is 31.230416,121.473701 "上海市黄浦区人民大道200号".
package com.baidu.location;

public final class StandInLocation {
    public static final double DEFAULT_LATITUDE = 31.230416;
    public static final double DEFAULT_LONGITUDE = 121.473701;
    public static final String DEFAULT_ADDRESS = "上海市黄浦区人民大道200号";

    private StandInLocation() {
    }

    /** {latitude, longitude} of the setting, or the fixed point. */
    public static double[] point() {
        String[] parts = parts();
        if (parts != null) {
            try {
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (NumberFormatException ignored) {
            }
        }
        return new double[]{DEFAULT_LATITUDE, DEFAULT_LONGITUDE};
    }

    /** The address of the setting, or the fixed address. */
    public static String address() {
        String[] parts = parts();
        if (parts != null && parts.length > 2 && parts[2].trim().length() > 0) {
            return parts[2].trim();
        }
        return DEFAULT_ADDRESS;
    }

    private static String[] parts() {
        String value = System.getProperty("steward.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",", 3);
        if (parts.length < 2) {
            return null;
        }
        try {
            Double.parseDouble(parts[0].trim());
            Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return parts;
    }
}
