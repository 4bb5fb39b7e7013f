package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.encoding.EncodingMode;
import com.obtanex.mobile.jsf.encoding.Utf8Codec;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.message.SystemException;
import com.obtanex.mobile.jsf.message.ValidationException;
import com.obtanex.mobile.jsf.record.token.LengthPrefixConfig;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * Base class for field data.
 */
public class DataField implements Serializable, Cloneable {

    /** Optional attributes, allocated on demand. */
    private FieldAttributes attributes;

    /**
     * State flags of this field; the bits 0x70000000 hold the aggregate type.
     */
    private int flags = 34;

    /**
     * The Record holding this field as a member.
     */
    protected ElementBase parent = null;

    /**
     * Metadata of this field.
     */
    protected ParameterInfo info;
    
    /**
     * Explicitly-set field value or cached result of string parse.
     */
    protected Object value;

    /**
     * Base-class constructor.
     */
    protected DataField() {
    }

    /**
     * Constructor using ParameterInfo merged field-definition type.
     *
     * @param info  the metadata for the field
     */
    protected DataField(ParameterInfo info) {
        super();
        this.info = info;
        if (info.isIn()) {
            this.setVisible(true);
        }
        if (!info.isRequired()) {
            this.setNullability(false);
        }
    }


    /**
     * Constructor from field definition and value.
     */
    protected DataField(ParameterInfo info, Object value) {
        this(info);
        this.value = value;
        clearCachedValue();
        this.addFlag(4);
    }


    /**
     * Constructor for a field of the given type.
     *
     * @param   type        Parameter/column type of the field.
     */
    protected DataField(DataType type) {
        this.info = new ParameterInfo(type);
    }


    /**
     * Constructor for a field of the given type and code.
     *
     * @param   type        Parameter/column type of the field.
     * @param   code        Column/parameter code for the field.
     */
    protected DataField(DataType type, String code) {
        this.info = new ParameterInfo(type, code);
    }

    protected DataField(DataType type, String code, Object value) {
        this(type, code);
        this.value = value;
        clearCachedValue();
        this.addFlag(4);
    }


    /**
     * Constructor for a text field.
     *
     * @param   code        Column/parameter code for the field.
     */
    protected DataField(String code) {
        this.info = new ParameterInfo(DataType.TEXT, code);
    }


    /**
     * Constructor from a type name and a field code. An unrecognised type name
     * gives a field of type {@link DataType#UNKNOWN} that keeps the name.
     *
     * @param   typeName    The name of the parameter type.
     * @param   code        The column/parameter code for the field.
     */
    protected DataField(String typeName, String code) {
        DataType type = DataType.findByName(typeName);
        if (type == null) {
            type = DataType.UNKNOWN;
            this.ensureAttributes().typeName = typeName;
        }

        this.info = new ParameterInfo(type, code);
        this.addFlag(4);
    }


    /**
     * Allocates the attributes if not already done.
     */
    private FieldAttributes ensureAttributes() {
        if (this.attributes == null) {
            this.attributes = new FieldAttributes((byte) 0);
        }
        return this.attributes;
    }

    /**
     * Stores the aggregate type in the top bits of the flags.
     */
    private void setFlagsFrom(AggregateType type) {
        this.flags = (type.getOrdinal() << 28)
            | (this.flags & 0x0FFFFFFF);
        this.addFlag(4);
    }


    /**
     * Set this.flags appropriately for Nullable.
     */
    private void setNullability(boolean nullable) {
        if (nullable) {
            this.addFlag(32);
        } else {
            this.removeFlag(32);
            this.addFlag(4);
        }
    }


    /**
     * Set this.flags appropriately for Visible.
     */
    private void setVisible(boolean visible) {
        if (visible) {
            this.addFlag(16);
            this.addFlag(4);
        } else {
            this.removeFlag(16);
        }
    }


    /**
     * Set this.flags appropriately for Key.
     */
    private void setKeyFlag(boolean isKey) {
        if (isKey) {
            this.addFlag(2);
        } else {
            this.removeFlag(2);
        }
    }


