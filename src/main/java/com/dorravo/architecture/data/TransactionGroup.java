package com.dorravo.architecture.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups table transactions; filteredRecords always starts empty in both constructors.
 */
public final class TransactionGroup {
    /** Transaction Group Properties */
    public List<TableTransaction> records, tables, transactions;
    public List<TableDescriptor> filteredRecords;

    /** Public Constructors */
    public TransactionGroup(TableTransaction record) {
        this.records = new ArrayList<TableTransaction>();
        this.filteredRecords = new ArrayList<TableDescriptor>();
        this.records.add(record);
        this.tables = this.records;
        this.transactions = this.records;
    }

    public TransactionGroup(List<TableTransaction> records) {
        // The caller's list is kept as given, not copied; a null list makes hasChildRecords and
        // hasAnyValues throw.
        this.records = records;
        this.filteredRecords = new ArrayList<TableDescriptor>();
        this.tables = this.records;
        this.transactions = this.records;
    }

    /** Returns the TableTransaction whose items contain the specified item */
    public final TableTransaction findByItem(ColumnInfo tableItem) {
        if (this.records != null) {
            Iterator<TableTransaction> it = this.records.iterator();
            while (it.hasNext()) {
                TableTransaction tableTransaction = it.next();
                Iterator<ColumnInfo> itemsIt = tableTransaction.items.iterator();
                while (itemsIt.hasNext()) {
                    // Matches by reference, so an equal but separate ColumnInfo is not found.
                    if (itemsIt.next() == tableItem) {
                        return tableTransaction;
                    }
                }
            }
        }

        // Return null if the table transaction was not found
        return null;
    }

    /** Determines whether or not any records in this group has child records */
    public final boolean hasChildRecords() {
        // True as soon as one record has at least one join; false for an empty group.
        for (TableTransaction record : this.records) {
            // determines whether or not the record has joins
            if (record.hasJoins()) {
                return true;
            }
        }

        return false;
    }

    /** Determines whether or not any records in the group have filters */
    public final boolean hasAnyValues() {
        for (TableTransaction record : this.records) {
            // Despite the name, this checks filters, not item values.
            if (record.filters != null && record.filters.size() > 0) {
                return true;
            }
        }

        return false;
    }
}
