package x2;

/**
 * Told by a media file page how many of its files are checked, with the backup state of the list
 * it shows.
 */
public interface ICountCallBack {
    /**
     * Both values arrive in one call, so a listener always sees a count together with the state it
     * belongs to.
     */
    void onItemCountChanged(int checkedCount, int backupState);
}
