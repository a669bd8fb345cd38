/*
 * Stores a single optional enumerated mode as field 1 of a protobuf nano message, and parsing
 * accepts only the values 0, 1 and 2. mergeFrom fills the mode, computeSerializedSize and writeTo
 * handle it only when it is non-null, and clone returns a shallow copy.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class ModeHolder extends ExtendableMessageNano<ModeHolder>
        implements Cloneable {
    private Integer modeValue = null;

    public ModeHolder() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final ModeHolder clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * With modeValue null and no unknown data the size is zero, so an empty holder encodes to no
     * bytes.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        return this.modeValue != null ? computeSerializedSize + CodedOutputByteBufferNano.h(1, this.modeValue.intValue()) : computeSerializedSize;
    }

    /**
     * Tag 8 is field 1 as a varint. A value outside 0 to 2, such as 3, leaves modeValue unchanged;
     * after the call to y with d, the tag goes to storeUnknownField.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v != 0) {
                if (v == 8) {
                    int d = input.d();
                    int l = input.l();
                    if (l == 0 || l == 1 || l == 2) {
                        this.modeValue = Integer.valueOf(l);
                    } else {
                        input.y(d);
                        storeUnknownField(input, v);
                    }
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.modeValue != null) {
            codedOutputByteBufferNano.I(1, this.modeValue.intValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
