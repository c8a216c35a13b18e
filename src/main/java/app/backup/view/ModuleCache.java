/*
 * Keeps one shared map from module key to ModuleRecord, reached through the static instance.
 * addModule and addModuleItem each create a record the first time a key is seen and reuse it after
 * that. getModules returns the live map, so every caller sees and changes the same entries until
 * clear empties them.
 */
package app.backup.view;

import android.text.TextUtils;

import app.record.ModuleRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * ModuleCache
 */
public final class ModuleCache {
    public static ModuleCache instance = new ModuleCache();
    public Map<String, ModuleRecord> moduleMap = new HashMap<>();

    public static ModuleCache getInstance() {
        return instance;
    }

    public void addModule(String key, String name, int type) {
        ModuleRecord module = moduleMap.get(key);
        if (module == null) {
            module = new ModuleRecord(key, name, type);
            moduleMap.put(key, module);
        }
    }

    public void addModuleItem(String key, String failName, String displayName, int failType) {
        ModuleRecord module = moduleMap.get(key);
        // When the key already has a record, failName is not applied; only the first call for a
        // key sets the record's name.
        if (module == null) {
            module = new ModuleRecord(key, failName);
            moduleMap.put(key, module);
        }
        // Empty display names are skipped, and a name already in the record's items is not added a
        // second time.
        if (!TextUtils.isEmpty(displayName)
            && !module.getItems().contains(displayName)) {
            module.addItem(displayName, failType);
        }
    }

    public void clear() {
        if (moduleMap.size() > 0) {
            moduleMap.clear();
        }
    }

    public Map<String, ModuleRecord> getModules() {
        return moduleMap;
    }
}
