/*
 * Holds a zone and a ward number, both public strings, so the ward number is kept as text, not
 * parsed as a number.
 */
package app.model;

public class HouseholdRecord {
    public String zone;
    public String wardNo;

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getWardNo() {
        return wardNo;
    }

    public void setWardNo(String wardNo) {
        this.wardNo = wardNo;
    }
}
