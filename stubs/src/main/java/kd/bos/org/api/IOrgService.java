// Stand-in for the host platform: the org service.
package kd.bos.org.api;

import java.util.List;

import kd.bos.org.model.OrgParam;

public interface IOrgService {

    void freeze(List<OrgParam> params);

    void unFreeze(List<OrgParam> params);
}
