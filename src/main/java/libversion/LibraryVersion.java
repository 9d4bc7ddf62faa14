package libversion;


/** The version name of a library. */
public final class LibraryVersion {

  public final String libraryName;
  public final String version;

  /**
   * Constructs a LibraryVersion instance with a library name and the version name.
   *
   * @param library The library name.
   * @param version The version name.
   */
  public LibraryVersion(String library, String version) {
    // Only version is null-checked; the name is stored as given.
    libraryName = library;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion other = (LibraryVersion) o;
      if (libraryName.equals(other.libraryName) && version.equals(other.version)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Uses both fields, matching equals, so equal instances hash alike.
   */
  @Override
  public final int hashCode() {
    return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public final String toString() {
    return new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version=")
        .append(version).append("}").toString();
  }
}
