/*
 * Supplies default behaviour for ElementHandler implementations: no result, no accepted files, a
 * minimum version of -1, no context match, and empty begin and reset. It also adds setParent,
 * which receives the typed object that a handler fills.
 */
package manifest;

import android.content.Context;

import java.io.File;

public abstract class AbstractElementHandler<T> implements ElementHandler
{
    public abstract void setParent(T entities);

    public Object getResult()
    {
        return null;
    }

    @Override
    public boolean acceptsFile(File file)
    {
        return false;
    }

    @Override
    public int getMinVersion()
    {
        return -1;
    }

    @Override
    public boolean matchesContext(Context context, String name)
    {
        return false;
    }

    @Override
    public void begin()
    {

    }

    @Override
    public void reset()
    {

    }
}
