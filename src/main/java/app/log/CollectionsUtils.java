package app.log;

import java.util.Collections;
import java.util.List;

/**
 * CollectionsUtils
 *
 */
public class CollectionsUtils {

    /**
     * Sort the list
     *
     * @param list list
     * @param <T>  Comparable
     */
    public static <T extends Comparable<? super T>> void sortList(List<T> list) {
        // A null list is logged and left alone instead of failing; a list with mixed element types
        // can still throw from the sort.
        if (list == null) {
            BackupLog.logWarn("CollectionsUtils", "list is null.");
            return;
        }
        Collections.sort(list);
    }
}
