/*
 * Checks that role info sent from Unity after a password login is validated, stored on the
 * BasePlatform plugin, and reported to the harness server and to tracking, and that later updates
 * merge into the stored role.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.reyun.tracking.sdk.Tracking;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.torletra.sdk.core.plugin.platform.BasePlatform;

import org.junit.Before;
import org.junit.Test;

/** Role info from Unity after login: setRoleInfo and updateRoleInfo. */
public class RoleInfoTest extends SdkTestCase {

    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"roleLevel\":3}";

    @Before
    public void setUp() throws Exception {
        sdk.loginWithPassword("13800000000", "pass1234");
    }

    /**
     * Reads the role straight from the platform plugin, so assertions see exactly what setRoleInfo
     * or updateRoleInfo stored.
     */
    private static SLRoleInfo storedRole() {
        return ((BasePlatform) SLPlatform.getInstance().getPlugin()).getRoleInfo();
    }

    @Test
    public void setRoleInfoIsCheckedStoredSentAndLogsAnalyticsIn() throws Exception {
        sdk.call("setRoleInfo", "{\"roleName\":\"勇者\",\"zoneId\":\"z1\",\"zoneName\":\"一区\"}");
        assertEquals("设置角色信息失败，roleId值为空", sdk.latestToast());
        // A role without roleId is refused with a toast, and nothing is stored.
        assertNull(storedRole());

        // The count taken before the call puts the new role login at index roleLogins; the role is
        // stored at once, while the server report arrives later.
        int roleLogins = sdk.server.roleLogins.size();
        sdk.call("setRoleInfo", ROLE);
        assertEquals("r1", storedRole().getRoleId());
        sdk.await("the role login", () -> sdk.server.roleLogins.size() == roleLogins + 1);
        assertFalse(sdk.server.roleLogins.get(roleLogins).get("token").isEmpty());
        assertTrue(Tracking.events.toString(), Tracking.events.toString().contains("event_1 {param9=r1"));
    }

    @Test
    public void updateRoleInfoOnlyRaisesTheLevelAndChangesADifferentName() throws Exception {
        sdk.call("setRoleInfo", ROLE);
        // The lower level 2 is ignored and 5 replaces 3; a name-only update then keeps level 5.
        sdk.call("updateRoleInfo", "{\"roleLevel\":2}");
        assertEquals(3, storedRole().getRoleLevel());
        sdk.call("updateRoleInfo", "{\"roleLevel\":5}");
        assertEquals(5, storedRole().getRoleLevel());
        sdk.call("updateRoleInfo", "{\"roleName\":\"剑圣\"}");
        assertEquals("剑圣", storedRole().getRoleName());
        assertEquals(5, storedRole().getRoleLevel());
    }
}
