/*
 * Filter entity that parses its members from a token stream. Each member is built from its type
 * name or, when no type is known, as an untyped field. Once a NAME member is read, a template for
 * later VALUE members is built from the field it names in the record returned by
 * needsSerializeDelete, so values take that field's type. OPERATOR and #VALUES members set the
 * negated and valueCount state that decides whether the template is used.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenReader;

public final class SimpleFilter extends CompoundEntity
{
  private static final FieldType SIMPLE_TYPE = new FieldType("__SIMPLE");

  private static final ParameterInfo NAME_KEY = new ParameterInfo("NAME");
  private static final ParameterInfo VALUES_KEY = new ParameterInfo("#VALUES");
  private static final ParameterInfo OPERAND_KEY = new ParameterInfo("OPERAND");
  private static final ParameterInfo OPERAND2_KEY = new ParameterInfo("OPERAND2");
  private transient boolean negated;
  private transient int valueCount;

  protected SimpleFilter()
  {
    super(SIMPLE_TYPE);
  }

  public final ElementBase copyRecord()
  {
    return new SimpleFilter();
  }

  public final void parseMembers(TokenReader reader)
  {
    try {
      DataField valueTemplate = null;

      char c = reader.readDelimiter();
      while (c != '\032') {
        DataField member = null;
        String name = null;
        DataType type = null;
        // An optional name token comes before the type marker.
        if (c == '\030') {
          name = reader.readToken();
          c = reader.readDelimiter();
        }
        if (c == '\027') {
          String typeName = reader.readToken();
          type = DataType.findByName(typeName);
          // VALUE uses the template unless negated is set and valueCount is exactly 2. For
          // example, negated with 2 values falls back to a member built from the stream's type
          // name.
          if (("VALUE".equals(name)) && (valueTemplate != null) && ((!this.negated) || (this.valueCount != 2)))
            member = valueTemplate.createSibling(valueTemplate.getInfo());
          else if (type != null)
            member = createMember(type, name);
          else {
            // An unknown type name leaves member null, so the untyped branch below handles this
            // entry.
            c = reader.readDelimiter();
          }

          if (((member instanceof StringValue)) && ("LPT".equals(typeName)))
            ((StringValue)member).dirty = true;
          else if (((member instanceof StringRecord)) && ("LPA".equals(typeName)))
            ((StringRecord)member).dirty = true;
        }
        String flagText;
        if (member != null) {
          member.readFrom(reader);
          if ("NAME".equals(member.getName()))
          {
            // Builds the VALUE template as a sibling of the named field, typed like it.
            ElementBase record = needsSerializeDelete();
            if (record != null) {
              DataField namedField = record.findMember(member.toString());
              valueTemplate = namedField.createSibling(new ParameterInfo(namedField.getType(), "VALUE"));
            }
          }
          if ("OPERATOR".equals(member.getName())) {
            // negated holds QueryOperator's verdict on the operator just read.
            this.negated = QueryOperator.isLikeOperator((StringRecord)member);
          }
          if ("#VALUES".equals(member.getName()))
            this.valueCount = ((int)((LongRecord)member).ensureAttributes());
          addMember(member);
        }
        else {
          // With no typed member, an optional flag token may follow, and the next delimiter picks
          // the untyped form.
          flagText = null;
          if (c == '\026') {
            flagText = reader.readToken();
            c = reader.readDelimiter();
          }
          DataField untypedMember = null;
          // Codes 19 and 20 add a valueless field with flag 4, 21 reads a value token, 27 adds
          // nothing, and any other code aborts the parse.
          switch (c) {case 19:
          case 20:
            untypedMember = new DataField(DataType.UNKNOWN, name);
            untypedMember.parseFlags(flagText);
            untypedMember.addFlag(4);
            break;
          case 21:
            untypedMember = new DataField(DataType.UNKNOWN, name, reader.readToken());
            untypedMember.parseFlags(flagText);
            break;
          case 27:
            break;
          default:
            throw new ParseFailure("Expecting '*', '=' or '(' but found character code " + (int) c);
          }

          if (untypedMember != null)
            addMember(untypedMember);
        }
        c = reader.readDelimiter();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
