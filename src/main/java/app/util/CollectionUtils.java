package app.util;

import app.log.CollectionsUtils;

/**
 * The name most callers give to {@link CollectionsUtils}, where its members live.
 */
public class CollectionUtils extends CollectionsUtils {
}
