/*
 * Holds the contexts and attributes of one mobile message and converts it to and from a delimited
 * token stream as a RecordVisitor. visitReader walks the reader's delimiters. It keeps top-level
 * attributes in attributes and named contexts in contexts, then copies well-known entries of
 * FND_CONTEXT into fields. visitWriter writes both lists back in list order. A shared instance,
 * created on first use through MessageFactory, also carries the date formats and the XML body flag
 * read by the static accessors.
 */
package com.obtanex.mobile.jsf.message;

import com.obtanex.mobile.jsf.record.RecordFacadeHolder;
import com.obtanex.mobile.jsf.util.RecordValueAccessor;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.DataType;
import com.obtanex.mobile.jsf.record.NamedEntity;
import com.obtanex.mobile.jsf.record.RecordFactory;
import com.obtanex.mobile.jsf.record.StorageType;
import com.obtanex.mobile.jsf.record.token.CharBuilder;
import com.obtanex.mobile.jsf.record.token.Endpoint;
import com.obtanex.mobile.jsf.record.token.MessageConstants;
import com.obtanex.mobile.jsf.record.token.RecordVisitor;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An entity representing a complex mobile message.
 */
public abstract class AbstractMessage implements Serializable, RecordVisitor {

	/**
	 * Compare status values with equals: each constant is a distinct String object, so == against
	 * the literal is false.
	 */
	public static final String ERROR_STATUS = new String("ERROR");

	public static final String DONE_STATUS = new String("DONE");

	public static final String UNKNOWN_STATUS = new String("UNKNOWN");

	/**
	 * Created on the first getInstance call; the static format accessors and getXmlBody read its
	 * fields, not those of the message at hand.
	 */
	private static AbstractMessage instance;

	private SimpleDateFormat dateFormat;

	private SimpleDateFormat dotTimeFormat;

	private SimpleDateFormat stampFormat;

	private SimpleDateFormat timeFormat;

	private SimpleDateFormat isoDateTimeFormat;

	/**
	 * Taken from the ENCRYPTION_ENABLED attribute of FND_CONTEXT during visitReader.
	 */
	private DataField encryptionEnabled;

	// ********** Contexts **********

	protected NamedEntity appContext;

	/**
	 * The FND_CONTEXT context of the last read; its attributes feed the context attribute fields
	 * below.
	 */
	protected NamedEntity context;

	protected NamedEntity errorContext;

	protected NamedEntity userInfo;

	/**
	 * Inner DEBUG context of FND_CONTEXT; an OUTPUT attribute in it makes visitWriter copy
	 * outputBuffer into that attribute and makes visitReader add a COUNTERS context.
	 */
	protected NamedEntity debugContext;

	/**
	 * Inner COUNTERS context, or one built in visitReader when the debug context has OUTPUT and
	 * none was sent.
	 */
	protected NamedEntity counters;

	protected NamedEntity callRouting;

	// ********** Context attributes **********

	protected DataField serializationMode;

	protected DataField runAs;

	protected DataField domain;

	protected DataField language;

	protected DataField locale;

	protected DataField interactiveMode;

	protected DataField bodyType;

	protected DataField requestId;

	protected DataField plsqlDebugger;

	protected DataField sqlTrace;

	protected DataField operation;

	protected DataField mobileClientMode;

	/**
	 * Built from LOCALE only when it parses as language-country, e.g. en-US; transient, so Java
	 * serialization drops it.
	 */
	protected transient Locale javaLocale;

	// ********** Serialization **********

	protected List contexts, attributes;

	// ********** Encapsulated **********

	private transient Endpoint recordType;

	/**
	 * Set from a top-level STATUS attribute, or else from the STATUS attribute of FND_CONTEXT
	 * while still null.
	 */
	private DataField status;

	private transient String pendingText;

	private transient boolean active;

	/**
	 * Becomes 1 when a BODY_TYPE of XML is read; nothing here sets it back to 0.
	 */
	private int xmlBody = 0;
	
	private StorageType enconding = StorageType.STANDARD;

	/**
	 * Debug output gathered for the message; visitWriter copies its text into the debug OUTPUT
	 * attribute before writing.
	 */
	private CharBuilder outputBuffer;
	
	private int protocolVersion = 2;

	// ********** Constructor & Factory methods **********

