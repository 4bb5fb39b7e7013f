package com.draterio.mworkorder.mmaint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Plain data tree for report tables: each table holds rows, and each row can hold child tables
 * keyed by name.
 */
public class WorkOrderHtmlReportTable {
	
	public String name;//Table Name
	
	public List
	rows= new ArrayList();// List of all row elements for the table
	
	/**
	 * Raw Hashtable: keys and values are untyped. Because it is a Hashtable, a null key or value
	 * passed to putAll throws.
	 */
	public Hashtable
	labels = new Hashtable();// Stores table labels for child tables.
	
	public void addLabels(Hashtable labels){
		/*Add labels to the table for child tables*/
		this.labels.putAll(labels);
	}
	
	public void addRow(Row row){
		/*Add rows to the table*/
		
		this.rows.add(row);
	}
	public Hashtable getLabels() {
		/*Return the hash table containing the labels for child tables*/
		return labels;
	}
	public String getName() {
		/*Return the name of the table*/
		return name;
	}
	
	public List getTblRows(){
		/*Return all rows for the table*/
		
		return rows;
	}
			
	public void setName(String name) {
		this.name = name;
	}
	
	
	
	/**
	 * Inner (non-static) class, so a Row can only be created through an enclosing table instance.
	 */
	public class Row {
		
		public Row parentRow;	// Parent Row
		public String tableName;	// Table name
		public Hashtable 
		fields,	//Hash table for the row fields
		labels,	//Hash table for fieldLabels
		childtable;//Hash Table for child tables
		
		
		public void addChildTable(WorkOrderHtmlReportTable table){
			/*Store child table inside a hashtable*/
		
			this.childtable.put(table.getName(),table );
		}
		
		public void addField(String name , String value) {
			/*Adds a field to the row*/
			this.fields.put(name, value);
		}
		
		public void addLabels(Hashtable fieldLabels){
			/*Adds labels to fields in a row*/
			this.labels.putAll(fieldLabels);
		}
		public Hashtable getChildTable(){
			/*Returns the hashtable containing the list of
			 * of child tables for a row element*/
			return childtable;
			
		}
			
		public Hashtable getFields() {
			/*Returns the hashtable containing the list of fields*/
			return fields;
		}
		
		public Hashtable getLabels(){
			/*Returns the hashtable containing the labels
			 * of a row element*/
			return labels;
		}
		
		public Row getParentRow() {
			/*Returns the parent row element*/
			return parentRow;
		}
		
		public String getTableName() {
			/*Returns the table name*/
			return tableName;
		}
		
		public void setParentRow(Row parentRow){
			/*Sets the parent row element*/
			this.parentRow = parentRow;
		}
		public void setTableName(String tablename){
			/*Sets the table name*/
			this.tableName = tablename;
		}
		
		public Row () {
			
			fields = new Hashtable();
			labels = new Hashtable();
			childtable = new Hashtable();
		}
	}
}
