/*
 * Holds a permission name and its description; both are final and set only in the constructor.
 */
package io.dcloud.uniplugin.util;

/**
 * 权限名称及其说明
 */
public class PermissionEntity {

    private final String permissionName;
    private final String describe;

    public PermissionEntity(String permissionName, String describe) {
        this.permissionName = permissionName;
        this.describe = describe;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getDescribe() {
        return describe;
    }
}