    /**
     * Computes the length of this field's value as encoded in the
     * transmission format.
     */
    int computeLength(SerializeFlag mode) {
        int retVal = 0;
        DataType myType = this.getType();

        if (myType == DataType.ALPHA || myType == DataType.ENUM) {
            retVal += this.toString().length();
        } else if (myType == DataType.TEXT) {
            // Conservative calculation of encoded text size,
            // using assumption of at most 5% extra encoding length.
            retVal += ((this.toString().length() * 105) / 100);
        } else if (myType == DataType.BINARY || myType == DataType.SIMPLE_ARRAY) {
            int byteLength = ((BinaryAttribute)this).getValueLength();
            retVal += (byteLength / 3) * 4;
            if ((byteLength % 3) > 0) {
                retVal += 4;
            }
        } else if (myType == DataType.BOOLEAN) {
            retVal += 5;
        } else if (myType == DataType.DATE) {
            retVal += 10;
        } else if (myType == DataType.DECIMAL) {
            retVal += 20;
        } else if (myType == DataType.INTEGER) {
            retVal += 4;
        } else if (myType == DataType.NUMBER) {
            retVal += 6;
        } else if (myType == DataType.TIME) {
            retVal += 8;
        } else if (myType == DataType.TIMESTAMP) {
            retVal += 18;
        } else if (myType == DataType.UNKNOWN) {
            retVal += this.toString().length();
        }

        return retVal;
    }

    /**
     * Creates a field instance for the passed info.
     */
    protected DataField createSibling(ParameterInfo info) {
        return new DataField(info);
    }


    /**
     * Hook for subclasses that read an extension block; does nothing here.
     */
    protected void readExtension(TokenReader tokenReader) {
        // Do nothing here.
    }

    /**
     * Writes the data of a single field into the passed token stream.
     */
    protected void write(TokenWriter tokenWriter, SerializeFlag mode,
            boolean endToEnd) throws ParseFailure {
        String alias = info.getName();
        if (alias != null) {
            tokenWriter.writeChar('\u0018');
            tokenWriter.writeString(alias);
        }

        DataType ft = this.getType();
        if (ft != null) {
            if (ft == DataType.UNKNOWN) {
                if ((this.attributes != null) && (this.attributes.typeName != null)) {
                    tokenWriter.writeChar('\u0017');
                    tokenWriter.writeString(this.attributes.typeName);
                }
            } else {
                String tmp = ft.toString();
                tokenWriter.writeChar('\u0017');
                if (this.getType() == DataType.ALPHA || this.getType() == DataType.TEXT) {
                    boolean lpt = LengthPrefixConfig.LPT_ENABLED;
                    if (lpt) {
                        if (tmp.equals(DataType.ALPHA.getCode())) {
                            tokenWriter.writeString("LPA");
                        } else if (tmp.equals(DataType.TEXT.getCode())) {
                            tokenWriter.writeString("LPT");
                        } else {
                            throw new ParseFailure("typeString should be \"T\" or \"A\"");
                        }
                    } else {
                        tokenWriter.writeString(tmp);
                    }
                } else {
                    tokenWriter.writeString(tmp);
                }
            }
        }

        String tmp2 = this.getTypeSuffix();
        if (!"".equals(tmp2)) {
            tokenWriter.writeChar('\u0016');
            tokenWriter.writeString(tmp2);
        }

        if (this.attributes != null && this.attributes.alias != null) {
            tokenWriter.writeChar('\u0012');
            tokenWriter.writeString(this.attributes.alias);
        }

        if (this.attributes != null && this.attributes.count >= 0) {
            tokenWriter.writeChar('\u0011');
            tokenWriter.writeString(String.valueOf(this.attributes.count));
        } else {
            if (mode == ElementBase.SERIALIZE_CHANGED && this.hasFlag(128)) {
                tokenWriter.writeChar('\u0010');
            }

            if (mode == ElementBase.SERIALIZE_UNCHANGED && !this.hasFlag(128)) {
                tokenWriter.writeChar('\u000F');
            } else {
                if (hasFlag(8) == false) {
                    tokenWriter.writeChar('\u0013');
                } else {
                    if (this.isNull() == true) {
                        tokenWriter.writeChar('\u0014');
                    } else {
                        writeValue(tokenWriter, endToEnd);
                    }
                }
            }
        }
    }


