/*
 * Represents a major.minor.patch version as three bytes packed into one int, so ordering, equality
 * and hashing all use that single number.
 */
package f;

public final class KotlinVersion implements Comparable {
  public final int major;
  public final int minor;
  public final int patch;
  public final int version;

  public static final KotlinVersion CURRENT = new KotlinVersion(1, 5, 30);
  public KotlinVersion(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    // The 0..255 range keeps the fields from overlapping and version at most 0xFFFFFF, so the
    // subtraction in compareTo cannot overflow.
    if (!(major >= 0 && major <= 255 && minor >= 0 && minor <= 255 && patch >= 0 && patch <= 255)) {
      throw new IllegalArgumentException("Version components are out of range: ".concat(major + "." + minor + "." + patch));
    }
    // Packs each component into its own 8-bit field, e.g. 1.5.30 gives 65536 + 1280 + 30 = 66846.
    this.version = (major << 16) + (minor << 8) + patch;
  }

  @Override
  public int compareTo(Object other) {
    // The sign gives the order: 1.5.30 against 1.6.0 is 66846 - 67072 = -226. An argument that is
    // not a KotlinVersion fails the cast.
    return this.version - ((KotlinVersion) other).version;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof KotlinVersion)) return false;
    // The same packed int means the same three components, because each component sits in its own
    // byte.
    return this.version == ((KotlinVersion) obj).version;
  }

  @Override
  public int hashCode() {
    return version;
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + patch;
  }
}
