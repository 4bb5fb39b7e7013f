/*
 * Flag read once at class load; true unless system property ifs.ap.no.lpt is "true".
 */
package com.obtanex.mobile.jsf.record.token;

public final class LengthPrefixConfig
{
   public static final boolean LPT_ENABLED = !Boolean.getBoolean("ifs.ap.no.lpt");
}
