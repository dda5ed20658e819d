package io.dcloud.feature.uniapp.ui.component;

/** Stand-in for the uni-app runtime's parent container component, which the plug-in only hands on. */
public abstract class AbsVContainer {
}
