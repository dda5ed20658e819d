package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the uni-app runtime's page instance (the runtime SDK is not served): it holds the
 * page's context and id, and keeps every event that a component fires, in order, for its host to read.
 */
public class UniSDKInstance {

    private static final Map<String, UniSDKInstance> INSTANCES = new HashMap<>();
    private static int lastId;

    private final Context context;
    private final String instanceId;
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public UniSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(++lastId);
        INSTANCES.put(instanceId, this);
    }

    public static UniSDKInstance getInstance(String instanceId) {
        return INSTANCES.get(instanceId);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(type, params));
    }

    public List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return events;
    }
}
