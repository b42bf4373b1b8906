/*
 * Mutable pair of a complex id and name as strings; the fields are public, so the accessors add no
 * validation.
 */
package app.model;

public class ComplexEntry {
    public String complexId;
    public String complexName;

    public String getComplexName() {
        return complexName;
    }

    public void setComplexName(String complexName) {
        this.complexName = complexName;
    }

    public String getComplexId() {
        return complexId;
    }

    public void setComplexId(String complexId) {
        this.complexId = complexId;
    }
}
