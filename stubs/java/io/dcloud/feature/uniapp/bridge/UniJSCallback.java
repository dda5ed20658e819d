package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app runtime's JS callback, which the runtime hands to a module method. */
public interface UniJSCallback {
    /** Hands data to JS and keeps the callback for further calls. */
    void invokeAndKeepAlive(Object data);
}
