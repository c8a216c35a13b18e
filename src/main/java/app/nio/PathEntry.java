package app.nio;

/**
 * An entry handed with a path to a file operation; NioFileOptions.noEntries is the empty set of them.
 */
public interface PathEntry {
}
