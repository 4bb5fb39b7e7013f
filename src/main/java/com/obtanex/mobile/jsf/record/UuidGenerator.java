/*
 * Returns a new random (version 4) UUID on each call.
 */
package com.obtanex.mobile.jsf.record;

import java.util.UUID;

/**
 * Generates object ids.
 */
public final class UuidGenerator {
   public static UUID randomUuid() {
      return UUID.randomUUID();
   }
}
