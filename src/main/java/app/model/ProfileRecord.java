/*
 * Holds a name and a region, declared together as public strings with plain accessors.
 */
package app.model;

public class ProfileRecord {
    public String name,region;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