    /**
     * Writes the value marker and the value of this field.
     */
    protected void writeValue(TokenWriter tokenWriter, boolean endToEnd) throws ParseFailure {
        tokenWriter.writeChar('\u0015');
        if (info.isHidden())
           throw new ParseFailure ("Encryption is not supported.");
        String tmp1 = this.toString();
        if (this.getType() == DataType.TEXT || this.getType() == DataType.ALPHA) {
            boolean lpt = LengthPrefixConfig.LPT_ENABLED;
            if (lpt == true) {
                try {
                    Utf8Codec codec = new Utf8Codec(EncodingMode.STRICT);
                    for (int i = 0; i < tmp1.length(); i++) {
                        char ch = tmp1.charAt(i);
                        if (codec.pendingHighSurrogate) {
                            if (Utf8Codec.isLowSurrogate(ch)) {
                                codec.byteCount += 4;
                            } else {
                                codec.byteCount += codec.replacementLength;
                                if (!Utf8Codec.isHighSurrogate(ch)) {
                                    codec.byteCount += Utf8Codec.byteLength(ch);
                                }
                            }
                        } else if (Utf8Codec.isLowSurrogate(ch)) {
                            codec.byteCount += codec.replacementLength;
                        } else if (!Utf8Codec.isHighSurrogate(ch)) {
                            codec.byteCount += Utf8Codec.byteLength(ch);
                        }
                        codec.pendingHighSurrogate = Utf8Codec.isHighSurrogate(ch);
                    }
                    int encodedLength;
                    if (codec.pendingHighSurrogate) {
                        encodedLength = codec.byteCount + codec.replacementLength;
                    } else {
                        encodedLength = codec.byteCount;
                    }
                    // Length prefix: 6 bits per character, all but the last marked with 0x40
                    Writer writer = tokenWriter.writer;
                    if (encodedLength < 64) {
                        writer.write((byte) (encodedLength & 0x3f));
                    } else if (encodedLength < 4096) {
                        writer.write((byte) ((encodedLength >>> 6 | 0x40) & 0x7f));
                        writer.write((byte) (encodedLength & 0x3f));
                    } else if (encodedLength < 262144) {
                        writer.write((byte) ((encodedLength >>> 12 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 6 | 0x40) & 0x7f));
                        writer.write((byte) (encodedLength & 0x3f));
                    } else if (encodedLength < 16777216) {
                        writer.write((byte) ((encodedLength >>> 18 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 12 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 6 | 0x40) & 0x7f));
                        writer.write((byte) (encodedLength & 0x3f));
                    } else if (encodedLength < 1073741824) {
                        writer.write((byte) ((encodedLength >>> 24 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 18 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 12 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 6 | 0x40) & 0x7f));
                        writer.write((byte) (encodedLength & 0x3f));
                    } else {
                        writer.write((byte) ((encodedLength >>> 30 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 24 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 18 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 12 | 0x40) & 0x7f));
                        writer.write((byte) ((encodedLength >>> 6 | 0x40) & 0x7f));
                        writer.write((byte) (encodedLength & 0x3f));
                    }
                    tokenWriter.writer.write(tmp1);
                } catch (IOException e) {
                    throw new ParseFailure(e, e.getMessage());
                }
            } else {
                tokenWriter.writeString(tmp1);
            }
        } else {
            tokenWriter.writeString(tmp1);
        }
        if (endToEnd) {
            // release any reference to possibly large encoded data
            this.value = null;
        }
    }


    /**
     * Used to copy this field to another field.
     */
    protected void copyTo(DataField other, boolean endToEnd) throws SystemException, CloneNotSupportedException {
        other.flags = this.flags;
        other.attributes = (this.attributes == null ? null : (FieldAttributes) this.attributes.clone());
        other.value = (endToEnd ? this.copyValue() : this.value);
    }


    /**
     * Sets the type, if it has not been set yet.
     */
    protected final void setType(DataType newType) {
        this.info.initType(newType);
    }


    /**
     * Sets the value for this field and marks it as dirty and changed.
     */
    protected final void setValue(Object novalue) {
        this.value = novalue;
        this.clearCachedValue();

        this.setDirty(true);
        this.addFlag(4);
        // Reset key flag.
        this.setKeyFlag(false);
        // Mark as changed so that the changed marker is serialized.
        this.addFlag(128);
    }


