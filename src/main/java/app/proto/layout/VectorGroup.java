/*
 * Groups four optional Vector3f messages as fields 1 to 4 of a protobuf nano message. mergeFrom
 * creates each vector the first time its tag appears and lets the stream fill it.
 * computeSerializedSize and writeTo handle only non-null vectors, in field order. clone copies
 * every vector, so the copy and the original can be changed independently.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class VectorGroup extends ExtendableMessageNano<VectorGroup>
        implements Cloneable {
    /**
     * Each slot stays null until it is set or parsed; a null slot is skipped when sizing and
     * writing.
     */
    private Vector3f firstVector = null;
    private Vector3f secondVector = null;
    private Vector3f thirdVector = null;
    private Vector3f fourthVector = null;

    public VectorGroup() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Vector3f instances are mutable, so the shallow result of super.clone gets its own copy of
     * each non-null vector.
     */
    @Override
    public final VectorGroup clone() {
        VectorGroup clone;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.firstVector != null) {
            clone.firstVector = this.firstVector.clone();
        }
        if (this.secondVector != null) {
            clone.secondVector = this.secondVector.clone();
        }
        if (this.thirdVector != null) {
            clone.thirdVector = this.thirdVector.clone();
        }
        if (this.fourthVector != null) {
            clone.fourthVector = this.fourthVector.clone();
        }
        return clone;
    }

    /**
     * Sums the superclass size and one term per present vector, using the same field numbers as
     * writeTo so that the size matches the bytes written.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.firstVector != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(1, this.firstVector);
        }
        if (this.secondVector != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(2, this.secondVector);
        }
        if (this.thirdVector != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(3, this.thirdVector);
        }
        return this.fourthVector != null ? computeSerializedSize + CodedOutputByteBufferNano.l(4, this.fourthVector) : computeSerializedSize;
    }

    /**
     * Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2. An existing vector is reused, so
     * repeated entries merge component by component. For example, a first entry setting x=1 and
     * y=2, followed by a second setting only y=5, leaves x=1 and y=5.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v == 0) {
                return this;
            }
            if (v == 10) {
                if (this.firstVector == null) {
                    this.firstVector = new Vector3f();
                }
                input.readMessage(this.firstVector);
            } else if (v != 18) {
                if (v == 26) {
                    if (this.thirdVector == null) {
                        this.thirdVector = new Vector3f();
                    }
                    input.readMessage(this.thirdVector);
                } else if (v == 34) {
                    if (this.fourthVector == null) {
                        this.fourthVector = new Vector3f();
                    }
                    input.readMessage(this.fourthVector);
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                if (this.secondVector == null) {
                    this.secondVector = new Vector3f();
                }
                input.readMessage(this.secondVector);
            }
        }
    }

    /**
     * Unknown data from the superclass is appended last, after the four vectors.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.firstVector != null) {
            codedOutputByteBufferNano.M(1, this.firstVector);
        }
        if (this.secondVector != null) {
            codedOutputByteBufferNano.M(2, this.secondVector);
        }
        if (this.thirdVector != null) {
            codedOutputByteBufferNano.M(3, this.thirdVector);
        }
        if (this.fourthVector != null) {
            codedOutputByteBufferNano.M(4, this.fourthVector);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
