/*
 * Wraps an input stream and forwards each call while recording timing and byte counts into a
 * NetworkMetrics. The first read or skip sets a start time when the metrics had none. Reaching the
 * end of a read, or calling close, stamps an end time and finishes the metrics. An IOException
 * from any tracked call stamps the end time, logs the metrics through MetricsUtil and is rethrown.
 * startTime, endTime and bytesRead use -1 to mean unset.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class PerfInputStream extends InputStream {
    private final InputStream stream;
    private final NetworkMetrics metrics;
    private final Clock timer;
    private long startTime;
    private long endTime;
    private long bytesRead;

    public PerfInputStream(InputStream stream, NetworkMetrics networkMetrics, Clock timer) {
        this.bytesRead = -1L;
        this.endTime = -1L;
        this.timer = timer;
        this.stream = stream;
        this.metrics = networkMetrics;
        // Starts from any response start time already recorded on the metrics; -1 there lets the
        // first read set it.
        this.startTime = networkMetrics.getResponseStartTime();
    }

    @Override
    public int available() throws IOException {
        try {
            return this.stream.available();
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    /**
     * endTime is kept if end of stream already set it. Bytes and start time are written only when
     * known, and finish runs here even if a read already called it.
     */
    @Override
    public void close() throws IOException {
        long timeStampMicros = this.timer.getMicros();
        if (this.endTime == -1L) {
            this.endTime = timeStampMicros;
        }

        try {
            this.stream.close();
            if (this.bytesRead != -1L) {
                this.metrics.setResponseBytes(this.bytesRead);
            }

            if (this.startTime != -1L) {
                this.metrics.setResponseStartTime(this.startTime);
            }

            this.metrics.setResponseEndTime(this.endTime);
            this.metrics.finish();
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    @Override
    public void mark(int readlimit) {
        // mark and markSupported pass straight through without any metric handling.
        this.stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            int result = this.stream.read();
            long timeStampMicros = this.timer.getMicros();
            if (this.startTime == -1L) {
                this.startTime = timeStampMicros;
            }

            if (result == -1 && this.endTime == -1L) {
                this.endTime = timeStampMicros;
                this.metrics.setResponseEndTime(this.endTime);
                this.metrics.finish();
            } else if (result != -1) {
                // Replaces the -1 sentinel with 0 before counting, so the first byte gives 1
                // rather than 0.
                this.bytesRead = (this.bytesRead == -1L ? 0L : this.bytesRead) + 1L;
                this.metrics.setResponseBytes(this.bytesRead);
            }

            return result;
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    @Override
    public void reset() throws IOException {
        try {
            // Counters are not rewound, so bytes read again after reset are counted again.
            this.stream.reset();
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            long result = this.stream.skip(byteCount);
            long timeStampMicros = this.timer.getMicros();
            if (this.startTime == -1L) {
                this.startTime = timeStampMicros;
            }

            if (result == -1L && this.endTime == -1L) {
                this.endTime = timeStampMicros;
                this.metrics.setResponseEndTime(this.endTime);
            } else {
                // Skipped bytes count as read; for example, skipping 100 after 50 read gives 150.
                // Unlike the read methods, this path never calls finish.
                this.bytesRead = (this.bytesRead == -1L ? 0L : this.bytesRead) + result;
                this.metrics.setResponseBytes(this.bytesRead);
            }

            return result;
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            int result = this.stream.read(buffer, byteOffset, byteCount);
            long timeStampMicros = this.timer.getMicros();
            if (this.startTime == -1L) {
                this.startTime = timeStampMicros;
            }

            if (result == -1 && this.endTime == -1L) {
                this.endTime = timeStampMicros;
                this.metrics.setResponseEndTime(this.endTime);
                this.metrics.finish();
            } else if (result != -1) {
                // Counts accumulate across calls; for example, reads of 4096 and then 1000 give
                // 5096, and the following -1 stamps the end once.
                this.bytesRead = (this.bytesRead == -1L ? 0L : this.bytesRead) + (long) result;
                this.metrics.setResponseBytes(this.bytesRead);
            }

            return result;
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            int result = this.stream.read(buffer);
            long timeStampMicros = this.timer.getMicros();
            if (this.startTime == -1L) {
                this.startTime = timeStampMicros;
            }

            // The endTime check makes sure only the first end-of-stream sets the end time and
            // calls finish.
            if (result == -1 && this.endTime == -1L) {
                this.endTime = timeStampMicros;
                this.metrics.setResponseEndTime(timeStampMicros);
                this.metrics.finish();
            } else if (result != -1) {
                this.bytesRead = (this.bytesRead == -1L ? 0L : this.bytesRead) + (long) result;
                this.metrics.setResponseBytes(this.bytesRead);
            }

            return result;
        } catch (IOException e) {
            this.metrics.setResponseEndTime(this.timer.getMicros());
            MetricsUtil.logError(this.metrics);
            throw e;
        }
    }
}
