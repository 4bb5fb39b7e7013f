/*
 * Describes one kind of simple-array element by its name and Java type name. Each instance adds
 * itself to SimpleArray's shared map under that name.
 */
package com.obtanex.mobile.jsf.record;

import java.io.Serializable;

public final class ArrayElementType
  implements Serializable
{
  private String name;
  private String javaType;

  ArrayElementType(String elementName, String javaTypeName)
  {
    name = elementName;
    javaType = javaTypeName;
    SimpleArray.registry.put(elementName, this);
  }

  public final String toString()
  {
    return this.name;
  }
}