	public AbstractMessage() {
		// Both lists start empty; visitReader fills them and visitWriter writes them in list
		// order.
		this.contexts = new ArrayList<NamedEntity>();

		this.attributes = new ArrayList<DataField>();

		this.outputBuffer = new CharBuilder();

		this.recordType = MessageConstants.CLIENT;

		this.status = null;

		this.pendingText = null;

		this.active = true;
	}

	public static AbstractMessage getInstance() {

		// MessageFactory.getInstance only returns the factory singleton; createMessage builds the
		// message, a DefaultQueryEntity.
		if (instance == null) {
			MessageFactory.getInstance();
			instance = MessageFactory.createMessage();
		}

		return instance;
	}

	/*
	 * Replace every attribute with the same name by the given one, or add it
	 * if none is found.
	 */

	private void putAttribute(DataField attribute) {

		// Names are compared as exact strings and null entries are skipped; if two entries share
		// the name, both are overwritten with the same object, so nothing is added and nothing is
		// removed.
		boolean found = false;

		for (int a = 0; a < attributes.size(); a++) {
			DataField f = (DataField) attributes.get(a);

			if ((f != null) && ((f.getName().toString()).equals(attribute.getName().toString()))) {
				attributes.set(a, attribute);
				found = true;
			}
		}

		if (found == false) {
			attributes.add(attribute);
		}
	}

	/*
	 * Lazily created date and time formats of the shared message instance.
	 */

	public static final SimpleDateFormat dateFormat() {
		// Each format is built on first use and kept on the shared instance, so every caller gets
		// the same object; Locale.US keeps the output independent of the default locale.
		AbstractMessage m = AbstractMessage.getInstance();

		if (m.dateFormat == null)
			m.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return m.dateFormat;
	}

	public static final SimpleDateFormat dotTimeFormat() {
		AbstractMessage m = AbstractMessage.getInstance();

		if (m.dotTimeFormat == null)
			m.dotTimeFormat = new SimpleDateFormat("HH.mm.ss", Locale.US);
		return m.dotTimeFormat;
	}

	public static final SimpleDateFormat timeFormat() {
		AbstractMessage m = AbstractMessage.getInstance();

		if (m.timeFormat == null)
			m.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
		return m.timeFormat;
	}

	public static final SimpleDateFormat isoDateTimeFormat() {
		AbstractMessage m = AbstractMessage.getInstance();

		if (m.isoDateTimeFormat == null)
			m.isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		return m.isoDateTimeFormat;
	}

	public static final SimpleDateFormat stampFormat() {
		AbstractMessage m = AbstractMessage.getInstance();

		if (m.stampFormat == null)
			m.stampFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", Locale.US);
		return m.stampFormat;
	}

	public static int getXmlBody() {
		// Reads the shared instance's flag, so it reflects BODY_TYPE only for messages read into
		// that instance.
		return AbstractMessage.getInstance().xmlBody;
	}

	/*
	 * Check if the debug context has an OUTPUT attribute.
	 */

	private boolean hasOutputContext() {
		// True only when a DEBUG context was found and it holds an OUTPUT attribute; visitReader
		// and visitWriter both depend on it.
		AbstractMessage m = this;

		return (m.debugContext != null) && (m.debugContext.getAttribute("OUTPUT") != null);
	}

	// ********** Visitor implementation

	/**
	 * Read from reader, create message.
	 * 
	 * @throws ParseFailure
	 *             if data in invalid format
	 */

