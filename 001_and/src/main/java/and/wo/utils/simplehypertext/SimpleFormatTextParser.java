package and.wo.utils.simplehypertext;

import and.general.utils.text.Replacer;

/**
 * parse simple hyper text (removes \n and \r (or a combination of the two) and replaces
 * them by P or BR respectively.
 */
public class SimpleFormatTextParser {

    public static SimpleFormatTextParser getInstance() { return _sharedInstance; }

    protected final static SimpleFormatTextParser _sharedInstance = new SimpleFormatTextParser();

    public static final String[] R =
      new String[] { "\n\n", "<P>",
                     "\r\n\r\n", "<P>",
                     "\r\r", "<P>",
                     "\n\n", "<P>",
                     "\r\n", "<BR>",
                     "\r", "<BR>",
                     "\n", "<BR>"
      };

    /**
     * replace double line breaks with "<P>"
     * replace remaining \n and \r with BR
     * @param aStr the string to parse
     * @return parsed string
     */
    public String parseString(String aStr)
    {
        String ret = aStr;
        for(int i=0; i< R.length; i+=2)
        {
          ret = Replacer.replace(ret, R[i], R[i+1]);
        }
        return ret;
    }

}
