package app.record;

import java.util.ArrayList;
import java.util.List;

/**
 * A module that failed during a backup or restore, for the failure list: its name and reason, or
 * for media modules the names of the items that failed with each one's reason.
 */
public class ModuleRecord {
    private final String name;
    private final int reasonCode;
    private final List<String> items = new ArrayList<>();
    /**
     * Entry i is the reason of items' entry i. addItem adds to both lists together.
     */
    private final List<Integer> itemReasonCodes = new ArrayList<>();

    public ModuleRecord(String key, String name, int reasonCode) {
        this.name = name;
        this.reasonCode = reasonCode;
    }

    public ModuleRecord(String key, String name) {
        // The reason defaults to 0.
        this(key, name, 0);
    }

    public String getName() {
        return name;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItem(String itemName, int itemReasonCode) {
        items.add(itemName);
        itemReasonCodes.add(itemReasonCode);
    }

    public boolean hasSubItems() {
        return !items.isEmpty();
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItemName(int index) {
        return items.get(index);
    }

    public int getItemReasonCode(int index) {
        // An index past the end throws IndexOutOfBoundsException.
        return itemReasonCodes.get(index);
    }
}
