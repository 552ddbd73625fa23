package unnamed;

public interface WxAccount {
}
