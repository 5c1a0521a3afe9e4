/*
 * Defines the nano protobuf messages of the client log. ReportEvent holds scalar identity fields
 * plus five nested message fields, numbered 14 to 18, and BatchReportEvent repeats ReportEvent
 * under field 1. Every message follows one pattern: clear sets defaults and drops the cached size,
 * writeTo emits non-default fields in field order, computeSerializedSize sums the same fields, and
 * mergeFrom loops over tags until the input ends. A message is sized before it is written, so
 * writeTo relies on the sizes that computeSerializedSize caches in nested messages.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;

/**
 * The client log: each event the log library stores and uploads, with the time and the identity of
 * the app, the device and the user; one of its event fields is set.
 */
public interface ClientLog {
    /**
     * One log record. Its string fields must stay non-null, since writeTo and
     * computeSerializedSize call equals on them; the five message fields may be null, meaning
     * absent.
     */
    public static final class ReportEvent extends
            MessageNano {
        /**
         * Volatile so the double-checked initialization below publishes the array fully to other
         * threads.
         */
        private static volatile ReportEvent[] _emptyArray;

        /**
         * Returns one shared zero-length array to all callers, used as the empty value of repeated
         * ReportEvent fields such as BatchReportEvent.event.
         */
        public static ReportEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Checked again under the library's lock so two threads racing here create only
                // one array.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The storage row id, set when the event is read back or stored; field 1.
         */
        public long clientIncrementId;
        /**
         * Milliseconds since the epoch; field 2.
         */
        public long clientTimestamp;
        /**
         * One per start of the library; field 3.
         */
        public String sessionId;
        /**
         * Field 4.
         */
        public String deviceId;
        /**
         * Field 5.
         */
        public String productName;
        /**
         * Field 6.
         */
        public int product;
        /**
         * 1 phone, 2 pad; field 7.
         */
        public int platform;
        /**
         * Field 8.
         */
        public String channel;
        /**
         * Field 9.
         */
        public String clientId;
        /**
         * The agent's user; field 10.
         */
        public String userId;
        /**
         * Field 11.
         */
        public String token;
        /**
         * Field 12.
         */
        public String sid;
        /**
         * As NetworkUtils.getType; field 13.
         */
        public int networkType;
        /**
         * Field 14.
         */
        public PageShowEvent pageShowEvent;
        /**
         * Field 15.
         */
        public TaskEvent taskEvent;
        /**
         * Field 16.
         */
        public ElementShowEvent elementShowEvent;
        /**
         * Field 17.
         */
        public ExceptionEvent exceptionEvent;
        /**
         * Field 18.
         */
        public ClientStat.StatPackage statPackage;

        public ReportEvent() {
            clear();
        }

        /**
         * Resets all fields to their defaults and marks the cached size unknown with -1, so a size
         * computed before the reset is not reused. Returns this for chaining.
         */
        public ReportEvent clear() {
            clientIncrementId = 0L;
            clientTimestamp = 0L;
            sessionId = "";
            deviceId = "";
            productName = "";
            // Numbers reset to 0, which doubles as unset because writeTo omits zero values.
            product = 0;
            platform = 0;
            channel = "";
            clientId = "";
            userId = "";
            token = "";
            sid = "";
            networkType = 0;
            // Nested events reset to null, meaning absent; writeTo and mergeFrom both treat null
            // as no record.
            pageShowEvent = null;
            taskEvent = null;
            elementShowEvent = null;
            exceptionEvent = null;
            statPackage = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 18 in ascending order, scalars first and then nested events, each
         * only when it differs from its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // After a round trip, 0 and "" cannot be told apart from unset; for example, a
            // clientTimestamp of 0 is absent on the wire.
            if (this.clientIncrementId != 0L) {
                // Int64 uses a plain varint, so a negative id takes 10 bytes while 300 takes 2.
                output.writeInt64(1, this.clientIncrementId);
            }
            if (this.clientTimestamp != 0L) {
                output.writeInt64(2, this.clientTimestamp);
            }
            // Strings are written as UTF-8 with a length prefix; an empty string writes nothing.
            if (!this.sessionId.equals("")) {
                output.writeString(3, this.sessionId);
            }
            if (!this.deviceId.equals("")) {
                output.writeString(4, this.deviceId);
            }
            if (!this.productName.equals("")) {
                output.writeString(5, this.productName);
            }
            if (this.product != 0) {
                output.writeInt32(6, this.product);
            }
            // A platform of 0 is not written, so only non-zero platform codes reach the wire.
            if (this.platform != 0) {
                output.writeInt32(7, this.platform);
            }
            if (!this.channel.equals("")) {
                output.writeString(8, this.channel);
            }
            if (!this.clientId.equals("")) {
                output.writeString(9, this.clientId);
            }
            if (!this.userId.equals("")) {
                output.writeString(10, this.userId);
            }
            if (!this.token.equals("")) {
                output.writeString(11, this.token);
            }
            if (!this.sid.equals("")) {
                output.writeString(12, this.sid);
            }
            if (this.networkType != 0) {
                output.writeInt32(13, this.networkType);
            }
            // writeMessage prefixes each nested event with its length, taken from the size that
            // event cached. A nested event changed after this event was sized therefore writes a
            // wrong prefix.
            if (this.pageShowEvent != null) {
                output.writeMessage(14, this.pageShowEvent);
            }
            if (this.taskEvent != null) {
                output.writeMessage(15, this.taskEvent);
            }
            if (this.elementShowEvent != null) {
                output.writeMessage(16, this.elementShowEvent);
            }
            if (this.exceptionEvent != null) {
                output.writeMessage(17, this.exceptionEvent);
            }
            // statPackage is written like the four event fields, as field 18 with a 2-byte tag.
            if (this.statPackage != null) {
                output.writeMessage(18, this.statPackage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the same fields, under the same conditions, that writeTo emits. A field added
            // to one method must be added to the other, or the parent's length prefix will not
            // match the bytes written.
            int size = super.computeSerializedSize();
            if (this.clientIncrementId != 0L) {
                // Example: a clientIncrementId of 300 adds 1 tag byte plus 2 varint bytes, 3 in
                // all.
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.clientIncrementId);
            }
            if (this.clientTimestamp != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(2, this.clientTimestamp);
            }
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.sessionId);
            }
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.deviceId);
            }
            if (!this.productName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.productName);
            }
            if (this.product != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.product);
            }
            if (this.platform != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.platform);
            }
            if (!this.channel.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.channel);
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.clientId);
            }
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.userId);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.token);
            }
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(12, this.sid);
            }
            if (this.networkType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(13, this.networkType);
            }
            if (this.pageShowEvent != null) {
                // computeMessageSize also makes the nested event compute and cache its own size,
                // which writeMessage later reads.
                size += CodedOutputByteBufferNano
                        .computeMessageSize(14, this.pageShowEvent);
            }
            if (this.taskEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(15, this.taskEvent);
            }
            if (this.elementShowEvent != null) {
                // Field 16 is the first whose tag, 16 << 3 | 2 = 130, exceeds 127, so its tag
                // takes 2 bytes instead of 1.
                size += CodedOutputByteBufferNano
                        .computeMessageSize(16, this.elementShowEvent);
            }
            if (this.exceptionEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(17, this.exceptionEvent);
            }
            if (this.statPackage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(18, this.statPackage);
            }
            return size;
        }

        @Override
        public ReportEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // readTag returns 0 at the end of input, which ends the loop. Values from the
                // input overwrite fields, but fields absent from it keep what they held, so call
                // clear before reusing an event for a fresh parse.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped and not kept, so re-serializing an event drops
                        // them; a false result, as for an end-group tag, stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 is field 1 with wire type 0, a varint: 1 << 3 | 0.
                    case 8: {
                        this.clientIncrementId = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.clientTimestamp = input.readInt64();
                        break;
                    }
                    // 26 is field 3 with wire type 2, length-delimited: 3 << 3 | 2.
                    case 26: {
                        this.sessionId = input.readString();
                        break;
                    }
                    case 34: {
                        this.deviceId = input.readString();
                        break;
                    }
                    // A repeated occurrence of the same string field replaces the earlier value
                    // rather than appending.
                    case 42: {
                        this.productName = input.readString();
                        break;
                    }
                    case 48: {
                        this.product = input.readInt32();
                        break;
                    }
                    // 56 is field 7 as a varint, 7 << 3 | 0.
                    case 56: {
                        this.platform = input.readInt32();
                        break;
                    }
                    case 66: {
                        this.channel = input.readString();
                        break;
                    }
                    case 74: {
                        this.clientId = input.readString();
                        break;
                    }
                    case 82: {
                        this.userId = input.readString();
                        break;
                    }
                    case 90: {
                        this.token = input.readString();
                        break;
                    }
                    case 98: {
                        this.sid = input.readString();
                        break;
                    }
                    // 104 is field 13 as a varint, 13 << 3 | 0.
                    case 104: {
                        this.networkType = input.readInt32();
                        break;
                    }
                    case 114: {
                        // A nested event already present is merged into, not replaced: fields set
                        // in the new bytes overwrite, and the rest stay. 114 is field 14 with wire
                        // type 2.
                        if (this.pageShowEvent == null) {
                            this.pageShowEvent = new PageShowEvent();
                        }
                        input.readMessage(this.pageShowEvent);
                        break;
                    }
                    // 122 is field 15, 15 << 3 | 2, the last tag here that fits in one byte.
                    case 122: {
                        if (this.taskEvent == null) {
                            this.taskEvent = new TaskEvent();
                        }
                        input.readMessage(this.taskEvent);
                        break;
                    }
                    // 130 is field 16 with wire type 2, read from a 2-byte tag.
                    case 130: {
                        if (this.elementShowEvent == null) {
                            this.elementShowEvent = new ElementShowEvent();
                        }
                        input.readMessage(this.elementShowEvent);
                        break;
                    }
                    // 138 is field 17 with wire type 2.
                    case 138: {
                        if (this.exceptionEvent == null) {
                            this.exceptionEvent = new ExceptionEvent();
                        }
                        input.readMessage(this.exceptionEvent);
                        break;
                    }
                    // 146 is 18 << 3 | 2; the ClientStat.StatPackage is merged like the other
                    // nested events.
                    case 146: {
                        if (this.statPackage == null) {
                            this.statPackage = new ClientStat.StatPackage();
                        }
                        input.readMessage(this.statPackage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The events of one upload.
     */
    public static final class BatchReportEvent extends
            MessageNano {
        /**
         * Repeated field 1.
         */
        public ReportEvent[] event;

        /**
         * Starts from clear, so event is never null on a new batch.
         */
        public BatchReportEvent() {
            clear();
        }

        /**
         * Points event at the shared array from ReportEvent.emptyArray rather than at null, so a
         * cleared batch has a non-null, zero-length list and serializes to no bytes.
         */
        public BatchReportEvent clear() {
            event = ReportEvent.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A null array, a zero-length array and null entries all write nothing. Each non-null
            // entry becomes its own length-prefixed field 1 record, so three events write three
            // records.
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    ReportEvent element = this.event[i];
                    // Null entries are skipped, so parsing the output yields a shorter array than
                    // this one held.
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must skip exactly the entries that writeTo skips.
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    ReportEvent element = this.event[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchReportEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Reads until tag 0, the end of input; unknown tags are skipped and discarded.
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
                        // Counts how many field 1 records follow back to back, starting with the
                        // one whose tag was just read, then rewinds the input to that record.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Parsed events are appended after any already held, so merging two
                        // batches concatenates them.
                        int i = this.event == null ? 0 : this.event.length;
                        // Example: 2 held events and a run of 3 records give a new array of 5.
                        ReportEvent[] newArray = new ReportEvent[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.event, 0, newArray, 0, i);
                        }
                        // Fills all but the last slot, reading each event and then the tag of the
                        // next record in the run. With i starting at 2 and length 5, this loop
                        // reads slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ReportEvent();
                            input.readMessage(newArray[i]);
                            // Consumes the next record's tag, which the counted run guarantees is
                            // 10.
                            input.readTag();
                        }
                        // The last event of the run is read without consuming a further tag, so
                        // the outer loop's next readTag sees whatever follows.
                        newArray[i] = new ReportEvent();
                        input.readMessage(newArray[i]);
                        // Events separated by other tags form separate runs, and each run is
                        // appended by a later pass through this case.
                        this.event = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * A page entered, left or resumed.
     */
    public static final class PageShowEvent extends
            MessageNano {
        /**
         * Field 1.
         */
        public String name;
        /**
         * The page record's UUID; field 2.
         */
        public String identity;
        /**
         * The page it was reached from; field 3.
         */
        public String referName;
        /**
         * A JSON object; field 4.
         */
        public String params;
        /**
         * Field 5.
         */
        public String details;
        /**
         * 10 an activity, 11 a page inside it; field 6.
         */
        public int type;
        /**
         * 1 enter, 2 leave, 3 resume; field 7.
         */
        public int action;
        /**
         * Field 8.
         */
        public int actionType;
        /**
         * Field 9.
         */
        public int status;
        /**
         * As the game gave it; field 10.
         */
        public long createDuration;
        /**
         * Milliseconds from creation to first entry; field 11.
         */
        public long createPageCost;
        /**
         * Milliseconds on the page, when left; field 12.
         */
        public long stayLength;

        public PageShowEvent() {
            clear();
        }

        /**
         * Resets to defaults; with type and action at 0, an event that is cleared and never filled
         * writes no bytes at all.
         */
        public PageShowEvent clear() {
            name = "";
            identity = "";
            referName = "";
            params = "";
            details = "";
            type = 0;
            action = 0;
            actionType = 0;
            status = 0;
            createDuration = 0L;
            createPageCost = 0L;
            stayLength = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.identity.equals("")) {
                output.writeString(2, this.identity);
            }
            if (!this.referName.equals("")) {
                output.writeString(3, this.referName);
            }
            if (!this.params.equals("")) {
                output.writeString(4, this.params);
            }
            if (!this.details.equals("")) {
                output.writeString(5, this.details);
            }
            // type and action values of 0 are not written, so 0 cannot stand for a real kind or
            // action.
            if (this.type != 0) {
                output.writeInt32(6, this.type);
            }
            if (this.action != 0) {
                output.writeInt32(7, this.action);
            }
            if (this.actionType != 0) {
                output.writeInt32(8, this.actionType);
            }
            if (this.status != 0) {
                output.writeInt32(9, this.status);
            }
            // Longs are written as int64 varints: a stayLength of 300 takes 2 value bytes, and any
            // negative duration takes 10.
            if (this.createDuration != 0L) {
                output.writeInt64(10, this.createDuration);
            }
            if (this.createPageCost != 0L) {
                output.writeInt64(11, this.createPageCost);
            }
            if (this.stayLength != 0L) {
                output.writeInt64(12, this.stayLength);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field; a change to one needs the same change in the other.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                // Counts UTF-8 bytes, not chars: a name of "abc" adds 1 tag byte, 1 length byte
                // and 3 data bytes, 5 in all.
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (!this.identity.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.identity);
            }
            if (!this.referName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.referName);
            }
            if (!this.params.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.params);
            }
            if (!this.details.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.details);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.type);
            }
            if (this.action != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.action);
            }
            if (this.actionType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(8, this.actionType);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(9, this.status);
            }
            if (this.createDuration != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(10, this.createDuration);
            }
            if (this.createPageCost != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(11, this.createPageCost);
            }
            if (this.stayLength != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(12, this.stayLength);
            }
            return size;
        }

        @Override
        public PageShowEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Stops at tag 0, the end of input; fields absent from the input keep their
                // current values.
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
                        this.name = input.readString();
                        break;
                    }
                    case 18: {
                        this.identity = input.readString();
                        break;
                    }
                    case 26: {
                        this.referName = input.readString();
                        break;
                    }
                    case 34: {
                        this.params = input.readString();
                        break;
                    }
                    case 42: {
                        this.details = input.readString();
                        break;
                    }
                    case 48: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.action = input.readInt32();
                        break;
                    }
                    // 64 is field 8 as a varint, 8 << 3 | 0; fields 6 to 12 all use varint tags,
                    // running from 48 to 96 in steps of 8.
                    case 64: {
                        this.actionType = input.readInt32();
                        break;
                    }
                    case 72: {
                        this.status = input.readInt32();
                        break;
                    }
                    case 80: {
                        this.createDuration = input.readInt64();
                        break;
                    }
                    // 88 is field 11, read as a signed 64-bit varint.
                    case 88: {
                        this.createPageCost = input.readInt64();
                        break;
                    }
                    case 96: {
                        this.stayLength = input.readInt64();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A task record with five strings and three ints. As elsewhere, the strings must stay non-null
     * and zero ints are omitted when written. Its sessionId is its own field 5, set independently
     * of ReportEvent.sessionId.
     */
    public static final class TaskEvent extends
            MessageNano {
        /**
         * Field 1.
         */
        public String action;
        /**
         * Field 2.
         */
        public String details;
        /**
         * A JSON object; field 3.
         */
        public String params;
        /**
         * Field 4.
         */
        public int operationType;
        /**
         * Field 5.
         */
        public String sessionId;
        /**
         * Field 6.
         */
        public int status;
        /**
         * Field 7.
         */
        public int type;
        /**
         * The active page; field 8.
         */
        public String page;

        public TaskEvent() {
            clear();
        }

        public TaskEvent clear() {
            action = "";
            details = "";
            params = "";
            operationType = 0;
            sessionId = "";
            status = 0;
            type = 0;
            page = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 8 in order, skipping empty strings and zero ints.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.action.equals("")) {
                output.writeString(1, this.action);
            }
            if (!this.details.equals("")) {
                output.writeString(2, this.details);
            }
            if (!this.params.equals("")) {
                output.writeString(3, this.params);
            }
            // operationType sits between strings in field order, so the bytes alternate between
            // length-delimited and varint records.
            if (this.operationType != 0) {
                output.writeInt32(4, this.operationType);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(5, this.sessionId);
            }
            if (this.status != 0) {
                output.writeInt32(6, this.status);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            if (!this.page.equals("")) {
                output.writeString(8, this.page);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.action.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.action);
            }
            if (!this.details.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.details);
            }
            if (!this.params.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.params);
            }
            if (this.operationType != 0) {
                // Example: an operationType of 1 adds computeInt32Size(4, 1), which is 2 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.operationType);
            }
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.sessionId);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.status);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.type);
            }
            if (!this.page.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.page);
            }
            return size;
        }

        @Override
        public TaskEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Reads until tag 0; unknown tags are skipped and discarded.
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
                        this.action = input.readString();
                        break;
                    }
                    case 18: {
                        this.details = input.readString();
                        break;
                    }
                    case 26: {
                        this.params = input.readString();
                        break;
                    }
                    // 32 is field 4 as a varint; the 42 below is field 5, length-delimited, 5 << 3
                    // | 2.
                    case 32: {
                        this.operationType = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.sessionId = input.readString();
                        break;
                    }
                    case 48: {
                        this.status = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.type = input.readInt32();
                        break;
                    }
                    // 66 is field 8, length-delimited, 8 << 3 | 2.
                    case 66: {
                        this.page = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * An element record of four strings, fields 1 to 4, all length-delimited. None may be null
     * when written, and an all-empty event serializes to zero bytes.
     */
    public static final class ElementShowEvent extends
            MessageNano {
        /**
         * Field 1.
         */
        public String action;
        /**
         * Field 2.
         */
        public String details;
        /**
         * A JSON object; field 3.
         */
        public String params;
        /**
         * The active page; field 4.
         */
        public String page;

        public ElementShowEvent() {
            clear();
        }

        /**
         * Resets all four strings to empty; a null would make writeTo throw.
         */
        public ElementShowEvent clear() {
            action = "";
            details = "";
            params = "";
            page = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.action.equals("")) {
                output.writeString(1, this.action);
            }
            if (!this.details.equals("")) {
                output.writeString(2, this.details);
            }
            if (!this.params.equals("")) {
                output.writeString(3, this.params);
            }
            if (!this.page.equals("")) {
                output.writeString(4, this.page);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: an action of "abc" with an empty page adds 5 bytes, since the empty page is
            // skipped.
            int size = super.computeSerializedSize();
            if (!this.action.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.action);
            }
            if (!this.details.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.details);
            }
            if (!this.params.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.params);
            }
            if (!this.page.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.page);
            }
            return size;
        }

        @Override
        public ElementShowEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2.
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
                        this.action = input.readString();
                        break;
                    }
                    case 18: {
                        this.details = input.readString();
                        break;
                    }
                    case 26: {
                        this.params = input.readString();
                        break;
                    }
                    case 34: {
                        this.page = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * An exception record holding an int kind and a text; a message left empty is not written.
     */
    public static final class ExceptionEvent extends
            MessageNano {
        /**
         * 1 Java, 4 a native crash dump; field 1.
         */
        public int type;
        /**
         * The stack trace, or the dump file's name; field 2.
         */
        public String message;

        public ExceptionEvent() {
            clear();
        }

        /**
         * Resets to type 0 and an empty message, which together serialize to zero bytes.
         */
        public ExceptionEvent clear() {
            type = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A type of 0 is omitted, so it parses back as 0, the same as unset.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (!this.message.equals("")) {
                // A long stack trace needs a multi-byte length prefix: 200 bytes of UTF-8 take a
                // 2-byte length, so 1 + 2 + 200 = 203 bytes for this field.
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo: a type of 4 adds 2 bytes, one tag byte and one varint byte.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.type);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public ExceptionEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Reads until tag 0; 8 is field 1 as a varint, and 18 is field 2,
                // length-delimited.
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
                        this.type = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                }
            }
        }
    }
}
