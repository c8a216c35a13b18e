/*
 * Shared option arrays for java.nio.file calls: empty arrays to pass where a method takes options
 * or attributes but none are wanted, and two preset open-option sets for writing files.
 */
package app.nio;

import java.nio.file.CopyOption;
import java.nio.file.FileVisitOption;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;

/**
 * 处理文件操作时使用的空选项和默认选项。
 */
public final class NioFileOptions {
  
  public static final PathEntry[] noEntries = new PathEntry[0];
  
  public static final LinkOption[] noLinkOptions = new LinkOption[0];
  public static final OpenOption[] noOpenOptions = new OpenOption[0];
  public static final FileVisitOption[] noVisitOptions = new FileVisitOption[0];
  public static final FileAttribute<?>[] noFileAttributes = new FileAttribute<?>[0];
  public static final CopyOption[] noCopyOptions = new CopyOption[0];
  
  /**
   * With write access, these create the file when it is absent and empty it when it is present;
   * appendOptions also creates it but writes after the existing content.
   */
  public static final OpenOption[] createTruncateOptions = {StandardOpenOption.CREATE,
      StandardOpenOption.TRUNCATE_EXISTING};
  public static final OpenOption[] appendOptions = {StandardOpenOption.CREATE,
      StandardOpenOption.APPEND};
  @Deprecated
  public static final LinkOption[] noFollowLinks = {LinkOption.NOFOLLOW_LINKS};
  public static final LinkOption nullLinkOption = null;
  public static final Path[] noPaths = {};
}
