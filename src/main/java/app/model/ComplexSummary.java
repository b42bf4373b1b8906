/*
 * Pairs a facility name with a sector name; both are public strings that the getters and setters
 * read and write unchanged.
 */
package app.model;

public class ComplexSummary {
    public String facilityName;
    public String sectorName;

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getSectorName() {
        return sectorName;
    }

    public void setSectorName(String sectorName) {
        this.sectorName = sectorName;
    }
}
