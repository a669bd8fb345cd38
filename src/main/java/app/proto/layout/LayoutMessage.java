/*
 * Holds one layout record as a protocol buffer nano message and converts it to and from the
 * protobuf wire format. mergeFrom reads the input one tag at a time. It overwrites singular fields
 * and appends repeated Element and float values to the arrays already present, so parsing into a
 * used instance adds to it rather than resetting it. writeTo emits the known fields in ascending
 * field-number order and then hands off to the base class, which writes out any unknown tags kept
 * during parsing. computeSerializedSize must count the same fields under the same null rules as
 * writeTo, and clone deep-copies nested messages and float arrays so a copy can be merged into
 * independently.
 */
package app.proto.layout;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Singular fields are boxed Integer and Float so that null can mean absent. Repeated fields are
 * arrays that start empty, but clone, computeSerializedSize, writeTo and mergeFrom each also check
 * for a null array before using it.
 */
public final class LayoutMessage extends ExtendableMessageNano<LayoutMessage> implements Cloneable {
  /**
   * Field 1, a varint. It is left out of the output whenever it is null.
   */
  private Integer typeCode;
  /**
   * Field 2, a repeated nested message. Null slots are skipped when sizing and writing, so they
   * never reach the output.
   */
  private Element[] items;
  /**
   * Field 3, a varint handled the same way as typeCode.
   */
  private Integer flags;
  /**
   * Fields 4 to 6 are single 32-bit floats. Each has a one-byte tag (37, 45, 53), so a present
   * value takes 5 bytes.
   */
  private Float scaleX;
  private Float scaleY;
  private Float rotation;
  /**
   * Field 7, a single nested message. A second occurrence in the input is merged into the existing
   * Frame instead of replacing it.
   */
  private Frame frame;
  /**
   * Fields 8 to 13 are repeated Element messages that follow exactly the same rules as items, each
   * under its own field number.
   */
  private Element[] children;
  private Element[] labels;
  private Element[] hints;
  private Element[] bindings;
  private Element[] events;
  private Element[] actions;
  /**
   * Field 14, a varint.
   */
  private Integer level;
  /**
   * Fields 15 to 20 are repeated floats. writeTo emits them with one tag per value, while
   * mergeFrom accepts both that form and the packed, length-prefixed form.
   */
  private float[] xs;
  private float[] ys;
  private float[] zs;
  private float[] widths;
  private float[] heights;
  private float[] weights;
  /**
   * Fields 21 and 22 are single floats. Their tags, 173 and 181, are above 127, so each takes two
   * bytes.
   */
  private Float opacity;
  private Float depth;

  /**
   * A new message has every singular field null and every repeated field empty, so its own fields
   * add nothing to the serialized size.
   */
  public LayoutMessage() {
    this.typeCode = null;
    this.items = Element.emptyArray();
    this.flags = null;
    this.scaleX = null;
    this.scaleY = null;
    this.rotation = null;
    this.frame = null;
    this.children = Element.emptyArray();
    this.labels = Element.emptyArray();
    this.hints = Element.emptyArray();
    this.bindings = Element.emptyArray();
    this.events = Element.emptyArray();
    this.actions = Element.emptyArray();
    this.level = null;
    this.xs = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.ys = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.zs = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.widths = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.heights = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.weights = WireFormatNano.EMPTY_FLOAT_ARRAY;
    this.opacity = null;
    this.depth = null;
    // No unknown fields are held yet. A cachedSize of -1 marks the size as not computed, so the
    // first size request runs computeSerializedSize.
    this.unknownFieldData = null;
    this.cachedSize = -1;
  }

