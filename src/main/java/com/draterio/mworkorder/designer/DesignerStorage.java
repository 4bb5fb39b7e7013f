/*
 * Stores a tree of named nodes with string attributes as JSON and wraps the JSON bytes in a binary
 * attribute of a DataRecord. JsonWriterStorage walks a StorageNode tree into JSON and formats the
 * record to bytes. JsonReaderStorage parses such bytes back into a tree whose root getRoot
 * returns. The outer class maps resource ids to names and back, writing custom ids as a prefix
 * followed by the number.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.view.View;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.obtanex.mobile.jsf.core.JsfException;
import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.record.BinaryAttribute;
import com.obtanex.mobile.jsf.record.DataRecord;
import com.obtanex.mobile.jsf.record.format.RecordFormatter;
import com.obtanex.mobile.jsf.record.format.RecordParser;
import com.draterio.mworkorder.CustomResourceIds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONObject;

class DesignerStorage {

	/**
	 * JSON key that holds a node's child objects as an array; NAME_ATTR holds the node name.
	 */
	static final String CHILDREN_ATTR = "$c";
	private static final String NAME_ATTR = "$n";
	private static final String BINARY_ATTR = "bin";
	private static final String RECORD_NAME = "XX";
	/**
	 * Prefix for ids that CustomResourceIds marks as custom, which have no resource name.
	 */
	private static final String CUSTOM_RES_ID = "@custom:id/";
	
	private final Context context;
	

	static boolean isCustom(View view) {
		return CustomResourceIds.isCustomId(view.getId());
	}
	DesignerStorage(Context context) {
		this.context = context;
	}
	
	static DesignerStorage.JsonReaderStorage getReader(byte[] buf) throws JsfException, IOException {
		DesignerStorage.JsonReaderStorage reader = new DesignerStorage.JsonReaderStorage();
		reader.setInput(buf);
		return reader;
	}
	
	String resourceIdToResourceName(int resId) {
		return CustomResourceIds.isCustomId(resId)
				? CUSTOM_RES_ID + resId
				: context.getResources().getResourceName(resId);
	}

	
	int resourceNameToResourceId(String resName) {
		// Null gives -1 and "@custom:id/42" gives 42; other names go to getIdentifier, which
		// returns 0 when the name is not found.
		return resName==null
				? -1
				: resName.startsWith(CUSTOM_RES_ID)
					? Integer.parseInt(resName.substring(CUSTOM_RES_ID.length()))
					: context.getResources().getIdentifier(resName, null, null);
	}

	static class JsonReaderStorage {
		
		/**
		 * Root of the parsed tree; it stays null when the record has no binary attribute or its
		 * value is null.
		 */
		private DesignerStorage.StorageNode parent = null;
				
		/**
		 * Each JSON object becomes one node, and the name key must come before attributes and
		 * children because the node is created only when the name is read; save always writes it
		 * first.
		 */
		private DesignerStorage.StorageNode read(JsonReader jsonReader) throws IOException {
			DesignerStorage.StorageNode node = null;
			
			jsonReader.beginObject();
			while(jsonReader.hasNext()) {
				String name = jsonReader.nextName();
				if(CHILDREN_ATTR.equals(name)) {
					jsonReader.beginArray();
					while(jsonReader.hasNext()) {
						DesignerStorage.StorageNode child = read(jsonReader);
						node.addNode(child);
					}
					jsonReader.endArray();
				
				} else if(NAME_ATTR.equals(name)) {
					String value = jsonReader.nextString();
					node = new DesignerStorage.StorageNode(value);
				
				} else {
					String value = jsonReader.nextString();
					// The string form of JSONObject.NULL marks a null value, matching what save
					// writes, so a real value equal to that string also reads back as null.
					if(JSONObject.NULL.toString().equals(value)) {
						value = null;
					}
					node.add(name, value);
				}
			}
			jsonReader.endObject();
			
			return node;
		}

		DesignerStorage.StorageNode getRoot() {
			return parent;
		}

		void setInput(byte[] buf) throws JsfException, IOException {
			DataRecord record = new DataRecord(RECORD_NAME);
			// Only the non-XML record format is parsed; when getXmlBody returns 1 the input is
			// rejected.
			if(AbstractMessage.getXmlBody() != 1) {
				RecordParser.parse(buf, record);
			} else {
				throw new JsfException("XML format not supported");
			}
	
			BinaryAttribute bin = (BinaryAttribute) record.getAttribute(BINARY_ATTR);
			if (bin != null && !bin.isNull()) {
				ByteArrayInputStream in = new ByteArrayInputStream(bin.getBytes());
				// InputStreamReader uses the platform default charset, the same one the
				// OutputStreamWriter in getBytes uses.
				Reader r = new InputStreamReader(in);
				JsonReader jsonReader = new JsonReader(r);
				this.parent = read(jsonReader);
			} 
		}
	}
	

	static class JsonWriterStorage {
	
		private final StorageNode root;
		
		JsonWriterStorage(StorageNode root) {
			this.root = root;
		}
		
		/**
		 * Writes the name, then the attributes in insertion order, then the children recursively;
		 * node text is not written.
		 */
		private void save(JsonWriter jsonWriter, StorageNode node) throws IOException {
			jsonWriter.beginObject();
			jsonWriter.name(NAME_ATTR).value(node.name);
			
			// ***** ATTRS 
			int count = node.getAttributeCount();
			if(count>0) {
				for(int i=0; i<count; i++) {
					String key = node.getAttributeName(i);
					String value = node.getAttributeValue(i);
					// Null values are written as the string form of JSONObject.NULL, because read
					// takes every attribute with nextString.
					jsonWriter.name(key).value((
							value!=null
							? value
							: JSONObject.NULL.toString()
					));
				}
			}
			
			// ***** CHILDREN
			count = node.getChildCount();
			// The children key is left out for leaf nodes, so read never creates an empty child
			// list.
			if(count>0) {
				jsonWriter.name(CHILDREN_ATTR);
				jsonWriter.beginArray();
				for(int i=0; i<count; i++) {
					StorageNode child = node.getChildAt(i);
					save(jsonWriter, child);
				}
				jsonWriter.endArray();
			}
			jsonWriter.endObject();
		}
		
		byte[] getBytes() throws JsfException, IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			OutputStreamWriter w = new OutputStreamWriter(buf);
			JsonWriter jsonWriter = new JsonWriter(w);
			save(jsonWriter, root);
			// Closing the writer flushes buffered characters into buf; without it, toByteArray
			// could return incomplete JSON.
			jsonWriter.close();
			
			DataRecord record = new DataRecord(RECORD_NAME);
			{
				BinaryAttribute bin = new BinaryAttribute(BINARY_ATTR);
				bin.setBytes(buf.toByteArray());
				record.addAttribute(BINARY_ATTR, bin);
			}
			
			return RecordFormatter.toBytes(record);
		}

	}
	
	/**
	 * A tree node with a name, an ordered attribute list that may hold repeated keys, optional
	 * children and optional text; both lists are created only on the first add.
	 */
	static class StorageNode {
		final String name;
		
		private ArrayList<DesignerStorage.StorageNodeAttr> attributes;
		private ArrayList<DesignerStorage.StorageNode> children;
		private DesignerStorage.StorageNode parent;
		private String text = null;
		
		StorageNode(String name) {
			this.name = name;
			this.children = null;
			this.attributes = null;
		}
		
		/**
		 * Renders an XML-like view for toString: each attribute sits on its own line, indented by
		 * twice the depth, and children go one level deeper. A node with no text and no children
		 * closes with " />", and values are not escaped.
		 */
		private void dump(StringBuilder buf, int indentLen) {
			StringBuilder indent = new StringBuilder();
			for(int i=0; i<indentLen; i++) {
				indent.append(' ');
			}
			
			buf.append(indent).append('<').append(name);
			{
				if(attributes!=null) {
					for(int i=0, n=attributes.size(); i<n; i++) {
						buf.append("\r\n").append(indent).append(indent);
						DesignerStorage.StorageNodeAttr attr = attributes.get(i);
						buf.append(attr.key).append("=\"");
						buf.append(attr.value).append('"');
					}
				}
			}
			if(text!=null || children!=null) {
				buf.append(" >");
			}
			{
				if(text!=null) {
					buf.append(text);
				}
				if(children!=null) {
					for(int i=0, n=children.size(); i<n; i++) {
						buf.append("\r\n").append(indent);
						children.get(i).dump(buf, indentLen + 1);
					}
				}
			}
			if(text!=null || children!=null) {
				buf.append("\r\n").append(indent).append("</").append(name).append(" >");
			} else {
				buf.append(" />");
			}
			buf.append("\r\n");
		}

		/**
		 * Returns the first attribute with this key, so when add was called twice for a key the
		 * earlier value wins.
		 */
		private DesignerStorage.StorageNodeAttr getAttribute(String key) {
			if(attributes!=null) {
				for(int i=0, n=attributes.size(); i<n; i++) {
					DesignerStorage.StorageNodeAttr attr = attributes.get(i);
					if(key.equals(attr.key)) {
						return attr;
					}
				}
			}
			return null;
		}

		void add(String name, int value) {
			add(name, Integer.toString(value));
		}

		void add(String name, String value) {
			if(attributes==null) {
				attributes = new ArrayList<DesignerStorage.StorageNodeAttr>(4);
			}
			attributes.add(new DesignerStorage.StorageNodeAttr(name, value));
		}
		
		void add(String name, boolean value) {
			add(name, Boolean.toString(value));
		}
		
		DesignerStorage.StorageNode addChildren(String key) {
			DesignerStorage.StorageNode nn = new DesignerStorage.StorageNode(key);
			this.addNode(nn);
			return nn;
		}

		void addNode(DesignerStorage.StorageNode newNode) {
			if(children==null) {
				children = new ArrayList<DesignerStorage.StorageNode>(4);
			}
			// The back link set here is what dispose uses to remove the node from its parent.
			newNode.parent = this;
			children.add(newNode);
		}
		
		/**
		 * Removes only the first child with this name.
		 */
		void clear(String key) {
			DesignerStorage.StorageNode oldNode = findNode(key);
			if(oldNode!=null) {
				children.remove(oldNode);
			}
		}
		
		/**
		 * Requires a parent, so a root from the reader cannot be disposed; the node is found in
		 * its parent's children by identity and removed once.
		 */
		void dispose() {
			this.attributes = null;
			this.children = null;
			for(int i=0, n=parent.children.size(); i<n; i++) {
				DesignerStorage.StorageNode node = parent.children.get(i);
				if(node==this) {
					parent.children.remove(i);
					break;
				}
			}
		}
		
		
		DesignerStorage.StorageNode findNode(String key) {
			if(children!=null) {
				for(int i=0, n=children.size(); i<n; i++) {
					DesignerStorage.StorageNode node = children.get(i);
					if(key.equals(node.name)) {
						return node;
					}
				}
			}
			return null;
		}
		
		public float getAttribute(String key, float defValue) {
			// A key stored with a null value returns the default, and a malformed value throws
			// NumberFormatException.
			String value = getAttribute(key, null);
			return value!=null
					? Float.parseFloat(value)
					: defValue;
		}

		public int getAttribute(String key, int defValue) {
			// add("w", 5) stores "5", and getAttribute("w", 0) then returns 5.
			String value = getAttribute(key, null);
			return value!=null
					? Integer.parseInt(value)
					: defValue;
		}
		
		public String getAttribute(String key, String defValue) {
			DesignerStorage.StorageNodeAttr attr = getAttribute(key);
			return attr!=null
					? attr.value
					: defValue;
		}
		
		public boolean getAttribute(String key, boolean defValue) {
			String value = getAttribute(key, null);
			// Boolean.parseBoolean gives false for any value other than "true", ignoring case.
			return value!=null
					? Boolean.parseBoolean(value)
					: defValue;
		}
		
		int getAttributeCount() {
			return attributes==null ? 0 : attributes.size();
		}
		
		String getAttributeName(int i) {
			return attributes.get(i).key;
		}

		String getAttributeValue(int i) {
			return attributes.get(i).value;
		}
		
		ArrayList<DesignerStorage.StorageNodeAttr> getAttributes() {
			return attributes;
		}
		
		DesignerStorage.StorageNode getChildAt(int i) {
			return children.get(i);
		}
		
		int getChildCount() {
			return children==null ? 0 : children.size();
		}
		
		ArrayList<DesignerStorage.StorageNode> getChildren() {
			return children;
		}
		
		String getName() {
			return name;
		}

		DesignerStorage.StorageNode getParent() {
			return parent;
		}
		
		String getText() {
			return text;
		}
		
		/**
		 * Text appears only in toString output; the JSON writer does not store it.
		 */
		void setText(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder(512);
			dump(buf, 0);
			return buf.toString();
		}
	}
	
	/**
	 * Immutable key and value pair whose value may be null.
	 */
	private static class StorageNodeAttr {
		final String key, value;
		StorageNodeAttr(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
