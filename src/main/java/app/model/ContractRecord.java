/*
 * Holds a sector and a contractor string; sector is a public field, while contractor is reachable
 * only through its accessors.
 */
package app.model;

public class ContractRecord {
    public String sector;
    private String contractor;

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }
}
