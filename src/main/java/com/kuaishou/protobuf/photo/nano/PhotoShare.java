/*
 * Holds four share-related fields as a protobuf nano message and converts them to and from the
 * wire format. The constructor calls clear(), which sets every field to its default. writeTo and
 * computeSerializedSize skip exactly the same default values, so a size computed in advance
 * matches the bytes written. mergeFrom reads tags until end of input, overwrites each known field
 * and skips the rest; parseFrom builds a fresh instance and merges into it.
 */
package com.kuaishou.protobuf.photo.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface PhotoShare {

    public static final class Share extends
            MessageNano {
        /**
         * One zero-length array shared by every caller. It is volatile so that the double-checked
         * null test in emptyArray sees a fully built array even when another thread created it.
         */
        private static volatile Share[] _emptyArray;

        public static Share[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Share[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1.
         */
        public String fromPage;
        /**
         * Field 2.
         */
        public boolean magicFaceTagEnabled;
        /**
         * Field 3.
         */
        public boolean musicTagEnabled;
        /**
         * Field 4.
         */
        public boolean sameFrameEnabled;

        public Share() {
            clear();
        }

        public Share clear() {
            fromPage = "";
            magicFaceTagEnabled = false;
            musicTagEnabled = false;
            sameFrameEnabled = false;
            // -1 marks the cached serialized size as stale, so it is recomputed the next time it
            // is requested; resetting the fields without this would leave an outdated size in
            // place.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A field equal to its default is left out of the output entirely, and a reader that
            // starts from clear() then sees that same default.
            if (!this.fromPage.equals("")) {
                output.writeString(1, this.fromPage);
            }
            if (this.magicFaceTagEnabled != false) {
                output.writeBool(2, this.magicFaceTagEnabled);
            }
            if (this.musicTagEnabled != false) {
                output.writeBool(3, this.musicTagEnabled);
            }
            if (this.sameFrameEnabled != false) {
                output.writeBool(4, this.sameFrameEnabled);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each condition here must match its counterpart in writeTo, or the precomputed size
            // and the bytes actually written will disagree.
            if (!this.fromPage.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.fromPage);
            }
            if (this.magicFaceTagEnabled != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(2, this.magicFaceTagEnabled);
            }
            if (this.musicTagEnabled != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(3, this.musicTagEnabled);
            }
            if (this.sameFrameEnabled != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(4, this.sameFrameEnabled);
            }
            return size;
        }

        @Override
        public Share mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag is the field number shifted left three bits and ORed with the wire type.
                // So 10 is field 1 length-delimited (1<<3|2), and 16, 24 and 32 are fields 2, 3
                // and 4 as varints. A tag of zero means end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unrecognised tags are skipped; a false result stops parsing and returns
                        // what has been read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // A field that appears more than once simply overwrites its earlier value,
                        // so the last occurrence wins.
                        this.fromPage = input.readString();
                        break;
                    }
                    case 16: {
                        this.magicFaceTagEnabled = input.readBool();
                        break;
                    }
                    case 24: {
                        this.musicTagEnabled = input.readBool();
                        break;
                    }
                    case 32: {
                        this.sameFrameEnabled = input.readBool();
                        break;
                    }
                }
            }
        }

        public static Share parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom(new Share(), data);
        }

        public static Share parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Share().mergeFrom(input);
        }
    }
}
