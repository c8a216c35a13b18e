/*
 * Collects named package elements into an EntryCollection supplied through setParent. handleStart
 * records the current tag and opens a new entry at each package tag. handleAttributes takes the
 * name attribute while the current tag is package. handleEnd appends the entry to the collection
 * only when its name is non-empty. setParent must be called before any package element ends.
 */
package manifest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageEntryParser  extends AbstractElementHandler<PackageEntryParser.EntryCollection>
{
    public String currentTag;
    public EntryCollection packageList;
    public CollectionEntry currentPackage;

    @Override
    public void handleAttributes(Map<String, String> attributes)
    {
        // Relies on handleStart having opened currentPackage for the same package tag.
        if("package".equals(currentTag) && attributes != null)
            currentPackage.setName(attributes.get("name"));
    }

    @Override
    public void handleText(String text)
    {

    }

    @Override
    public void handleStart(String tag)
    {
        // A null tag is ignored and leaves currentTag and currentPackage unchanged.
        if(tag != null)
        {
            currentTag = tag;

            if("package".equals(tag))
                currentPackage = new CollectionEntry();
        }
    }

    @Override
    public void handleEnd(String tag)
    {
        if(!TextUtils.isEmpty(tag) && "package".equals(tag))
        {
            // An entry with a null or empty name is not added, and currentPackage keeps it until
            // the next package start replaces it.
            if(!TextUtils.isEmpty(currentPackage.getName()))
            {
                packageList.add(currentPackage);
                currentPackage = null;
            }
        }
    }

    @Override
    public void setParent(EntryCollection entries)
    {
        this.packageList = entries;
    }

    public static class EntryCollection
    {
        /**
         * Holds entries in the order their end tags arrived; getItems returns this same list.
         */
        public List<CollectionEntry> items = new ArrayList<>();

        public void add(CollectionEntry entry)
        {
            items.add(entry);
        }

        public List<CollectionEntry> getItems()
        {
            return items;
        }

        public int size()
        {
            return items.size();
        }
    }

    public static class CollectionEntry
    {
        public String name;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }
}
