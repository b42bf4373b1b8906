/*
 * Carries one cache row before insert: the owning user id and the response JSON text that
 * SanitaryComplexStore.saveRecord writes into its table.
 */
package app.model;

public class SanitaryRecord {
    public String userId;
    public String responseObject;

    public String getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(String responseObject) {
        this.responseObject = responseObject;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
