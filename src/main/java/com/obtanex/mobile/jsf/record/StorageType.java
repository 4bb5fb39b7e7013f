/*
 * Two named storage kinds, each added to a private list as it is built. The list is declared first
 * so that it exists when the constants are created.
 */
package com.obtanex.mobile.jsf.record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class StorageType
  implements Serializable
{
  private static List registry = new ArrayList();

  public static final StorageType STANDARD = new StorageType("STANDARD_STORAGE");
  public static final StorageType XML = new StorageType("XML_STORAGE");
  private String name;

  private StorageType(String name)
  {
    this.name = name;
    registry.add(this);
  }

  public final String toString()
  {
    return this.name;
  }
}
