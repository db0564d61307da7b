/*
 * Game role data is built once through a Builder. Role and zone IDs and the zone name are fixed at
 * build time, while roleLevel and roleName can still change afterwards through their setters. The
 * four string fields carry notNull Property annotations, and roleLevel carries a minimum of 0,
 * each aliased to a PropertyName key. isNew records whether the role was just created and defaults
 * to false.
 */
package com.torletra.sdk.core.framework.entity;

import com.torletra.sdk.common.annotation.Property;

/**
 * 角色信息
 *
 */
public final class SLRoleInfo {

    public static Builder newBuilder() {
        return new Builder();
    }

    @Property.Str(alias = PropertyName.ROLE_ID, notNull = true)
    private String roleId;

    @Property.Str(alias = PropertyName.ROLE_NAME, notNull = true)
    private String roleName;

    @Property.Str(alias = PropertyName.ZONE_ID, notNull = true)
    private String zoneId;

    @Property.Str(alias = PropertyName.ZONE_NAME, notNull = true)
    private String zoneName;

    /**
     * The annotation declares 0 as the lowest level, and the Builder's default of 0 sits at that
     * bound.
     */
    @Property.Int(alias = PropertyName.ROLE_LEVEL, min = 0)
    private int roleLevel;

    /**
     * Set only through the Builder; no setter changes it after build.
     */
    private boolean isNew;

    private SLRoleInfo() {
    }

    /**
     * Copies all six Builder fields, so later edits to the Builder do not reach this object.
     */
    private SLRoleInfo(Builder builder) {
        roleId = builder.roleId;
        roleName = builder.roleName;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        roleLevel = builder.roleLevel;
        isNew = builder.isNew;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Mutates the built object in place, so every holder of this instance sees the new level;
     * roleId and the zone fields have no such setter.
     */
    public void setRoleLevel(int level) {
        this.roleLevel = level;
    }

    /**
     * Replaces the name in place; the notNull rule lives only on the field's annotation.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "SLRoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", roleLevel=" + roleLevel +
                ", isNew=" + isNew +
                '}';
    }

    public static class Builder {

        private String roleId;
        private String roleName;
        private String zoneId;
        private String zoneName;
        private int roleLevel;
        /**
         * The primitive default is false, so setNew is needed only for newly created roles.
         */
        private boolean isNew;

        public Builder() {
        }

        /**
         * 由 Builder 构造角色数据对象
         *
         * @return 角色信息对象
         */
        public SLRoleInfo build() {
            // Each call returns a fresh SLRoleInfo, so setRoleLevel or setRoleName on one built
            // object does not touch others from the same Builder.
            return new SLRoleInfo(this);
        }

        /**
         * 设置这个角色是否是新角色
         *
         * @param isNew false：不是新角色（默认值：false）；true：是新角色
         * @return Builder 本身
         */
        public Builder setNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        /**
         * 设置角色 ID（必需）
         *
         * @param roleId 角色 ID
         * @return Builder 本身
         */
        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        /**
         * 设置角色等级（可选）
         *
         * @param roleLevel 角色等级，需要大于等于 0
         * @return Builder 本身
         */
        public Builder setRoleLevel(int roleLevel) {
            // Stored as given; the minimum of 0 appears only on the field's annotation.
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * 设置角色名称（必需）
         *
         * @param roleName 角色名称
         * @return Builder 本身
         */
        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        /**
         * 设置区服 ID（必需）
         *
         * @param zoneId 区服 ID
         * @return Builder 本身
         */
        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        /**
         * 设置区服名称（必需）
         *
         * @param zoneName 区服名称
         * @return Builder 本身
         */
        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

    }

    /**
     * Key strings referenced by the field annotations above.
     */
    public static final class PropertyName {
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ZONE_ID = "zone_id";
        public static final String ZONE_NAME = "zone_name";
        public static final String ROLE_LEVEL = "role_level";
        public static final String IS_NEW = "is_new";
    }

}
