/*
 * Null-tolerant collection helpers: the emptiness checks treat a null collection or map as empty,
 * and sorting logs a warning and does nothing for a null list.
 */
package app.log;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
        if (list == null) {
            BackupLog.logWarn("CollectionsUtils", "list is null.");
            return;
        }
        // Sorts the caller's list in place by natural order, so the caller sees the reordered list
        // and gets nothing returned.
        Collections.sort(list);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        // Delegates to isEmpty, so both names always give the same answer.
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isMapNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
