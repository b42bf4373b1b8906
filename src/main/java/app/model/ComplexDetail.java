/*
 * Plain holder for a complex's landmark, address, pincode and village strings, each reachable both
 * as a public field and through a getter and setter pair with no checks or conversion.
 */
package app.model;

public class ComplexDetail {
    public String landmark;
    public String address;
    public String pincode;
    public String village;

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
