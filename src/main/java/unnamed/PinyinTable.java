package unnamed;

public class PinyinTable {
}
