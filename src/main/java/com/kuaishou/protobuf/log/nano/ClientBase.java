/*
 * Holds the ApplicationPackage nano protobuf message with six scalar fields. clear sets every
 * field to its default, and writeTo emits only the fields that differ from it.
 * computeSerializedSize adds up exactly the same fields, and mergeFrom reads tags until the input
 * ends. As a result, a default value and an absent field look the same on the wire.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Shared parts of the client log messages.
 */
public interface ClientBase {
    /**
     * An app installed on the device.
     */
    public static final class ApplicationPackage extends
            MessageNano {
        /**
         * The label; field 1.
         */
        public String name;
        /**
         * Field 2.
         */
        public String packageName;
        /**
         * Field 3.
         */
        public String versionName;
        /**
         * Field 4.
         */
        public int versionCode;
        /**
         * A preinstalled app never updated; field 5.
         */
        public boolean system;
        /**
         * Field 6.
         */
        public boolean running;

        public ApplicationPackage() {
            clear();
        }

        /**
         * Resets to defaults and sets cachedSize to -1 so a size computed before the reset is not
         * reused. The string fields must stay non-null, because writeTo calls equals on them.
         */
        public ApplicationPackage clear() {
            name = "";
            packageName = "";
            versionName = "";
            versionCode = 0;
            system = false;
            running = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Defaults are skipped: an empty name or a versionCode of 0 writes nothing and parses
            // back to the same default.
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.packageName.equals("")) {
                output.writeString(2, this.packageName);
            }
            if (!this.versionName.equals("")) {
                output.writeString(3, this.versionName);
            }
            if (this.versionCode != 0) {
                // A negative versionCode is written as a 10-byte sign-extended varint and reads
                // back unchanged.
                output.writeInt32(4, this.versionCode);
            }
            if (this.system != false) {
                output.writeBool(5, this.system);
            }
            if (this.running != false) {
                output.writeBool(6, this.running);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test the same conditions as writeTo, or the length prefix a parent writes
            // disagrees with the bytes. Example: versionCode 300 adds computeInt32Size(4, 300),
            // which is 1 tag byte plus 2 varint bytes, 3 in all.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (!this.packageName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.packageName);
            }
            if (!this.versionName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.versionName);
            }
            if (this.versionCode != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.versionCode);
            }
            if (this.system != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(5, this.system);
            }
            if (this.running != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(6, this.running);
            }
            return size;
        }

        @Override
        public ApplicationPackage mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Each tag is the field number shifted left 3 bits, or-ed with the wire type. So
                // 10 is field 1 with type 2 (length-delimited), 32 is field 4 with type 0
                // (varint), and 0 means the input ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped and dropped, not kept; a false result, as for
                        // an end-group tag, ends the message.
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
                        this.packageName = input.readString();
                        break;
                    }
                    case 26: {
                        this.versionName = input.readString();
                        break;
                    }
                    case 32: {
                        this.versionCode = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.system = input.readBool();
                        break;
                    }
                    case 48: {
                        this.running = input.readBool();
                        break;
                    }
                }
            }
        }
    }
}
