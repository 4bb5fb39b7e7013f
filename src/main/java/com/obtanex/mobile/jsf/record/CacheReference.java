package com.obtanex.mobile.jsf.record;

/**
 * Reference to a cached copy of binary data.
 */
final class CacheReference {
}
