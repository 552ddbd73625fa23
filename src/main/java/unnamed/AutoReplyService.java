package unnamed;

public class AutoReplyService {
}
