package com.ue.box;

/**
 * EventBus 事件: a name and an optional text value.
 */
public class EventBusModel {
    private final String name;
    private final String value;

    public EventBusModel(String name) {
        this(name, null);
    }

    public EventBusModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
