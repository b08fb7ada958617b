package and.wo.eof;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains some helper methods, to work with special order index fields.
 * <p>
 * Contains methods for: finding object with special order index in a array, updating order indexes, will some side effects.
 *
 */
public class OrderIndexHelper {

    /**
     * Reindexes all objects in given array: all object has it's order index in it's field, so if you reorder some objects 
     * in an array, then you should call this to resync provided order indexes with final indexes in given array.
     * 
     * @param anArr
     *            The array of EO's to reindex.
     * @param anOrderIndexFieldName
     *            The string of order index field name, which is about to store index.
     */
    public static void reindexObjects(NSArray anArr, String anOrderIndexFieldName) {

        // A null array behaves as empty and nothing is written.
        final int n = (anArr != null ? anArr.count() : 0);

        for (int i = 0; i < n; i++) {

            final EOEnterpriseObject obj = (EOEnterpriseObject) anArr.objectAtIndex(i);

            // Indexes are 1-based: the element at position 0 gets 1, the one at position 2 gets 3.
            // Every object is overwritten with an Integer, even one whose value was already right.
            obj.takeValueForKey(new Integer(i + 1), anOrderIndexFieldName);

        }

    }

    /**
     * Tries to find object which has it's order idx field set to currently not really existing order idx, by index +/-1 from the given
     * one.
     * <p>
     * This suits for finding objects with near order idx in terms of +1 or -1.
     * <p>
     * The responsibility for get valid order idx all faced objects must have is on developer.
     * 
     * @param anArr
     *            The array of objects to find near neighbour in.
     * @param anOrderIndexFieldName
     *            The order index field name.
     * @param anIdx
     *            The new Number object to get order index near compare to.
     * @param aDir
     *            Positive to ask for nearest object with order idx greater than anIdx, negative to ask for nearest
     *            object with order idx less than anIdx.
     * @return The object with near order idx lays down of given one.
     */
    public static EOEnterpriseObject findObjectWithNearestOrderIndex(
                                                                     NSArray anArr,
                                                                     String anOrderIndexFieldName,
                                                                     Number anIdx,
                                                                     int aDir) {

        // A null or empty array yields null.
        final int n = (anArr != null ? anArr.count() : 0);

        EOEnterpriseObject ret = null;

        int retArrayIdx = -1;
        int retDist = Integer.MAX_VALUE;

        // anIdx must not be null. Fractional values are truncated by intValue.
        int theIdxInt = anIdx.intValue();

        // aDir is added as given, so aDir 3 targets anIdx + 3, not the next one.
        int theNewIdxInt = anIdx.intValue() + aDir;

        // aDir of zero takes the downward branch.
        if (aDir > 0) {

            for (int i = 0; i < n; i++) {

                // Objects with no index are skipped; every element must be an EOEnterpriseObject.
                Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

                if (someIdx != null) {

                    int someIdxInt = someIdx.intValue();

                    // !!! NOTICE: equal should work as well !!!
                    if (theNewIdxInt == someIdxInt) {
                        // shortcut and never find better result:
                        retArrayIdx = i;
                        break; // for
                    }

                    // Only indexes strictly above anIdx are candidates, and the distance is
                    // measured from anIdx + aDir. Example: anIdx 5, aDir 1, indexes {2, 9, 7}
                    // gives distances 3 and 1, so 7 wins. Since the distance grows with the index,
                    // the smallest index above anIdx always wins, unless a later exact hit on
                    // anIdx + aDir ends the scan.
                    if (theIdxInt < someIdxInt) {

                        final int theDist = (someIdxInt - theNewIdxInt);

                        // The strict compare keeps the first of several objects with the same
                        // distance, so a duplicated index resolves to its first occurrence.
                        if (retDist > theDist) {
                            retArrayIdx = i;
                            retDist = theDist;
                        }

                    }

                }

            }

        }
        else {
            for (int i = 0; i < n; i++) {

                Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

                if (someIdx != null) {

                    int someIdxInt = someIdx.intValue();

                    // !!! NOTICE: equal should work as well !!!
                    if (theNewIdxInt == someIdxInt) {
                        // shortcut and never find better result:
                        retArrayIdx = i;
                        break; // for
                    }

                    // Mirror of the upward case: only indexes strictly below anIdx count, so the
                    // largest one below wins. Example: anIdx 5, aDir -1, indexes {1, 3, 8} gives
                    // distances 3 and 1, so 3 wins.
                    if (theIdxInt > someIdxInt) {

                        final int theDist = (theNewIdxInt - someIdxInt);

                        if (retDist > theDist) {
                            retArrayIdx = i;
                            retDist = theDist;
                        }

                    }

                }

            }
        }

        // Still -1 when nothing lies beyond anIdx in that direction, e.g. anIdx is already the
        // maximum; null is returned.
        if (retArrayIdx > -1) {
            ret = (EOEnterpriseObject) anArr.objectAtIndex(retArrayIdx);
        }

        return ret;

    }

