package unnamed;

/**
 * Geohash encoding of a latitude/longitude pair (base 32 cells, as KEvent sends in "lid").
 */
public final class GeoHasher {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private final String hash;

    private GeoHasher(String hash) {
        this.hash = hash;
    }

    /**
     * Encodes the point with the given number of characters: each character halves the
     * longitude and latitude ranges five times in turn, longitude first.
     */
    public static GeoHasher encode(double latitude, double longitude, int precision) {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("Point out of range: " + latitude + "," + longitude);
        }
        double[] lat = {-90.0, 90.0};
        double[] lon = {-180.0, 180.0};
        StringBuilder out = new StringBuilder(precision);
        boolean evenBit = true;
        int bit = 0;
        int ch = 0;
        while (out.length() < precision) {
            double[] range = evenBit ? lon : lat;
            double value = evenBit ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            evenBit = !evenBit;
            if (++bit == 5) {
                out.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return new GeoHasher(out.toString());
    }

    public String asString() {
        return hash;
    }

    @Override
    public String toString() {
        return hash;
    }
}
