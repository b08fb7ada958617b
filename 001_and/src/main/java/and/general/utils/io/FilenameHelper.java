/*
 * Static helper that returns the text after the last dot of a path, an empty string if the path
 * ends in a dot, and null if there is no dot or the path is null.
 */
package and.general.utils.io;

public class FilenameHelper {
  public static String extractFileTypeExt(String aPath) {
    if (aPath != null) {
      int idx = aPath.lastIndexOf(".");
      if (idx != -1) {
        // For "a.tar.gz" idx is 5 and "gz" is returned; for "a." idx + 1 equals the length, so the
        // result is "".
        if (idx + 1 < aPath.length()) {
          return aPath.substring(idx+1);
        }
        else {
          return "";
        }
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  private FilenameHelper() {}
}
