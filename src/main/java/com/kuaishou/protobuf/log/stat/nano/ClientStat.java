/*
 * Defines protocol buffer nano message classes for client statistics events and converts them to
 * and from the protobuf wire format. A StatPackage holds a DeviceStatEvent, a LaunchEvent or both
 * as nested messages. DeviceStatEvent in turn nests one NotificationSettingPackage and a repeated
 * list of SwitchAuthorizationStatusPackage entries. Every class keeps the same contract with the
 * MessageNano base. clear resets fields to defaults and invalidates the cached size.
 * computeSerializedSize and writeTo skip exactly the same fields, so the length prefixes match.
 * mergeFrom reads tags until its input ends. Fields at their default value are never written, so a
 * decoded message cannot tell a zero from an absent field.
 */
package com.kuaishou.protobuf.log.stat.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Statistics events of the client log: the device's state and the app's launch.
 */
public interface ClientStat {
    /**
     * One statistics event; one of its fields is set.
     */
    public static final class StatPackage extends
            MessageNano {
        /**
         * Field 1.
         */
        public DeviceStatEvent deviceStatEvent;
        /**
         * Field 2.
         */
        public LaunchEvent launchEvent;

        /**
         * Starts from the cleared state. Both nested events are null and cachedSize is -1, which
         * writeTo and computeSerializedSize rely on.
         */
        public StatPackage() {
            clear();
        }

        /**
         * Drops the references to both nested events rather than clearing the old instances, and
         * returns this for chaining. A later mergeFrom allocates fresh nested messages.
         */
        public StatPackage clear() {
            deviceStatEvent = null;
            launchEvent = null;
            // -1 tells MessageNano that no size has been computed yet, so the next size query
            // calls computeSerializedSize instead of returning a stale count.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order. writeMessage prefixes each nested message with its
         * cached size, so getSerializedSize must have run on this tree after its last change, as
         * MessageNano.toByteArray does before writing.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A null nested event is omitted entirely. An empty but non-null one is still written
            // as tag 1 with length 0, and a reader turns it back into a non-null DeviceStatEvent.
            if (this.deviceStatEvent != null) {
                output.writeMessage(1, this.deviceStatEvent);
            }
            if (this.launchEvent != null) {
                output.writeMessage(2, this.launchEvent);
            }
            // Kept paired with the super.computeSerializedSize call in the size method, so both
            // count the same base-class bytes.
            super.writeTo(output);
        }

        /**
         * Must mirror writeTo condition for condition. computeMessageSize adds the tag, the varint
         * length and the nested message's own size. That call also refreshes the nested message's
         * cached size, which writeTo later uses.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.deviceStatEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.deviceStatEvent);
            }
            if (this.launchEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.launchEvent);
            }
            return size;
        }

        /**
         * Reads tag after tag until the input, or the length-limited region of a nested message,
         * ends. Later scalar values overwrite earlier ones, while nested messages merge into the
         * existing instance.
         */
        @Override
        public StatPackage mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag is the field number shifted left three bits and ORed with the wire type.
                // So 10 is field 1 length-delimited (1<<3|2) and 18 is field 2 (2<<3|2).
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer or of the limit pushed for a
                    // nested message, which ends this message.
                    case 0:
                        return this;
                    // Java matches case labels by value, so putting default before the numbered
                    // cases does not change which branch runs; any tag not listed lands here.
                    default: {
                        // parseUnknownField skips the unknown field's bytes and returns false only
                        // for an end-group tag, which also ends the message. Unknown fields are
                        // discarded, so re-serializing drops them.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // A repeated occurrence of field 1 merges into the same DeviceStatEvent
                        // rather than replacing it. Later scalar values win and the repeated lists
                        // grow.
                        if (this.deviceStatEvent == null) {
                            this.deviceStatEvent = new DeviceStatEvent();
                        }
                        // readMessage reads the length prefix, limits the nested mergeFrom to that
                        // many bytes, and restores the outer limit afterwards.
                        input.readMessage(this.deviceStatEvent);
                        break;
                    }
                    // Each branch touches only its own field, so input carrying both fields 1 and
                    // 2 leaves both events set.
                    case 18: {
                        if (this.launchEvent == null) {
                            this.launchEvent = new LaunchEvent();
                        }
                        input.readMessage(this.launchEvent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A snapshot of the device: screen, battery, memory, CPU, sound, disk, ids,
     * notifications and runtime permissions.
     */
    public static final class DeviceStatEvent extends
            MessageNano {
        /**
         * The API level; field 1.
         */
        public String osVersion;
        /**
         * Field 2.
         */
        public String model;
        /**
         * Field 3.
         */
        public int densityDpi;
        /**
         * Pixels; field 4.
         */
        public int screenWidth;
        /**
         * Pixels; field 5.
         */
        public int screenHeight;
        /**
         * Level; field 6.
         */
        public int battery;
        /**
         * Tenths of a degree; field 7.
         */
        public int batteryTemperature;
        /**
         * Field 8.
         */
        public boolean charging;
        /**
         * Field 9.
         */
        public String shumengId;
        /**
         * Field 10.
         */
        public String umengId;
        /**
         * Field 11.
         */
        public String androidId;
        /**
         * Total, MiB; field 12.
         */
        public int memory;
        /**
         * Used memory, percent of total; field 13.
         */
        public double memoryUsage;
        /**
         * Field 14.
         */
        public int cpuCores;
        /**
         * Percent; field 15.
         */
        public float cpuUsage;
        /**
         * Percent; field 16.
         */
        public float volume;
        /**
         * Percent; field 17.
         */
        public float brightness;
        /**
         * Field 18.
         */
        public boolean usingEarphone;
        /**
         * MiB; field 19.
         */
        public int diskAll;
        /**
         * MiB; field 20.
         */
        public int diskFree;
        /**
         * MiB; field 21.
         */
        public int appDiskUsed;
        /**
         * Field 22.
         */
        public String imsi;
        /**
         * Field 23.
         */
        public String imei;
        /**
         * One per slot; repeated field 24.
         */
        public String[] imeis;
        /**
         * Field 25.
         */
        public NotificationSettingPackage notificationSetting;
        /**
         * Repeated field 26.
         */
        public SwitchAuthorizationStatusPackage[] permissionAuthorizationStatus;

        public DeviceStatEvent() {
            clear();
        }

        /**
         * Sets every field to its proto default, using empty strings and shared empty arrays
         * rather than null. writeTo and computeSerializedSize call equals on the strings, so
         * either one throws NullPointerException if a string field is later set to null.
         */
        public DeviceStatEvent clear() {
            osVersion = "";
            model = "";
            densityDpi = 0;
            screenWidth = 0;
            screenHeight = 0;
            battery = 0;
            batteryTemperature = 0;
            charging = false;
            shumengId = "";
            umengId = "";
            androidId = "";
            memory = 0;
            memoryUsage = 0D;
            cpuCores = 0;
            cpuUsage = 0F;
            volume = 0F;
            brightness = 0F;
            usingEarphone = false;
            diskAll = 0;
            diskFree = 0;
            appDiskUsed = 0;
            imsi = "";
            imei = "";
            // WireFormatNano.EMPTY_STRING_ARRAY is a shared zero-length array, so clearing many
            // messages allocates nothing for this field.
            imeis = WireFormatNano.EMPTY_STRING_ARRAY;
            notificationSetting = null;
            // Uses the lazily created shared empty array of the element class, for the same
            // reason.
            permissionAuthorizationStatus = SwitchAuthorizationStatusPackage.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Only a non-empty string is written, so an empty string and an unset one decode
            // alike.
            if (!this.osVersion.equals("")) {
                output.writeString(1, this.osVersion);
            }
            if (!this.model.equals("")) {
                output.writeString(2, this.model);
            }
            // Int32 values go out as varints after a one-byte tag. A screen width of 1080 takes
            // two value bytes, while a negative value such as -1 is sign-extended and takes ten.
            if (this.densityDpi != 0) {
                output.writeInt32(3, this.densityDpi);
            }
            if (this.screenWidth != 0) {
                output.writeInt32(4, this.screenWidth);
            }
            if (this.screenHeight != 0) {
                output.writeInt32(5, this.screenHeight);
            }
            if (this.battery != 0) {
                output.writeInt32(6, this.battery);
            }
            if (this.batteryTemperature != 0) {
                output.writeInt32(7, this.batteryTemperature);
            }
            // false is the default and is skipped; true is written as a one-byte varint after the
            // tag.
            if (this.charging != false) {
                output.writeBool(8, this.charging);
            }
            if (!this.shumengId.equals("")) {
                output.writeString(9, this.shumengId);
            }
            if (!this.umengId.equals("")) {
                output.writeString(10, this.umengId);
            }
            if (!this.androidId.equals("")) {
                output.writeString(11, this.androidId);
            }
            if (this.memory != 0) {
                output.writeInt32(12, this.memory);
            }
            // Compares raw bit patterns instead of using !=. So -0.0, with its sign bit set,
            // differs from 0.0 and is written, and NaN is written too; only positive zero is
            // skipped.
            if (Double.doubleToLongBits(this.memoryUsage) != Double.doubleToLongBits(0D)) {
                output.writeDouble(13, this.memoryUsage);
            }
            if (this.cpuCores != 0) {
                output.writeInt32(14, this.cpuCores);
            }
            // Same bit-pattern test for floats. A cpuUsage of 0.0F is skipped, while -0.0F and
            // 12.5F are written as four fixed bytes after the tag.
            if (Float.floatToIntBits(this.cpuUsage) != Float.floatToIntBits(0F)) {
                output.writeFloat(15, this.cpuUsage);
            }
            if (Float.floatToIntBits(this.volume) != Float.floatToIntBits(0F)) {
                output.writeFloat(16, this.volume);
            }
            if (Float.floatToIntBits(this.brightness) != Float.floatToIntBits(0F)) {
                output.writeFloat(17, this.brightness);
            }
            if (this.usingEarphone != false) {
                output.writeBool(18, this.usingEarphone);
            }
            if (this.diskAll != 0) {
                output.writeInt32(19, this.diskAll);
            }
            if (this.diskFree != 0) {
                output.writeInt32(20, this.diskFree);
            }
            if (this.appDiskUsed != 0) {
                output.writeInt32(21, this.appDiskUsed);
            }
            if (!this.imsi.equals("")) {
                output.writeString(22, this.imsi);
            }
            if (!this.imei.equals("")) {
                output.writeString(23, this.imei);
            }
            // Each non-null string gets its own tag-24 entry, in array order. Null slots are
            // skipped here and in computeSerializedSize alike, so they vanish after a round trip.
            if (this.imeis != null && this.imeis.length > 0) {
                for (int i = 0; i < this.imeis.length; i++) {
                    String element = this.imeis[i];
                    if (element != null) {
                        output.writeString(24, element);
                    }
                }
            }
            // Fields go out in ascending field number. mergeFrom accepts any order, so this only
            // keeps the output stable.
            if (this.notificationSetting != null) {
                output.writeMessage(25, this.notificationSetting);
            }
            // Repeated messages are written unpacked: one length-delimited tag-26 entry per
            // non-null element, in array order.
            if (this.permissionAuthorizationStatus != null && this.permissionAuthorizationStatus.length > 0) {
                for (int i = 0; i < this.permissionAuthorizationStatus.length; i++) {
                    SwitchAuthorizationStatusPackage element = this.permissionAuthorizationStatus[i];
                    if (element != null) {
                        output.writeMessage(26, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Counts exactly the bytes writeTo emits, field by field with the same skip conditions. A
         * mismatch would make a parent's length prefix wrong and corrupt everything written after
         * it.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.osVersion.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.osVersion);
            }
            if (!this.model.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.model);
            }
            if (this.densityDpi != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.densityDpi);
            }
            if (this.screenWidth != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.screenWidth);
            }
            if (this.screenHeight != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.screenHeight);
            }
            if (this.battery != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.battery);
            }
            if (this.batteryTemperature != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.batteryTemperature);
            }
            if (this.charging != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(8, this.charging);
            }
            if (!this.shumengId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.shumengId);
            }
            if (!this.umengId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.umengId);
            }
            if (!this.androidId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.androidId);
            }
            if (this.memory != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(12, this.memory);
            }
            if (Double.doubleToLongBits(this.memoryUsage) != Double.doubleToLongBits(0D)) {
                size += CodedOutputByteBufferNano
                        .computeDoubleSize(13, this.memoryUsage);
            }
            if (this.cpuCores != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(14, this.cpuCores);
            }
            if (Float.floatToIntBits(this.cpuUsage) != Float.floatToIntBits(0F)) {
                size += CodedOutputByteBufferNano
                        .computeFloatSize(15, this.cpuUsage);
            }
            if (Float.floatToIntBits(this.volume) != Float.floatToIntBits(0F)) {
                size += CodedOutputByteBufferNano
                        .computeFloatSize(16, this.volume);
            }
            if (Float.floatToIntBits(this.brightness) != Float.floatToIntBits(0F)) {
                size += CodedOutputByteBufferNano
                        .computeFloatSize(17, this.brightness);
            }
            if (this.usingEarphone != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(18, this.usingEarphone);
            }
            if (this.diskAll != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(19, this.diskAll);
            }
            if (this.diskFree != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(20, this.diskFree);
            }
            if (this.appDiskUsed != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(21, this.appDiskUsed);
            }
            if (!this.imsi.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(22, this.imsi);
            }
            if (!this.imei.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(23, this.imei);
            }
            // Sums the untagged string sizes and counts the non-null elements separately, then
            // adds one tag per element with a single multiplication.
            if (this.imeis != null && this.imeis.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.imeis.length; i++) {
                    String element = this.imeis[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                // Field 24's tag is 24<<3|2 = 194, which needs two varint bytes. For two
                // 15-character ASCII values this adds (1+15)*2 + 2*2 = 36 bytes.
                size += dataSize + CodedOutputByteBufferNano.computeTagSize(24) * dataCount;
            }
            if (this.notificationSetting != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(25, this.notificationSetting);
            }
            // Unlike the strings above, each element's tag and length prefix come from
            // computeMessageSize. That call also refreshes each element's cached size for writeTo.
            if (this.permissionAuthorizationStatus != null && this.permissionAuthorizationStatus.length > 0) {
                for (int i = 0; i < this.permissionAuthorizationStatus.length; i++) {
                    SwitchAuthorizationStatusPackage element = this.permissionAuthorizationStatus[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(26, element);
                    }
                }
            }
            return size;
        }

        /**
         * A field seen twice keeps its last scalar value. Repeated fields append to whatever the
         * arrays already hold, so merging into an instance that has not been cleared accumulates
         * entries.
         */
        @Override
        public DeviceStatEvent mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                // The wire type in each tag is 0 for varints (24 is field 3), 1 for fixed 64-bit
                // (105 is field 13), 2 for length-delimited (10 is field 1) and 5 for fixed 32-bit
                // (125 is field 15).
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
                        this.osVersion = input.readString();
                        break;
                    }
                    case 18: {
                        this.model = input.readString();
                        break;
                    }
                    case 24: {
                        this.densityDpi = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.screenWidth = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.screenHeight = input.readInt32();
                        break;
                    }
                    case 48: {
                        this.battery = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.batteryTemperature = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.charging = input.readBool();
                        break;
                    }
                    case 74: {
                        this.shumengId = input.readString();
                        break;
                    }
                    case 82: {
                        this.umengId = input.readString();
                        break;
                    }
                    case 90: {
                        this.androidId = input.readString();
                        break;
                    }
                    case 96: {
                        this.memory = input.readInt32();
                        break;
                    }
                    // Field 13 arrives as eight little-endian bytes under wire type 1. The same
                    // field sent with another wire type gives a different tag value, so it falls
                    // to default and is skipped.
                    case 105: {
                        this.memoryUsage = input.readDouble();
                        break;
                    }
                    case 112: {
                        this.cpuCores = input.readInt32();
                        break;
                    }
                    case 125: {
                        this.cpuUsage = input.readFloat();
                        break;
                    }
                    case 133: {
                        this.volume = input.readFloat();
                        break;
                    }
                    case 141: {
                        this.brightness = input.readFloat();
                        break;
                    }
                    // 144 is 18<<3|0. Tags above 127 take two bytes on the wire, but readTag still
                    // returns the plain int value.
                    case 144: {
                        this.usingEarphone = input.readBool();
                        break;
                    }
                    case 152: {
                        this.diskAll = input.readInt32();
                        break;
                    }
                    case 160: {
                        this.diskFree = input.readInt32();
                        break;
                    }
                    case 168: {
                        this.appDiskUsed = input.readInt32();
                        break;
                    }
                    case 178: {
                        this.imsi = input.readString();
                        break;
                    }
                    case 186: {
                        this.imei = input.readString();
                        break;
                    }
                    // Repeated field 24 arrives as tag-194 entries. This branch reads a whole
                    // back-to-back run at once into a new array, placed after any existing
                    // elements.
                    case 194: {
                        // getRepeatedFieldArrayLength counts the back-to-back entries with tag 194
                        // that start here, including the one whose tag was just read. It then
                        // rewinds the input so the values can be read in order.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 194);
                        // i starts at the old length. With 2 existing values and a run of 3, the
                        // new array has 5 slots and reading fills indexes 2 to 4.
                        int i = this.imeis == null ? 0 : this.imeis.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.imeis, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by the same tag within the run,
                        // and readTag consumes it so the next readString starts at the value. The
                        // final element's trailing tag is left for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Entries of field 24 separated by other fields form separate runs. Each
                        // run takes this branch and reallocates the array, so all entries still
                        // end up in wire order.
                        newArray[i] = input.readString();
                        this.imeis = newArray;
                        break;
                    }
                    // 202 is field 25, length-delimited. A second occurrence merges into the
                    // existing NotificationSettingPackage.
                    case 202: {
                        if (this.notificationSetting == null) {
                            this.notificationSetting = new NotificationSettingPackage();
                        }
                        input.readMessage(this.notificationSetting);
                        break;
                    }
                    // Same run-reading scheme as field 24, but each element is a fresh
                    // SwitchAuthorizationStatusPackage filled by readMessage. Elements are never
                    // merged with each other, so entries with the same name stay separate.
                    case 210: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 210);
                        int i = this.permissionAuthorizationStatus == null ? 0 : this.permissionAuthorizationStatus.length;
                        SwitchAuthorizationStatusPackage[] newArray = new SwitchAuthorizationStatusPackage[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.permissionAuthorizationStatus, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SwitchAuthorizationStatusPackage();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last message of the run leaves its following tag unread for the
                        // outer loop, just as the string case does.
                        newArray[i] = new SwitchAuthorizationStatusPackage();
                        input.readMessage(newArray[i]);
                        this.permissionAuthorizationStatus = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds a single int setting. A value of 0 is never written, so it decodes the same as an
     * absent field.
     */
    public static final class NotificationSettingPackage extends
            MessageNano {
        /**
         * 0 unknown, 2 off, 3 on; field 1.
         */
        public int notificationCenterSetting;

        public NotificationSettingPackage() {
            clear();
        }

        public NotificationSettingPackage clear() {
            notificationCenterSetting = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.notificationCenterSetting != 0) {
                output.writeInt32(1, this.notificationCenterSetting);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.notificationCenterSetting != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.notificationCenterSetting);
            }
            return size;
        }

        @Override
        public NotificationSettingPackage mergeFrom(CodedInputByteBufferNano input)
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
                    // Tag 8 is field 1 as a varint. The value is stored as read, with no check
                    // against the documented codes, so other numbers pass through unchanged.
                    case 8: {
                        this.notificationCenterSetting = input.readInt32();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A runtime permission group and whether it is granted.
     */
    public static final class SwitchAuthorizationStatusPackage extends
            MessageNano {
        /**
         * Shared zero-length array returned by emptyArray. volatile ensures that a thread seeing
         * it non-null also sees the fully constructed array.
         */
        private static volatile SwitchAuthorizationStatusPackage[] _emptyArray;

        public static SwitchAuthorizationStatusPackage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Re-checks under the library-wide LAZY_INIT_LOCK, so concurrent first callers
                // create only one instance and every later call returns the same array.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SwitchAuthorizationStatusPackage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1.
         */
        public String name;
        /**
         * 2 denied, 3 granted; field 2.
         */
        public int status;

        public SwitchAuthorizationStatusPackage() {
            clear();
        }

        /**
         * With only name and status at their defaults, a cleared entry serializes to zero bytes.
         * Inside DeviceStatEvent it is still written as tag 26 with length 0.
         */
        public SwitchAuthorizationStatusPackage clear() {
            name = "";
            status = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.status != 0) {
                output.writeInt32(2, this.status);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.status);
            }
            return size;
        }

        /**
         * Tag 10 is name as a length-delimited string and 16 is status as a varint. Repeated
         * occurrences overwrite, so the last one wins.
         */
        @Override
        public SwitchAuthorizationStatusPackage mergeFrom(CodedInputByteBufferNano input)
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
                        this.name = input.readString();
                        break;
                    }
                    // status is kept as read; values outside the documented ones are not rejected.
                    case 16: {
                        this.status = input.readInt32();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The app's launch.
     */
    public static final class LaunchEvent extends
            MessageNano {
        /**
         * Field 1.
         */
        public String detail;
        /**
         * Cold or hot start; field 2.
         */
        public int mode;
        /**
         * Where the launch came from; field 3.
         */
        public int source;

        public LaunchEvent() {
            clear();
        }

        public LaunchEvent clear() {
            detail = "";
            mode = 0;
            source = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes detail, mode and source in field order, each only when non-default, matching the
         * checks in computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.detail.equals("")) {
                output.writeString(1, this.detail);
            }
            if (this.mode != 0) {
                output.writeInt32(2, this.mode);
            }
            if (this.source != 0) {
                output.writeInt32(3, this.source);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.detail.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.detail);
            }
            if (this.mode != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.mode);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.source);
            }
            return size;
        }

        /**
         * Decodes tags 10, 16 and 24, which are fields 1, 2 and 3. A mode or source of 0 decodes
         * the same as one never sent.
         */
        @Override
        public LaunchEvent mergeFrom(CodedInputByteBufferNano input)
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
                        this.detail = input.readString();
                        break;
                    }
                    case 16: {
                        this.mode = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.source = input.readInt32();
                        break;
                    }
                }
            }
        }
    }
}
