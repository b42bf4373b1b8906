/*
 * Holds one status string; the field is package-private, so classes in app.model can also set it
 * directly.
 */
package app.model;

public class StatusRecord {
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
