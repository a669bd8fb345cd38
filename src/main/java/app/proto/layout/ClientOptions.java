/*
 * Encodes four optional client settings as one protobuf nano message: an enumerated levelCode, two
 * booleans and an integer count, each left out of the bytes while null. mergeFrom reads them from
 * tags 8, 16, 24 and 32. computeSerializedSize and writeTo size and emit the same fields 1 to 4,
 * and clone returns a shallow copy.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class ClientOptions extends ExtendableMessageNano<ClientOptions>
        implements Cloneable {
    private Integer levelCode = null;
    private Boolean firstFlag = null;
    private Boolean secondFlag = null;
    private Integer countValue = null;

    /**
     * A cachedSize of -1 means the size has not been computed yet.
     */
    public ClientOptions() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * A shallow copy suffices because every field holds an immutable boxed value.
     */
    @Override
    public final ClientOptions clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.levelCode != null) {
            computeSerializedSize += CodedOutputByteBufferNano.h(1, this.levelCode.intValue());
        }
        if (this.firstFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(2, this.firstFlag.booleanValue());
        }
        if (this.secondFlag != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(3, this.secondFlag.booleanValue());
        }
        return this.countValue != null ? computeSerializedSize + CodedOutputByteBufferNano.h(4, this.countValue.intValue()) : computeSerializedSize;
    }

    /**
     * Reads tags until 0, or until storeUnknownField returns false for a tag with no branch. A
     * repeated tag overwrites the earlier value.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v != 0) {
                if (v == 8) {
                    int d = input.d();
                    int l = input.l();
                    // Levels 0, 1 and 2 are stored. A value such as 5 leaves levelCode unchanged;
                    // it goes to storeUnknownField after the call to y with d.
                    if (l == 0 || l == 1 || l == 2) {
                        this.levelCode = Integer.valueOf(l);
                    } else {
                        input.y(d);
                        storeUnknownField(input, v);
                    }
                } else if (v == 16) {
                    this.firstFlag = Boolean.valueOf(input.i());
                } else if (v == 24) {
                    this.secondFlag = Boolean.valueOf(input.i());
                } else if (v == 32) {
                    // countValue takes whatever the tag-32 read returns, with no range check.
                    this.countValue = Integer.valueOf(input.l());
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    /**
     * Writes fields 1 to 4 in order before the superclass appends unknown data.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.levelCode != null) {
            codedOutputByteBufferNano.I(1, this.levelCode.intValue());
        }
        if (this.firstFlag != null) {
            codedOutputByteBufferNano.writeBool(2, this.firstFlag.booleanValue());
        }
        if (this.secondFlag != null) {
            codedOutputByteBufferNano.writeBool(3, this.secondFlag.booleanValue());
        }
        if (this.countValue != null) {
            codedOutputByteBufferNano.I(4, this.countValue.intValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
