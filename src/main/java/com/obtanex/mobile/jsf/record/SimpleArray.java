/*
 * Array field whose elements are all of one simple kind, given by an ArrayElementType. The
 * registry is declared before the six element-type constants because each constant's constructor
 * adds itself to it. The public constructors use STRING_ELEMENT, and createSibling passes the
 * current element type on to the new field.
 */
package com.obtanex.mobile.jsf.record;

import java.util.HashMap;
import java.util.Map;

public final class SimpleArray
  extends BinaryAttribute
{
  static Map registry = new HashMap();
  public static final ArrayElementType LONG_ELEMENT = new ArrayElementType("LONG", "long");

  public static final ArrayElementType DOUBLE_ELEMENT = new ArrayElementType("DOUBLE", "double");

  public static final ArrayElementType STRING_ELEMENT = new ArrayElementType("STRING", "String");

  public static final ArrayElementType DATE_ELEMENT = new ArrayElementType("DATE", "Date");

  public static final ArrayElementType BINARY_ELEMENT = new ArrayElementType("BINARY", "byte[]");

  public static final ArrayElementType BOOLEAN_ELEMENT = new ArrayElementType("BOOLEAN", "boolean");
  private ArrayElementType elementType;

  /**
   * A null argument resolves to the String constructor, giving an unnamed array of string
   * elements.
   */
  public SimpleArray()
  {
    this(null);
  }

  private SimpleArray(ParameterInfo info, ArrayElementType elementType)
  {
    super(info, DataType.SIMPLE_ARRAY);
    setElementType(elementType);
  }

  public SimpleArray(String name) {
    this(name, STRING_ELEMENT);
  }

  private SimpleArray(String name, ArrayElementType elementType)
  {
    super(name, DataType.SIMPLE_ARRAY);
    setElementType(elementType);
  }

  /**
   * The null check runs only when assertions are enabled.
   */
  private void setElementType(ArrayElementType type) {
    assert (type != null) : "Null ElementType passed to FndSimpleArray constructor";
    elementType = type;
  }

  protected final DataField createSibling(ParameterInfo info)
  {
    return new SimpleArray(info, elementType);
  }
}
