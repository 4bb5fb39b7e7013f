/*
 * Defines a closed set of eight party types, each a single shared instance holding a value string,
 * a database code and display text. Each constructor call takes the next ordinal and appends the
 * new constant to the static entries list, so a constant's ordinal is always its index in that
 * list. The two parse methods search that list without regard to case, one by value string and one
 * by database code. Deserialization uses the ordinal to hand back the existing constant.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartyTypeEnumeration$Enum implements Serializable {

	/**
	 * This must be declared above the constants because static initializers run in textual order.
	 * If it were placed below them, it would still be null when the constructors call add.
	 */
	private static List entries = new ArrayList();

	private static int nextOrdinal = 0;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum COMPANY = new PartyTypeEnumeration$Enum("Company", "COMPANY", "Company");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum CUSTOMER = new PartyTypeEnumeration$Enum("Customer", "CUSTOMER", "Customer");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum EMPLOYEE = new PartyTypeEnumeration$Enum("Employee", "EMPLOYEE", "Employee");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum FORWARDING_AGENT = new PartyTypeEnumeration$Enum("ForwardingAgent", "FORWARDER", "Forwarding Agent");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum MANUFACTURER = new PartyTypeEnumeration$Enum("Manufacturer", "MANUFACTURER", "Manufacturer");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum OWNER = new PartyTypeEnumeration$Enum("Owner", "OWNER", "Owner");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum PERSON = new PartyTypeEnumeration$Enum("Person", "PERSON", "Person");

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum SUPPLIER = new PartyTypeEnumeration$Enum("Supplier", "SUPPLIER", "Supplier");

	/**
	 * Instance initializers run before the constructor body, so the ordinal is taken just before
	 * add. This keeps ordinal equal to list index, for example COMPANY 0 and SUPPLIER 7.
	 */
	private final int ordinal = nextOrdinal++;

	String value;

	private String dbValue;

	private String displayText;

	private PartyTypeEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add(this);
	}

	/**
	 * Null or empty input returns null instead of failing. Otherwise the first case-insensitive
	 * match on the database code wins, so "forwarder" gives FORWARDING_AGENT. A code that matches
	 * nothing throws ParseFailure.
	 */
	public static PartyTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
		if (dbValue != null && dbValue.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PartyTypeEnumeration$Enum enumValue = (PartyTypeEnumeration$Enum) entries.get(i);
				if (enumValue.getDatabaseValue().equalsIgnoreCase(dbValue)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	/**
	 * Matches on the value string, not the code, so "forwardingagent" gives FORWARDING_AGENT while
	 * "FORWARDER" throws ParseFailure. Null or empty input returns null.
	 */
	public static PartyTypeEnumeration$Enum parseString(String value) throws ParseFailure {
		if (value != null && value.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PartyTypeEnumeration$Enum enumValue = (PartyTypeEnumeration$Enum) entries.get(i);
				if (enumValue.getValue().equalsIgnoreCase(value)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	/**
	 * Swaps a deserialized copy for the constant at its ordinal, so identity checks such as those
	 * in translate keep working.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders constants by declaration. CUSTOMER (1) against SUPPLIER (7) gives -6.
	 */
	public final int compareTo(Object obj) {
		PartyTypeEnumeration$Enum enumValue = (PartyTypeEnumeration$Enum) obj;
		return ordinal - enumValue.ordinal;
	}

	public final String getDatabaseValue() {
		return dbValue;
	}

	public final String getDisplayText() {
		return displayText;
	}

	public final String getValue() {
		return value;
	}

	public final String toString() {
		return getValue();
	}

}
