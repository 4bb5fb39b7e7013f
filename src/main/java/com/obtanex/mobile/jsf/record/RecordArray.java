/*
 * Field holding an ordered list of record elements, read from and written to a token stream
 * between a start and an end delimiter. Elements come from newElement, which copies the template
 * in elementFactory or falls back to a NamedEntity. Every element is registered with the array
 * that stores it. With endToEnd set, writeValue releases the elements and the list as it streams
 * them out. copyTo and clone both rebuild the target's list.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.message.SystemException;
import com.obtanex.mobile.jsf.message.UncheckedMobileException;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class RecordArray
  extends AbstractItemAttribute
{
    public RecordArray()
    {
        super(DataType.ARRAY);
    }

    public RecordArray(ParameterInfo info)
    {
        super(info);
        setType(DataType.ARRAY);
    }

    public RecordArray(ParameterInfo info, RecordNode owner)
    {
        super(info, owner, DataType.ARRAY);
    }

    private int size()
    {
        return this.elements.size();
    }

    /**
     * Starts at 2 for the two delimiter characters that writeValue emits, then adds each element's
     * size. For example, elements of size 10 and 7 give 19.
     */
    final int computeLength(SerializeFlag mode)
    {
        int length = 2;
        int count = size();
        for (int k = 0; k < count; ++k) {
            ElementBase element = getElement(k);
            length += element.computeSize(mode);
        }
        return length;
    }

    /**
     * Turns a bad index into an UncheckedMobileException that reports the index, the list size and
     * the array name.
     */
    final ElementBase getElement(int index)
    {
        try
        {
            ElementBase element = (ElementBase)this.elements.get(index);
            return element;
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new UncheckedMobileException(e, "ARRAYINDEX: Index &1 out of range 0 .. &2 in array &3", String.valueOf(index), String.valueOf(this.elements.size()), getName());
        }
    }

    List elements = new ArrayList();
    ElementBase elementFactory = null;

    /**
     * Clears the cached value first, skips an optional start delimiter, then reads elements until
     * the end delimiter. A name token before an element is read and discarded. Each element is set
     * to QUERY mode and registered before it parses its own data.
     */
    protected final void visitReader(TokenReader reader)
    {
        clearCachedValue();

        char c = reader.readDelimiter();
        if (c == '\033')
            c = reader.readDelimiter();
        while (c != '\032') {
            if (c == '\030')
                reader.readToken();

            ElementBase element = newElement();
            element.setMode(RecordAction.QUERY);
            register(element);
            element.visitReader(reader);
            this.elements.add(element);
            c = reader.readDelimiter();
        }
    }

    /**
     * With endToEnd set, each slot is set to null right after it is written. After the end
     * delimiter, the list and the template are dropped as well, leaving elements null.
     */
    protected final void writeValue(TokenWriter tokenWriter, boolean endToEnd)
            throws ParseFailure
    {
        tokenWriter.writeChar('\033');
        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase element = (ElementBase)this.elements.get(i);
            element.writeData(tokenWriter);
            if (!endToEnd)
                continue;
            this.elements.set(i, null);
        }
        tokenWriter.writeChar('\032');
        if (!endToEnd)
            return;
        this.elements = null;
        this.elementFactory = null;
    }

    /**
     * After the base copy, the target's list is refilled. It shares this array's element objects
     * unless endToEnd asks for clones. A ViewRecord that is not an instance of the target's
     * element class is copied member by member into a new target element, so the target keeps its
     * own element class.
     */
    protected final void copyTo(DataField other, boolean endToEnd)
            throws SystemException, CloneNotSupportedException
    {
        super.copyTo(other, endToEnd);

        RecordArray target = (RecordArray)other;
        target.elements.clear();
        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase element;
            if (!endToEnd) {
                element = (ElementBase)this.elements.get(i);
            }
            else {
                element = (ElementBase)((ElementBase)this.elements.get(i)).clone();
            }

            ElementBase converted = null;
            if ((element instanceof ViewRecord) &&
                    (!(converted = target.newElement()).getClass().isInstance(element))) {
                ((ViewRecord)element).copyTo((ViewRecord)converted);
                target.register(converted);
                target.elements.add(converted);
            }
            else {
                target.register(element);
                target.elements.add(element);
            }
        }
    }

    public ElementBase newElement()
    {
        return ((this.elementFactory != null) ? this.elementFactory.copyRecord() : new NamedEntity());
    }

    /**
     * Besides storing the element, marks the array changed, adds flag 4 and drops the cached
     * value. It always returns true.
     */
    protected final boolean addElement(ElementBase element)
    {
        register(element);
        this.elements.add(element);
        markChanged();
        super.addFlag(4);
        clearCachedValue();
        return true;
    }

    /**
     * Detaches every element before emptying the list, then adds flag 8 and runs the base clear.
     */
    public final void clear()
    {
        for (int i = 0; i < this.elements.size(); ++i)
            detach(getElement(i));
        this.elements.clear();
        super.addFlag(8);
        super.clear();
    }

    /**
     * The copy gets its own new list, holding a clone of each element registered to the copy
     * rather than to this array.
     */
    public final Object clone()
            throws CloneNotSupportedException
    {
        RecordArray copy = (RecordArray)super.clone();
        copy.elements = new ArrayList();

        for (int i = 0; i < this.elements.size(); ++i) {
            ElementBase element = (ElementBase)this.elements.get(i);

            ElementBase elementCopy = (ElementBase)element.clone();
            copy.register(elementCopy);
            copy.elements.add(elementCopy);
        }
        return copy;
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
     * Returns the encoded length, computed with ElementBase's ignore-changed setting.
     */
    public final int getLength()
    {
        getParent();
        AbstractMessage.getInstance();
        return computeEncodedLength(ElementBase.getIgnoreChangedFlag());
    }

    /**
     * Hashes only the element list, so arrays whose elements hash alike in the same order get the
     * same hash.
     */
    public final int hashCode()
    {
        return this.elements.hashCode();
    }
}
