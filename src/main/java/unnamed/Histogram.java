/*
 * Counts values into named buckets whose lower and upper bounds come from a builder, and reports
 * each bucket's count and its share of all added values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a histogram.
 */
public final class Histogram {

  private final String[] bucketNames;
  private final double[] lowerBounds;
  private final double[] upperBounds;
  private final int[] counts;

  /**
   * Counts every added value, including ones that fall in no bucket.
   */
  private int total;

  Histogram(HistogramBuilder builder) {
    int numBuckets = builder.upperBounds.size();
    bucketNames = builder.bucketNames.toArray(new String[numBuckets]);
    upperBounds = toDoubleArray(builder.upperBounds);
    lowerBounds = toDoubleArray(builder.lowerBounds);
    counts = new int[numBuckets];
    total = 0;
  }

  /** Adds a value to the histogram. */
  public final void addValue(double value) {
    total++;

    // A value goes into each bucket whose half-open range [lower, upper) holds it, and the loop
    // stops at the first bucket whose lower bound is above the value, so lower bounds must ascend.
    // Example: with [0,10) and [10,20), value 5 counts in the first bucket and stops at the
    // second; 25 counts in neither.
    for (int i = 0; i < lowerBounds.length; i++) {
      if (lowerBounds[i] <= value && value < upperBounds[i]) {
        counts[i]++;
      }
      if (value < lowerBounds[i]) {
        break;
      }
    }
  }

  /** Returns the list of buckets in the histogram. */
  public final List<HistogramBucket> getBuckets() {
    List<HistogramBucket> buckets = new ArrayList<>(bucketNames.length);
    for (int i = 0; i < bucketNames.length; i++) {
      // The share is count divided by total as a double; with no values added it is 0/0, which
      // gives NaN.
      buckets.add(
          new HistogramBucket(
              bucketNames[i],
              lowerBounds[i],
              upperBounds[i],
              counts[i] / (double)total,
              counts[i]));
    }
    return buckets;
  }

  private static double[] toDoubleArray(List<Double> in) {
    double[] out = new double[in.size()];
    for (int i = 0; i < out.length; ++i) {
      out[i] = in.get(i);
    }
    return out;
  }
}
