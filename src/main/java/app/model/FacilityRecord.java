/*
 * Holds ownership and toilet type strings in private fields, read and written only through getter
 * and setter pairs that store values unchecked.
 */
package app.model;

public class FacilityRecord {
    private String ownership;
    private String toiletType;

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public String getToiletType() {
        return toiletType;
    }

    public void setToiletType(String toiletType) {
        this.toiletType = toiletType;
    }
}
