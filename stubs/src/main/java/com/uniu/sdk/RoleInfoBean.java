package com.uniu.sdk;

/**
 * Replacement for the aggregator SDK: the role data that the game reports; event says what happened.
 */
public class RoleInfoBean
{
    private int event;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String createRoleTime;
    private String serverId;
    private String serverName;

    public int getEvent()
    {
        return event;
    }

    public void setEvent(int event)
    {
        this.event = event;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleLevel()
    {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public String getCreateRoleTime()
    {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime)
    {
        this.createRoleTime = createRoleTime;
    }

    public String getServerId()
    {
        return serverId;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }
}
