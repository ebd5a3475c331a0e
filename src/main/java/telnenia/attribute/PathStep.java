/*
 * Represents one step of an attribute path as a numeric kind plus an optional value: an attribute
 * name, a selected constant or element, or a complex type name. typeOf checks the step against a
 * schema PathContext and returns an AttributeDecl type code. evaluate applies the step to an
 * element. toString renders the step back as path text. Any kind code outside the five constants
 * throws in all three methods.
 */
package telnenia.attribute;

import java.io.IOException;
import java.io.StringWriter;
import telnenia.xml.Element;
import telnenia.xml.IndentWriter;
import telnenia.schema.AttributeDecl;
import telnenia.schema.ComplexTypeDecl;
import telnenia.schema.PathContext;
import telnenia.schema.PathException;

public final class PathStep extends Operand {

  public static final int FOREACH = 0;
  public static final int SELECT = 1;
  public static final int PARENT = 2;
  public static final int NULL_TYPE = 3;
  public static final int THIS_TYPE = 4;

  public static final String NULL_KEYWORD = "null";
  public static final String THIS_KEYWORD = "this";

  private int type;
  /**
   * Holds a String for FOREACH and PARENT, and a String, Long or Element for SELECT; stays null
   * when the one-argument constructor is used.
   */
  private Object value;

  /**
   * For kinds that carry no value, such as NULL_TYPE and THIS_TYPE; getStringValue then returns
   * null.
   */
  public PathStep(int type) {
    this.type = type;
  }

  public PathStep(Object value, int type) {
    if (value == null) { 
      throw new NullPointerException("attribute or const missing"); 
    }
    this.value = value;
    this.type = type;
  }

  public int getType() { 
    return type; 
  }
  
  public String getStringValue() { 
    // Throws ClassCastException when the value is not a String, for example a SELECT step holding
    // a Long.
    return (String)value; 
  }
  
  public Object getValue() { 
    return value; 
  }

  @Override
  public int typeOf(PathContext context) throws PathException {
    // 3 unless a case below sets another result type
    int result = 3;
    // For example, SELECT with Long 42 yields AttributeDecl.TYPE_INTEGER, while SELECT with an
    // Element, PARENT and THIS_TYPE all return the default 3.
    switch(getType()) {
      case FOREACH: {                      // foreach operand
        String current = context.getCurrentName();
        if ("".equals(current)) {
          // no current name to look the attribute up in
          throw new PathException(ERR_MISSING_FOREACH, toString());
        }
        String name = getStringValue();
        // The type comes from the schema's declaration of the named attribute within the current
        // context name.
        result = context.getSchema().getAttribute(current, name).getType();
        break; }
      case SELECT: {                       // select
        Object selected = getValue();
        if        (selected instanceof String) {
          result = AttributeDecl.TYPE_STRING;
        } else if (selected instanceof Long) {
          result = AttributeDecl.TYPE_INTEGER;
        } else if (!(selected instanceof Element)) {
          throw new PathException(ERR_CANT_SELECT, toString());
        }
        break; }
      case PARENT: {                       // parent
        String symbolicTypeName = getStringValue();
        ComplexTypeDecl t = context.getSchema().getComplexType(symbolicTypeName);
        // PARENT only validates the type against the current name; on success the result stays 3.
        if (!PathContext.isValidParent(context.getCurrentName(), t)) {
          throw new PathException("path_illegal_parent", symbolicTypeName + " (" + 
                                  context.getSchema().describe() + ")");
        }
        break; }
      case NULL_TYPE: {                    // null
        result = AttributeDecl.TYPE_NONE;
        break; }
      case THIS_TYPE: {                    // this: the context element keeps the default result
        break; }
      // Types without a case here throw.
      default: {
        throw new PathException(ERR_CANT_SELECT, toString());
      } // default
    } // switch
    return result;
  }

  /**
   * Evaluates this step on the specified element.
   * @param context the context element
   * @return the result
   */
  @Override
  public Object evaluate(Element context) {
    // Starting from the context means THIS_TYPE returns the element unchanged.
    Object result = context;
    switch(getType()) { 
      case FOREACH: {
        result = context.getObject(getStringValue());
        break; }
      case SELECT: {
        result = getValue();
        break; }
      case PARENT: {
        // Moves to the child named by the value and returns it.
        context = context.getChild(getStringValue());
        result = context;
        break; }
      case NULL_TYPE: {
        context = null;
        result = null;
        break; }
      case THIS_TYPE: {
        break; }
      default: {
        throw new IllegalArgumentException("illegal primitive");
      } // default
    } // switch
    return result;
  }

  /**
   * @return a string representation of this expression
   */
  @Override
  public String toString() { 
    String s;
    switch(type) {
      case FOREACH:
        // For example, attribute id renders as @id.
        s = "@" + getStringValue();
        break;
      case SELECT:
        Object o = getValue();
        if        (o instanceof Element) {
          StringWriter writer = new StringWriter();
          try {
            writer.write("\"");
            // The element is written inside double quotes; IOException is wrapped as a
            // RuntimeException because toString cannot throw checked exceptions.
            IndentWriter.writeElement(writer, (Element)o, null, 3);
            writer.write("\"");
          } catch(IOException e) {
            throw new RuntimeException("internal error", e);
          }
          s = writer.toString();
        } else if (o instanceof String) {
          // For example, the string abc renders as 'abc', and a Long 42 falls through to plain 42.
          s = "'" + o + "'";
        } else {
          s = o.toString();
        }
        break;
      case PARENT:
        s = getStringValue();
        break;
      case NULL_TYPE:
        s = NULL_KEYWORD;
        break;
      case THIS_TYPE:
        s = THIS_KEYWORD;
        break;
      default:
        throw new IllegalArgumentException("illegal primitive");
    } // switch
    return s;
  }

}
