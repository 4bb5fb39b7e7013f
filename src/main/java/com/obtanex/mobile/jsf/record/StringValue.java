/*
 * Text field whose constructors all set type TEXT. The maximum length, zero by default, is passed
 * on to new fields only through createSibling.
 */
package com.obtanex.mobile.jsf.record;

public final class StringValue extends ReferenceRecord
{
    private int maxLength = 0;

    public StringValue()
    {
        super(DataType.TEXT);
    }

    public StringValue(ParameterInfo info)
    {
        super(info);
        setType(DataType.TEXT);
    }

    private StringValue(ParameterInfo info, int maxLength)
    {
        super(info);
        setType(DataType.TEXT);
        this.maxLength = maxLength;
    }

    public StringValue(String name)
    {
        super(DataType.TEXT, name);
    }

    public StringValue(String name, String value)
    {
        super(DataType.TEXT, name, value);
    }

    protected final DataField createSibling(ParameterInfo info)
    {
        return new StringValue(info, this.maxLength);
    }

    /**
     * The value is stored before validateLength runs, so it is already replaced if that check
     * throws.
     */
    public final void setText(String text)
    {
        setValue((Object) text);
        validateLength();
    }
}
