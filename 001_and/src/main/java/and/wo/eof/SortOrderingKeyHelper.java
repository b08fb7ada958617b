package and.wo.eof;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

/**
 * Helps to deal with EOSortOrdering key strings.
 *
 */
public class SortOrderingKeyHelper {

    /**
     * Generates new EOsortOrdering object for sort key string.
     * 
     * @param aSort
     *            The sort key string. Descending oprations supposed to have a '-' prefix for the key.
     * @return The EOSort ordering object has been created or null overwise.
     */
    public static EOSortOrdering sortOrderingFor(String aSort) {

        if (aSort != null) {

            // Only one leading '-' is stripped and selects descending. Example: "-name" sorts
            // "name" descending, and "--x" sorts key "-x" descending. No whitespace is trimmed.
            return aSort.startsWith("-") ? EOSortOrdering
                    .sortOrderingWithKey(aSort.substring(1), EOSortOrdering.CompareCaseInsensitiveDescending) : EOSortOrdering
                    .sortOrderingWithKey(aSort, EOSortOrdering.CompareCaseInsensitiveAscending);
        }
        else {
            return null;
        }

    }

    /**
     * Generates new EOsortOrdering object for sort key string, case sensitive scheme.
     * 
     * @param aSort
     *            The sort key string. Descending oprations supposed to have a '-' prefix for the key.
     * @return The EOSort ordering object has been created or null overwise.
     */
    public static EOSortOrdering sortOrderingCaseSensitiveFor(String aSort) {

        if (aSort != null) {

            // Same prefix rule as sortOrderingFor, with case-sensitive selectors.
            return aSort.startsWith("-") ? EOSortOrdering.sortOrderingWithKey(aSort.substring(1), EOSortOrdering.CompareDescending)
                    : EOSortOrdering.sortOrderingWithKey(aSort, EOSortOrdering.CompareAscending);
        }
        else {
            return null;
        }

    }

    /**
     * Generates new EOSortOrdering object for each sort key string in given array.
     * <p>
     * See {@link #sortOrderingFor(String)}
     * 
     * 
     * @param aSortArray
     *            Array of strings of sort keys. Descending oprations supposed to have a '-' prefix for the key.
     * @return Returns new array of EOSortOrdering objects or null overwise.
     */
    public static NSArray sortOrderingsFor(NSArray aSortArray) {

        // A null array yields null, not an empty array.
        if (aSortArray != null) {

            int n = aSortArray.count();

            NSMutableArray ret = new NSMutableArray(n);

            for (int i = 0; i < n; i++) {

                // A null element yields a null entry, so the result has the same count and
                // positions as the input. Elements must be Strings.
                ret.addObject(sortOrderingFor((String) aSortArray.objectAtIndex(i)));

            }

            return ret;

        }
        else {
            return null;
        }

    }

    /**
     * Generates new EOSortOrdering objects for each sort key string (using CaseSensitive sheme) in given array.
     * <p>
     * See {@link #sortOrderingCaseSensitiveFor(String)}.
     * 
     * 
     * @param aSortArray
     *            Array of strings of sort keys. Descending oprations supposed to have a '-' prefix for the key.
     * @return Returns new array of EOSortOrdering objects or null overwise.
     */
    public static NSArray sortOrderingsCaseSensitiveFor(NSArray aSortArray) {

        if (aSortArray != null) {

            int n = aSortArray.count();

            NSMutableArray ret = new NSMutableArray(n);

            for (int i = 0; i < n; i++) {

                ret.addObject(sortOrderingCaseSensitiveFor((String) aSortArray.objectAtIndex(i)));

            }

            return ret;

        }
        else {
            return null;
        }

    }

    /**
     * Generates new EOSortOrdering objects for each sort key in given sort string.
     * <p>
     * See {@link #sortOrderingFor(String)}
     * 
     * @param aSortStr
     *            Case insensitive sort string with ',' (comma) delimiter for each sort key.
     * @return EOSortOrdering objects array for each sort key in given sort string.
     */
    public static NSArray sortOrderingsFor(String aSortStr) {

        if (aSortStr != null) {

            NSMutableArray ret = new NSMutableArray();

            // StringTokenizer yields no empty tokens and does not trim. Example: "a,,b" gives two
            // orderings, and "a, -b" gives key " -b" ascending, since the token starts with a
            // space.
            StringTokenizer theStk = new StringTokenizer(aSortStr, ",");

            while (theStk.hasMoreTokens()) {

                String someSort = theStk.nextToken();
                ret.addObject(sortOrderingFor(someSort));

            }

            // An empty string yields an empty array, not null.
            return ret;

        }
        else {
            return null;
        }

    }

}
