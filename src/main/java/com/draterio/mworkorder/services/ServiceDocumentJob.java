/*
 * Records the transfer that IfsDocumentService is running. The document keys and file data go to
 * DocumentRequest, with null passed in place of its message. The message field here keeps
 * MARK_DOWNLOAD or MARK_UPLOAD, and clear resets it.
 */
package com.draterio.mworkorder.services;

public final class ServiceDocumentJob extends DocumentRequest{
	String message;
	final IfsDocumentService service;
	
	public ServiceDocumentJob(IfsDocumentService service){
		this.service = service;
	}
	
	@Override
	public final void clear(){
		this.message = null;
		super.clear();
	}
	
	@Override
	public final void populate(String docClass, String docNo, String docRev, String docSheet, double file_no, String fileName, String filePath, String message){
		this.message = message;
		super.populate(docClass, docNo, docRev, docSheet, file_no, fileName, filePath, null);
	}
}
