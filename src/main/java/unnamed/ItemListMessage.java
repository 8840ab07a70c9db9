/*
 * Holds a protobuf-style message with one repeated field of Item entries (field 1) plus any
 * unknown fields. Messages come either from a stream, through PARSER and the stream constructor,
 * or from Builder, whose buildPartial hands its list to the new message. Serialized size and
 * initialization state are memoized per instance. A list becomes unmodifiable once a message holds
 * it, so a Builder copies it before adding more.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemListMessage extends ProtoMessage implements BaseMessage {

    public static ProtoParser<ItemListMessage> PARSER = new AbstractProtoParser<ItemListMessage>() {
        @Override
        public ItemListMessage parsePartialFrom(ExtensionRegistry input, ParseContext parseContext) {
            return new ItemListMessage(input, parseContext);
        }
    };

    /**
     * Shared empty instance made with the no-init constructor; mergeFrom recognises it by identity
     * as having nothing to merge.
     */
    private static final ItemListMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ItemListMessage(true);
        // Needed because the no-init constructor leaves items null.
        DEFAULT_INSTANCE.initFields();
    }

    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        items = Collections.emptyList();
    }

    /**
     * -1 means not yet computed; the first isInitialized call caches 1.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; the first getSerializedSize call stores the result.
     */
    private int memoizedSerializedSize = -1;

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(ItemListMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public int getSerializedSize() {
        // A cached size is returned as is, so the list is not walked again on later calls.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += MessageVisitor.computeMessageSize(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public ProtoParser<ItemListMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public void writeTo(MessageVisitor output) {
        // Called only to fill memoizedSerializedSize before anything is written; its result is
        // discarded.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        output.writeRawBytes(unknownFields);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields to check, so the first call caches 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    // repeated items, field 1
    private List<Item> items;
    public int getItemsCount() {
        return items.size();
    }
    public List<Item> getItemsList() {
        return items;
    }

    // unknown field set
    private final UnknownFieldSet unknownFields;

    /**
     * Takes unknown fields from the builder; buildPartial assigns items afterwards.
     */
    private ItemListMessage(ProtoMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for DEFAULT_INSTANCE; items stays null until initFields runs.
     */
    private ItemListMessage(boolean noInit) { this.unknownFields = UnknownFieldSet.EMPTY; }

    private ItemListMessage(ExtensionRegistry input, ParseContext parseContext) {
        initFields();
        // Bit 0 records whether items has been replaced by a fresh ArrayList, so the shared empty
        // list from initFields is never added to.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        // Unknown tags are copied into unknownFieldsBuilder through this visitor.
        MessageVisitor output = MessageVisitor.newInstance(unknownFieldsBuilder, 1);
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // A false result from parseUnknownField also stops reading.
                        if (!parseUnknownField(input, output, parseContext, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) | 2); each
                    // occurrence appends one Item.
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(input.readMessage(Item.PARSER, parseContext));
                        break;
                    }
                }
            }
        } catch (InvalidArgumentStatus e) {
            // Attaches the partly parsed message so a caller such as Builder.mergeFrom can still
            // recover what was read.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            // Other I/O errors are wrapped in InvalidArgumentStatus in the same way.
            throw sneakyThrow(new InvalidArgumentStatus(
                    e.getMessage()).setUnfinishedMessage(this));
        } finally {
            // Runs on both success and failure, so even a partial message gets a read-only list
            // and its unknown fields.
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
            }
            try {
                output.flush();
            } catch (Exception e) {
                // an IOException from flushing is ignored
                if (!(e instanceof IOException)) {
                    throw e;
                }
            } finally {
                unknownFields = unknownFieldsBuilder.build();
            }
            makeExtensionsImmutable();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accumulates items and unknown fields. Its list may be shared with a message until
     * ensureItemsIsMutable copies it.
     */
    public static final class Builder extends ProtoMessage.Builder<ItemListMessage, Builder> implements BaseMessage {

        // repeated items, field 1
        private List<Item> items = Collections.emptyList();
        /**
         * With bit 0 clear, items may be the shared empty list or another message's unmodifiable
         * list, so it is copied into an owned ArrayList first.
         */
        private void ensureItemsIsMutable() {
            if (!((bitField0 & 0x00000001) == 0x00000001)) {
                items = new ArrayList<Item>(items);
                bitField0 |= 0x00000001;
            }
        }

        private int bitField0;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        @Override
        public ItemListMessage build() {
            ItemListMessage result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractProtoMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        public ItemListMessage buildPartial() {
            ItemListMessage result = new ItemListMessage(this);
            // Freezes the owned list and clears bit 0, so the message and the builder share it and
            // a later add in this builder copies first.
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
                bitField0 = (bitField0 & ~0x00000001);
            }
            result.items = items;
            return result;
        }

        @Override
        public Builder clone() { return create().mergeFrom(buildPartial()); }

        @Override
        public Builder mergeFrom(ExtensionRegistry input, ParseContext parseContext)
                throws InvalidArgumentStatus {
            // On a parse error, the unfinished message is still merged in the finally block before
            // the exception propagates.
            ItemListMessage parsedMessage = null;
            try {
                parsedMessage = ItemListMessage.PARSER.parsePartialFrom(input, parseContext);
            } catch (Exception e) {
                if (e instanceof InvalidArgumentStatus) {
                    parsedMessage = (ItemListMessage) ((InvalidArgumentStatus) e).getUnfinishedMessage();
                }
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Builder mergeFrom(ItemListMessage other) {
            if (other == ItemListMessage.getDefaultInstance()) return this;

            if (!other.items.isEmpty()) {
                // For example, an empty builder merging a message with 3 items adopts that list
                // without copying, while a builder holding 2 items copies its list and appends,
                // ending with 5.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0 = (bitField0 & ~0x00000001);
                } else {
                    ensureItemsIsMutable();
                    items.addAll(other.items);
                }
            }
            this.mergeUnknownFields(other.unknownFields);

            return this;
        }

        /**
         * Empty hook that the constructor calls.
         */
        private void maybeForceBuilderInitialization() { }
    }
}
