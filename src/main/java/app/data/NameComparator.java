/*
 * Compares by mode. Mode 0 reads the pinyin field of two Channel objects, any other value casts
 * both arguments to String, and both modes then apply the same trimmed, case-insensitive,
 * nulls-last ordering.
 */
package app.data;

import java.util.Comparator;

import app.chat.model.Channel;

// 名称比较器：去除首尾空白后忽略大小写比较，null 排在最后
public final class NameComparator implements Comparator {
  public final ViewListManager owner;
  public final int mode;

  public NameComparator(final ViewListManager target, int method) {
    this.mode = method;
    this.owner = target;
  }
  @Override
  public final int compare(Object o1, Object o2) {
    switch (mode) {
      case 0 : {
        // A null channel throws here, because pinyin is read without a check.
        Channel contact1 = (Channel) o1;
        Channel contact2 = (Channel) o2;

        String key1 = contact1.pinyin;
        String key2 = contact2.pinyin;

        // For example, " Bob" against "alice" gives a positive value, so "alice" sorts first; null
        // against "x" gives 1.
        return key1 == null && key2 == null ? 0
          : key1 == null ? 1 : key2 == null ? -1 : key1.trim().compareToIgnoreCase(key2.trim());
      }
      default: {
        // Arguments that are not Strings make these casts throw ClassCastException.
        String key1 = (String) o1;
        String key2 = (String) o2;

        return key1 == null && key2 == null ? 0
          : key1 == null ? 1 : key2 == null ? -1 : key1.trim().compareToIgnoreCase(key2.trim());
      }
    }
  }

}
