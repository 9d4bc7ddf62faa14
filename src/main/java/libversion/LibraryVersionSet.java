package libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** A collection of library versions. */
public final class LibraryVersionSet {
  /**
   * Fixed at construction; later changes to the passed set do not show up here.
   */
  public final String versionString;
  public final CallbackAdapter registry;

  /**
   * Constructs a new set of library versions.
   *
   * @param libraryVersions The set of all library versions currently in use.
   * @param registry The registry holding the library versions registered dynamically.
   */
  public LibraryVersionSet(Set<LibraryVersion> libraryVersions, CallbackAdapter registry) {
    this.versionString = joinVersions(libraryVersions);
    this.registry = registry;
  }

  /**
   * Joins entries as name/version separated by single spaces, in set iteration order, with no
   * trailing space. Example: {a 1, b 2} gives "a/1 b/2"; an empty set gives "".
   */
  public static String joinVersions(Set<LibraryVersion> libraryVersions) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraryVersions.iterator();
    while (iterator.hasNext()) {
      LibraryVersion libVer = iterator.next();
      builder.append(libVer.libraryName).append('/').append(libVer.version);
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  /**
   * Returns the version string, followed by the versions registered dynamically, if any.
   */
  public final String getUserAgent() {
    String baseString = versionString;
    CallbackAdapter adapter = registry;
    Set<LibraryVersion> registeredVersions;
    // The registry's target must be a HashSet, so only a registry made with the no-argument
    // constructor works here.
    synchronized ((HashSet) adapter.target) {
      registeredVersions =
          Collections.unmodifiableSet((HashSet<LibraryVersion>) adapter.target);
    }
    // With nothing registered the result is exactly the base string, with no trailing space.
    if (registeredVersions.isEmpty()) {
      return baseString;
    }
    Set<LibraryVersion> currentVersions;
    synchronized ((HashSet) adapter.target) {
      currentVersions = Collections.unmodifiableSet(
          new LinkedHashSet<LibraryVersion>((HashSet<LibraryVersion>) adapter.target));
    }
    return baseString + ' ' + joinVersions(currentVersions);
  }
}