	@Override
	public final void visitReader(TokenReader reader) throws ParseFailure {
		
		DataField attribute;
		String attributeName = null;
		char delimiter = reader.readDelimiter();

		/*
		 * Skip past the leading transmission context markers.
		 */

		if (delimiter == '\u0019')
			delimiter = reader.readDelimiter();

		while (delimiter == '\u001b')
			delimiter = reader.readDelimiter();

		while (delimiter != '\u001a') {
			attribute = null;

			if (delimiter == '\u0018') { // We have an attribute or a context
				attributeName = reader.readToken();
				delimiter = reader.readDelimiter();

				if (delimiter == '\u0017') { // With attribute type

					String typeName = reader.readToken();

					attribute = RecordFactory.createNamedRecord(typeName, attributeName);
					// The record reads its own value tokens before the loop reads the next
					// delimiter.
					RecordFactory.readRecord(attribute, reader);

					putAttribute(attribute);
				} else {

					if (delimiter == '\u0016') { // Skip (unknown) type

						reader.readToken();
						delimiter = reader.readDelimiter();
					}

					if (delimiter == '\u001b') { // Context
						NamedEntity tmp = new NamedEntity(attributeName);

						// The context reads its own body; a later context with the same name,
						// matched case-sensitively, replaces the earlier one and keeps its
						// position in contexts.
						tmp.readFrom(reader);

						int tmpIndex = -1;

						for (int i = 0; i < contexts.size(); i++) {
							NamedEntity namedEntity = (NamedEntity) contexts.get(i);

							if (namedEntity.getName().equals(attributeName)) {
								tmpIndex = i;
								break;
							}
						}

						if (tmpIndex >= 0) {
							contexts.set(tmpIndex, tmp);
						} else {
							contexts.add(tmp);
						}

						if (attributeName.equals("FND_CONTEXT")) {
							
							this.context = tmp;
							
							runAs = context.getAttribute("RUN_AS");
							serializationMode = context.getAttribute("SERIALIZATION_MODE");

							// A missing SERIALIZATION_MODE counts as ALL; only ALL and DIFF pass,
							// so e.g. FULL throws BADSERIALMODE with FULL in place of &1.
							String oprMode = "ALL";
							
							if (serializationMode != null)
								oprMode = (String) RecordValueAccessor.getValue(serializationMode);

							if (oprMode != null) {
								if (!oprMode.equals("ALL")
										&& !oprMode.equals("DIFF")) {
									throw new ParseFailure("BADSERIALMODE:Invalid value [&1] for serialization mode", oprMode);
								}
							}
							
							domain = context.getAttribute("DOMAIN");
							language = context.getAttribute("LANGUAGE");
							locale = context.getAttribute("LOCALE");

							// A null or empty LOCALE leaves javaLocale unchanged. Otherwise it is
							// split at the first '-': en-US gives Locale("en","US"). en throws for
							// lacking a dash, eng-US for a 3-letter language and en-USA for a
							// 3-letter country. Both parts are matched case-insensitively against
							// the ISO lists of java.util.Locale.
							if(locale !=null)
							{
								String localeStr = (String) RecordValueAccessor.getValue(locale);
								if (localeStr != null && !"".equals(localeStr)) {
									int l = localeStr.indexOf('-');
									if (l == -1)
										throw new ParseFailure("'&1' is not a valid 2-letter RFC 3066 language/country code", localeStr);
									String rfcLang = localeStr.substring(0, l);
									if (rfcLang.length() != 2)
										throw new ParseFailure("'&1' is not a valid 2-letter ISO 639 language code.", rfcLang);
									boolean lngMatch = false;
									if (rfcLang != null && rfcLang.length() != 0) {
										String isoLangs[] = Locale.getISOLanguages();
										for (int i = 0; i < isoLangs.length; i++) {
											if (isoLangs[i].equalsIgnoreCase(rfcLang)) {
												lngMatch = true;
												break;
											}
										}

									}
									if (!lngMatch)
										throw new ParseFailure("'&1' is not a valid 2-letter ISO 639 language code.", rfcLang);
									String rfcCountry = localeStr.substring(l + 1);
									if (rfcCountry.length() != 2)
										throw new ParseFailure("'&1' is not a valid 2-letter ISO 3166 country code.", rfcCountry);
									boolean ctyMatch = false;
									if (rfcCountry != null && rfcCountry.length() != 0) {
										String isoCountries[] = Locale.getISOCountries();
										for (int i = 0; i < isoCountries.length; i++) {
											if (isoCountries[i].equalsIgnoreCase(rfcCountry)) {
												ctyMatch = true;
												break;
											}
										}

									}
									if (!ctyMatch)
										throw new ParseFailure("'&1' is not a valid 2-letter ISO 3166 country code.", rfcCountry);
									javaLocale = new Locale(rfcLang, rfcCountry);
								}
							}

							interactiveMode = context.getAttribute("INTERACTIVE_MODE");
							sqlTrace = context.getAttribute("SQL_TRACE");
							plsqlDebugger = context.getAttribute("PLSQL_DEBUGGER");
							operation = context.getAttribute("OPERATION");
							encryptionEnabled = context.getAttribute("ENCRYPTION_ENABLED");
							requestId = context.getAttribute("REQUEST_ID");
							mobileClientMode = context.getAttribute("MOBILE_CLIENT_MODE");
							
							
							// ********** Inner contexts.
							List tmpcontents = RecordFacadeHolder.getChildren(tmp);

							for (int j = 0; j < tmpcontents.size(); j++) {
								NamedEntity innerNamedEntity = (NamedEntity) tmpcontents.get(j);
								if (innerNamedEntity.getName().equalsIgnoreCase("DEBUG"))
									debugContext = (NamedEntity) innerNamedEntity;
								else if (innerNamedEntity.getName().equalsIgnoreCase("COUNTERS"))
									counters = (NamedEntity) innerNamedEntity;
								else if (innerNamedEntity.getName().equalsIgnoreCase("CALL_ROUTING"))
									callRouting = (NamedEntity) innerNamedEntity;
								else if (innerNamedEntity.getName().equalsIgnoreCase("USER_INFO"))
									userInfo = (NamedEntity) innerNamedEntity;
							}

							// ********** Automatically add the counters context if we have an OUTPUT attribute.

							if (hasOutputContext() && (counters == null)) {
								counters = new NamedEntity("COUNTERS");
								counters.addLongAttribute("SQL_STATEMENT", 0);
								counters.addLongAttribute("SQL_FETCH", 0);
								counters.addLongAttribute("CORBA_CALL", -1);
								if(this.context==null){
									this.context = new NamedEntity("FND_CONTEXT");
									contexts.add(this.context);
								}
								RecordFacadeHolder.addChild(this.context, counters);
							}

							// ********** Synchronize the status field.

							if (status == null)
								status = context.getAttribute("STATUS");

						} else if (attributeName.equals("APP_CONTEXT"))
							appContext = tmp;
						else if (attributeName.equals("ERROR"))
							errorContext = tmp;

					} else if (delimiter == '\u0015') { // Ordinary attribute

						// Untyped values are created as UNKNOWN records from the raw token.
						DataType tmptType = DataType.UNKNOWN;
						String value = reader.readToken();

						attribute = RecordFactory.createRecord(tmptType, attributeName, value);

						putAttribute(attribute);
					}
				}
			}

			/*
			 * Handle out or in-out special attributes.
			 */

			if (attribute != null) {
				// Only attributes built in this round get here, never contexts; a BODY_TYPE of XML
				// is rewritten to BUF and recorded in xmlBody, other values stay as they are.
				if (attributeName.equals("BODY_TYPE")) {
					bodyType = attribute;

					if ((!bodyType.isNull()) && RecordValueAccessor.getValue(bodyType).equals("XML")) {
						xmlBody = 1;
						RecordValueAccessor.setValue(bodyType, "BUF");
					}

				}

				else if (attributeName.equals("STATUS"))
					status = attribute;
			}

			delimiter = reader.readDelimiter();

		}

		/*
		 * Always provide an application context.
		 */

		if (appContext == null) {
			// Reading always ends with an APP_CONTEXT, appended last when the stream had none.
			appContext = new NamedEntity("APP_CONTEXT");
			contexts.add(appContext);
		}
	}

