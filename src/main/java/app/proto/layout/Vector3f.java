/*
 * Holds an optional three-component float vector as fields 1 to 3 of a protobuf nano message.
 * mergeFrom reads each component from its fixed 32-bit tag. computeSerializedSize and writeTo
 * cover only non-null components, and clone returns a shallow copy because each component is an
 * immutable Float. A component left null is absent from the bytes, which differs from an explicit
 * 0.0f.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class Vector3f extends ExtendableMessageNano<Vector3f>
        implements Cloneable {
    private Float xValue = null;
    private Float yValue = null;
    private Float zValue = null;

    public Vector3f() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    @Override
    public final Vector3f clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each present component costs five bytes, one tag byte plus four value bytes, so a full
     * vector with no unknown data sizes to 15.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.xValue != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeFloatSize(1, this.xValue.floatValue());
        }
        if (this.yValue != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeFloatSize(2, this.yValue.floatValue());
        }
        return this.zValue != null ? computeSerializedSize + CodedOutputByteBufferNano.computeFloatSize(3, this.zValue.floatValue()) : computeSerializedSize;
    }

    /**
     * Tags use wire type 5 (32-bit): 13 for x, 21 for y, 29 for z. Tag 21 is handled by the final
     * else. Every other unmatched tag goes to storeUnknownField, and a false result stops parsing.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v == 0) {
                return this;
            }
            if (v == 13) {
                this.xValue = Float.valueOf(input.k());
            } else if (v != 21) {
                if (v == 29) {
                    this.zValue = Float.valueOf(input.k());
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                this.yValue = Float.valueOf(input.k());
            }
        }
    }

    /**
     * Components are written x, y, z in field order, followed by any stored unknown data.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.xValue != null) {
            codedOutputByteBufferNano.writeFloat(1, this.xValue.floatValue());
        }
        if (this.yValue != null) {
            codedOutputByteBufferNano.writeFloat(2, this.yValue.floatValue());
        }
        if (this.zValue != null) {
            codedOutputByteBufferNano.writeFloat(3, this.zValue.floatValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
