package f;

public final class b implements Comparable {
  public final int k;
  public final int l;
  public final int m;
  public final int j;

  public static final b n = new b(1, 5, 30);
  public b(int major, int minor, int patch) {
    this.k = major;
    this.l = minor;
    this.m = patch;
    // The 0..255 range keeps the fields from overlapping and j at most 0xFFFFFF, so the
    // subtraction in compareTo cannot overflow.
    if (!(major >= 0 && major <= 255 && minor >= 0 && minor <= 255 && patch >= 0 && patch <= 255)) {
      throw new IllegalArgumentException("Version components are out of range: ".concat(major + "." + minor + "." + patch));
    }
    // Packs each component into its own 8-bit field, e.g. 1.5.30 gives 65536 + 1280 + 30 = 66846.
    this.j = (major << 16) + (minor << 8) + patch;
  }

  @Override
  public int compareTo(Object other) {
    return this.j - ((b) other).j;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof b)) return false;
    return this.j == ((b) obj).j;
  }

  @Override
  public int hashCode() {
    return j;
  }

  @Override
  public String toString() {
    return k + "." + l + "." + m;
  }
}
