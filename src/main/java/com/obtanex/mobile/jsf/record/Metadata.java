package com.obtanex.mobile.jsf.record;

/**
 * Definition data attached to a binary field.
 */
final class Metadata {
}