    /**
     * Sets the value of this field from a string; a null or empty string
     * sets the value to null.
     */
    public void setStringValue(String newValue) throws ParseFailure {
        if (newValue == null || newValue.length() == 0) {
            this.value = null;
        } else {
           if (info.isHidden())
              throw new ParseFailure ("Encryption is not supported.");
           
            this.value = newValue;
        }
        this.clearCachedValue();
        this.addFlag(4);
    }


    /**
     * Sets the dirty status of this field and, when set, notifies the parent.
     */
    public final void setDirty(boolean setState) {
        if (setState) {
            this.addFlag(1);
            this.addFlag(4);
        } else {
            this.removeFlag(1);
        }
        if (setState && parent != null) {
            parent.refreshState(isTransient());
        }
    }


    /**
     * Computes the encoded length of this field as encoded in the
     * transmission format.
     */
    int computeEncodedLength(SerializeFlag mode) {
        int retVal = 0;

        String tmp = this.info.getName();
        if (tmp != null) {
            retVal += (tmp.length() + 1);
        }

        DataType type = this.getType();
        if (type != null) {
            tmp = type.toString();
            retVal += (tmp.length() + 1);
        }

        // Reserve 3 characters in any case.
        retVal += 3;

        tmp = (this.attributes == null ? null : this.attributes.alias);
        if (tmp != null) {
            retVal += (tmp.length() + 1);
        }

        boolean containsValue = !this.isNull();
        boolean writesValue = false;
        if (!containsValue || this.hasFlag(128) || mode != ElementBase.SERIALIZE_UNCHANGED) {
            writesValue = containsValue;
        }

        if (mode == ElementBase.SERIALIZE_CHANGED && this.hasFlag(128)) {
            retVal++;
        }

        if (writesValue) {
            retVal += (this.computeLength(mode) + 1);
        } else {
            retVal++;
        }

        return retVal;
    }


    /**
     * Takes a data type name and locates the matching DataType.
     * Also sets that data type in the field.
     *
     * @return          a data type equal to passed name
     */
    protected DataType resolveType(String typeName) {
        DataType type = DataType.findByName(typeName);
        this.setType(type);
        return type;
    }

    /**
     * Reads the name, type, flags and value of this field from the token stream.
     */

    protected void readFrom(TokenReader tokenReader) throws ParseFailure {
        String alias = null;

        this.addFlag(4);
        char tokenCode = tokenReader.readDelimiter();

        if (tokenCode == '\u0018') {
            String name = tokenReader.readToken();
            this.setName(name);
            tokenCode = tokenReader.readDelimiter();
        }

        if (tokenCode == '\u0017') {
            String typeName = tokenReader.readToken();
            this.resolveType(typeName);
            tokenCode = tokenReader.readDelimiter();
        }

        if (tokenCode == '\u0016') {
            String flagsText = tokenReader.readToken();
            this.parseFlags(flagsText);
            tokenCode = tokenReader.readDelimiter();
        }

        if (tokenCode == '\u0012') {
            alias = tokenReader.readToken();
            tokenCode = tokenReader.readDelimiter();
        }

        if (tokenCode == '\u0011') {
            String count = tokenReader.readToken();

            try {
                int c = Integer.parseInt(count);
                this.ensureAttributes().count = c;
                this.addFlag(4);
            } catch (NumberFormatException e) {
                throw new ParseFailure(e,
                    "PARSECOUNT:Invalid format for attribute count [&1].",
                    count);
            }
        } else {
            if (tokenCode == '\u0010') {
                this.addFlag(128);
                tokenCode = tokenReader.readDelimiter();
            }

            switch (tokenCode) {
                case '\u000F':
                    throw new ParseFailure("UNCHANGED_VALUE_MARKER: Parsing of UNCHANGED_VALUE_MARKER is not supported on server-side");

                case '\u0013':
                    this.removeFlag(8);
                    break;

                case '\u0014':
                    this.value = null;
                    clearCachedValue();
                    break;

                case '\u0015':
                    if (this instanceof BinaryAttribute) {
                        byte[] value = tokenReader.readBinaryToken();
                        ((BinaryAttribute) this).storeBytes(value);
                    } else if ((this instanceof ReferenceRecord) && (((ReferenceRecord) (this)).dirty)) {
                        String value = tokenReader.readStringToken();
                        this.setStringValue(value);
                    } else {
                        String value = tokenReader.readToken();
                        this.setStringValue(value);
                    }

                    break;

                case '\u001A':
                    // Pass over.
                    break;

                case '\u001B':
                    this.readExtension(tokenReader);
                    break;

                default:
                    throw new ParseFailure
                        ("Expecting '*', '=' or '(' but found character code "
                             + (int) tokenCode);
            }
        }

        if (alias != null) {
            this.ensureAttributes().alias = alias;
        }
    }


