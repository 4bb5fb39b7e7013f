package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.message.SystemException;
import com.obtanex.mobile.jsf.message.UncheckedMobileException;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Attribute holding an ordered list of element records.
 */
public abstract class RecordArray
  extends AbstractItemAttribute
{
    public RecordArray()
    {
        super(DataType.ARRAY);
    }

    public RecordArray(ParameterInfo paramParameterInfo)
    {
        super(paramParameterInfo);
        setType(DataType.ARRAY);
    }

    public RecordArray(ParameterInfo paramParameterInfo, RecordNode paramRecordNode)
    {
        super(paramParameterInfo, paramRecordNode, DataType.ARRAY);
    }

    private int size()
    {
        return this.elements.size();
    }

    final int computeLength(SerializeFlag paramSerializeFlag)
    {
        // Starts at 2 for the opening and closing delimiters written by writeValue; e.g. two
        // elements of size 10 give 22.
        int i = 2;
        int j = size();
        for (int k = 0; k < j; ++k) {
            ElementBase localElementBase = getElement(k);
            i += localElementBase.computeSize(paramSerializeFlag);
        }
        return i;
    }

    /**
     * An out-of-range index is rethrown as an UncheckedMobileException naming the index, the size
     * and the array.
     */
    final ElementBase getElement(int paramInt)
    {
        try
        {
            ElementBase localElementBase = (ElementBase)this.elements.get(paramInt);
            return localElementBase;
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
            throw new UncheckedMobileException(localIndexOutOfBoundsException, "ARRAYINDEX: Index &1 out of range 0 .. &2 in array &3", String.valueOf(paramInt), String.valueOf(this.elements.size()), getName());
        }
    }

    List elements = new ArrayList();
    ElementBase elementFactory = null;

    /**
     * Rebuilds from the stream: an optional leading '\033', then elements until '\032'. Each
     * element may be preceded by a '\030' name token, which is read and discarded.
     */
    protected final void visitReader(TokenReader paramTokenReader)
    {
        // Parsed content replaces any cached representation.
        clearCachedValue();

        char c = paramTokenReader.readDelimiter();
        if (c == '\033')
            c = paramTokenReader.readDelimiter();
        while (c != '\032') {
            if (c == '\030')
                paramTokenReader.readToken();

            ElementBase localElementBase = newElement();
            // Parsed elements start in QUERY mode.
            localElementBase.setMode(RecordAction.QUERY);
            register(localElementBase);
            localElementBase.visitReader(paramTokenReader);
            this.elements.add(localElementBase);
            c = paramTokenReader.readDelimiter();
        }
    }

    /**
     * When the flag is true, each element is released right after it is written and the array
     * becomes unusable. Any later access to elements throws.
     */
    protected final void writeValue(TokenWriter paramTokenWriter, boolean paramBoolean)
            throws ParseFailure
    {
        paramTokenWriter.writeChar('\033');
        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase localElementBase = (ElementBase)this.elements.get(i);
            localElementBase.writeData(paramTokenWriter);
            if (!paramBoolean)
                continue;
            this.elements.set(i, null);
        }
        paramTokenWriter.writeChar('\032');
        if (!paramBoolean)
            return;
        this.elements = null;
        this.elementFactory = null;
    }

    /**
     * Replaces the target's elements with this array's. With the flag false, the element objects
     * are shared with the target; with it true, they are cloned.
     */
    protected final void copyTo(DataField paramDataField, boolean paramBoolean)
            throws SystemException, CloneNotSupportedException
    {
        super.copyTo(paramDataField, paramBoolean);

        RecordArray localRecordArray = (RecordArray)paramDataField;
        localRecordArray.elements.clear();
        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase localElementBase1;
            if (!paramBoolean) {
                localElementBase1 = (ElementBase)this.elements.get(i);
            }
            else {
                localElementBase1 = (ElementBase)((ElementBase)this.elements.get(i)).clone();
            }

            ElementBase localElementBase2 = null;
            // A view record that is not an instance of the target's element class is converted
            // into a fresh target element; otherwise the element is added as is.
            if ((localElementBase1 instanceof ViewRecord) &&
                    (!(localElementBase2 = localRecordArray.newElement()).getClass().isInstance(localElementBase1))) {
                ((ViewRecord)localElementBase1).copyTo((ViewRecord)localElementBase2);
                localRecordArray.register(localElementBase2);
                localRecordArray.elements.add(localElementBase2);
            }
            else {
                localRecordArray.register(localElementBase1);
                localRecordArray.elements.add(localElementBase1);
            }
        }
    }

    /**
     * Uses the factory's copyRecord when set; otherwise builds a generic NamedEntity.
     */
    public ElementBase newElement()
    {
        return ((this.elementFactory != null) ? this.elementFactory.copyRecord() : new NamedEntity());
    }

    /**
     * Always returns true. Registers the element, marks the array changed and set, and invalidates
     * the cache.
     */
    protected final boolean addElement(ElementBase paramElementBase)
    {
        register(paramElementBase);
        this.elements.add(paramElementBase);
        markChanged();
        super.addFlag(4);
        clearCachedValue();
        return true;
    }

    public final void clear()
    {
        // Elements are detached before the list is dropped.
        for (int i = 0; i < this.elements.size(); ++i)
            detach(getElement(i));
        this.elements.clear();
        super.addFlag(8);
        super.clear();
    }

    public final Object clone()
            throws CloneNotSupportedException
    {
        RecordArray localRecordArray = (RecordArray)super.clone();
        // Fresh list, so the clone does not share the source's element list.
        localRecordArray.elements = new ArrayList();

        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase localElementBase1 = (ElementBase)this.elements.get(i);

            ElementBase localElementBase2 = (ElementBase)localElementBase1.clone();
            localRecordArray.register(localElementBase2);
            localRecordArray.elements.add(localElementBase2);
        }
        return localRecordArray;
    }

    public final boolean isEmpty()
    {
        return (this.elements.size() <= 0);
    }

    public final boolean isComposite()
    {
        return true;
    }

    public final int getCount()
    {
        return size();
    }

    /**
     * The result of getParent() is discarded; only the side effects of these calls matter before
     * sizing.
     */
    public final int getLength()
    {
        getParent();
        AbstractMessage.getInstance();
        return computeEncodedLength(ElementBase.getIgnoreChangedFlag());
    }

    public final int hashCode()
    {
        return this.elements.hashCode();
    }
}
