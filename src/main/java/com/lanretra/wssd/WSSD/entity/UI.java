/*
 * Mutable holder for the settings of one form field. It keeps key, type, title, placeholder,
 * message, condition, fieldtype, the min and max dates, onChange and the range start and end date
 * fields as text, plus meta and options left untyped. Getters and setters pass values through with
 * no checks, defaults or parsing. No field carries a serialized-name annotation, so any name-based
 * mapping must use the field names as keys.
 */
package com.lanretra.wssd.WSSD.entity;

public class UI {

    private String key;
    private String type;
    private String title;
    private String placeholder;
    private String message;
    private String condition;
    private String fieldtype;
    /**
     * Dates are kept as text and never parsed here, so their format, and whether minDate comes
     * before maxDate, are left to callers.
     */
    private String maxDate;
    private String minDate;
    /**
     * Untyped: the value keeps whatever object was stored, and callers must test its type before
     * casting.
     */
    private Object meta;
    private Object options;
    /**
     * Separate from title; neither falls back to the other when one is null.
     */
    private String titleForMobile;


    private String onChange;
    /**
     * Both range fields are plain strings, and this class checks no link between them.
     */
    private String rangeEndDateField;
    private String rangeStartDateField;

    /**
     * Every field starts null and each getter returns it unchanged, so callers must handle null
     * for any setting that was never set.
     */
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getMeta() {
        return this.meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public Object getOptions() {
        return this.options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleForMobile() {
        return titleForMobile;
    }

    public void setTitleForMobile(String titleForMobile) {
        this.titleForMobile = titleForMobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public String getRangeEndDateField() {
        return rangeEndDateField;
    }

    public void setRangeEndDateField(String rangeEndDateField) {
        this.rangeEndDateField = rangeEndDateField;
    }

    public String getRangeStartDateField() {
        return rangeStartDateField;
    }

    public void setRangeStartDateField(String rangeStartDateField) {
        this.rangeStartDateField = rangeStartDateField;
    }
}
