// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This stub only parses a format into key-value, and, or and not qualifiers. Unlike the WebObjects
 * class, it has no evaluateWithObject, so it cannot test objects in memory or filter arrays with a
 * qualifier.
 */
public abstract class EOQualifier {

  /**
   * Reads comparisons "key op value" joined by and / or, negated by not and grouped by
   * parentheses. A value is a number, a quoted string, nil, or %s %d %@ taking the next argument.
   */
  public static EOQualifier qualifierWithQualifierFormat(String aFormat, NSArray anArgs) {
    Parser theParser = new Parser(aFormat, anArgs);
    EOQualifier ret = theParser.parseOr();
    if (theParser.pos < theParser.tokens.size()) {
      throw new IllegalArgumentException("cannot read qualifier format: " + aFormat);
    }
    return ret;
  }

  private static final Pattern TOKEN = Pattern.compile(
      "\\s*(\\(|\\)|==|!=|<>|<=|>=|=|<|>|%[sd@]|'[^']*'|\"[^\"]*\"|-?\\d+(?:\\.\\d+)?|[A-Za-z_][A-Za-z0-9_.]*)");

  private static class Parser {
    final List<String> tokens = new ArrayList<String>();
    final NSArray args;
    int pos;
    int argPos;

    Parser(String aFormat, NSArray anArgs) {
      args = anArgs;
      Matcher theMatcher = TOKEN.matcher(aFormat);
      int theEnd = 0;
      while (theMatcher.find() && theMatcher.start() == theEnd) {
        tokens.add(theMatcher.group(1));
        theEnd = theMatcher.end();
      }
      if (aFormat.substring(theEnd).trim().length() > 0) {
        throw new IllegalArgumentException("cannot read qualifier format: " + aFormat);
      }
    }

    String next() {
      if (pos >= tokens.size()) {
        throw new IllegalArgumentException("qualifier format ends too early");
      }
      return tokens.get(pos++);
    }

    boolean nextIs(String aWord) {
      return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(aWord);
    }

    EOQualifier parseOr() {
      NSMutableArray theParts = new NSMutableArray();
      theParts.addObject(parseAnd());
      while (nextIs("or")) {
        pos++;
        theParts.addObject(parseAnd());
      }
      return theParts.count() == 1 ? (EOQualifier)theParts.objectAtIndex(0) : new EOOrQualifier(theParts);
    }

    EOQualifier parseAnd() {
      NSMutableArray theParts = new NSMutableArray();
      theParts.addObject(parseNot());
      while (nextIs("and")) {
        pos++;
        theParts.addObject(parseNot());
      }
      return theParts.count() == 1 ? (EOQualifier)theParts.objectAtIndex(0) : new EOAndQualifier(theParts);
    }

    EOQualifier parseNot() {
      if (nextIs("not")) {
        pos++;
        return new EONotQualifier(parseNot());
      }
      if (nextIs("(")) {
        pos++;
        EOQualifier ret = parseOr();
        if (!")".equals(next())) {
          throw new IllegalArgumentException("missing ) in qualifier format");
        }
        return ret;
      }
      String theKey = next();
      if (!Character.isLetter(theKey.charAt(0)) && theKey.charAt(0) != '_') {
        throw new IllegalArgumentException("key expected, found " + theKey);
      }
      return new EOKeyValueQualifier(theKey, parseOperator(next()), parseValue(next()));
    }

    String parseOperator(String anOp) {
      switch (anOp) {
        case "=": case "==": return "=";
        case "!=": case "<>": return "!=";
        case "<": case "<=": case ">": case ">=": return anOp;
        default:
          if (anOp.equalsIgnoreCase("like")) return "like";
          if (anOp.equalsIgnoreCase("caseInsensitiveLike")) return "caseInsensitiveLike";
          throw new IllegalArgumentException("unknown operator " + anOp);
      }
    }

    Object parseValue(String aValue) {
      char theFirst = aValue.charAt(0);
      if (aValue.startsWith("%")) {
        if (args == null || argPos >= args.count()) {
          throw new IllegalArgumentException("too few arguments for qualifier format");
        }
        return args.objectAtIndex(argPos++);
      }
      if (theFirst == '\'' || theFirst == '"') {
        return aValue.substring(1, aValue.length() - 1);
      }
      if (aValue.equals("nil")) {
        return null;
      }
      if (theFirst == '-' || Character.isDigit(theFirst)) {
        if (aValue.indexOf('.') > -1) {
          return new BigDecimal(aValue);
        }
        long theLong = Long.parseLong(aValue);
        return theLong == (int)theLong ? (Object)Integer.valueOf((int)theLong) : (Object)Long.valueOf(theLong);
      }
      throw new IllegalArgumentException("value expected, found " + aValue);
    }
  }
}
