// Stand-in for the host platform: list permission filters; the stand-in host restricts nothing.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class PermissionFilterUtil {

    public static List<QFilter> getListPermissionFilters(MainEntityType entityType, boolean isList, String appId,
            TimeService timeService, UserService userService, Long orgId) {
        return new ArrayList<>();
    }
}
