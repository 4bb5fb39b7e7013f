/*
 * Value object for a section header and detail text. Two sections are equal when both strings
 * match, with null matching only null, and hashCode uses the same fields so it agrees with equals.
 */
package com.draterio.mworkorder.survey;

public final class SurveySection {
    final String header;
    final String detail;

    public SurveySection(String header, String detail) {
        this.header = header;
        this.detail = detail;
    }
    
    /**
     * Null-aware equality: two nulls match, and a single null never matches.
     */
    private static boolean objectsEqual(Object a, Object b) {
        if( a == null && b == null ) return true;
        if( a == null || b == null ) return false;
        return a.equals(b);
    }
    
    @Override
    public final boolean equals(Object obj) {
        // Any object that is not a SurveySection, including null, is unequal.
        if( obj == null ) return false;
        if( obj instanceof SurveySection == false ) 
            return false;
        SurveySection o = (SurveySection) obj;
        boolean headersEqual = objectsEqual(header, o.header); 
        return headersEqual && objectsEqual(detail, o.detail);
    }
    
    @Override
    public final int hashCode() {
        // Example: with both fields null the result is 17 ^ 13 = 28; each non-null string's hash
        // is XORed in.
        int hc = 17;
        if( header != null ) hc ^= header.hashCode();
        hc ^= 13;
        if( detail != null ) hc ^= detail.hashCode();
        return hc;
    }
}
