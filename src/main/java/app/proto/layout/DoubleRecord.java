/*
 * Carries seven optional double values as fields 1 to 7 of a protobuf nano message, each omitted
 * from the bytes while null. mergeFrom reads them from their fixed 64-bit tags.
 * computeSerializedSize charges each present value a fixed cost, and writeTo emits the values in
 * field order. clone returns a shallow copy, since every field is an immutable Double.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class DoubleRecord extends ExtendableMessageNano<DoubleRecord>
        implements Cloneable {
    /**
     * Null marks a value as absent; 0.0 and NaN are real values and are written.
     */
    private Double valueOne = null;
    private Double valueTwo = null;
    private Double valueThree = null;
    private Double valueFour = null;
    private Double valueFive = null;
    private Double valueSix = null;
    private Double valueSeven = null;

    /**
     * A cachedSize of -1 means no size has been computed yet, so the first size request runs
     * computeSerializedSize.
     */
    public DoubleRecord() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * No nested messages exist here, so super.clone alone gives an independent copy.
     */
    @Override
    public final DoubleRecord clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every present double costs nine bytes, one tag byte plus eight value bytes, whatever its
     * value. With only valueOne and valueSeven set and no unknown data, the result is 18.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.valueOne != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(1, this.valueOne.doubleValue());
        }
        if (this.valueTwo != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(2, this.valueTwo.doubleValue());
        }
        if (this.valueThree != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(3, this.valueThree.doubleValue());
        }
        if (this.valueFour != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(4, this.valueFour.doubleValue());
        }
        if (this.valueFive != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(5, this.valueFive.doubleValue());
        }
        if (this.valueSix != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeDoubleSize(6, this.valueSix.doubleValue());
        }
        return this.valueSeven != null ? computeSerializedSize + CodedOutputByteBufferNano.computeDoubleSize(7, this.valueSeven.doubleValue()) : computeSerializedSize;
    }

    /**
     * Tags are the field number shifted left three bits plus wire type 1 (64-bit): 9 for field 1,
     * 17 for field 2, and so on up to 57 for field 7. The last value read for a field wins, and
     * tag 0 ends the loop.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v == 0) {
                return this;
            }
            if (v == 9) {
                this.valueOne = Double.valueOf(input.j());
            } else if (v == 17) {
                this.valueTwo = Double.valueOf(input.j());
            } else if (v == 25) {
                this.valueThree = Double.valueOf(input.j());
            } else if (v == 33) {
                this.valueFour = Double.valueOf(input.j());
            } else if (v == 41) {
                this.valueFive = Double.valueOf(input.j());
            } else if (v == 49) {
                this.valueSix = Double.valueOf(input.j());
            } else if (v != 57) {
                if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                this.valueSeven = Double.valueOf(input.j());
            }
        }
    }

    /**
     * Writes the values in field order, matching the nine-bytes-per-value count in
     * computeSerializedSize, then appends unknown data through the superclass.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.valueOne != null) {
            codedOutputByteBufferNano.writeDouble(1, this.valueOne.doubleValue());
        }
        if (this.valueTwo != null) {
            codedOutputByteBufferNano.writeDouble(2, this.valueTwo.doubleValue());
        }
        if (this.valueThree != null) {
            codedOutputByteBufferNano.writeDouble(3, this.valueThree.doubleValue());
        }
        if (this.valueFour != null) {
            codedOutputByteBufferNano.writeDouble(4, this.valueFour.doubleValue());
        }
        if (this.valueFive != null) {
            codedOutputByteBufferNano.writeDouble(5, this.valueFive.doubleValue());
        }
        if (this.valueSix != null) {
            codedOutputByteBufferNano.writeDouble(6, this.valueSix.doubleValue());
        }
        if (this.valueSeven != null) {
            codedOutputByteBufferNano.writeDouble(7, this.valueSeven.doubleValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
