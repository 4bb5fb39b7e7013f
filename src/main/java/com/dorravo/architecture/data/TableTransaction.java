/*
 * Describes one operation on a table: the table name and OperationType, with lists of columns,
 * joins, filters and sort orders. The columns and orderBy fields refer to the same lists as items
 * and sortColumns. hasJoins is the check TransactionGroup uses to tell whether a transaction has
 * child records.
 */
package com.dorravo.architecture.data;

import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.List;

public final class TableTransaction {
    /** Table Transaction Properties */
    public List<ForeignKeyJoin> joins;
    public List<ColumnFilter> filters;
    public List<ColumnInfo> items, columns;
    public List<OrderDef> sortColumns, orderBy;
    public OperationType type;
    public String tableName;

    /** Public Constructors */
    public TableTransaction(String tableName, OperationType operationType) {
        this.tableName = tableName;
        this.type = operationType;
        this.items = new ArrayList<ColumnInfo>();
        this.joins = new ArrayList<ForeignKeyJoin>();
        this.filters = new ArrayList<ColumnFilter>();
        this.sortColumns = new ArrayList<OrderDef>();
        // These are aliases, not copies: adding to columns adds to items, and orderBy shares
        // sortColumns the same way. Reassigning one field ends the sharing.
        this.columns = this.items;
        this.orderBy = this.sortColumns;
    }

    public TableTransaction(String tableName, OperationType operationType, ForeignKeyJoin join) {
        this.tableName = tableName;
        this.type = operationType;
        this.items = new ArrayList<ColumnInfo>();
        this.joins = new ArrayList<ForeignKeyJoin>();
        // The join is added as given, so passing a null join still gives a list of size one and
        // hasJoins returns true.
        this.joins.add(join);
        this.filters = new ArrayList<ColumnFilter>();
        this.sortColumns = new ArrayList<OrderDef>();
        this.columns = this.items;
        this.orderBy = this.sortColumns;
    }

    public TableTransaction(String tableName, OperationType operationType, List<ForeignKeyJoin> joins) {
        this.tableName = tableName;
        this.type = operationType;
        this.items = new ArrayList<ColumnInfo>();
        // The caller's list is kept, not copied, so later changes to it show here. A null argument
        // leaves joins null, and hasJoins then returns false.
        this.joins = joins;
        this.filters = new ArrayList<ColumnFilter>();
        this.sortColumns = new ArrayList<OrderDef>();
        this.columns = this.items;
        this.orderBy = this.sortColumns;
    }

    /** Determines whether or not the table has any joins associated with it */
    public final boolean hasJoins() {
        // Both a null list and an empty list give false.
        return this.joins != null && this.joins.size() > 0;
    }

    @Override
    public final String toString() {
        return "Table name: " + this.tableName + ", Transaction Type: " + this.type;
    }
}
