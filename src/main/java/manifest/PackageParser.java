/*
 * Gathers package elements that carry a name attribute into an EntryList given through setParent.
 * A package start tag creates a fresh entry, a name attribute seen while the current tag is
 * package names it, and the matching end tag appends it when the name is non-empty. Text events
 * are ignored, and setParent must run before the first package end.
 */
package manifest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageParser extends AbstractElementHandler<PackageParser.EntryList>
{
    public String currentTag;
    public EntryList packageList;
    public PackageEntry currentPackage;

    @Override
    public void handleAttributes(Map<String, String> attributes)
    {
        // Null attribute maps are skipped before the tag is checked.
        if(attributes == null)
            return;

        if("package".equals(currentTag))
        {
            currentPackage.setName(attributes.get("name"));
        }
    }

    @Override
    public void handleText(String text)
    {

    }

    @Override
    public void handleStart(String tag)
    {
        // A null tag is stored too and clears currentTag, so the attribute events that follow are
        // ignored.
        currentTag = tag;

        if("package".equals(tag))
            currentPackage = new PackageEntry();
    }

    @Override
    public void handleEnd(String tag)
    {
        if(!TextUtils.isEmpty(tag) && "package".equals(tag))
        {
            // The null check skips an end tag that has no open entry, such as one arriving after
            // the entry was already added.
            if(currentPackage != null && !TextUtils.isEmpty(currentPackage.getName()))
            {
                packageList.add(currentPackage);
                // The entry is cleared after adding it, so a repeated end tag cannot add the same
                // entry twice.
                currentPackage = null;
            }
        }
    }

    @Override
    public void setParent(EntryList entries)
    {
        this.packageList = entries;
    }

    public static class EntryList
    {
        public List<PackageEntry> items = new ArrayList<>();

        public void add(PackageEntry entry)
        {
            items.add(entry);
        }

        public List<PackageEntry> getItems()
        {
            return items;
        }

        public int size()
        {
            return items.size();
        }
    }

    public static class PackageEntry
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
