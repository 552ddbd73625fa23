package unnamed;

public class StatusService {
}
