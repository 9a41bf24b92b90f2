/*
 * Holds one role description string; clone makes a field copy through Object.clone, and cloneRole
 * copies the description from another instance into this one.
 */
package com.android.anima.model;

import java.io.Serializable;

public class ShotRoleImageTextStyle implements Serializable,Cloneable {
    private String roleDesc;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void cloneRole(ShotRoleImageTextStyle anotherShot) {
        roleDesc = anotherShot.roleDesc;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

}
