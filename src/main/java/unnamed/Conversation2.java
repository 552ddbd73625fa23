package unnamed;

public abstract class Conversation2 {
}
