/*
 * Holds eight media file lists in a shared singleton, one for each pairing of a code from 503 to
 * 506 with a mode. Writers store a list with setList, and readers fetch it with getList or count
 * its valid entries with countByCode. Counting and storing also accept 512 to 515 as aliases of
 * 503 to 506, while fetching accepts only the base codes. A type of 1 selects mode one; any other
 * type selects mode two.
 */
package app.backup;

import app.media.MediaFile;

import java.util.List;

public final class ListStore {
    /**
     * Created eagerly at class load, so getInstance never returns null; the lists themselves start
     * as null until set.
     */
    public static ListStore instance = new ListStore();
    public List<MediaFile> list503Mode1;
    public List<MediaFile> list503Mode2;
    public List<MediaFile> list504Mode1;
    public List<MediaFile> list504Mode2;
    public List<MediaFile> list505Mode1;
    public List<MediaFile> list505Mode2;
    public List<MediaFile> list506Mode1;
    public List<MediaFile> list506Mode2;

    public static ListStore getInstance() {
        return instance;
    }

    /**
     * Example: countByCode(512, 2) goes to countType503 and counts the valid entries of
     * list503Mode2. Codes outside both ranges yield 0.
     */
    public int countByCode(int code, int type) {
        switch (code) {
            case 503:
            case 512:
                return countType503(type);
            case 504:
            case 513:
                return countType504(type);
            case 505:
            case 514:
                return countType505(type);
            case 506:
            case 515:
                return countType506(type);
            default:
                return 0;
        }
    }

    public final int countType503(int type) {
        return type == 1 ? countValid(this.list503Mode1) : countValid(this.list503Mode2);
    }

    public final int countType504(int type) {
        return type == 1 ? countValid(this.list504Mode1) : countValid(this.list504Mode2);
    }

    public final int countType505(int type) {
        return type == 1 ? countValid(this.list505Mode1) : countValid(this.list505Mode2);
    }

    public final int countType506(int type) {
        return type == 1 ? countValid(this.list506Mode1) : countValid(this.list506Mode2);
    }

    /**
     * A null or empty list counts as 0, and null entries or entries whose isValid is false are
     * skipped, so the result can be lower than the list size.
     */
    public final int countValid(List<MediaFile> list) {
        int count = 0;
        if (list != null && !list.isEmpty()) {
            for (MediaFile file : list) {
                if (file != null && file.isValid()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the stored field itself, so changes the caller makes to it are visible to every
     * other reader. Returns null when the code is not 503 to 506 or the slot was never set.
     */
    public List<MediaFile> getList(int code, int type) {
        if (type == 1) {
            return getModeOneList(code);
        }
        return getModeTwoList(code);
    }

    public final List<MediaFile> getModeOneList(int code) {
        switch (code) {
            case 503:
                return this.list503Mode1;
            case 504:
                return this.list504Mode1;
            case 505:
                return this.list505Mode1;
            case 506:
                return this.list506Mode1;
            default:
                return null;
        }
    }

    public final List<MediaFile> getModeTwoList(int code) {
        switch (code) {
            case 503:
                return this.list503Mode2;
            case 504:
                return this.list504Mode2;
            case 505:
                return this.list505Mode2;
            case 506:
                return this.list506Mode2;
            default:
                return null;
        }
    }

    /**
     * Stores the given reference, replacing any earlier list in that slot; passing null clears the
     * slot. Unknown codes are ignored.
     */
    public void setList(int code, int type, List<MediaFile> list) {
        switch (code) {
            case 503:
            case 512:
                if (type == 1) {
                    this.list503Mode1 = list;
                    return;
                } else {
                    this.list503Mode2 = list;
                    return;
                }
            case 504:
            case 513:
                if (type == 1) {
                    this.list504Mode1 = list;
                    return;
                } else {
                    this.list504Mode2 = list;
                    return;
                }
            case 505:
            case 514:
                if (type == 1) {
                    this.list505Mode1 = list;
                    return;
                } else {
                    this.list505Mode2 = list;
                    return;
                }
            case 506:
            case 515:
                if (type == 1) {
                    this.list506Mode1 = list;
                    return;
                } else {
                    this.list506Mode2 = list;
                    return;
                }
            default:
                return;
        }
    }
}
