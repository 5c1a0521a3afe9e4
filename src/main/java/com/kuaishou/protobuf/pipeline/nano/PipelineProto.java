/*
 * Carries a checksum and an opaque byte payload as a protobuf nano message. clear() sets the
 * defaults (0 and an empty byte array). writeTo and computeSerializedSize both leave those
 * defaults out, and a field absent on read keeps its default. mergeFrom overwrites each field it
 * meets and skips unknown tags until it reaches end of input.
 */
package com.kuaishou.protobuf.pipeline.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

public interface PipelineProto {

    public static final class PipelineSegmentMetadata extends
            MessageNano {
        private static volatile PipelineSegmentMetadata[] _emptyArray;

        public static PipelineSegmentMetadata[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PipelineSegmentMetadata[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Encoded as a signed int64 varint on field 1, so a negative value takes the full ten
         * varint bytes.
         */
        public long crc32;
        /**
         * Length-delimited field 2; an empty array counts as absent and is not written.
         */
        public byte[] editorSdkMetadata;

        public PipelineSegmentMetadata() {
            clear();
        }

        public PipelineSegmentMetadata clear() {
            crc32 = 0L;
            // Uses the library's shared empty array rather than null, so the Arrays.equals test in
            // writeTo treats the field as unset.
            editorSdkMetadata = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.crc32 != 0L) {
                output.writeInt64(1, this.crc32);
            }
            // Compares contents rather than identity, so any zero-length array is skipped, not
            // only the shared one.
            if (!Arrays.equals(this.editorSdkMetadata, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.editorSdkMetadata);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For crc32 = 300 this adds 3 bytes: one for the tag plus a two-byte varint, because
            // 300 needs nine bits.
            if (this.crc32 != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.crc32);
            }
            if (!Arrays.equals(this.editorSdkMetadata, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(2, this.editorSdkMetadata);
            }
            return size;
        }

        @Override
        public PipelineSegmentMetadata mergeFrom(CodedInputByteBufferNano input)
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
                    // 8 is field 1 as a varint (1<<3|0), and 18 is field 2 length-delimited
                    // (2<<3|2).
                    case 8: {
                        this.crc32 = input.readInt64();
                        break;
                    }
                    case 18: {
                        // Replaces any earlier payload instead of appending to it.
                        this.editorSdkMetadata = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static PipelineSegmentMetadata parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PipelineSegmentMetadata(), data);
        }

        public static PipelineSegmentMetadata parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new PipelineSegmentMetadata().mergeFrom(input);
        }
    }
}
