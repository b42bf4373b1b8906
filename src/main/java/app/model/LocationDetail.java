/*
 * Holds an address hierarchy of state, district, block, panchayat and habitation plus a pin code,
 * all private strings exposed only through getters and setters that store values as given. No
 * field is validated or defaulted, so any field never set reads back as null.
 */
package app.model;

public class LocationDetail {
    private String state;
    private String habitation;
    private String panchayat;
    private String district;
    private String block;
    /**
     * Kept as a string, so leading zeros or spacing survive exactly as entered.
     */
    private String pinCode;

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getHabitation() {
        return habitation;
    }

    public void setHabitation(String habitation) {
        this.habitation = habitation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPanchayat() {
        return panchayat;
    }

    public void setPanchayat(String panchayat) {
        this.panchayat = panchayat;
    }
}
