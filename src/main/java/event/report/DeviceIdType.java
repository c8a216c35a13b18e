/*
 * Declares four constants, IMEI, UDID, SN and EMPTY, with no fields or behaviour.
 */
package event.report;

public enum DeviceIdType {

    IMEI,
    UDID,
    SN,
    EMPTY
}
