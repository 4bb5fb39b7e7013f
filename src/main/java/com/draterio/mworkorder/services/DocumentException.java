package com.draterio.mworkorder.services;

import android.content.Context;

/**
 * Exception occurring during document operations.
 */
public final class DocumentException extends Exception
{
    /* Fields */
    private int resourceId = -99;
    private String message;
    private String errorCode;
    /**
     * Default error code, used by the no-argument constructor.
     */
    private static String defaultCode = "E00";
    
    /**
     * Constructor.
     * @param resourceId - String resource id of the message, or -99.
     * @param errorCode - Error code.
     * @param message - Error message.
     */
    public DocumentException(int resourceId, String errorCode, String message)
    {
        super(message);
        this.resourceId = resourceId;
        this.errorCode = errorCode;
        this.message = message;
    }
    
    /**
     * Constructor.
     */
    public DocumentException()
    {
        // -99 means no string resource, so getLocalizedText falls back to the empty message.
        this(-99, defaultCode, "");
    }
    
    /**
     * 
     * @param context
     * @return The resource string if one was given, else the message.
     */
    public final String getLocalizedText(Context context)
    {
        // A resource id other than -99 wins over the stored message and is resolved with the given
        // context.
        if (resourceId != -99)
            return context.getString(resourceId);
        else
            return getMessage();
    }
    
    @Override
    @Deprecated
    public final String getLocalizedMessage()
    {
        return super.getLocalizedMessage();
    }
    
    @Override
    @Deprecated
    public final String getMessage()
    {
        // Returns the message kept by this class, which is the same text passed to the superclass.
        return message;
    }
}
