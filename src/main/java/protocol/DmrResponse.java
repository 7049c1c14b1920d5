package protocol;

import java.util.HashMap;

/**
 * The server's answer to a DMR check-in; its data holds the KEY_* profile values.
 */
public final class DmrResponse extends Response {
    public DmrResponse(HashMap<String, Object> data) {
        super(CheckinType.PCI_DMR_CHECKIN, data);
    }
}
