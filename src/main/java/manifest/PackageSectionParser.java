/*
 * Builds a SectionEntries list from package elements, keeping each one whose name attribute is
 * non-empty. handleStart tracks the current tag and starts a new entry at each package tag,
 * handleAttributes fills in its name, and handleEnd stores it in the list passed to setParent.
 * Text events are ignored.
 */
package manifest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageSectionParser extends AbstractElementHandler<PackageSectionParser.SectionEntries>
{
    public String currentTag;
    public SectionEntries packageList;
    public SectionEntry currentPackage;

    @Override
    public void handleAttributes(Map<String, String> attributes)
    {
        // The name is set on the entry opened by the preceding package start.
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
        // A null tag leaves the current tag and entry as they were.
        if(tag != null)
        {
            currentTag = tag;

            if("package".equals(tag))
                currentPackage = new SectionEntry();
        }
    }

    @Override
    public void handleEnd(String tag)
    {
        // Calling equals on the literal lets a null tag simply fail the test.
        if("package".equals(tag))
        {
            // Entries with an empty name are dropped, and currentPackage keeps one until the next
            // package start.
            if(!TextUtils.isEmpty(currentPackage.getName()))
            {
                packageList.add(currentPackage);
                currentPackage = null;
            }
        }
    }

    @Override
    public void setParent(SectionEntries entries)
    {
        this.packageList = entries;
    }

    public static class SectionEntries
    {
        /**
         * Entries are stored in end-tag order; getItems returns this same list.
         */
        public List<SectionEntry> items = new ArrayList<>();

        public void add(SectionEntry entry)
        {
            items.add(entry);
        }

        public List<SectionEntry> getItems()
        {
            return items;
        }
    }

    public static class SectionEntry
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
