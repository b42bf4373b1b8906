/*
 * Holds a survey date and remarks; the date is a plain string, so its format is whatever the
 * caller supplies.
 */
package app.model;

public class SurveyRecord {
    public String surveyDate;
    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSurveyDate() {
        return surveyDate;
    }

    public void setSurveyDate(String surveyDate) {
        this.surveyDate = surveyDate;
    }
}
