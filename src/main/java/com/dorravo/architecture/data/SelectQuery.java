/*
 * Collects the parts of a select query along with its display settings such as title, help text
 * and layout. The constraints and filters fields are the same list object as conditions, so all
 * three names read and write one list.
 */
package com.dorravo.architecture.data;

import com.dorravo.architecture.constants.FormLayout;

import java.util.ArrayList;
import java.util.List;

/** Holds the tables, joins, conditions and ordering of a select query */
public final class SelectQuery {
    /** Select Query Properties */
    public Boolean distinct, includeAll;
    public String alias, groupBy, helpText, title, searchValue;
    public FormLayout orderBy, layout;
    public List columns, conditions, constraints, filters, joins, orders;

    public SelectQuery() {
        this.columns = new ArrayList();
        this.joins = new ArrayList();
        this.conditions = new ArrayList();
        // These are aliases, not copies: adding through constraints or filters adds to conditions.
        // Assigning a new list to any one of them ends the sharing.
        this.constraints = this.conditions;
        this.filters = this.conditions;
        this.orders = new ArrayList();
        // New queries include all rows and are not distinct; groupBy, orderBy, layout and the text
        // fields stay null.
        this.includeAll = true;
        this.distinct = false;
    }

    public SelectQuery(String tableName) {
        this.columns = new ArrayList();
        // The named table is stored as a QueryTable inside columns rather than in a separate
        // field.
        this.columns.add(new QueryTable(tableName));
        this.joins = new ArrayList();
        this.conditions = new ArrayList();
        this.constraints = this.conditions;
        this.filters = this.conditions;
        this.orders = new ArrayList();
        this.includeAll = true;
        this.distinct = false;
    }

    public SelectQuery(String tableName, byte flag) {
        this.columns = new ArrayList();
        this.columns.add(new QueryTable(tableName));
        this.joins = new ArrayList();
        this.conditions = new ArrayList();
        this.constraints = this.conditions;
        this.filters = this.conditions;
        this.orders = new ArrayList();
        this.includeAll = true;
        this.distinct = false;
    }
}
