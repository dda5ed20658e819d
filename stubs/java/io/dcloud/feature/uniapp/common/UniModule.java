package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Stand-in for the uni-app runtime's module base class: the runtime sets the instance after creating the module. */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