    /**
     * Finds an object in given array which field has provided order index value.
     * 
     * @param anArr
     *            The array of EO's to find object in.
     * @param anOrderIndexFieldName
     *            The order index field name.
     * @param anIdx
     *            The index number to find.
     * @return The first found object which has provided index.
     */
    public static EOEnterpriseObject findObjectWithOrderIndex(NSArray anArr, String anOrderIndexFieldName, Number anIdx) {

        final int n = (anArr != null ? anArr.count() : 0);

        EOEnterpriseObject ret = null;

        for (int i = 0; i < n; i++) {

            // Matching uses equals, so the stored value and anIdx must be the same Number class:
            // Integer 3 does not match Long 3.
            Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

            // !!! NOTICE: equal should work (both Number class) !!!
            if (someIdx != null && anIdx.equals(someIdx)) {
                ret = (EOEnterpriseObject) anArr.objectAtIndex(i);
                // With duplicate indexes the first object in array order is returned.
                break; // for
            }

        }

        return ret;
    }

    /**
     * Finds object with maximum order index in provided array.
     * 
     * @param anArr
     *            The array of EO's to find object with maximum order index in.
     * @param anOrderIndexFieldName
     *            The order index field name.
     * @return The first found object which has maximum order index.
     */
    public static EOEnterpriseObject findObjectWithMaxOrderIndex(NSArray anArr, String anOrderIndexFieldName) {

        final int n = (anArr != null ? anArr.count() : 0);

        EOEnterpriseObject ret = null;

        // Starting at -1 means only an index of 0 or more can win; an array whose indexes are all
        // -1 or lower yields null.
        int theMax = -1; // max not found

        int theMaxIdx = -1; // index of Max not found

        for (int i = 0; i < n; i++) {

            Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

            if (someIdx != null) {
                // The strict compare keeps the first of duplicated maxima.
                if (someIdx.intValue() > theMax) {
                    theMax = someIdx.intValue();
                    theMaxIdx = i;
                }
            }

        }

        if (theMaxIdx > -1) {
            ret = (EOEnterpriseObject) anArr.objectAtIndex(theMaxIdx);
        }

        return ret;

    }

    /**
     * Finds object with minimum order index in provided array.
     * 
     * @param anArr
     *            The array of EO's to find the object with minimum order index in.
     * @param anOrderIndexFieldName
     *            The order index field name.
     * @return The first found object which has mininum order index.
     */
    public static EOEnterpriseObject findObjectWithMinOrderIndex(NSArray anArr, String anOrderIndexFieldName) {

        final int n = (anArr != null ? anArr.count() : 0);

        EOEnterpriseObject ret = null;

        // An object whose index equals Integer.MAX_VALUE is never picked, because the compare is
        // strict.
        int theMin = Integer.MAX_VALUE; // min not found as actual maximum int value

        int theMinIdx = -1; // index of Min not found

        for (int i = 0; i < n; i++) {

            Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

            if (someIdx != null) {
                // The strict compare keeps the first of duplicated minima.
                if (someIdx.intValue() < theMin) {
                    theMin = someIdx.intValue();
                    theMinIdx = i;
                }
            }

        }

        if (theMinIdx > -1) {
            ret = (EOEnterpriseObject) anArr.objectAtIndex(theMinIdx);
        }

        return ret;

    }

    /**
     * Checks array of enterprise objects order index index uniqueness.
     * 
     * @param anArr
     *            The array of EO's to check.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if order indexes are unique, false overwise.
     */
    public static boolean checkOrderIndexUniqueness(NSArray anArr, String anOrderIndexFieldName) {

        // The set compares with Number equals and hashCode, so Integer 1 and Long 1 count as
        // different values.
        Set theUnique = new HashSet();

        final int n = (anArr != null ? anArr.count() : 0);

        for (int i = 0; i < n; i++) {

            Number someIdx = (Number) ((EOEnterpriseObject) anArr.objectAtIndex(i)).valueForKey(anOrderIndexFieldName);

            // A missing index counts as not unique, so the fix methods below also reindex arrays
            // that have null indexes.
            if (someIdx == null) {
                return false;
            }

            if (theUnique.contains(someIdx)) {
                return false;
            }
            else {
                theUnique.add(someIdx);
            }

        }

        // A null or empty array counts as unique.
        return true;
    }

