/*
 * Two line breaks in a row, written as \n, \r\n or \r, become <P>, and a single break becomes
 * <BR>.
 */
package and.wo.utils.simplehypertext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleFormatTextParserTest {
  @Test
  public void doubleBreaksBecomeParagraphsAndSingleOnesLineBreaks() {
    assertEquals("a<P>b<BR>c<P>d<BR>e<P>f<BR>g",
        SimpleFormatTextParser.getInstance().parseString("a\n\nb\nc\r\n\r\nd\re\r\rf\r\ng"));
  }
}
