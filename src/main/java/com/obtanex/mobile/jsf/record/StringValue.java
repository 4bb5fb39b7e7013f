package com.obtanex.mobile.jsf.record;

/**
 * Text value. maxLength, 0 by default, is carried over to siblings.
 */
public final class StringValue extends ReferenceRecord
{
    private int maxLength = 0;

    public StringValue()
    {
        super(DataType.TEXT);
    }

    public StringValue(ParameterInfo paramParameterInfo)
    {
        super(paramParameterInfo);
        setType(DataType.TEXT);
    }

    private StringValue(ParameterInfo paramParameterInfo, int paramInt)
    {
        super(paramParameterInfo);
        setType(DataType.TEXT);
        this.maxLength = paramInt;
    }

    public StringValue(String paramString)
    {
        super(DataType.TEXT, paramString);
    }

    public StringValue(String paramString1, String paramString2)
    {
        super(DataType.TEXT, paramString1, paramString2);
    }

    protected final DataField createSibling(ParameterInfo paramParameterInfo)
    {
        return new StringValue(paramParameterInfo, this.maxLength);
    }

    /**
     * Length is checked after assignment, so the value is already stored when validation runs.
     */
    public final void setText(String paramString)
    {
        setValue((Object) paramString);
        validateLength();
    }
}