  /**
   * super.clone copies every field reference. The steps below then give the copy its own element
   * arrays, cloned Elements, a cloned Frame and copied float arrays. Boxed Integer and Float
   * values are immutable, so sharing them needs no copy. Empty arrays stay shared, since they hold
   * nothing that could be changed through either object.
   */
  @Override
  public final LayoutMessage clone() {
    try {
      LayoutMessage lm = (LayoutMessage) super.clone();
      Element[] itemsArray = this.items;
      // Null slots stay null in the new array, which keeps positions aligned with the original.
      // For example, items of [a, null, b] become [a', null, b'].
      if (!(itemsArray == null || itemsArray.length <= 0)) {
        lm.items = new Element[itemsArray.length];
        for (int i = 0; i < this.items.length; i++) {
          if (this.items[i] != null) {
            lm.items[i] = this.items[i].clone();
          }
        }
      }
      Frame currentFrame = this.frame;
      if (currentFrame != null) {
        // Without this copy, both objects would point at one Frame. A later mergeFrom on either
        // one would read into that shared Frame and change both.
        lm.frame = currentFrame.clone();
      }
      // children, labels, hints, bindings, events and actions are copied with the same steps as
      // items.
      Element[] childrenArray = this.children;
      if (!(childrenArray == null || childrenArray.length <= 0)) {
        lm.children = new Element[childrenArray.length];
        for (int i2 = 0; i2 < this.children.length; i2++) {
          if (this.children[i2] != null) {
            lm.children[i2] = this.children[i2].clone();
          }
        }
      }
      Element[] labelsArray = this.labels;
      if (!(labelsArray == null || labelsArray.length <= 0)) {
        lm.labels = new Element[labelsArray.length];
        for (int i3 = 0; i3 < this.labels.length; i3++) {
          if (this.labels[i3] != null) {
            lm.labels[i3] = this.labels[i3].clone();
          }
        }
      }
      Element[] hintsArray = this.hints;
      if (!(hintsArray == null || hintsArray.length <= 0)) {
        lm.hints = new Element[hintsArray.length];
        for (int i4 = 0; i4 < this.hints.length; i4++) {
          if (this.hints[i4] != null) {
            lm.hints[i4] = this.hints[i4].clone();
          }
        }
      }
      Element[] bindingsArray = this.bindings;
      if (!(bindingsArray == null || bindingsArray.length <= 0)) {
        lm.bindings = new Element[bindingsArray.length];
        for (int i5 = 0; i5 < this.bindings.length; i5++) {
          if (this.bindings[i5] != null) {
            lm.bindings[i5] = this.bindings[i5].clone();
          }
        }
      }
      Element[] eventsArray = this.events;
      if (!(eventsArray == null || eventsArray.length <= 0)) {
        lm.events = new Element[eventsArray.length];
        for (int i6 = 0; i6 < this.events.length; i6++) {
          if (this.events[i6] != null) {
            lm.events[i6] = this.events[i6].clone();
          }
        }
      }
      Element[] actionsArray = this.actions;
      if (!(actionsArray == null || actionsArray.length <= 0)) {
        lm.actions = new Element[actionsArray.length];
        for (int i7 = 0; i7 < this.actions.length; i7++) {
          if (this.actions[i7] != null) {
            lm.actions[i7] = this.actions[i7].clone();
          }
        }
      }
      float[] xsArray = this.xs;
      if (xsArray != null && xsArray.length > 0) {
        // Cloning a float array gives a new array holding the same values. The other five float
        // arrays are copied the same way.
        lm.xs = (float[]) xsArray.clone();
      }
      float[] ysArray = this.ys;
      if (ysArray != null && ysArray.length > 0) {
        lm.ys = (float[]) ysArray.clone();
      }
      float[] zsArray = this.zs;
      if (zsArray != null && zsArray.length > 0) {
        lm.zs = (float[]) zsArray.clone();
      }
      float[] widthsArray = this.widths;
      if (widthsArray != null && widthsArray.length > 0) {
        lm.widths = (float[]) widthsArray.clone();
      }
      float[] heightsArray = this.heights;
      if (heightsArray != null && heightsArray.length > 0) {
        lm.heights = (float[]) heightsArray.clone();
      }
      float[] weightsArray = this.weights;
      if (weightsArray != null && weightsArray.length > 0) {
        lm.weights = (float[]) weightsArray.clone();
      }
      return lm;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * The base-class total comes first, then one term for each present field, in the order writeTo
   * writes them. Any field added to writeTo needs a matching term here, or the size cached by the
   * library will disagree with the bytes actually written.
   */
  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A null value adds nothing. A present value adds the size of field 1 with its value.
    Integer typeCodeValue = this.typeCode;
    if (typeCodeValue != null) {
      size += CodedOutputByteBufferNano.h(1, typeCodeValue);
    }
    Element[] itemsArray = this.items;
    // i is declared here but only the actions loop near the end uses it. Every other loop has its
    // own counter.
    int i = 0;
    if (itemsArray != null && itemsArray.length > 0) {
      int i2 = 0;
      while (true) {
        // The field is read again on each pass, so the loop bound follows this.items rather than
        // the local copy checked above.
        Element[] currentItems = this.items;
        if (i2 >= currentItems.length) {
          break;
        }
        Element element = currentItems[i2];
        if (element != null) {
          // computeMessageSize counts the tag, the length prefix and the nested body together.
          // Three items with one null slot therefore add two such terms.
          size += CodedOutputByteBufferNano.computeMessageSize(2, element);
        }
        i2++;
      }
    }
    Integer flagsValue = this.flags;
    if (flagsValue != null) {
      size += CodedOutputByteBufferNano.h(3, flagsValue);
    }
    Float scaleXValue = this.scaleX;
    if (scaleXValue != null) {
      size += CodedOutputByteBufferNano.computeFloatSize(4, scaleXValue);
    }
    Float scaleYValue = this.scaleY;
    if (scaleYValue != null) {
      size += CodedOutputByteBufferNano.computeFloatSize(5, scaleYValue);
    }
    Float rotationValue = this.rotation;
    if (rotationValue != null) {
      size += CodedOutputByteBufferNano.computeFloatSize(6, rotationValue);
    }
    Frame currentFrame = this.frame;
    if (currentFrame != null) {
      // Frame is counted as a nested message under field 7, in the same way as an Element.
      size += CodedOutputByteBufferNano.computeMessageSize(7, currentFrame);
    }
    Element[] childrenArray = this.children;
    if (childrenArray != null && childrenArray.length > 0) {
      int i3 = 0;
      while (true) {
        Element[] currentChildren = this.children;
        if (i3 >= currentChildren.length) {
          break;
        }
        Element element = currentChildren[i3];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, element);
        }
        i3++;
      }
    }
    Element[] labelsArray = this.labels;
    if (labelsArray != null && labelsArray.length > 0) {
      int i4 = 0;
      while (true) {
        Element[] currentLabels = this.labels;
        if (i4 >= currentLabels.length) {
          break;
        }
        Element element = currentLabels[i4];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, element);
        }
        i4++;
      }
    }
    Element[] hintsArray = this.hints;
    if (hintsArray != null && hintsArray.length > 0) {
      int i5 = 0;
      while (true) {
        Element[] currentHints = this.hints;
        if (i5 >= currentHints.length) {
          break;
        }
        Element element = currentHints[i5];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(10, element);
        }
        i5++;
      }
    }
    Element[] bindingsArray = this.bindings;
    if (bindingsArray != null && bindingsArray.length > 0) {
      int i6 = 0;
      while (true) {
        Element[] currentBindings = this.bindings;
        if (i6 >= currentBindings.length) {
          break;
        }
        Element element = currentBindings[i6];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(11, element);
        }
        i6++;
      }
    }
    Element[] eventsArray = this.events;
    if (eventsArray != null && eventsArray.length > 0) {
      int i7 = 0;
      while (true) {
        Element[] currentEvents = this.events;
        if (i7 >= currentEvents.length) {
          break;
        }
        Element element = currentEvents[i7];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(12, element);
        }
        i7++;
      }
    }
    Element[] actionsArray = this.actions;
    if (actionsArray != null && actionsArray.length > 0) {
      // This loop runs on the shared counter i. It is still 0 here because nothing earlier in the
      // method changes it.
      while (i < this.actions.length) {
        Element element = this.actions[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(13, element);
        }
        i++;
      }
    }
    Integer levelValue = this.level;
    if (levelValue != null) {
      size += CodedOutputByteBufferNano.h(14, levelValue);
    }
    // Each float takes 4 bytes plus its tag: 1 byte for field 15, 2 bytes for fields 16 and up.
    float[] xsArray = this.xs;
    if (xsArray != null && xsArray.length > 0) {
      // Example: three xs values add 3*4 + 3*1 = 15 bytes. The same three values stored in ys
      // would add 3*4 + 3*2 = 18 bytes.
      size = size + (xsArray.length * 4) + (xsArray.length * 1);
    }
    float[] ysArray = this.ys;
    if (ysArray != null && ysArray.length > 0) {
      // ys, zs, widths, heights and weights all use the two-byte tag figure, because their tags
      // (133 and up) are above 127.
      size = size + (ysArray.length * 4) + (ysArray.length * 2);
    }
    float[] zsArray = this.zs;
    if (zsArray != null && zsArray.length > 0) {
      size = size + (zsArray.length * 4) + (zsArray.length * 2);
    }
    float[] widthsArray = this.widths;
    if (widthsArray != null && widthsArray.length > 0) {
      size = size + (widthsArray.length * 4) + (widthsArray.length * 2);
    }
    float[] heightsArray = this.heights;
    if (heightsArray != null && heightsArray.length > 0) {
      size = size + (heightsArray.length * 4) + (heightsArray.length * 2);
    }
    float[] weightsArray = this.weights;
    if (weightsArray != null && weightsArray.length > 0) {
      size = size + (weightsArray.length * 4) + (weightsArray.length * 2);
    }
    Float opacityValue = this.opacity;
    if (opacityValue != null) {
      size += CodedOutputByteBufferNano.computeFloatSize(21, opacityValue);
    }
    Float depthValue = this.depth;
    // depth, field 22, is the last known field. Its term is added only when it is set; otherwise
    // the running size is returned unchanged.
    return depthValue != null ? size + CodedOutputByteBufferNano.computeFloatSize(22, depthValue.floatValue()) : size;
  }

  /**
   * Each tag is the field number shifted left three bits plus the wire type. For example, 8 is
   * field 1 as a varint, 18 is field 2 length-delimited, 37 is field 4 as a fixed 32-bit value,
   * and 122 is field 15 length-delimited. The method returns this when the tag is 0, since no
   * field number is 0, or when the base class declines a tag. If a field appears more than once,
   * the last value wins for singular fields, while repeated fields collect every entry in input
   * order.
   */
  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
    // arrayLength is shared by every repeated branch. Each branch first sets it to the length of
    // the array already present, before appending.
    int arrayLength;
    while (true) {
      int tag = input.v();
      if (tag == 0) {
        return this;
      }
      if (tag == 8) {
        this.typeCode = Integer.valueOf(input.l());
      } else if (tag == 18) {
        // getRepeatedFieldArrayLength counts the run of consecutive field-2 entries, including the
        // one at hand. The array then grows once per run instead of once per element.
        int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
        Element[] current = this.items;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        // Example: with 2 items already present and a run of 3, newLength is 5. Slots 0 and 1 keep
        // the old elements and slots 2 to 4 are filled from the input.
        int newLength = arrayLength2 + arrayLength;
        Element[] newArray = new Element[newLength];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray, 0, arrayLength);
        }
        int i2 = arrayLength;
        // All entries in the run except the last are read here, each followed by an input.v() call
        // before the next entry. The last entry is read after the loop with no such call, so the
        // next input.v() call made is the outer loop's own.
        while (i2 < newLength - 1) {
          newArray[i2] = new Element();
          input.readMessage(newArray[i2]);
          input.v();
          i2++;
        }
        // A run counts at least one entry, so this last slot exists even when nothing was read
        // inside the loop.
        newArray[i2] = new Element();
        input.readMessage(newArray[i2]);
        this.items = newArray;
      } else if (tag == 24) {
        this.flags = Integer.valueOf(input.l());
      } else if (tag == 37) {
        this.scaleX = Float.valueOf(input.readFloat());
      } else if (tag == 45) {
        this.scaleY = Float.valueOf(input.readFloat());
      } else if (tag == 53) {
        this.rotation = Float.valueOf(input.readFloat());
      } else if (tag == 58) {
        // A Frame is created only the first time field 7 is seen. Later occurrences are read into
        // the same Frame, so their fields combine with the earlier ones.
        if (this.frame == null) {
          this.frame = new Frame();
        }
        input.readMessage(this.frame);
      } else if (tag == 66) {
        // Tags 66, 74, 82, 90, 98 and 106 are fields 8 to 13. Each repeats the items steps for its
        // own array.
        int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
        Element[] current = this.children;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength2 = arrayLength3 + arrayLength;
        Element[] newArray2 = new Element[newLength2];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray2, 0, arrayLength);
        }
        int i3 = arrayLength;
        while (i3 < newLength2 - 1) {
          newArray2[i3] = new Element();
          input.readMessage(newArray2[i3]);
          input.v();
          i3++;
        }
        newArray2[i3] = new Element();
        input.readMessage(newArray2[i3]);
        this.children = newArray2;
      } else if (tag == 74) {
        int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
        Element[] current = this.labels;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength3 = arrayLength4 + arrayLength;
        Element[] newArray3 = new Element[newLength3];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray3, 0, arrayLength);
        }
        int i4 = arrayLength;
        while (i4 < newLength3 - 1) {
          newArray3[i4] = new Element();
          input.readMessage(newArray3[i4]);
          input.v();
          i4++;
        }
        newArray3[i4] = new Element();
        input.readMessage(newArray3[i4]);
        this.labels = newArray3;
      } else if (tag == 82) {
        int arrayLength5 = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
        Element[] current = this.hints;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength4 = arrayLength5 + arrayLength;
        Element[] newArray4 = new Element[newLength4];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray4, 0, arrayLength);
        }
        int i5 = arrayLength;
        while (i5 < newLength4 - 1) {
          newArray4[i5] = new Element();
          input.readMessage(newArray4[i5]);
          input.v();
          i5++;
        }
        newArray4[i5] = new Element();
        input.readMessage(newArray4[i5]);
        this.hints = newArray4;
      } else if (tag == 90) {
        int arrayLength6 = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
        Element[] current = this.bindings;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength5 = arrayLength6 + arrayLength;
        Element[] newArray5 = new Element[newLength5];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray5, 0, arrayLength);
        }
        int i6 = arrayLength;
        while (i6 < newLength5 - 1) {
          newArray5[i6] = new Element();
          input.readMessage(newArray5[i6]);
          input.v();
          i6++;
        }
        newArray5[i6] = new Element();
        input.readMessage(newArray5[i6]);
        this.bindings = newArray5;
      } else if (tag == 98) {
        int arrayLength7 = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
        Element[] current = this.events;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength6 = arrayLength7 + arrayLength;
        Element[] newArray6 = new Element[newLength6];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray6, 0, arrayLength);
        }
        int i7 = arrayLength;
        while (i7 < newLength6 - 1) {
          newArray6[i7] = new Element();
          input.readMessage(newArray6[i7]);
          input.v();
          i7++;
        }
        newArray6[i7] = new Element();
        input.readMessage(newArray6[i7]);
        this.events = newArray6;
      } else if (tag == 106) {
        int arrayLength8 = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
        Element[] current = this.actions;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength7 = arrayLength8 + arrayLength;
        Element[] newArray7 = new Element[newLength7];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray7, 0, arrayLength);
        }
        int i8 = arrayLength;
        while (i8 < newLength7 - 1) {
          newArray7[i8] = new Element();
          input.readMessage(newArray7[i8]);
          input.v();
          i8++;
        }
        newArray7[i8] = new Element();
        input.readMessage(newArray7[i8]);
        this.actions = newArray7;
      } else if (tag == 112) {
        // Tag 112 is field 14 as a varint. A later occurrence replaces an earlier one.
        this.level = Integer.valueOf(input.l());
      } else if (tag != 122) {
        // Float arrays come either packed (length-delimited) or as one tagged value per element.
        if (tag == 125) {
          // Tag 125 is field 15 sent as separate fixed 32-bit values. It is read in runs like the
          // Element arrays. Tag 122, the packed form of field 15, goes to the final else branch.
          int addedLength = WireFormatNano.getRepeatedFieldArrayLength(input, 125);
          float[] current = this.xs;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = addedLength + arrayLength;
          float[] newArray = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray, 0, arrayLength);
          }
          int index = arrayLength;
          while (index < newLength - 1) {
            newArray[index] = input.readFloat();
            input.v();
            index++;
          }
          newArray[index] = input.readFloat();
          this.xs = newArray;
        } else if (tag == 130) {
          // Tag 130 is field 16 in packed form. The length obtained here bounds the reads through
          // pushLimit and sets how many floats are appended.
          int length = input.s();
          int limit = input.pushLimit(length);
          // Each float is 4 bytes, so a length of 12 appends 3 values after whatever ys already
          // holds.
          int addedLength = length / 4;
          float[] current = this.ys;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = addedLength + arrayLength;
          float[] newArray = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray, 0, arrayLength);
          }
          // Here arrayLength serves as the write index. It starts just past the old values and
          // stops at the new length.
          while (arrayLength < newLength) {
            newArray[arrayLength] = input.readFloat();
            arrayLength++;
          }
          this.ys = newArray;
          // The value returned by pushLimit above is passed to input.g only after the last float
          // is read. Each packed branch does the same.
          input.g(limit);
        } else if (tag == 133) {
          // Tag 133 is field 16 in unpacked form. Both forms append to ys, so an input that mixes
          // packed and unpacked entries still collects all of its values in order.
          int addedLength = WireFormatNano.getRepeatedFieldArrayLength(input, 133);
          float[] current = this.ys;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = addedLength + arrayLength;
          float[] newArray = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray, 0, arrayLength);
          }
          int index = arrayLength;
          while (index < newLength - 1) {
            newArray[index] = input.readFloat();
            input.v();
            index++;
          }
          newArray[index] = input.readFloat();
          this.ys = newArray;
        } else if (tag == 138) {
          // Tag 138 is field 17 packed, appending to zs with the same steps as the ys packed
          // branch.
          int length = input.s();
          int limit = input.pushLimit(length);
          int addedLength = length / 4;
          float[] current = this.zs;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = addedLength + arrayLength;
          float[] newArray = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray, 0, arrayLength);
          }
          while (arrayLength < newLength) {
            newArray[arrayLength] = input.readFloat();
            arrayLength++;
          }
          this.zs = newArray;
          input.g(limit);
        } else if (tag == 141) {
          // Tag 141 is field 17 unpacked, read in runs like field 15.
          int arrayLength9 = WireFormatNano.getRepeatedFieldArrayLength(input, 141);
          float[] current = this.zs;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength9 + arrayLength;
          float[] newArray8 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray8, 0, arrayLength);
          }
          int i10 = arrayLength;
          while (i10 < newLength - 1) {
            newArray8[i10] = input.readFloat();
            input.v();
            i10++;
          }
          newArray8[i10] = input.readFloat();
          this.zs = newArray8;
        } else if (tag == 146) {
          // Tags 146 and 149 are field 18, packed and unpacked, both appending to widths.
          int length3 = input.s();
          int limit3 = input.pushLimit(length3);
          int arrayLength10 = length3 / 4;
          float[] current = this.widths;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength10 + arrayLength;
          float[] newArray9 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray9, 0, arrayLength);
          }
          while (arrayLength < newLength) {
            newArray9[arrayLength] = input.readFloat();
            arrayLength++;
          }
          this.widths = newArray9;
          input.g(limit3);
        } else if (tag == 149) {
          int arrayLength11 = WireFormatNano.getRepeatedFieldArrayLength(input, 149);
          float[] current = this.widths;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength11 + arrayLength;
          float[] newArray10 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray10, 0, arrayLength);
          }
          int i13 = arrayLength;
          while (i13 < newLength - 1) {
            newArray10[i13] = input.readFloat();
            input.v();
            i13++;
          }
          newArray10[i13] = input.readFloat();
          this.widths = newArray10;
        } else if (tag == 154) {
          // Tags 154 and 157 are field 19, packed and unpacked, both appending to heights.
          int length4 = input.s();
          int limit4 = input.pushLimit(length4);
          int arrayLength12 = length4 / 4;
          float[] current = this.heights;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength12 + arrayLength;
          float[] newArray11 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray11, 0, arrayLength);
          }
          while (arrayLength < newLength) {
            newArray11[arrayLength] = input.readFloat();
            arrayLength++;
          }
          this.heights = newArray11;
          input.g(limit4);
        } else if (tag == 157) {
          int arrayLength13 = WireFormatNano.getRepeatedFieldArrayLength(input, 157);
          float[] current = this.heights;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength13 + arrayLength;
          float[] newArray12 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray12, 0, arrayLength);
          }
          int i16 = arrayLength;
          while (i16 < newLength - 1) {
            newArray12[i16] = input.readFloat();
            input.v();
            i16++;
          }
          newArray12[i16] = input.readFloat();
          this.heights = newArray12;
        } else if (tag == 162) {
          // Tags 162 and 165 are field 20, packed and unpacked, both appending to weights.
          int length5 = input.s();
          int limit5 = input.pushLimit(length5);
          int arrayLength14 = length5 / 4;
          float[] current = this.weights;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength14 + arrayLength;
          float[] newArray13 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray13, 0, arrayLength);
          }
          while (arrayLength < newLength) {
            newArray13[arrayLength] = input.readFloat();
            arrayLength++;
          }
          this.weights = newArray13;
          input.g(limit5);
        } else if (tag == 165) {
          int arrayLength15 = WireFormatNano.getRepeatedFieldArrayLength(input, 165);
          float[] current = this.weights;
          if (current == null) {
            arrayLength = 0;
          } else {
            arrayLength = current.length;
          }
          int newLength = arrayLength15 + arrayLength;
          float[] newArray14 = new float[newLength];
          if (arrayLength != 0) {
            System.arraycopy(current, 0, newArray14, 0, arrayLength);
          }
          int i19 = arrayLength;
          while (i19 < newLength - 1) {
            newArray14[i19] = input.readFloat();
            input.v();
            i19++;
          }
          newArray14[i19] = input.readFloat();
          this.weights = newArray14;
        } else if (tag == 173) {
          // Tags 173 and 181 are fields 21 and 22 as fixed 32-bit floats. A later occurrence
          // overwrites an earlier one.
          this.opacity = Float.valueOf(input.readFloat());
        } else if (tag == 181) {
          this.depth = Float.valueOf(input.readFloat());
        } else if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        // Tag 122 is field 15 in packed form. It follows the same steps as the other packed
        // branches and appends to xs.
        int length6 = input.s();
        int limit6 = input.pushLimit(length6);
        int arrayLength16 = length6 / 4;
        float[] current = this.xs;
        if (current == null) {
          arrayLength = 0;
        } else {
          arrayLength = current.length;
        }
        int newLength = arrayLength16 + arrayLength;
        float[] newArray15 = new float[newLength];
        if (arrayLength != 0) {
          System.arraycopy(current, 0, newArray15, 0, arrayLength);
        }
        while (arrayLength < newLength) {
          newArray15[arrayLength] = input.readFloat();
          arrayLength++;
        }
        this.xs = newArray15;
        input.g(limit6);
      }
    }
  }

  /**
   * Known fields are written in ascending field-number order, followed by the base-class data.
   * Null singular fields and null array slots are skipped, which matches computeSerializedSize, so
   * the cached size fits the bytes written.
   */
  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Integer typeCodeValue = this.typeCode;
    if (typeCodeValue != null) {
      output.I(1, typeCodeValue.intValue());
    }
    Element[] itemsArray = this.items;
    // i is used only by the weights loop at the end. The other loops have their own counters.
    int i = 0;
    if (itemsArray != null && itemsArray.length > 0) {
      int i2 = 0;
      while (true) {
        Element[] currentItems = this.items;
        if (i2 >= currentItems.length) {
          break;
        }
        Element element = currentItems[i2];
        if (element != null) {
          // Each element is written as its own field-2 entry with a length prefix. A reader
          // therefore sees one entry per element, which is the form mergeFrom reads in runs.
          output.writeMessage(2, element);
        }
        i2++;
      }
    }
    Integer flagsValue = this.flags;
    if (flagsValue != null) {
      output.I(3, flagsValue.intValue());
    }
    Float scaleXValue = this.scaleX;
    if (scaleXValue != null) {
      output.writeFloat(4, scaleXValue.floatValue());
    }
    Float scaleYValue = this.scaleY;
    if (scaleYValue != null) {
      output.writeFloat(5, scaleYValue.floatValue());
    }
    Float rotationValue = this.rotation;
    if (rotationValue != null) {
      output.writeFloat(6, rotationValue.floatValue());
    }
    Frame currentFrame = this.frame;
    if (currentFrame != null) {
      output.writeMessage(7, currentFrame);
    }
    // Fields 8 to 13 are written with the same loop as items, in field-number order.
    Element[] childrenArray = this.children;
    if (childrenArray != null && childrenArray.length > 0) {
      int i3 = 0;
      while (true) {
        Element[] currentChildren = this.children;
        if (i3 >= currentChildren.length) {
          break;
        }
        Element element = currentChildren[i3];
        if (element != null) {
          output.writeMessage(8, element);
        }
        i3++;
      }
    }
    Element[] labelsArray = this.labels;
    if (labelsArray != null && labelsArray.length > 0) {
      int i4 = 0;
      while (true) {
        Element[] currentLabels = this.labels;
        if (i4 >= currentLabels.length) {
          break;
        }
        Element element = currentLabels[i4];
        if (element != null) {
          output.writeMessage(9, element);
        }
        i4++;
      }
    }
    Element[] hintsArray = this.hints;
    if (hintsArray != null && hintsArray.length > 0) {
      int i5 = 0;
      while (true) {
        Element[] currentHints = this.hints;
        if (i5 >= currentHints.length) {
          break;
        }
        Element element = currentHints[i5];
        if (element != null) {
          output.writeMessage(10, element);
        }
        i5++;
      }
    }
    Element[] bindingsArray = this.bindings;
    if (bindingsArray != null && bindingsArray.length > 0) {
      int i6 = 0;
      while (true) {
        Element[] currentBindings = this.bindings;
        if (i6 >= currentBindings.length) {
          break;
        }
        Element element = currentBindings[i6];
        if (element != null) {
          output.writeMessage(11, element);
        }
        i6++;
      }
    }
    Element[] eventsArray = this.events;
    if (eventsArray != null && eventsArray.length > 0) {
      int i7 = 0;
      while (true) {
        Element[] currentEvents = this.events;
        if (i7 >= currentEvents.length) {
          break;
        }
        Element element = currentEvents[i7];
        if (element != null) {
          output.writeMessage(12, element);
        }
        i7++;
      }
    }
    Element[] actionsArray = this.actions;
    if (actionsArray != null && actionsArray.length > 0) {
      int i8 = 0;
      while (true) {
        Element[] currentActions = this.actions;
        if (i8 >= currentActions.length) {
          break;
        }
        Element element = currentActions[i8];
        if (element != null) {
          output.writeMessage(13, element);
        }
        i8++;
      }
    }
    Integer levelValue = this.level;
    if (levelValue != null) {
      output.I(14, levelValue.intValue());
    }
    // Float arrays are written unpacked, one tag per value. This is the form computeSerializedSize
    // counts, and mergeFrom reads it through tags 125, 133, 141, 149, 157 and 165.
    float[] xsArray = this.xs;
    if (xsArray != null && xsArray.length > 0) {
      int i9 = 0;
      while (true) {
        float[] currentXs = this.xs;
        if (i9 >= currentXs.length) {
          break;
        }
        // Example: xs of [1.0, 2.0] writes two field-15 entries of 5 bytes each, 10 bytes in
        // total.
        output.writeFloat(15, currentXs[i9]);
        i9++;
      }
    }
    float[] ysArray = this.ys;
    if (ysArray != null && ysArray.length > 0) {
      int i10 = 0;
      while (true) {
        float[] currentYs = this.ys;
        if (i10 >= currentYs.length) {
          break;
        }
        output.writeFloat(16, currentYs[i10]);
        i10++;
      }
    }
    float[] zsArray = this.zs;
    if (zsArray != null && zsArray.length > 0) {
      int i11 = 0;
      while (true) {
        float[] currentZs = this.zs;
        if (i11 >= currentZs.length) {
          break;
        }
        output.writeFloat(17, currentZs[i11]);
        i11++;
      }
    }
    float[] widthsArray = this.widths;
    if (widthsArray != null && widthsArray.length > 0) {
      int i12 = 0;
      while (true) {
        float[] currentWidths = this.widths;
        if (i12 >= currentWidths.length) {
          break;
        }
        output.writeFloat(18, currentWidths[i12]);
        i12++;
      }
    }
    float[] heightsArray = this.heights;
    if (heightsArray != null && heightsArray.length > 0) {
      int i13 = 0;
      while (true) {
        float[] currentHeights = this.heights;
        if (i13 >= currentHeights.length) {
          break;
        }
        output.writeFloat(19, currentHeights[i13]);
        i13++;
      }
    }
    float[] weightsArray = this.weights;
    if (weightsArray != null && weightsArray.length > 0) {
      while (true) {
        float[] currentWeights = this.weights;
        if (i >= currentWeights.length) {
          break;
        }
        // This loop uses i from the top of the method. It is still 0 because no earlier loop
        // advances it.
        output.writeFloat(20, currentWeights[i]);
        i++;
      }
    }
    Float opacityValue = this.opacity;
    if (opacityValue != null) {
      output.writeFloat(21, opacityValue.floatValue());
    }
    Float depthValue = this.depth;
    if (depthValue != null) {
      output.writeFloat(22, depthValue.floatValue());
    }
    // Unknown fields kept by mergeFrom are written last, after field 22.
    super.writeTo(output);
  }
}
