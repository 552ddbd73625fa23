package unnamed;

public class TemplateMessageParser {
}
