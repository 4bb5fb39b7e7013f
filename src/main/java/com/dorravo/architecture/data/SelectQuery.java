package com.dorravo.architecture.data;

import com.dorravo.architecture.constants.FormLayout;

import java.util.ArrayList;
import java.util.List;

/** Holds the tables, joins, conditions and ordering of a select query */
public final class SelectQuery {
    /** Select Query Properties */
    public Boolean distinct, includeAll;
    public String alias, groupBy;
    public FormLayout orderBy;
    public List<QueryTable> columns, conditions;
    public List<ForeignKeyJoin> joins;
    public List<String> orders;

    /**
     * Every list starts empty and non-null; includeAll is true and distinct false by default.
     */
    public SelectQuery() {
        this.columns = new ArrayList<QueryTable>();
        this.joins = new ArrayList<ForeignKeyJoin>();
        this.conditions = new ArrayList<QueryTable>();
        this.orders = new ArrayList<String>();
        this.includeAll = true;
        this.distinct = false;
    }

    /**
     * Starts the column list with a single QueryTable for the named table.
     */
    public SelectQuery(String tableName) {
        this.columns = new ArrayList<QueryTable>();
        this.columns.add(new QueryTable(tableName));
        this.joins = new ArrayList<ForeignKeyJoin>();
        this.conditions = new ArrayList<QueryTable>();
        this.orders = new ArrayList<String>();
        this.includeAll = true;
        this.distinct = false;
    }

    /**
     * The flag is never read, so this builds exactly what the one-argument constructor builds.
     */
    public SelectQuery(String tableName, byte flag) {
        this.columns = new ArrayList<QueryTable>();
        this.columns.add(new QueryTable(tableName));
        this.joins = new ArrayList<ForeignKeyJoin>();
        this.conditions = new ArrayList<QueryTable>();
        this.orders = new ArrayList<String>();
        this.includeAll = true;
        this.distinct = false;
    }
}