    /**
     * Returns the value of a specific flag.
     *
     * @param   flag    selected flag to query
     * @return          true if set, false if reset
     */
    final boolean hasFlag(int flag) {
        return ((this.flags & flag) == 0) ? false : true;
    }


    /**
     * Clears the <em>Present</em> flag for this field.
     */
    public void clearPresent() {
        this.removeFlag(4);
    }


    /**
     * Sets a flag value for this field.
     */
    public final void addFlag(int flag) {
        this.flags |= flag;
    }


    /**
     * Sets the parent of this field.
     */
    protected final void setParent(ElementBase newparent) {
        this.parent = newparent;
    }


    /**
     * Copies this field; the copy has no parent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DataField clone = (DataField) super.clone();
        clone.parent = null;
        clone.value = this.copyValue();
        return clone;
    }


    /**
     * Returns the value to be used by a copy of this field.
     * @return value for the copied field
     */
    protected Object copyValue() throws CloneNotSupportedException {
        return this.value;
    }


    /**
     * Clears a flag value for this field.
     */
    final void removeFlag(int flag) {
        this.flags &= (flag ^ 0xFFFFFFFF);
    }

    protected final void setName(String name) {
        this.info.initName(name);
    }

    /**
     * Set this.flags from a property-flags string; direction tags
     * (IN, OUT, IN_OUT or starting with "__") are stored as they are.
     */
    public final void parseFlags(String flagstring) {
        if (flagstring == null) {
            this.setKeyFlag(false);
            this.setFlagsFrom(AggregateType.NONE);
            this.setDirty(false);
        } else if ("IN".equals(flagstring)
                || "OUT".equals(flagstring)
                || "IN_OUT".equals(flagstring)
                || flagstring.startsWith("__")) {
            this.ensureAttributes().direction = flagstring;
        } else {
            this.setKeyFlag (flagstring.indexOf("Q") >= 0);
            this.setFlagsFrom (AggregateType.fromString (flagstring));
            this.setDirty(flagstring.indexOf("*") >= 0);
            this.setVisible(flagstring.indexOf("M") >= 0);
            this.setNullability (flagstring.indexOf("N") < 0);
        }
    }


    /**
     * Queries whether the value of this field is null.
     *
     * @return      <code>true</code> if the value is null,
     *              <code>false</code> if not
     */
    public boolean isNull() {
        return value == null;
    }


    /**
     * Queries whether this field is a binary field. Always false for regular fields.
     * @return true when this field contains binary data, otherwise false
     */
    public boolean isBinaryLike() {
        return false;
    }


    /**
     * Returns the length of the value held by this field, for fields of type {@link DataType#ALPHA} or {@link DataType#TEXT}.
     * @return the length of this field, or {@code -1} if the field is empty or of a type that does not represent textual data.
     */
    public int getValueLength() {
      return (
          !this.isNull() && (
              this.info.getType() == DataType.ALPHA ||
              this.info.getType() == DataType.TEXT 
          )
      ) ? this.value.toString().length() : -1;
    }

