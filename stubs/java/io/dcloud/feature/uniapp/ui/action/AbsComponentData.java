package io.dcloud.feature.uniapp.ui.action;

/** Stand-in for the uni-app runtime's component data, which the plug-in only hands on. */
public abstract class AbsComponentData {
}
