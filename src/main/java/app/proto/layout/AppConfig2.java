/*
 * Holds one protobuf nano message of sixteen optional fields: thirteen booleans, a small
 * enumerated modeCode and two nested messages. A null field means absent and is neither sized nor
 * written. mergeFrom fills fields from a coded input stream. computeSerializedSize and writeTo
 * size and emit every non-null field under the same field numbers, 1 to 16. clone returns a copy
 * that owns its own nested messages. The field numbers are shared across these three methods, so a
 * field added or renumbered in one must change in the other two as well.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class AppConfig2 extends ExtendableMessageNano<AppConfig2>
        implements Cloneable {
    /**
     * Each field uses a boxed type so that null can mean absent; a null field stays out of the
     * encoded bytes, while false or zero is a real value and is written.
     */
    private Boolean enabledFlag = null;
    public Boolean visibleFlag = null;
    public Boolean pinnedFlag = null;
    public Boolean lockedFlag = null;
    public Boolean hiddenFlag = null;
    /**
     * mergeFrom only ever stores 0 through 3 here; any other number read for field 6 is handed to
     * storeUnknownField instead.
     */
    public Integer modeCode = null;
    public DetailsMessage details = null;
    public Boolean archivedFlag = null;
    public Boolean starredFlag = null;
    private Boolean sharedFlag = null;
    public Boolean mutedFlag = null;
    public Boolean favoriteFlag = null;
    public Boolean verifiedFlag = null;
    public Boolean deletedFlag = null;
    private ExtraInfoMessage extraInfo = null;
    public Boolean activeFlag = null;

    /**
     * A cachedSize of -1 marks the size as not yet computed, so the library's size lookup calls
     * computeSerializedSize on first use; unknownFieldData stays null until mergeFrom meets a tag
     * it has no case for.
     */
    public AppConfig2() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * super.clone copies references only, so the two nested messages are cloned again to keep the
     * copy from sharing the same DetailsMessage or ExtraInfoMessage with the original; boxed
     * Boolean and Integer values are immutable and can be shared. The class implements Cloneable,
     * so the AssertionError path is not expected to run.
     */
    @Override
    public final AppConfig2 clone() {
        AppConfig2 clone;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.details != null) {
            clone.details = this.details.clone();
        }
        if (this.extraInfo != null) {
            clone.extraInfo = this.extraInfo.clone();
        }
        return clone;
    }

    /**
     * Starts from the superclass size, which accounts for stored unknown field data, then adds one
     * term per non-null field. A boolean at field 1 to 15 costs two bytes, one tag byte and one
     * value byte, while activeFlag at field 16 has tag value 128, above 127, so its tag takes two
     * bytes and the field costs three.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.enabledFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(1, this.enabledFlag.booleanValue());
        }
        if (this.visibleFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(2, this.visibleFlag.booleanValue());
        }
        if (this.pinnedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(3, this.pinnedFlag.booleanValue());
        }
        if (this.lockedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(4, this.lockedFlag.booleanValue());
        }
        if (this.hiddenFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(5, this.hiddenFlag.booleanValue());
        }
        if (this.modeCode != null) {
            computeSerializedSize += CodedOutputByteBufferNano.h(6, this.modeCode.intValue());
        }
        if (this.details != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(7, this.details);
        }
        if (this.archivedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(8, this.archivedFlag.booleanValue());
        }
        if (this.starredFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(9, this.starredFlag.booleanValue());
        }
        if (this.sharedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(10, this.sharedFlag.booleanValue());
        }
        if (this.mutedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(11, this.mutedFlag.booleanValue());
        }
        if (this.favoriteFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(12, this.favoriteFlag.booleanValue());
        }
        if (this.verifiedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(13, this.verifiedFlag.booleanValue());
        }
        if (this.deletedFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(14, this.deletedFlag.booleanValue());
        }
        if (this.extraInfo != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(15, this.extraInfo);
        }
        // The last field is folded into the return expression, so a message with every field null
        // reports only the superclass size, zero when no unknown data is stored.
        return this.activeFlag != null ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(16, this.activeFlag.booleanValue()) : computeSerializedSize;
    }

    /**
     * Loops until tag 0 or until storeUnknownField reports false. Case labels are protobuf tags,
     * the field number shifted left three bits plus the wire type: 8 is field 1 as a varint, 58 is
     * field 7 length-delimited, 122 is field 15 length-delimited and 128 is field 16. A scalar
     * seen twice keeps the later value.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            switch (v) {
                case 0:
                    return this;
                case 8:
                    this.enabledFlag = Boolean.valueOf(input.i());
                    continue;
                case 16:
                    this.visibleFlag = Boolean.valueOf(input.i());
                    continue;
                case 24:
                    this.pinnedFlag = Boolean.valueOf(input.i());
                    continue;
                case 32:
                    this.lockedFlag = Boolean.valueOf(input.i());
                    continue;
                case 40:
                    this.hiddenFlag = Boolean.valueOf(input.i());
                    continue;
                case 48:
                    // Field 6 is range-checked. A value of 0 to 3 is stored; anything else, such
                    // as 7, leaves modeCode as it was, and the code calls y with d, which was
                    // taken before the value was read, then passes tag 48 to storeUnknownField.
                    int d = input.d();
                    int l = input.l();
                    if (l == 0 || l == 1 || l == 2 || l == 3) {
                        this.modeCode = Integer.valueOf(l);
                        // break leaves only the switch, so the while loop reads the next tag
                        // exactly as continue does.
                        break;
                    } else {
                        input.y(d);
                        storeUnknownField(input, v);
                        continue;
                    }
                case 58:
                    // An existing DetailsMessage is reused, so a second field-7 entry in the
                    // stream merges into the first instead of replacing it.
                    if (this.details == null) {
                        this.details = new DetailsMessage();
                    }
                    input.readMessage(this.details);
                    continue;
                case 64:
                    this.archivedFlag = Boolean.valueOf(input.i());
                    continue;
                case 72:
                    this.starredFlag = Boolean.valueOf(input.i());
                    continue;
                case 80:
                    this.sharedFlag = Boolean.valueOf(input.i());
                    continue;
                case 88:
                    this.mutedFlag = Boolean.valueOf(input.i());
                    continue;
                case 96:
                    this.favoriteFlag = Boolean.valueOf(input.i());
                    continue;
                case 104:
                    this.verifiedFlag = Boolean.valueOf(input.i());
                    continue;
                case 112:
                    this.deletedFlag = Boolean.valueOf(input.i());
                    continue;
                case 122:
                    // Same reuse rule as details: repeated field-15 entries merge into one
                    // ExtraInfoMessage.
                    if (this.extraInfo == null) {
                        this.extraInfo = new ExtraInfoMessage();
                    }
                    input.readMessage(this.extraInfo);
                    continue;
                case 128:
                    this.activeFlag = Boolean.valueOf(input.i());
                    continue;
                default:
                    // Tags with no case go to the superclass; a false result ends parsing and
                    // returns the message as filled so far.
                    if (super.storeUnknownField(input, v)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    /**
     * Emits fields in ascending field-number order, then super.writeTo appends any stored unknown
     * data. The null checks here are the same as in computeSerializedSize, so the bytes written
     * match the computed size.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.enabledFlag != null) {
            codedOutputByteBufferNano.writeBool(1, this.enabledFlag.booleanValue());
        }
        if (this.visibleFlag != null) {
            codedOutputByteBufferNano.writeBool(2, this.visibleFlag.booleanValue());
        }
        if (this.pinnedFlag != null) {
            codedOutputByteBufferNano.writeBool(3, this.pinnedFlag.booleanValue());
        }
        if (this.lockedFlag != null) {
            codedOutputByteBufferNano.writeBool(4, this.lockedFlag.booleanValue());
        }
        if (this.hiddenFlag != null) {
            codedOutputByteBufferNano.writeBool(5, this.hiddenFlag.booleanValue());
        }
        if (this.modeCode != null) {
            codedOutputByteBufferNano.I(6, this.modeCode.intValue());
        }
        if (this.details != null) {
            codedOutputByteBufferNano.M(7, this.details);
        }
        if (this.archivedFlag != null) {
            codedOutputByteBufferNano.writeBool(8, this.archivedFlag.booleanValue());
        }
        if (this.starredFlag != null) {
            codedOutputByteBufferNano.writeBool(9, this.starredFlag.booleanValue());
        }
        if (this.sharedFlag != null) {
            codedOutputByteBufferNano.writeBool(10, this.sharedFlag.booleanValue());
        }
        if (this.mutedFlag != null) {
            codedOutputByteBufferNano.writeBool(11, this.mutedFlag.booleanValue());
        }
        if (this.favoriteFlag != null) {
            codedOutputByteBufferNano.writeBool(12, this.favoriteFlag.booleanValue());
        }
        if (this.verifiedFlag != null) {
            codedOutputByteBufferNano.writeBool(13, this.verifiedFlag.booleanValue());
        }
        if (this.deletedFlag != null) {
            codedOutputByteBufferNano.writeBool(14, this.deletedFlag.booleanValue());
        }
        if (this.extraInfo != null) {
            codedOutputByteBufferNano.M(15, this.extraInfo);
        }
        if (this.activeFlag != null) {
            codedOutputByteBufferNano.writeBool(16, this.activeFlag.booleanValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
