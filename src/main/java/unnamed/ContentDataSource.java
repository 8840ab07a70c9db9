/*
 * Reads bytes from a content Uri through a read-only asset file descriptor, starting at the
 * request position and bounded by a byte count. open resolves the descriptor, skips to the
 * position, works out how many bytes remain and returns that count. read pulls chunks while
 * lowering the count, and close releases the stream and the descriptor. The opened flag ties the
 * base class's onOpening, onOpened, onBytesRead and onClosed notifications together, so onClosed
 * fires only after a successful open.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ContentDataSource extends AbstractSource {
    /**
     * Set by open and nulled by close; the stream reads from this descriptor's file descriptor.
     */
    private AssetFileDescriptor assetFd;
    /**
     * Bytes still allowed by the request; -1 means unbounded and 0 means the end has been reached.
     */
    private long bytesRemaining;
    private FileInputStream inputStream;
    /**
     * True only between a successful open and the next close, so onClosed is reported once per
     * open.
     */
    private boolean opened;
    private final ContentResolver resolver;

    public static class ContentDataSourceException extends IOException {
        public ContentDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private Uri uri;

    public ContentDataSource(Context context) {
        super(false);
        this.resolver = context.getContentResolver();
    }

    @Override
    public void close() throws ContentDataSourceException {
        this.uri = null;
        try {
            FileInputStream fileInputStream = this.inputStream;
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
            throw new ContentDataSourceException(e);
        } finally {
            this.inputStream = null;
            try {
                AssetFileDescriptor assetFileDescriptor = this.assetFd;
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                throw new ContentDataSourceException(e);
            } finally {
                this.assetFd = null;
                if (this.opened) {
                    this.opened = false;
                    onClosed();
                }
            }
        }
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public long open(DataRequest dataRequest) throws ContentDataSourceException {
        try {
            Uri uri = dataRequest.uri;
            this.uri = uri;
            onOpening(dataRequest);
            // A null descriptor falls through to a FileNotFoundException, which, like every
            // IOException in open, is rethrown wrapped in ContentDataSourceException.
            AssetFileDescriptor openAssetFileDescriptor = this.resolver.openAssetFileDescriptor(uri, "r");
            this.assetFd = openAssetFileDescriptor;
            if (openAssetFileDescriptor != null) {
                FileInputStream autoCloseInputStream = new FileInputStream(assetFd.getFileDescriptor());
                this.inputStream = autoCloseInputStream;
                long startOffset = openAssetFileDescriptor.getStartOffset();
                // The descriptor may cover a region that starts at startOffset inside a larger
                // file, so the skip covers offset plus position and the offset is then subtracted
                // back. For example, startOffset 100 and position 50 skip 150 and yield 50. A
                // shorter skip throws EOFException.
                long skip = autoCloseInputStream.skip(dataRequest.position + startOffset) - startOffset;
                if (skip == dataRequest.position) {
                    long requestedLength = dataRequest.length;
                    if (requestedLength != -1) {
                        this.bytesRemaining = requestedLength;
                    } else {
                        long length = openAssetFileDescriptor.getLength();
                        if (length == -1) {
                            FileChannel channel = this.inputStream.getChannel();
                            long size = channel.size();
                            // When the descriptor length is unknown, the channel size minus its
                            // current position is used; a zero size is treated as unknown and
                            // stored as -1.
                            this.bytesRemaining = size == 0 ? -1L : size - channel.position();
                        } else {
                            this.bytesRemaining = length - skip;
                        }
                    }
                    this.opened = true;
                    onOpened(dataRequest);
                    return this.bytesRemaining;
                }
                throw new EOFException();
            }
            throw new FileNotFoundException("Could not open file descriptor for: " + this.uri);
        } catch (IOException e) {
            throw new ContentDataSourceException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws ContentDataSourceException {
        // A zero-length read returns 0 before the end check, so it never reports -1.
        if (length == 0) {
            return 0;
        }
        long remaining = this.bytesRemaining;
        if (remaining == 0) {
            return -1;
        }
        if (remaining != -1) {
            // Clamps the read to the remaining count; with 10 bytes remaining and a request for
            // 4096, only 10 are asked for.
            length = (int) Math.min(remaining, length);
        }
        int read;
        try {
            read = this.inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new ContentDataSourceException(e);
        }
        if (read != -1) {
            long remainingNow = this.bytesRemaining;
            if (remainingNow != -1) {
                this.bytesRemaining = remainingNow - read;
            }
            onBytesRead(read);
            return read;
        } else if (this.bytesRemaining == -1) {
            return -1;
        } else {
            // Hitting end of stream while a bounded count is still pending means the content was
            // shorter than the count, so a wrapped EOFException is thrown.
            throw new ContentDataSourceException(new EOFException());
        }
    }
}
