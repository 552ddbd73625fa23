package unnamed;

public class CloudMsgSaver {
}
