package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenReader;

/**
 * Filter condition parsed from a token stream; the NAME member selects which field type later
 * VALUE members get.
 */
public final class SimpleFilter extends CompoundEntity
{
  private static final FieldType SIMPLE_TYPE = new FieldType("__SIMPLE");

  private static final ParameterInfo NAME_KEY = new ParameterInfo("NAME");
  private static final ParameterInfo VALUES_KEY = new ParameterInfo("#VALUES");
  private static final ParameterInfo OPERAND_KEY = new ParameterInfo("OPERAND");
  private static final ParameterInfo OPERAND2_KEY = new ParameterInfo("OPERAND2");
  /**
   * Set by OPERATOR and #VALUES while parsing; together they decide how VALUE members are built.
   */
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

  /**
   * Reads members until delimiter '\032'. A '\030' delimiter is followed by a member name, '\027'
   * by a type name, '\026' by flags; '\023'/'\024' and '\025' then give unknown-typed members
   * without and with a value.
   */
  public final void parseMembers(TokenReader paramTokenReader)
  {
    try {
      DataField localDataField1 = null;

      char c = paramTokenReader.readDelimiter();
      while (c != '\032') {
        DataField localDataField2 = null;
        String str = null;
        DataType localDataType = null;
        if (c == '\030') {
          str = paramTokenReader.readToken();
          c = paramTokenReader.readDelimiter();
        }
        if (c == '\027') {
          String str2 = paramTokenReader.readToken();
          localDataType = DataType.findByName(str2);
          // Once NAME is known, VALUE members copy that field's type. The exception is a
          // like-operator with exactly two values, where the declared type is used instead.
          if (("VALUE".equals(str)) && (localDataField1 != null) && ((!this.negated) || (this.valueCount != 2)))
            localDataField2 = localDataField1.createSibling(localDataField1.getInfo());
          else if (localDataType != null)
            localDataField2 = createMember(localDataType, str);
          else {
            // Unknown type name: reads ahead to the next delimiter and handles it as an untyped
            // member.
            c = paramTokenReader.readDelimiter();
          }

          if (((localDataField2 instanceof StringValue)) && ("LPT".equals(str2)))
            ((StringValue)localDataField2).dirty = true;
          else if (((localDataField2 instanceof StringRecord)) && ("LPA".equals(str2)))
            ((StringRecord)localDataField2).dirty = true;
        }
        String str1;
        if (localDataField2 != null) {
          localDataField2.readFrom(paramTokenReader);
          if ("NAME".equals(localDataField2.getName()))
          {
            ElementBase localElementBase = needsSerializeDelete();
            if (localElementBase != null) {
              DataField localDataField3 = localElementBase.findMember(localDataField2.toString());
              // Template for subsequent VALUE members, typed like the named field.
              localDataField1 = localDataField3.createSibling(new ParameterInfo(localDataField3.getType(), "VALUE"));
            }
          }
          if ("OPERATOR".equals(localDataField2.getName())) {
            this.negated = QueryOperator.isLikeOperator((StringRecord)localDataField2);
          }
          if ("#VALUES".equals(localDataField2.getName()))
            this.valueCount = ((int)((LongRecord)localDataField2).ensureAttributes());
          addMember(localDataField2);
        }
        else {
          str1 = null;
          if (c == '\026') {
            str1 = paramTokenReader.readToken();
            c = paramTokenReader.readDelimiter();
          }
          DataField localDataElement = null;
          switch (c) {case 19:
          case 20:
            localDataElement = new DataField(DataType.UNKNOWN, str);
            localDataElement.parseFlags(str1);
            // Flag 4 marks this member as set even though it carries no value.
            localDataElement.addFlag(4);
            break;
          case 21:
            localDataElement = new DataField(DataType.UNKNOWN, str, paramTokenReader.readToken());
            localDataElement.parseFlags(str1);
            break;
          // '\033' is accepted and skipped without adding a member.
          case 27:
            break;
          default:
            throw new ParseFailure("Expecting '*', '=' or '(' but found character code " + (int) c);
          }

          if (localDataElement != null)
            addMember(localDataElement);
        }
        c = paramTokenReader.readDelimiter();
      }
    } catch (Throwable thrown) {
      // Rethrows checked and unchecked failures unchanged without declaring them.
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