    /**
     *  Checks if the length of the value of this field exceeds the maximum value allowed by the
     *  record description.
     * @throws ValidationException if the length of this field exceeds that defined in the record description.
     */
    public final void validateLength() {
      try {
        int len = this.getValueLength();
        final int decLen = this.info.getLength();
        if (decLen > 0 && len > decLen) {
          String msg;
          if (this.info.getType() == DataType.BINARY || this.info.getType() == DataType.SIMPLE_ARRAY) {
            msg = "LONGBVALUE: The value of &1 may not be longer than &2 bytes (the current value is &3 bytes)";
          } else {
            msg = "LONGCVALUE: The value of &1 may not be longer than &2 characters (the current value is &3 characters)";
          }
          throw new ValidationException(
              msg,
              this.info.getQualifiedName(),
              String.valueOf(decLen),
              String.valueOf(len)
          );
        }
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }


    /**
     * Returns the parent record for this field.
     */
    public final ElementBase getParent() {
        return this.parent;
    }


    /**
     * Returns the name of this field.
     */
    public final String getName() {
        return this.info.getName();
    }


    public final String getFieldName() {
        return this.info.getName();
    }


    /**
     * Returns the assigned type for this field as
     * a {@link DataType} object, or null without metadata.
     */
    public final DataType getType() {
        return (this.info != null ? this.info.getType() : null);
    }


    /**
     * Returns the field's type suffix.
     */
    public final String getTypeSuffix() {
        String retval;

        if (attributes != null && attributes.direction != null) {
            retval = attributes.direction;
        } else {
            retval = "";

            if (this.hasFlag(1)) {
                retval = "*";
            } else if (this.hasFlag(2)) {
                retval = "Q" + AggregateType.fromOrdinal((this.flags & 0x70000000) >>> 28).toString();
            }

            if (this.hasFlag(16)) {
                retval += "M";
            }

            boolean nullable = false;
            if (this.parent != null && this.isTransient() == false
                && this.parent.getMode() == RecordAction.CREATE) {
               nullable = !this.info.isOut();
            } else {
               nullable = this.hasFlag(32);
            }
            if (!nullable)
               retval += "N";
        }

        return retval;
    }


    /**
     * Returns the parameter information of this field.
     */
    public final ParameterInfo getInfo() {
        return this.info;
    }

    /**
     * Determines if this is a secret field.
     *
     * @return true for secret field, false otherwise
     */
    public final boolean isSecret() {
        return info.isSecret();
    }
    


    /**
     * Determines whether the field is present or not.
     */
    public final boolean isPresent() {
        return this.hasFlag(4);
    }


    /**
     * Marks this field as modified.
     */
    public final void markChanged() {
        this.setDirty(true);
    }


    /**
     * Returns the contained field value as an <tt>Object</tt>.
     */
    protected final Object getValue() {
        return this.value;
    }


    /**
     * Returns true, if this is a transient field. Returns false here.
     */
    public boolean isTransient() {
       return false;
    }

    /**
     * Marks the value as set and drops any stored alias.
     */
    protected final void clearCachedValue() {
        this.addFlag(8);
        if (this.attributes != null) {
        	this.attributes.alias = null;
        }
    }

    /**
     * Returns the value as a string, or null if the value is null.
     */
    @Override
    public String toString() {
        return (this.value == null ? null : this.value.toString());
    }


    /**
     * Does dotted-path calculation for this field.
     */
    final String getPath() {
        ElementBase crecord;
        ElementBase cparent = this.parent;

        if (cparent == null) {
            return this.info.getName();
        } else {
            StringBuffer path = new StringBuffer();
            path.insert(0, this.info.getName());
            path.insert(0, ".");
            path.insert(0, cparent.getDisplayName());
            DataField arrayOrEntity = cparent.getListener();
            while (arrayOrEntity != null) {
                path.insert(0, ".");
                if (arrayOrEntity instanceof EntityRecord) {
                    path.insert(0, "(0)");
                } else if (arrayOrEntity instanceof RecordArray) {
                    crecord = cparent;
                    path.insert(0, "(" + ((RecordArray) arrayOrEntity).elements.indexOf(crecord) + ")");
                }

                if (arrayOrEntity.info.getName() != null) {
                    path.insert(0, arrayOrEntity.info.getName());
                    cparent = arrayOrEntity.parent;
                    if (cparent != null) {
                        path.insert(0, ".");
                        path.insert(0, cparent.getDisplayName());
                        arrayOrEntity = cparent.getListener();
                    } else {
                        arrayOrEntity = null;
                    }
                } else {
                    arrayOrEntity = null;
                }
            }
            return path.toString();
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
