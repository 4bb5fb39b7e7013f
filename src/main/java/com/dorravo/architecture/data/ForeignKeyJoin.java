/*
 * Describes a join between a parent and a child table by their names, the columns on each side and
 * the join type.
 */
package com.dorravo.architecture.data;

import com.dorravo.architecture.constants.JoinType;

public final class ForeignKeyJoin {
    /** Foreign Key Join Properties */
    public JoinType join;
    public String childColumn, childTable, parentColumn, parentTable;

    /**
     * Sets only the two table names, so parentColumn and childColumn stay null.
     */
    public ForeignKeyJoin(String parentTable, String childTable, JoinType joinType) {
        this.parentTable = parentTable;
        this.childTable = childTable;
        this.join = joinType;
    }

    /**
     * Sets both join columns but leaves childTable null.
     */
    public ForeignKeyJoin(String parentTable, String parentColumn, String childColumn, JoinType joinType) {
        this.parentTable = parentTable;
        this.parentColumn = parentColumn;
        this.childColumn = childColumn;
        this.join = joinType;
    }

    @Override
    public final String toString() {
        // childTable is not part of this text, so two joins that differ only in child table print
        // the same.
        return "Parent Table: " + this.parentTable +
               ", Parent Column: " + this.parentColumn +
               ", Child Column: " + this.childColumn +
               ", Join: " + this.join;
    }
}
