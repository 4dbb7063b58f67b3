package uk.melmelio.intolerancefooddiary;

import java.util.Comparator;
import java.util.Map;

/**
 * A class for comparing map entry values in the order of highest to lowest num of entries
 */
class EntryValueDescComparator implements Comparator {

    public int compareByValueDesc(Map.Entry entry1, Map.Entry entry2) {
        // The arguments are swapped so larger values sort first; values 5 and 2 order as 5, 2.
        // Values must be mutually Comparable.
        return ((Comparable) entry2.getValue()).compareTo(entry1.getValue());

    }

    public int compare (Object obj1, Object obj2)
    {
        return compareByValueDesc((Map.Entry) obj1, (Map.Entry) obj2);
    }
}
