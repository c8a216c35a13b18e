/*
 * Plain data holder for one backup entry: a title, a size, a tag, an integer media type code, a
 * count, a path and a name. Each field is public and has a getter and setter that only read or
 * assign it, so callers may use the field or the accessor.
 */
package app.media;

public class BackupFileInfo
{
    public String title;
    public long size;
    public String tag;
    /**
     * Integer media type code; in this package 503, 504, 505 and 506 select the image, audio,
     * video and document diff maps in MediaCacheHelper.
     */
    public int mediaType;
    public int count;
    public String path;
    public String name;

    public String getTitle()
    {
        return this.title;
    }

    public long getSize()
    {
        return this.size;
    }

    public String getTag()
    {
        return this.tag;
    }

    public int getMediaType()
    {
        return this.mediaType;
    }

    public int getCount()
    {
        return this.count;
    }

    public String getPath()
    {
        return this.path;
    }

    public String getName()
    {
        return this.name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
