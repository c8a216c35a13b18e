/*
 * Declares callbacks for element-by-element parsing, covering start, attribute, text and end
 * events, plus setup, reset, file and context matching, and a result.
 */
package manifest;

import android.content.Context;

import java.io.File;
import java.util.Map;

public interface ElementHandler
{
    void begin();

    void handleStart(String tag);
    void handleAttributes(Map<String, String> attributes);
    void handleText(String text);
    void handleEnd(String tag);

    int getMinVersion();

    boolean acceptsFile(File file);

    boolean matchesContext(Context context, String name);

    void reset();

    Object getResult();
}
