/*
 * Defines the client search logging messages in protobuf nano form, together with int constants
 * for item, action and suggestion kinds. SearchClientLog wraps exactly one of SearchRealShowLog or
 * SearchActionLog, tracked by a case number equal to the chosen field's number. A real-show log
 * carries a session id and a list of SearchItem entries. An action log carries a session id, an
 * action kind and at most one SearchItem. Every message skips default values in writing and in
 * size computation with matching tests, and reads by looping over tags until end of input, merging
 * nested messages into any already present.
 */
package com.kuaishou.protobuf.search.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * Search Client Logging
 * </pre>
 */
public interface SearchClientLogProto {

    /**
     * One of search item types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchItemType {
        /**
         * These are the wire values of SearchItem field 1. SearchItem.mergeFrom keeps only the
         * values listed here and discards any other number it reads.
         */
        int UNKNOWN_SEARCH_ITEM = 0;
        int USER = 1;
        int TEXT_TAG = 2;
        int MMU_TAG = 3;
        int MUSIC = 4;
        int PHOTO = 5;
        int LIVE_STREAM = 6;
        int MUSIC_ARTIST = 7;
    }

    /**
     * One of search action types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchActionType {
        /**
         * The numbers are not in declaration order (CLICK_USER_MORE is 4, CLICK_USER_TAB is 5).
         * Only the numbers matter on the wire, so changing one changes how existing encoded logs
         * are read.
         */
        int UNKNOWN_SEARCH_ACTION = 0;
        int CLICK = 1;
        int FOLLOW = 2;
        int LIKE = 3;
        int CLICK_USER_TAB = 5;
        int CLICK_USER_MORE = 4;
        int CLICK_TAG_TAB = 7;
        int CLICK_TAG_MORE = 6;
        int CLICK_COMBO_TAB = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchSugItemType {
        int UNKOWN_SUG_ITEM = 0;
        int QUERY = 1;
        int BIGV = 2;
        int USER_FOLLOW = 3;
        int CONTACT = 4;
        int QQ_FRIEND = 5;
    }

    public static final class SearchItem extends
            MessageNano {
        /**
         * Shared zero-length array. SearchRealShowLog uses it as the default for its item list, so
         * it must stay empty.
         */
        private static volatile SearchItem[] _emptyArray;

        public static SearchItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * One of {@link SearchItemType}; field 1.
         */
        public int type;
        /**
         * Field 2.
         */
        public String stringId;

        public SearchItem() {
            clear();
        }

        public SearchItem clear() {
            type = SearchItemType.UNKNOWN_SEARCH_ITEM;
            stringId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // 0 is both the default and the UNKNOWN value, so it is never written and reads back
            // as unset.
            if (this.type != SearchItemType.UNKNOWN_SEARCH_ITEM) {
                output.writeInt32(1, this.type);
            }
            if (!this.stringId.equals("")) {
                output.writeString(2, this.stringId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != SearchItemType.UNKNOWN_SEARCH_ITEM) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.type);
            }
            if (!this.stringId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.stringId);
            }
            return size;
        }

        @Override
        public SearchItem mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // The varint is always consumed, which keeps the stream aligned. An
                        // out-of-range value is then discarded because the switch has no default.
                        // Example: reading 9 after an earlier 4 leaves type at 4.
                        int value = input.readInt32();
                        switch (value) {
                            case SearchItemType.UNKNOWN_SEARCH_ITEM:
                            case SearchItemType.USER:
                            case SearchItemType.TEXT_TAG:
                            case SearchItemType.MMU_TAG:
                            case SearchItemType.MUSIC:
                            case SearchItemType.PHOTO:
                            case SearchItemType.LIVE_STREAM:
                            case SearchItemType.MUSIC_ARTIST: {
                                this.type = value;
                                break;
                            }
                        }
                        break;
                    }
                    case 18: {
                        this.stringId = input.readString();
                        break;
                    }
                }
            }
        }

        public static SearchItem parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchItem(), data);
        }

        public static SearchItem parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SearchItem().mergeFrom(input);
        }
    }

    /**
     * <pre>
     * Search Client Logging Schema.
     * Only one of the log fields is set at a time.
     * </pre>
     */
    public static final class SearchClientLog extends
            MessageNano {
        /**
         * The field numbers double as logCase_ values, so getLogCase returns 1 or 2, or 0 when
         * neither log is set.
         */
        public static final int REAL_SHOW_LOG_FIELD_NUMBER = 1;
        public static final int ACTION_LOG_FIELD_NUMBER = 2;

        /**
         * Holds the one active nested message. Its runtime type is implied by logCase_ and cast to
         * match, so the two fields must always change together.
         */
        private Object log_;
        private int logCase_ = 0;
        private static volatile SearchClientLog[] _emptyArray;

        public int getLogCase() {
            return this.logCase_;
        }

        /**
         * Leaves cachedSize alone; clear() resets it after calling this.
         */
        public SearchClientLog clearLog() {
            this.logCase_ = 0;
            this.log_ = null;
            return this;
        }

        public static SearchClientLog[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchClientLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchClientLog() {
            clear();
        }

        public boolean hasRealShowLog() {
            return this.logCase_ == REAL_SHOW_LOG_FIELD_NUMBER;
        }

        /**
         * Returns null, not an empty message, when the other case or no case is set.
         */
        public SearchRealShowLog getRealShowLog() {
            if (this.logCase_ == REAL_SHOW_LOG_FIELD_NUMBER) {
                return (SearchRealShowLog) this.log_;
            }
            return null;
        }

        /**
         * Setting one case replaces the other, so any action log held before is dropped.
         */
        public SearchClientLog setRealShowLog(SearchRealShowLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = REAL_SHOW_LOG_FIELD_NUMBER;
            this.log_ = value;
            return this;
        }

        public boolean hasActionLog() {
            return this.logCase_ == ACTION_LOG_FIELD_NUMBER;
        }

        public SearchActionLog getActionLog() {
            if (this.logCase_ == ACTION_LOG_FIELD_NUMBER) {
                return (SearchActionLog) this.log_;
            }
            return null;
        }

        public SearchClientLog setActionLog(SearchActionLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = ACTION_LOG_FIELD_NUMBER;
            this.log_ = value;
            return this;
        }

        public SearchClientLog clear() {
            clearLog();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // At most one branch runs, because logCase_ holds a single value; with case 0 nothing
            // is written beyond unknown fields.
            if (this.logCase_ == REAL_SHOW_LOG_FIELD_NUMBER) {
                output.writeMessage(1, (MessageNano) this.log_);
            }
            if (this.logCase_ == ACTION_LOG_FIELD_NUMBER) {
                output.writeMessage(2, (MessageNano) this.log_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.logCase_ == REAL_SHOW_LOG_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, (MessageNano) this.log_);
            }
            if (this.logCase_ == ACTION_LOG_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, (MessageNano) this.log_);
            }
            return size;
        }

        @Override
        public SearchClientLog mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // When this case is already active, the incoming bytes merge into the
                        // existing message, keeping its fields unless they are overwritten.
                        // Otherwise a fresh message replaces whatever the other case held.
                        // Example: an action log followed by real-show bytes leaves only the
                        // real-show log.
                        if (this.logCase_ != REAL_SHOW_LOG_FIELD_NUMBER) {
                            this.log_ = new SearchRealShowLog();
                        }
                        input.readMessage((MessageNano) this.log_);
                        this.logCase_ = REAL_SHOW_LOG_FIELD_NUMBER;
                        break;
                    }
                    case 18: {
                        // Same rule as above with the roles swapped.
                        if (this.logCase_ != ACTION_LOG_FIELD_NUMBER) {
                            this.log_ = new SearchActionLog();
                        }
                        input.readMessage((MessageNano) this.log_);
                        this.logCase_ = ACTION_LOG_FIELD_NUMBER;
                        break;
                    }
                }
            }
        }

        public static SearchClientLog parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom(new SearchClientLog(), data);
        }

        public static SearchClientLog parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SearchClientLog().mergeFrom(input);
        }
    }

    /**
     * <pre>
     * Search Real Show Logging
     * </pre>
     */
    public static final class SearchRealShowLog extends
            MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray, created once under the library lock.
         */
        private static volatile SearchRealShowLog[] _emptyArray;

        public static SearchRealShowLog[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchRealShowLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1.
         */
        public String sessionId;
        /**
         * Repeated field 2.
         */
        public SearchItem[] item;

        public SearchRealShowLog() {
            clear();
        }

        public SearchRealShowLog clear() {
            sessionId = "";
            // The default is the shared empty SearchItem array, not null, though writeTo still
            // copes with a null array and with null elements.
            item = SearchItem.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            // Each non-null element is written as its own field-2 entry, in array order; null
            // slots are skipped.
            if (this.item != null && this.item.length > 0) {
                for (int i = 0; i < this.item.length; i++) {
                    SearchItem element = this.item[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.sessionId);
            }
            if (this.item != null && this.item.length > 0) {
                // Mirrors the loop in writeTo, so null elements add nothing to the size.
                for (int i = 0; i < this.item.length; i++) {
                    SearchItem element = this.item[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public SearchRealShowLog mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.sessionId = input.readString();
                        break;
                    }
                    case 18: {
                        // Counts how many consecutive field-2 entries follow, starting with the
                        // one whose tag was just read, without consuming them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.item == null ? 0 : this.item.length;
                        // New entries are appended after any existing ones, so merging twice
                        // concatenates the lists. Example: 2 existing items and 3 incoming give an
                        // array of 5. The loop fills indexes 2 and 3, each followed by readTag,
                        // and index 4 is read below.
                        SearchItem[] newArray = new SearchItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.item, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SearchItem();
                            input.readMessage(newArray[i]);
                            // Consumes the tag of the next element, which the earlier count
                            // already established is another 18.
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new SearchItem();
                        // No readTag follows the last element, so the outer loop reads the next
                        // tag itself.
                        input.readMessage(newArray[i]);
                        this.item = newArray;
                        break;
                    }
                }
            }
        }

        public static SearchRealShowLog parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchRealShowLog(), data);
        }

        public static SearchRealShowLog parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SearchRealShowLog().mergeFrom(input);
        }
    }

    /**
     * <pre>
     * Search Action Logging
     * </pre>
     */
    public static final class SearchActionLog extends
            MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray, created once under the library lock.
         */
        private static volatile SearchActionLog[] _emptyArray;

        public static SearchActionLog[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchActionLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1.
         */
        public String sessionId;
        /**
         * One of {@link SearchActionType}; field 2.
         */
        public int actionType;
        /**
         * Field 3.
         */
        public SearchItem item;

        public SearchActionLog() {
            clear();
        }

        public SearchActionLog clear() {
            sessionId = "";
            actionType = SearchActionType.UNKNOWN_SEARCH_ACTION;
            // null means absent: writeTo omits field 3, and mergeFrom creates the item the first
            // time it sees one.
            item = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            // UNKNOWN_SEARCH_ACTION is 0 and counts as unset, so it is never written.
            if (this.actionType != SearchActionType.UNKNOWN_SEARCH_ACTION) {
                output.writeInt32(2, this.actionType);
            }
            if (this.item != null) {
                output.writeMessage(3, this.item);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.sessionId);
            }
            if (this.actionType != SearchActionType.UNKNOWN_SEARCH_ACTION) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.actionType);
            }
            if (this.item != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.item);
            }
            return size;
        }

        @Override
        public SearchActionLog mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.sessionId = input.readString();
                        break;
                    }
                    case 16: {
                        int value = input.readInt32();
                        // The accepted cases cover all nine declared values; any other number
                        // leaves actionType unchanged.
                        switch (value) {
                            case SearchActionType.UNKNOWN_SEARCH_ACTION:
                            case SearchActionType.CLICK:
                            case SearchActionType.FOLLOW:
                            case SearchActionType.LIKE:
                            case SearchActionType.CLICK_USER_TAB:
                            case SearchActionType.CLICK_USER_MORE:
                            case SearchActionType.CLICK_TAG_MORE:
                            case SearchActionType.CLICK_TAG_TAB:
                            case SearchActionType.CLICK_COMBO_TAB: {
                                this.actionType = value;
                                break;
                            }
                        }
                        break;
                    }
                    case 26: {
                        // A second field-3 entry merges into the existing item instead of
                        // replacing it. A later type overwrites the earlier one, while an absent
                        // stringId keeps the earlier value.
                        if (this.item == null) {
                            this.item = new SearchItem();
                        }
                        input.readMessage(this.item);
                        break;
                    }
                }
            }
        }

        public static SearchActionLog parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchActionLog(), data);
        }

        public static SearchActionLog parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads until end of input or until parseUnknownField reports it cannot continue, then
            // returns the partly or fully filled message.
            return new SearchActionLog().mergeFrom(input);
        }
    }
}
