/*
 * Holds a label and code string pair, reachable directly as public fields or through plain
 * accessors.
 */
package app.model;

public class ComplexRecord {
    public String label;
    public String code;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
