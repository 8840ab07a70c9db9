package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sample bytes live in fixed-size allocations chained as nodes; per-sample metadata lives in
 * infoQueue. All positions are absolute byte counts since the queue started.
 */
public class SampleQueue implements s75 {
    public interface UpstreamFormatChangeListener {
        void onUpstreamFormatChanged(se1 format);
    }

    /**
     * A node covers [startPosition, endPosition) and has no allocation until initialize.
     */
    private static final class AllocationNode {
        public final long startPosition;
        public final long endPosition;
        public boolean wasInitialized;
        public y8 allocation;
        public AllocationNode next;

        public AllocationNode(long startPosition, int allocationLength) {
            this.startPosition = startPosition;
            this.endPosition = startPosition + allocationLength;
        }

        /**
         * Drops the allocation and the link so a released node holds nothing.
         */
        public AllocationNode detachNext() {
            allocation = null;
            AllocationNode next = this.next;
            this.next = null;
            return next;
        }

        public void initialize(y8 allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
            wasInitialized = true;
        }

        public int translateOffset(long absolutePosition) {
            // Maps an absolute position into the allocation's array. Example: start 65536,
            // position 65600, allocation.b 0 gives index 64.
            return (int) (absolutePosition - startPosition) + allocation.b;
        }
    }

    private final z8 allocator;
    private final int allocationLength;

    private final SampleInfoQueue infoQueue;
    private final SampleInfoQueue.SampleInfoHolder infoHolder;
    private final ParsableBytes scratch;

    private AllocationNode firstAllocationNode;
    private AllocationNode readAllocationNode;
    private AllocationNode writeAllocationNode;

    private long totalBytesWritten;

    private se1 lastUnadjustedFormat;
    private boolean pendingFormatAdjustment;

    private long sampleOffsetUs;

    private UpstreamFormatChangeListener formatChangeListener;
    private boolean pendingSplice;
    private se1 downstreamFormat;

    public SampleQueue(z8 allocator) {
        this.allocator = allocator;
        allocationLength = allocator.e();

        infoQueue = new SampleInfoQueue();
        infoHolder = new SampleInfoQueue.SampleInfoHolder();
        scratch = new ParsableBytes(32);

        // first, read and write nodes start together. Order stays first <= read <= write.
        firstAllocationNode = new AllocationNode(0, allocationLength);
        readAllocationNode = firstAllocationNode;
        writeAllocationNode = firstAllocationNode;
    }

    private void readToBuffer(long absolutePosition, ByteBuffer buffer, int length) {
        discardReadNodesTo(absolutePosition);
        int remaining = length;
        while (remaining > 0) {
            // Copies may span nodes. Example: position 950, node end 1000, length 100 copies 50
            // bytes, then 50 from the next node.
            int toCopy = Math.min(remaining, (int) (readAllocationNode.endPosition - absolutePosition));

            buffer.put(readAllocationNode.allocation.a, readAllocationNode.translateOffset(absolutePosition), toCopy);
            remaining -= toCopy;
            absolutePosition += toCopy;
            // Moves on only at the exact end, so the next pass reads from the following node.
            if (absolutePosition == readAllocationNode.endPosition) {
                readAllocationNode = readAllocationNode.next;
            }
        }
    }

    private void readToByteArray(long absolutePosition, byte[] target, int targetLength) {
        discardReadNodesTo(absolutePosition);
        int remaining = targetLength;
        while (remaining > 0) {
            int toCopy = Math.min(remaining, (int) (readAllocationNode.endPosition - absolutePosition));

            System.arraycopy(readAllocationNode.allocation.a, readAllocationNode.translateOffset(absolutePosition), target, targetLength - remaining, toCopy);
            remaining -= toCopy;
            absolutePosition += toCopy;
            if (absolutePosition == readAllocationNode.endPosition) {
                readAllocationNode = readAllocationNode.next;
            }
        }
    }

