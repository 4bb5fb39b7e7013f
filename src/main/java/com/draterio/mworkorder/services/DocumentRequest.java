/*
 * Carries one document operation: the four fields docClass, docNo, docRev and docSheet name the
 * document sheet, and the rest describe the file, upload folder and key. Fields are set by the
 * constructor or populate and reset by clear. DocumentHelper searches its queues with equals,
 * which compares only those four fields.
 */
package com.draterio.mworkorder.services;

/**
 * Class used to store document requests.
 */
public class DocumentRequest
{
    /* Properties */
    public String docClass;
    public String docNo;
    public String docRev;
    public String docSheet;
    public double fileNo;
    public String fileName;
    public String uploadPath;
    public String keyRef;
    /**
     * Package-private and left untouched by populate and clear; DocumentHelper stores the pending
     * notification id here so it can later cancel that notification.
     */
    int notificationId;
    
    /**
     * Constructor.
     */
    public DocumentRequest()
    {
        
    }
    
    /**
     * 
     * @param objClass
     * @param objNo
     * @param objVer
     * @param objSheet
     */
    public DocumentRequest(
            String objClass,
            String objNo,
            String objVer,
            String objSheet,
            double fileNo,
            String fileName,
            String uploadPath,
            String keyRef)
    {
        populate(objClass, objNo, objVer, objSheet, fileNo, fileName, uploadPath, keyRef);
    }
    
    /**
     * Resets all properties.
     */
    public void clear()
    {
        docClass = null;
        docNo = null;
        docRev = null;
        docSheet = null;
        fileNo = -1;
        fileName = null;
        uploadPath = null;
        keyRef = null;
    }

    /**
     * 
     * @param docClass
     * @param docNo
     * @param docRev
     * @param docSheet
     */
    public void populate(
            String docClass,
            String docNo,
            String docRev,
            String docSheet,
            double fileNo,
            String fileName,
            String uploadPath,
            String keyRef)
    {
        this.docClass = docClass;
        this.docNo = docNo;
        this.docRev = docRev;
        this.docSheet = docSheet;
        this.fileNo = fileNo;
        this.fileName = fileName;
        this.uploadPath = uploadPath;
        this.keyRef = keyRef;
    }
    
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        
        if (o instanceof DocumentRequest)
        {
            DocumentRequest doc = (DocumentRequest)o;
            
            // The argument's fields are dereferenced, so a null docClass on it throws
            // NullPointerException, while a null field on this object just yields false.
            result = 
                doc.docClass.equals(docClass) &&
                doc.docNo.equals(docNo) &&
                doc.docRev.equals(docRev) &&
                doc.docSheet.equals(docSheet);
        }
        else
        {
            // For null or any other type this is an identity check, which is false.
            result = super.equals(o);
        }
        
        return result;
    }
}
