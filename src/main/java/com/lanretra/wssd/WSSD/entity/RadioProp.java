/*
 * Gson holder for a schema property whose allowed values are name and value pairs, with the same
 * text, list and Object settings as Properties. JSON whose enum entries are plain strings fits
 * Properties, while entries that are objects with name and value fit this class.
 */
package com.lanretra.wssd.WSSD.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RadioProp {

    private String type;

    private String placeholder;
    private String format;
    private String title;
    private String pattern;
    private Object pattern1;
    private ArrayList<String> id;
    private ArrayList<String> key;
    /**
     * As in Properties, Object-typed fields keep raw JSON shapes: numbers become Double, objects
     * become maps, and arrays become lists.
     */
    private Object meta;
    private Object maxSize;
    private Object items;
    private Object maxItems;
    private Object minItems;
    private Object x_schema_form;

    /**
     * The JSON enum key is mapped onto mEnum1 because enum cannot be a Java field name.
     */
    @SerializedName("enum")
    private List<Enum1> mEnum1 = new ArrayList<>();


    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }


    public ArrayList<String> getId() {
        return this.id;
    }

    public void setId(ArrayList<String> id) {
        this.id = id;
    }

    public Object getItems() {
        return this.items;
    }

    public void setItems(Object items) {
        this.items = items;
    }

    public ArrayList<String> getKey() {
        return this.key;
    }

    public void setKey(ArrayList<String> key) {
        this.key = key;
    }

    public Object getMaxItems() {
        return this.maxItems;
    }

    public void setMaxItems(Object maxItems) {
        this.maxItems = maxItems;
    }

    public Object getMaxSize() {
        return this.maxSize;
    }

    public void setMaxSize(Object maxSize) {
        this.maxSize = maxSize;
    }

    public Object getMeta() {
        return this.meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public Object getMinItems() {
        return this.minItems;
    }

    public void setMinItems(Object minItems) {
        this.minItems = minItems;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Object getPattern1() {
        return this.pattern1;
    }

    public void setPattern1(Object pattern1) {
        this.pattern1 = pattern1;
    }

    public String getPlaceholder() {
        return this.placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getX_schema_form() {
        return this.x_schema_form;
    }

    public void setX_schema_form(Object x_schema_form) {
        this.x_schema_form = x_schema_form;
    }

    /**
     * Returns the stored list itself; adding to it changes this object's options.
     */
    public List<Enum1> getmEnum1() {
        return mEnum1;
    }

    /**
     * Passing null here replaces the empty default, and later calls to getmEnum1 then return null.
     */
    public void setmEnum1(List<Enum1> mEnum1) {
        this.mEnum1 = mEnum1;
    }

    /**
     * Each entry pairs a name with a value. As an inner class, it holds a reference to its
     * enclosing RadioProp when created in code.
     */
    public class Enum1 {

        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
