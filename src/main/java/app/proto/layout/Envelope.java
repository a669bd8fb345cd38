/*
 * Wraps an optional PayloadMessage as field 1 and an optional readiness boolean as field 2 of a
 * protobuf nano message. mergeFrom fills them from tags 10 and 16. computeSerializedSize and
 * writeTo size and emit whichever of the two is non-null. clone deep-copies the payload so that
 * the copy owns it.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class Envelope extends ExtendableMessageNano<Envelope>
        implements Cloneable {
    private PayloadMessage payload = null;
    private Boolean readyFlag = null;

    /**
     * A cachedSize of -1 marks the size as not yet computed.
     */
    public Envelope() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Only the payload needs its own clone; readyFlag is an immutable Boolean.
     */
    @Override
    public final Envelope clone() {
        Envelope clone;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.payload != null) {
            clone.payload = this.payload.clone();
        }
        return clone;
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.payload != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(1, this.payload);
        }
        return this.readyFlag != null ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(2, this.readyFlag.booleanValue()) : computeSerializedSize;
    }

    /**
     * An existing payload is reused, so a second field-1 entry merges into it. Tag 0, or a false
     * result from storeUnknownField, ends the loop.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v != 0) {
                if (v == 10) {
                    if (this.payload == null) {
                        this.payload = new PayloadMessage();
                    }
                    input.readMessage(this.payload);
                } else if (v == 16) {
                    this.readyFlag = Boolean.valueOf(input.i());
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    /**
     * Writes payload before readyFlag, then any stored unknown data.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.payload != null) {
            codedOutputByteBufferNano.M(1, this.payload);
        }
        if (this.readyFlag != null) {
            codedOutputByteBufferNano.writeBool(2, this.readyFlag.booleanValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