    private void readEncryptionData(rm0 buffer, SampleInfoQueue.SampleInfoHolder extrasHolder) {
        long offset = extrasHolder.offset;

        scratch.reset(1);
        readToByteArray(offset, scratch.data, 1);
        offset++;
        byte signalByte = scratch.data[0];
        // The top bit of the signal byte flags subsample encryption; the low 7 bits give the IV
        // size. Example: 0x88 means subsamples with an 8-byte IV.
        boolean subsampleEncryption = (signalByte & 0x80) != 0;
        int ivSize = signalByte & 127;

        fh0 cryptoInfo = buffer.b;
        if (cryptoInfo.a == null) {
            // The 16-byte IV array is created once and reused; ivSize must not exceed its length.
            cryptoInfo.a = new byte[16];
        }
        readToByteArray(offset, cryptoInfo.a, ivSize);
        offset += ivSize;

        int subsampleCount;
        if (subsampleEncryption) {
            scratch.reset(2);
            readToByteArray(offset, scratch.data, 2);
            offset += 2;
            subsampleCount = scratch.readUnsignedShort();
        } else {
            subsampleCount = 1;
        }

        int[] clearDataSizes = cryptoInfo.b;
        // Existing arrays are reused when long enough, so they may be longer than subsampleCount.
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }
        int[] encryptedDataSizes = cryptoInfo.c;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }

        if (subsampleEncryption) {
            // Each entry is 6 bytes: a 2-byte clear size and a 4-byte encrypted size. Example: 3
            // subsamples means 18 bytes.
            int subsampleDataLength = 6 * subsampleCount;
            scratch.reset(subsampleDataLength);
            readToByteArray(offset, scratch.data, subsampleDataLength);
            offset += subsampleDataLength;
            scratch.setPosition(0);
            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = scratch.readUnsignedShort();
                encryptedDataSizes[i] = scratch.readInt();
            }
        } else {
            clearDataSizes[0] = 0;
            // Without subsamples, everything after the header is encrypted. Example: size 100 with
            // a 1 + 8 byte header leaves 91.
            encryptedDataSizes[0] = extrasHolder.size - (int) (offset - extrasHolder.offset);
        }

        s75.a metadata = extrasHolder.cryptoData;
        buffer.b.b(subsampleCount, clearDataSizes, encryptedDataSizes, metadata.b, cryptoInfo.a, metadata.a, metadata.c, metadata.d);
        // Moves the holder past the header so the payload read that follows starts at the sample
        // data.
        int bytesRead = (int) (offset - extrasHolder.offset);
        extrasHolder.offset += bytesRead;
        extrasHolder.size -= bytesRead;
    }

    private void discardReadNodesTo(long absolutePosition) {
        // Only moves forward; rewind is the only way back.
        while (absolutePosition >= readAllocationNode.endPosition) {
            readAllocationNode = readAllocationNode.next;
        }
    }

    private void releaseNodes(AllocationNode fromNode) {
        if (!fromNode.wasInitialized) {
            return;
        }

        // Counts full nodes from fromNode up to the write node, plus the write node if it holds an
        // allocation. Example: length 1000, from 0, initialized write node at 3000 gives 4.
        int allocationCount = (writeAllocationNode.wasInitialized ? 1 : 0) + (int) (writeAllocationNode.startPosition - fromNode.startPosition) / allocationLength;
        y8[] allocations = new y8[allocationCount];

        AllocationNode currentNode = fromNode;
        for (int i = 0; i < allocations.length; i++) {
            allocations[i] = currentNode.allocation;
            currentNode = currentNode.detachNext();
        }

        allocator.d(allocations);
    }

    private void discardDownstreamTo(long absolutePosition) {
        // -1 means there is nothing to discard.
        if (absolutePosition == -1) {
            return;
        }

        // Frees only nodes lying wholly before the position; a partly consumed node is kept.
        while (absolutePosition >= firstAllocationNode.endPosition) {
            allocator.b(firstAllocationNode.allocation);
            firstAllocationNode = firstAllocationNode.detachNext();
        }
        // Keeps the read node from pointing at a freed node.
        if (readAllocationNode.startPosition < firstAllocationNode.startPosition) {
            readAllocationNode = firstAllocationNode;
        }
    }

    private static se1 applyOffset(se1 format, long sampleOffsetUs) {
        if (format == null) {
            return null;
        } else {
            if (sampleOffsetUs == 0) {
                return format;
            } else if (format.m == Long.MAX_VALUE) {
                return format;
            }
            return format.n(format.m + sampleOffsetUs);
        }
    }

    private void advanceWritePosition(int bytes) {
        totalBytesWritten += bytes;
        // Advances only on an exact fill. preAllocate caps each write to the current node, so a
        // write never crosses a boundary.
        if (totalBytesWritten == writeAllocationNode.endPosition) {
            writeAllocationNode = writeAllocationNode.next;
        }
    }

    private int preAllocate(int length) {
        if (!writeAllocationNode.wasInitialized) {
            // Grabs an allocation lazily and appends an empty node, so a next node always exists
            // when this one fills.
            writeAllocationNode.initialize(allocator.a(), new AllocationNode(writeAllocationNode.endPosition, allocationLength));
        }
        // Returns at most the room left in the current node; callers loop or accept a short write.
        return Math.min(length, (int) (writeAllocationNode.endPosition - totalBytesWritten));
    }

    public void reset() {
        resetInternal(false);
    }

    public void resetInternal(boolean resetUpstreamFormat) {
        infoQueue.reset(resetUpstreamFormat);
        // Releases the nodes before the list is replaced; afterwards nothing points at them.
        releaseNodes(firstAllocationNode);
        firstAllocationNode = new AllocationNode(0, allocationLength);
        readAllocationNode = firstAllocationNode;
        writeAllocationNode = firstAllocationNode;
        totalBytesWritten = 0;
        allocator.c();
    }

    public void rewind() {
        infoQueue.rewind();
        // Frees nothing, so everything from the first node can be read again.
        readAllocationNode = firstAllocationNode;
    }

    public boolean isReadyAt(int index) {
        return infoQueue.isReadyAt(index);
    }

    public void setSampleOffsetUs(long sampleOffsetUs) {
        if (this.sampleOffsetUs != sampleOffsetUs) {
            this.sampleOffsetUs = sampleOffsetUs;
            // Set only on a real change. The next commit reapplies the offset to the last upstream
            // format.
            pendingFormatAdjustment = true;
        }
    }

    public void setFormatChangeListener(UpstreamFormatChangeListener listener) {
        formatChangeListener = listener;
    }

    public void discardUpstreamSamples(int discardFromIndex) {
        infoQueue.discardUpstreamSamples(discardFromIndex);
    }

    public void markPendingSplice() {
        pendingSplice = true;
    }

    @Override
    public void a(ParsableBytes data, int length) {
        while (length > 0) {
            int thisAppendLength = preAllocate(length);
            data.readBytes(writeAllocationNode.allocation.a, writeAllocationNode.translateOffset(totalBytesWritten), thisAppendLength);
            length -= thisAppendLength;
            advanceWritePosition(thisAppendLength);
        }
    }

    @Override
    public void b(long timeUs, int flags, int size, int offset, s75.a cryptoData) {
        if (pendingFormatAdjustment) {
            // Reapplies the format before committing, so this sample sees the new offset.
            d(lastUnadjustedFormat);
        }
        long adjustedTimeUs = timeUs + sampleOffsetUs;
        if (pendingSplice) {
            // a splice can only start on a sample with flag bit 1 set
            if ((flags & 1) == 0 || !infoQueue.attemptSplice(adjustedTimeUs)) {
                // The sample is not committed and pendingSplice stays set for the next one.
                return;
            }
            pendingSplice = false;
        }
        // Metadata arrives after the bytes; the sample ends offset bytes before the write
        // position. Example: 5000 written, size 300, offset 0 gives a start of 4700.
        long absoluteOffset = totalBytesWritten - size - offset;
        infoQueue.commitSample(adjustedTimeUs, flags, absoluteOffset, size, cryptoData);
    }

    @Override
    public int c(u51 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int bytesAppended = preAllocate(length);
        // May read fewer than length bytes, because only the room left in the current node is
        // offered.
        int bytesRead = input.read(writeAllocationNode.allocation.a, writeAllocationNode.translateOffset(totalBytesWritten), bytesAppended);
        // -1 marks the end of the input
        if (bytesRead == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        advanceWritePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public void d(se1 format) {
        se1 adjustedFormat = applyOffset(format, sampleOffsetUs);
        boolean formatChanged = infoQueue.setUpstreamFormat(adjustedFormat);
        lastUnadjustedFormat = format;
        pendingFormatAdjustment = false;
        if (formatChangeListener != null && formatChanged) {
            formatChangeListener.onUpstreamFormatChanged(adjustedFormat);
        }
    }

    public int advanceTo(long timeUs, boolean keyframe, boolean allowTimeBeyondBuffer) {
        return infoQueue.advanceTo(timeUs, keyframe, allowTimeBeyondBuffer);
    }

    public int getFirstIndex() {
        return infoQueue.getFirstIndex();
    }

    public void discardTo(long timeUs, boolean toKeyframe, boolean stopAtReadPosition) {
        discardDownstreamTo(infoQueue.discardTo(timeUs, toKeyframe, stopAtReadPosition));
    }

    public void discardToEnd() {
        discardDownstreamTo(infoQueue.discardToEnd());
    }

    public void discardToRead() {
        discardDownstreamTo(infoQueue.discardToRead());
    }

    public void discardFrom(int discardCount) {
        totalBytesWritten = infoQueue.discardFrom(discardCount);
        // Write position rewinds to the end of the kept samples. At 0 or at the first node's
        // start, everything is released and the queue restarts there.
        if (totalBytesWritten == 0 || totalBytesWritten == firstAllocationNode.startPosition) {
            releaseNodes(firstAllocationNode);
            firstAllocationNode = new AllocationNode(totalBytesWritten, allocationLength);
            readAllocationNode = firstAllocationNode;
            writeAllocationNode = firstAllocationNode;
        } else {
            AllocationNode lastNodeToKeep = firstAllocationNode;
            // Finds the node containing the new write position, its end included.
            while (totalBytesWritten > lastNodeToKeep.endPosition) {
                lastNodeToKeep = lastNodeToKeep.next;
            }
            AllocationNode firstNodeToDiscard = lastNodeToKeep.next;
            releaseNodes(firstNodeToDiscard);
            // The discarded tail is replaced by one empty node starting at the boundary.
            lastNodeToKeep.next = new AllocationNode(lastNodeToKeep.endPosition, allocationLength);
            // At an exact boundary, writing continues in the new node.
            writeAllocationNode = totalBytesWritten == lastNodeToKeep.endPosition ? lastNodeToKeep.next : lastNodeToKeep;
            // A read node inside the discarded tail moves to the new node.
            if (readAllocationNode == firstNodeToDiscard) {
                readAllocationNode = lastNodeToKeep.next;
            }
        }
    }

    public int getWriteIndex() {
        return infoQueue.getWriteIndex();
    }

    public long getLargestQueuedTimestampUs() {
        return infoQueue.getLargestQueuedTimestampUs();
    }

    public long getFirstTimestampUs() {
        return infoQueue.getFirstTimestampUs();
    }

    public int getReadIndex() {
        return infoQueue.getReadIndex();
    }

    public se1 getUpstreamFormat() {
        return infoQueue.getUpstreamFormat();
    }

    public int getUpstreamSourceId() {
        return infoQueue.getUpstreamSourceId();
    }

    public boolean isLastSampleQueued() {
        return infoQueue.isLastSampleQueued();
    }

    public boolean hasPendingFormat() {
        return infoQueue.hasPendingFormat();
    }

    public int getFirstIndexToRead() {
        return infoQueue.getFirstIndexToRead();
    }

    public int readData(ValueHolder2 formatHolder, rm0 buffer, boolean formatRequired, boolean loadOnlyStream, long decodeOnlyUntilUs) {
        int result = infoQueue.read(formatHolder, buffer, formatRequired, loadOnlyStream, downstreamFormat, infoHolder);
        switch (result) {
            // nothing read
            case -3:
                return -3;
            // format read
            case -5:
                downstreamFormat = formatHolder.value;
                return -5;
            // buffer read
            case -4:
                if (!buffer.j()) {
                    if (buffer.d < decodeOnlyUntilUs) {
                        buffer.e(Integer.MIN_VALUE);
                    }
                    if (!buffer.v()) {
                        if (buffer.u()) {
                            // The encryption header is read first because it moves infoHolder's
                            // offset and size to the payload.
                            readEncryptionData(buffer, infoHolder);
                        }
                        buffer.s(infoHolder.size);
                        readToBuffer(infoHolder.offset, buffer.c, infoHolder.size);
                    }
                }
                return -4;
            default:
                // infoQueue returned a code other than the three handled here.
                throw new IllegalStateException();
        }
    }
}
