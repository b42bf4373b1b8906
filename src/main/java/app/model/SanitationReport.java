/*
 * Holds one sanitation facility report: text for type, location, remarks, owner name, address and
 * district, and int values for capacity and the toilet, water, pump and usage counts. The
 * accessors store values without checks, so negative counts are kept as given. The ints start at 0
 * and the strings at null until set, so an unset count cannot be told apart from a real zero.
 */
package app.model;

public class SanitationReport {
    private String type;
    private String location;
    /**
     * The only public field, so it can be written directly without setCapacity.
     */
    public int capacity;
    private int toiletCount;
    private String remarks;
    private int waterCount;
    private int pumpCount;
    private int usageCount;
    private String ownerName;
    private String address;
    private String district;

    public String getAddress() {
        return address;
    }

    public void setPumpCount(int pumpCount) {
        this.pumpCount = pumpCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setWaterCount(int waterCount) {
        this.waterCount = waterCount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getPumpCount() {
        return pumpCount;
    }

    public void setToiletCount(int toiletCount) {
        this.toiletCount = toiletCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWaterCount() {
        return waterCount;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getToiletCount() {
        return toiletCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public String getLocation() {
        return location;
    }

    public String getDistrict() {
        return district;
    }
}
