/*
 * Holds village, habitation, district and block strings; village and habitation are private, while
 * district and block are also public fields, so those two can change without going through the
 * setters.
 */
package app.model;

public class LocationRecord {
    private String village;
    private String habitation;
    public String district;
    public String block;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getHabitation() {
        return habitation;
    }

    public void setHabitation(String habitation) {
        this.habitation = habitation;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
