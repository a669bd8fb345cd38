/*
 * Groups four optional nested messages under fields 1 to 4 of one protobuf nano message:
 * PrimaryItem, ClientOptions, TertiaryItem and QuaternaryItem. mergeFrom creates each child the
 * first time its tag appears and lets the stream fill it. computeSerializedSize and writeTo size
 * and emit each non-null child. clone deep-copies every child, so the copy shares none of the four
 * with the original.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class Container extends ExtendableMessageNano<Container>
        implements Cloneable {
    private PrimaryItem primaryItem = null;
    /**
     * Field 2, read from tag 18, holds a ClientOptions message.
     */
    private ClientOptions secondaryItem = null;
    private TertiaryItem tertiaryItem = null;
    private QuaternaryItem quaternaryItem = null;

    public Container() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * super.clone copies only references, so each non-null child is cloned too; otherwise an edit
     * to a child of the copy would also show up in the original.
     */
    @Override
    public final Container clone() {
        Container clone;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (this.primaryItem != null) {
            clone.primaryItem = this.primaryItem.clone();
        }
        if (this.secondaryItem != null) {
            clone.secondaryItem = this.secondaryItem.clone();
        }
        if (this.tertiaryItem != null) {
            clone.tertiaryItem = this.tertiaryItem.clone();
        }
        if (this.quaternaryItem != null) {
            clone.quaternaryItem = this.quaternaryItem.clone();
        }
        return clone;
    }

    /**
     * Sums the superclass size and one term per non-null child, using the same field numbers 1 to
     * 4 as writeTo, so the computed size matches the bytes written.
     */
    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.primaryItem != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(1, this.primaryItem);
        }
        if (this.secondaryItem != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(2, this.secondaryItem);
        }
        if (this.tertiaryItem != null) {
            computeSerializedSize += CodedOutputByteBufferNano.l(3, this.tertiaryItem);
        }
        return this.quaternaryItem != null ? computeSerializedSize + CodedOutputByteBufferNano.l(4, this.quaternaryItem) : computeSerializedSize;
    }

    /**
     * Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2, length-delimited. A child that
     * already exists is reused, so repeated entries for one field merge into a single object
     * rather than replacing it.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int v = input.v();
            if (v == 0) {
                return this;
            }
            if (v == 10) {
                if (this.primaryItem == null) {
                    this.primaryItem = new PrimaryItem();
                }
                input.readMessage(this.primaryItem);
            } else if (v == 18) {
                if (this.secondaryItem == null) {
                    this.secondaryItem = new ClientOptions();
                }
                input.readMessage(this.secondaryItem);
            } else if (v != 26) {
                if (v == 34) {
                    if (this.quaternaryItem == null) {
                        this.quaternaryItem = new QuaternaryItem();
                    }
                    input.readMessage(this.quaternaryItem);
                } else if (!super.storeUnknownField(input, v)) {
                    return this;
                }
            } else {
                if (this.tertiaryItem == null) {
                    this.tertiaryItem = new TertiaryItem();
                }
                input.readMessage(this.tertiaryItem);
            }
        }
    }

    /**
     * Children are written in field order, and any unknown data stored by the superclass follows
     * them.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.primaryItem != null) {
            codedOutputByteBufferNano.M(1, this.primaryItem);
        }
        if (this.secondaryItem != null) {
            codedOutputByteBufferNano.M(2, this.secondaryItem);
        }
        if (this.tertiaryItem != null) {
            codedOutputByteBufferNano.M(3, this.tertiaryItem);
        }
        if (this.quaternaryItem != null) {
            codedOutputByteBufferNano.M(4, this.quaternaryItem);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
