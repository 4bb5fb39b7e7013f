package com.obtanex.mobile.jsf.record;

import java.io.Serializable;

/**
 * Element type of a SimpleArray: a name plus the Java type it maps to.
 */
public final class ArrayElementType
  implements Serializable
{
  private String name;
  private String javaType;

  ArrayElementType(String paramString1, String paramString2)
  {
    name = paramString1;
    javaType = paramString2;
    // Every instance registers itself, so a repeated name replaces the earlier entry.
    SimpleArray.registry.put(paramString1, this);
  }

  public final String toString()
  {
    return this.name;
  }
}
