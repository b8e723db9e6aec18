/*
 * Handles signing-company events in two separate operations. companyChgSendMsg publishes a
 * "signing company changed" message whose params carry the event ids as JSON.
 * getSignCompanyByEventId loads hbss_signcompany records whose id is in the given list and wraps
 * them in a nested response map. The two methods share no state apart from the entity helper used
 * by the query.
 */
package kd.hr.hbss.bussiness.servicehelper;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

/**
 * @Description 签约公司服务
 */
public class SignCompHelper {

    private static final Log LOGGER = LogFactory.getLog(SignCompHelper.class);
    /**
     * Helper bound to the hbss_signcompany entity; only the query method uses it.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hbss_signcompany");

    /**
     * 发送消息中心信息
     */
    public static void companyChgSendMsg(List<Long> eventIds) {
        // A null or empty id list publishes nothing.
        if (CollectionUtils.isEmpty(eventIds)) {
            return;
        }
        LOGGER.info("==start send message : eventIds{}==", eventIds);
        Map<String, Object> param = new HashMap<>(16);
        //消息编号
        param.put("msgNumber", String.valueOf(ORM.create().genLongId("hrcs_msgcenter")));
        //消息类型编码
        param.put("msgPubNo", "MP20230328001046");
        String chgMsg = ResManager.loadKDString("签约公司变更", "SignCompHelper_0", "hrmp-hbss-business");
        //消息标题
        param.put("msgTitle", chgMsg);
        //消息描述
        param.put("msgDesc", chgMsg);
        //行为ID
        param.put("actionId", 105100L);
        //发送人
        param.put("senderId", RequestContext.get().getCurrUserId());
        //发送时间
        param.put("sendTime", new Date());
        //额外的参数信息,格式{"key":"value"}
        String params = "{\"eventIds\":" + JSON.toJSONString(eventIds) + "}";
        param.put("params", params);
        LOGGER.info("==start send message : param {} ==", param);
        // Nothing from publishing is returned or checked here.
        HRProducerServiceHelper.publishAction(param);
    }

    /**
     * 根据事件id查询签约公司信息
     */
    public static Map<String, Object> getSignCompanyByEventId(List<Long> eventIds) {
        //事件id过滤条件
        QFilter qFilter = new QFilter("id", "in", eventIds);
        DynamicObject[] dys = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
        Map<String, Object> data = new HashMap<>(1);
        Map<String, Object> rspData = new HashMap<>(3);
        rspData.put("code", 200);
        if (dys != null && dys.length > 0) {
            // Result shape: {"data": {"code": 200, "data": {id: record}, "errMsg": "success"}}.
            // The code and errMsg stay fixed even when nothing matches, and then the inner data is
            // an empty map.
            Map<Long, DynamicObject> resMap = Arrays.stream(dys).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy));
            rspData.put("data", resMap);
        } else {
            rspData.put("data", new HashMap<>(1));
        }
        rspData.put("errMsg", "success");
        data.put("data", rspData);
        return data;
    }
}
