package protocol;

public enum CheckinType {
    PCI_CHECKIN_LIST,
    PCI_DMR_CHECKIN
}
