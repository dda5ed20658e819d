package com.apeng.permissions;

import java.util.List;

/** Stand-in for the permission library's result callback (the library is not served). */
public interface OnPermission {

    /** Some or all of the asked permissions are granted; isAll tells whether all are. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some of the asked permissions are denied; quick tells whether they were denied for good. */
    void noPermission(List<String> denied, boolean quick);
}
