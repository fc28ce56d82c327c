/*
 * Stand-in for Google Tag Manager's Container: the loaded container, keeping the macro and tag
 * callbacks the app registers on it.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the callbacks by name but never calls one, unlike Tag Manager, which calls them as tags
 * fire and macros are evaluated.
 */
public class Container {

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    private final String containerId;
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<String, FunctionCallMacroCallback>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<String, FunctionCallTagCallback>();

    Container(String containerId) {
        this.containerId = containerId;
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback customMacroCallback) {
        macroCallbacks.put(customMacroName, customMacroCallback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback customTagCallback) {
        tagCallbacks.put(customTagName, customTagCallback);
    }
}
