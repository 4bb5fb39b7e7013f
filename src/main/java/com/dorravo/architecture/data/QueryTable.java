/*
 * Holds one table of a query with an optional alias, plus a list of join strings and a list of
 * conditions; both lists start empty in each constructor.
 */
package com.dorravo.architecture.data;

import java.util.ArrayList;
import java.util.List;

public final class QueryTable {
    /** Query Table Properties */
    public List conditionList;
    public List<String> joinList;
    public String alias, tableName;

    public QueryTable() {
        this.conditionList = new ArrayList();
        this.joinList = new ArrayList<String>();
    }

    public QueryTable(String tableName) {
        this.conditionList = new ArrayList();
        this.joinList = new ArrayList<String>();
        this.tableName = tableName;
    }
}
