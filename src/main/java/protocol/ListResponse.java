package protocol;

import java.util.HashMap;

/**
 * The server's answer to a list check-in; its data holds the SAID.
 */
public final class ListResponse extends Response {
    public ListResponse(HashMap<String, Object> data) {
        super(CheckinType.PCI_CHECKIN_LIST, data);
    }
}
