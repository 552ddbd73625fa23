/*
 * Holds the pinyin chars in a volatile array so a replaced table is seen by all threads.
 */
package unnamed;

/**
 * The pinyin table ChannelManager loads from the pinyin.dat asset: one char per code point listed
 * there, in the file's order.
 */
public class PinyinTable {

    private static volatile char[] table = new char[0];

    public static void setTable(char[] chars) {
        // A null table is stored as an empty array, so the field is never null.
        table = chars != null ? chars : new char[0];
    }
}