    /**
     * Checks if all objects in given array has some order index in given anOrderIndexFieldName field.
     * 
     * @param objs
     *            The array of EO's to check.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if order indexes a present, false overwise.
     */
    public static boolean checkAllObjectsHaveOrderIndex(NSArray objs, String anOrderIndexFieldName) {

        // A null or empty array yields true.
        final int n = (objs != null ? objs.count() : 0);

        for (int i = 0; i < n; i++) {

            EOEnterpriseObject someObj = (EOEnterpriseObject) objs.objectAtIndex(i);

            if (someObj.valueForKey(anOrderIndexFieldName) == null) {
                return false;
            }

        }

        return true;
    }

    /**
     * Fixes order index uniqueness by current list order:
     * <p>
     * If some order indexes in given array contains the same values then fixes uniqueness by reindexing objects by their order in list as is.
     * <p>
     * <b>This will not change the target array order!</b>
     * 
     * @param anArr
     *            The array of EO's to process.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if indexes has been reindexed, false if it's unique already.
     */
    public static boolean fixOrderIndexUniquenessByCurrentListOrder(NSArray anArr, String anOrderIndexFieldName) {

        if (checkOrderIndexUniqueness(anArr, anOrderIndexFieldName)) {
            // unique already:
            return false;
        }
        else {
            // Renumbers all objects 1..n by their array position, not only the duplicates, and
            // ignores the old values.
            reindexObjects(anArr, anOrderIndexFieldName);
            return true;
        }

    }

    /**
     * Fixes order index uniqueness by current list order:
     * <p>
     * If some order indexes in given array contains the same values then fixes uniqueness by reindexing objects by their order in list as is.
     * <p>
     * <b>This will keep target list order!</b>
     * 
     * @param anArr
     *            The array of EO's to process.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if indexes has been reindexed, false if it's unique already.
     */
    public static boolean fixOrderIndexUniquenessByCurrentListOrder(NSMutableArray anArr, String anOrderIndexFieldName) {

        if (checkOrderIndexUniqueness(anArr, anOrderIndexFieldName)) {
            // unique already:
            return false;
        }
        else {
            reindexObjects(anArr, anOrderIndexFieldName);
            // careful - will modify target anArr:
            CollectionHelper.sortMutableArrayOfObjects(anArr, anOrderIndexFieldName);
            return true;
        }

    }

    /**
     * Fixes order index uniqueness by sorting objects in list by it's order indexes:
     * <p>
     * If some order indexes in given array contains the same values then fixes uniqueness by sorting a copy of the array by
     * order indexes and then reindexing objects by their sorted order.
     * <p>
     * <b>This will not change the target array order!</b>
     * 
     * @param anArr
     *            The array of EO's to process.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if indexes has been reindexed, false if it's unique already.
     */
    public static boolean fixOrderIndexUniquenessWithSortingByOrderIndex(NSArray anArr, String anOrderIndexFieldName) {

        if (checkOrderIndexUniqueness(anArr, anOrderIndexFieldName)) {
            // unique already:
            return false;
        }
        else {
            // The field name goes through the key helper, so the compare is case-insensitive
            // ascending. Example: indexes {3, 3, 7} are sorted and then become {1, 2, 3}.
            NSArray theSortKeys = new NSArray(SortOrderingKeyHelper.sortOrderingFor(anOrderIndexFieldName));
            // returns a new sorted array, target anArr stays as is:
            NSArray theSorted = EOSortOrdering.sortedArrayUsingKeyOrderArray(anArr, theSortKeys);
            // The sorted copy holds the same objects as anArr, so the new values show through
            // anArr while its order stays.
            reindexObjects(theSorted, anOrderIndexFieldName);
            return true;
        }

    }

    /**
     * Fixes order index uniqueness by sorting objects in list by it's order indexes:
     * <p>
     * If some order indexes in given array contains the same values then fixes uniqueness ordering array itself by order indexes and
     * then reindexing objects by their order as is.
     * <p>
     * <b>This will modify target array order!</b>
     * 
     * @param anArr
     *            The array of EO's to process.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return True if indexes has been reindexed, false if it's unique already.
     */
    public static boolean fixOrderIndexUniquenessWithSortingByOrderIndex(NSMutableArray anArr, String anOrderIndexFieldName) {

        if (checkOrderIndexUniqueness(anArr, anOrderIndexFieldName)) {
            // unique already:
            return false;
        }
        else {
            NSArray theSortKeys = new NSArray(SortOrderingKeyHelper.sortOrderingFor(anOrderIndexFieldName));
            // will modify target anArr:
            EOSortOrdering.sortArrayUsingKeyOrderArray(anArr, theSortKeys);
            // Sorting in place first means the new 1..n values follow the old index order and
            // match the final positions.
            reindexObjects(anArr, anOrderIndexFieldName);
            // careful - will modify target anArr:
            CollectionHelper.sortMutableArrayOfObjects(anArr, anOrderIndexFieldName);
            return true;
        }

    }

