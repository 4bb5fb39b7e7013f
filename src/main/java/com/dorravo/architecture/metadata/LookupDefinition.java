/*
 * Holds a lookup's table, texts, layout format and column-to-control pairs, and converts them into
 * a SelectQuery over that table.
 */
package com.dorravo.architecture.metadata;

import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.SelectQuery;

import java.util.ArrayList;

/**
 * A lookup screen: the table searched, the columns shown and the texts around them.
 */
public final class LookupDefinition {
    public String tableName, helpText, initialSearch;
    public FormLayout displayFormat;
    public ArrayList<LookupColumn> columns = new ArrayList<LookupColumn>();

    public LookupDefinition(String tableName) {
        this.tableName = tableName;
    }

    /** The query the lookup screen runs for this definition: each column lands in its control. */
    public SelectQuery toQuery() {
        SelectQuery query = new SelectQuery(tableName);
        // Each column becomes a ColumnDefinition in the query's joins carrying its control id, in
        // the order the columns were added.
        for (LookupColumn column : columns) {
            query.joins.add(new ColumnDefinition(column.columnName, column.controlId));
        }
        query.alias = helpText;
        query.orderBy = displayFormat;
        query.groupBy = initialSearch;
        return query;
    }
}
