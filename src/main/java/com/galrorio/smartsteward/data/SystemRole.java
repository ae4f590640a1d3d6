/*
 * Serializable bean for one system post. roleGuid and roleName are the values other code reads
 * back, and each setter stores its argument unchanged.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 系统岗位（工单审核时选择的岗位），随 TaskSearchData 序列化传递
 */
public class SystemRole implements Serializable {

    /**
     * A primitive int, so it defaults to 0 rather than null when no code has been set.
     */
    private int roleCode;
    private String roleGuid;
    private String roleName;
    private String roleRemark;

    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleRemark(String roleRemark) {
        this.roleRemark = roleRemark;
    }
}