    /**
     * Moves object and changes it near neighbour order index accordingly.
     * <p>
     * You need to provide an array here to avoid duplicate order indexes !!!
     * <p>
     * The responsibility for uniqueness of order indexes lays on developer.
     * <p>
     * 
     * @param anArr
     *            The array of objects to move object within.
     * @param anObj
     *            The object to change order for.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @param aDir
     *            Positive to move object up, negative to move object down.
     */
    public static void moveObjectAccordingOrderIndex(
                                                     NSArray anArr,
                                                     EOEnterpriseObject anObj,
                                                     String anOrderIndexFieldName,
                                                     int aDir) {

        // anObj must not be null.
        Number theCurIdx = (Number) anObj.valueForKey(anOrderIndexFieldName);

        // Only a missing index on anObj triggers the repair; duplicates elsewhere are left as they
        // are. anArr has the static type NSArray, so the overload that keeps the array order runs,
        // and every object becomes its position 1..n. anObj gets a value here only if it is an
        // element of anArr.
        if (theCurIdx == null) {
            // indexes can be missing or invalid - reindex by current list order
            fixOrderIndexUniquenessByCurrentListOrder(anArr, anOrderIndexFieldName);
            theCurIdx = (Number) anObj.valueForKey(anOrderIndexFieldName);
        }

        // find object with order idx to be +/-1 from current one:
        EOEnterpriseObject theOtherObjWithNewIdx = findObjectWithNearestOrderIndex(anArr, anOrderIndexFieldName, theCurIdx, aDir);

        // if found, swap indexes between it and target object:
        if (theOtherObjWithNewIdx != null) {

            // The neighbour's value must be read before it is overwritten. The swap keeps the set
            // of index values, gaps included. Example: anObj 2 and nearest higher 5 become 5 and
            // 2. With no neighbour (already first or last) nothing changes.
            Number theOtherIdx = (Number) theOtherObjWithNewIdx.valueForKey(anOrderIndexFieldName);

            theOtherObjWithNewIdx.takeValueForKey(theCurIdx, anOrderIndexFieldName);

            anObj.takeValueForKey(theOtherIdx, anOrderIndexFieldName);
        }

    }

    /**
     * Returns a clean sorted array of EO's ascending according provided order index attribute.
     * 
     * @param anArr
     *            The array of EO's to sort by order index.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return new array sorted according order index (ascending), ascending
     *         doesn't mean to be starting from index 1.
     */
    public static NSArray sortedAscendingArrayAccordingOrderIndex(NSArray anArr, String anOrderIndexFieldName) {
        // Returns a new array; anArr keeps its order. The compare is the plain case-sensitive
        // ascending one, unlike the fix methods above.
        return EOSortOrdering.sortedArrayUsingKeyOrderArray(
                                                            anArr,
                                                            new NSArray(EOSortOrdering.sortOrderingWithKey(
                                                                                                           anOrderIndexFieldName,
                                                                                                           EOSortOrdering.CompareAscending)));
    }

    /**
     * Returns a clean sorted array of EO's descending according provided order index attribute.
     * 
     * @param anArr
     *            The array of EO's to sort by order index.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     * @return new array sorted according order index (descending), descending
     *         doesn't mean to be starting from index 1.
     */
    public static NSArray sortedDescendingArrayAccordingOrderIndex(NSArray anArr, String anOrderIndexFieldName) {
        return EOSortOrdering.sortedArrayUsingKeyOrderArray(
                                                            anArr,
                                                            new NSArray(EOSortOrdering.sortOrderingWithKey(
                                                                                                           anOrderIndexFieldName,
                                                                                                           EOSortOrdering.CompareDescending)));
    }

    /**
     * Sorts provided array ascending according provided order index attribute.
     * 
     * @param anArr
     *            The array of EO's to sort by order index.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     */
    public static void sortAscendingArrayAccordingOrderIndex(NSMutableArray anArr, String anOrderIndexFieldName) {
        // Sorts anArr itself; nothing is returned.
        EOSortOrdering.sortArrayUsingKeyOrderArray(
                                                   anArr,
                                                   new NSArray(EOSortOrdering.sortOrderingWithKey(
                                                                                                  anOrderIndexFieldName,
                                                                                                  EOSortOrdering.CompareAscending)));
    }

    /**
     * Sorts provided array descending according provided order index attribute.
     * 
     * @param anArr
     *            The array of EO's to sort by order index.
     * @param anOrderIndexFieldName
     *            The name of the order index field.
     */
    public static void sortDescendingArrayAccordingOrderIndex(NSMutableArray anArr, String anOrderIndexFieldName) {

        EOSortOrdering.sortArrayUsingKeyOrderArray(
                                                   anArr,
                                                   new NSArray(EOSortOrdering.sortOrderingWithKey(
                                                                                                  anOrderIndexFieldName,
                                                                                                  EOSortOrdering.CompareDescending)));
    }

}
