package com.dorravo.architecture.metadata;

import com.dorravo.architecture.constants.FormLayout;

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
}