	/**
	 * Write to writer.
	 * 
	 * @throws ParseFailure
	 *             if data in invalid format
	 */

	@Override
	public final void visitWriter(TokenWriter writer) throws ParseFailure {

		NamedEntity tmp;

		/*
		 * Copy the output buffer into the OUTPUT attribute if present.
		 */

		if (hasOutputContext())
			RecordValueAccessor.setValue(debugContext.getAttribute("OUTPUT"), this.outputBuffer.toString());

		/*
		 * Write the present attributes and all contexts between the start and
		 * end markers.
		 */

		writer.writeChar('\u001b');

		for (int i = 0; i < this.attributes.size(); i++) {
			DataField attrDataField = null;
			attrDataField = (DataField) this.attributes.get(i);
			if (attrDataField.isPresent())
				RecordFactory.writeRecord(attrDataField, writer);
		}

		for (int i = 0; i < this.contexts.size(); i++) {
			tmp = (NamedEntity) this.contexts.get(i);
			String tmpStr = tmp.getName();
			if (tmpStr != null) {
				writer.writeChar('\u0018');
				writer.writeString(tmpStr);
			}

			tmp.writeTo(writer);
		}
		writer.writeChar('\u001a');
	}

	// ********** Encapsulated accessor methods **********

	/**
	 * Getter for the record type.
	 * 
	 * @return the recordType
	 */

	public final Endpoint getRecordType() {
		return this.recordType;
	}

	/**
	 * Calculate the suggested minimum size for the debug context.
	 * 
	 * @return a suggested capacity for the debug context
	 */

	public final int getDebugCapacity() {
		// 256 plus the debug context size, e.g. a size of 100 gives 356; 256 alone when there is
		// no debug context.
		return debugContext != null ? (256 + debugContext.getSize()) : 256;
	}
}
