/*
 * Maps long URLs to short "safe" URIs stored as hbss_safeuri records, and maps them back again.
 * Both convertLongToShort overloads look up the earliest-created enabled record for the exact long
 * URL. If one exists, they extend its expiry and keep its URI. If none exists, they build a URI
 * with getSafeUri and save a new record. getSafeUrl then prefixes the URI with a base URL.
 * convertShortToLong and getLongUrlDetail only read records, prefixing the stored URI with the
 * domain context URL.
 */
package kd.hr.hbss.bussiness.servicehelper;

import com.google.common.base.Splitter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.hr.web.dto.SafeUrlDTO;
import kd.bos.ext.hr.web.util.SafeUriUtil;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description url短链与安全URI相关业务处理类
 */
public class SafeUrlServiceHelper {
    /**
     * Entity holding each long URL, its safe URI, business id, expiry and enable flag; every
     * lookup and save in this class uses it.
     */
    private static final String ENTITY_HBSS_SAFEURI = "hbss_safeuri";

    /**
     * @desc  长链转短链
     */
    public static SafeUrlDTO convertLongToShort(String longUrl, String safeUriConfigNumber, String businessId) {
        SafeUrlDTO safeUrlDTO = new SafeUrlDTO();
        // A blank URL or blank config number returns an empty DTO with no error message, unlike
        // the invalid-URL and missing-config cases.
        if (HRStringUtils.isEmpty(longUrl) || HRStringUtils.isEmpty(safeUriConfigNumber)) {
            return safeUrlDTO;
        }
        URL longURL = null;
        try {
            // The parsed URL is only used for validation, for the query read by getSafeUri and for
            // the host parts in getSafeUrl; originuri keeps the raw string.
            longURL = new URL(longUrl);
        } catch (MalformedURLException e) {
            safeUrlDTO.setErrorMsg("longUrl is invalid");
            return safeUrlDTO;
        }

        // Only the earliest-created enabled config with this number is used, and its duration and
        // unit set the expiry.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("hbss_safeuriconfig", "expiryduration,expiryunit",
                new QFilter[] {new QFilter("number", QCP.equals, safeUriConfigNumber),new QFilter("enable", QCP.equals, "1")}, "createtime", 1);
        if(dynamicObjects == null || dynamicObjects.length == 0) {
            safeUrlDTO.setErrorMsg(safeUriConfigNumber + " not found");
            return safeUrlDTO;
        }

        Date now = new Date();
        DynamicObject config = dynamicObjects[0];
        // Expiry is computed before the lookup, so a reused record and a new record both get a
        // fresh expiry; for example, duration 30 with unit "2" gives now plus 30 days.
        Date expiryTime = calExpiryTime(now, config.getInt("expiryduration"), config.getString("expiryunit"));
        //查询是否已经存在长链地址
        dynamicObjects = BusinessDataServiceHelper.load(ENTITY_HBSS_SAFEURI, "number,originuri,safeuri,expirytime,modifier,modifytime",
                new QFilter[] {new QFilter("originuri", QCP.equals, longUrl),new QFilter("enable", QCP.equals, "1")}, "createtime", 1);
        // On reuse the stored safe URI is kept, so repeated calls for one long URL return the same
        // short link with a later expiry; the businessId argument is neither stored nor returned
        // on this path.
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            //存在则更新过期时间
            DynamicObject dynamicObject = dynamicObjects[0];
            safeUrlDTO.setOriginUrl(dynamicObject.getString("originuri"));
            safeUrlDTO.setSafeUrl(getSafeUrl(longURL, dynamicObject.getString("safeuri")));
            safeUrlDTO.setExpiryTime(expiryTime);
            //更新时间
            dynamicObject.set("expirytime", expiryTime);
            dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
            dynamicObject.set("modifytime", now);
            // Saving the loaded array writes the new expiry, modifier and modify time of the
            // single loaded record.
            SaveServiceHelper.save(dynamicObjects);

            return safeUrlDTO;
        }
        //长链不存在，插入
        String safeUri = getSafeUri(longURL);
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_HBSS_SAFEURI);
        dynamicObject.set("originuri", longUrl);
        dynamicObject.set("safeuri", safeUri);
        dynamicObject.set("businessid", businessId);
        dynamicObject.set("expirytime", expiryTime);
        dynamicObject.set("enable", "1");
        dynamicObject.set("creator", RequestContext.get().getCurrUserId());
        dynamicObject.set("createtime", now);
        dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
        dynamicObject.set("modifytime", now);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        safeUrlDTO.setOriginUrl(longUrl);
        safeUrlDTO.setSafeUrl(getSafeUrl(longURL, safeUri));
        safeUrlDTO.setExpiryTime(expiryTime);
        // Only the insert path fills businessId in the result.
        safeUrlDTO.setBusinessId(businessId);

        return  safeUrlDTO;
    }

    /**
     *@desc 计算过期时间
     */
    private static Date calExpiryTime(Date now, int duration, String expiryUnit) {
        // Unit codes: "0" minutes, "1" hours, "2" days, "3" months. Any other code returns now
        // unchanged, so the link expires at creation; for example, unit "1" with duration 2 at
        // 10:00 gives 12:00.
        switch (expiryUnit) {
            case "0":
                return HRDateTimeUtils.addMinute(now, duration);
            case "1":
                return HRDateTimeUtils.addHour(now, duration);
            case "2":
                return HRDateTimeUtils.addDay(now, duration);
            case "3":
                return HRDateTimeUtils.addMonth(now, duration);
            default:
                break;
        }
        return now;
    }

    /**
     * @desc 长链转短链(不存在则自动插入)
     */
    public static SafeUrlDTO convertLongToShort(String longUrl, Date expiryTime, String businessId) {
        SafeUrlDTO safeUrlDTO = new SafeUrlDTO();
        // Same flow as the config-based overload, except the caller gives an absolute expiry; a
        // null expiry or blank URL returns an empty DTO.
        if (HRStringUtils.isEmpty(longUrl) || expiryTime == null) {
            return safeUrlDTO;
        }
        URL longURL = null;
        try {
            longURL = new URL(longUrl);
        } catch (MalformedURLException e) {
            safeUrlDTO.setErrorMsg("longUrl is invalid");
            return safeUrlDTO;
        }

        Date now = new Date();
        //查询是否已经存在长链地址
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_HBSS_SAFEURI, "number,originuri,safeuri,expirytime,modifier,modifytime",
                new QFilter[] {new QFilter("originuri", QCP.equals, longUrl),new QFilter("enable", QCP.equals, "1")}, "createtime", 1);
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            //存在则更新过期时间
            DynamicObject dynamicObject = dynamicObjects[0];
            //更新时间
            dynamicObject.set("expirytime", expiryTime);
            dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
            dynamicObject.set("modifytime", now);
            SaveServiceHelper.save(dynamicObjects);
            safeUrlDTO.setOriginUrl(dynamicObject.getString("originuri"));
            safeUrlDTO.setSafeUrl(getSafeUrl(longURL, dynamicObject.getString("safeuri")));
            // Read back after the set, this equals the expiryTime argument.
            safeUrlDTO.setExpiryTime(dynamicObject.getDate("expirytime"));
            return safeUrlDTO;
        }
        //长链不存在，插入
        String safeUri = getSafeUri(longURL);
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_HBSS_SAFEURI);
        dynamicObject.set("originuri", longUrl);
        dynamicObject.set("safeuri", safeUri);
        dynamicObject.set("businessid", businessId);
        dynamicObject.set("expirytime", expiryTime);
        dynamicObject.set("enable", "1");
        dynamicObject.set("creator", RequestContext.get().getCurrUserId());
        dynamicObject.set("createtime", now);
        dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
        dynamicObject.set("modifytime", now);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        safeUrlDTO.setOriginUrl(longUrl);
        safeUrlDTO.setSafeUrl(getSafeUrl(longURL, safeUri));
        safeUrlDTO.setExpiryTime(expiryTime);
        safeUrlDTO.setBusinessId(businessId);

        return  safeUrlDTO;
    }

    /**
     * @desc 短链转长链
     */
    public static SafeUrlDTO convertShortToLong(String shortUri) {
        SafeUrlDTO safeUrlDTO = new SafeUrlDTO();
        if (HRStringUtils.isEmpty(shortUri)) {
            return safeUrlDTO;
        }
        // The match is on the stored form "/hr/....do?a=...", which has no domain, so a caller
        // must pass that form and not the full short URL.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_HBSS_SAFEURI, "number,originuri,safeuri,businessid,expirytime",
                new QFilter[] {new QFilter("safeuri", QCP.equals, shortUri),new QFilter("enable", QCP.equals, "1")}, "createtime", 1);
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            DynamicObject dynamicObject = dynamicObjects[0];
            safeUrlDTO.setOriginUrl(dynamicObject.getString("originuri"));
            // Uses only UrlService's domain context URL, without the request-context base and
            // trailing-slash handling in getSafeUrl.
            safeUrlDTO.setSafeUrl(UrlService.getDomainContextUrl() + dynamicObject.getString("safeuri"));
            safeUrlDTO.setExpiryTime(dynamicObject.getDate("expirytime"));
            safeUrlDTO.setBusinessId(dynamicObject.getString("businessid"));
        }

        return safeUrlDTO;
    }

    /**
     * @desc 生成短链的安全URI（含accountId参数）
     */
    private static String getSafeUri(URL longURL) {
        String safeUri = SafeUriUtil.getSafeUri() + ".do";
        String query = longURL.getQuery();
        // Splits the long URL's query into key/value pairs on "&" and "=", trimming each entry.
        Map<String,String> queryMap= Splitter.onPattern("&").trimResults().withKeyValueSeparator("=").split(query);
        String accountId = queryMap.get("accountId");
        // Example: query "x=1&accountId=9" yields "/hr/<token>.do?a=9"; the leading "/" is what
        // getSafeUrl's slash trimming relies on.
        safeUri = "/hr/" + safeUri + "?a=" + accountId;

        return safeUri;
    }

    /**
     * @desc 获取短链的完整url
     */
    private static String getSafeUrl(URL longURL, String safeUri) {
        // Base URL precedence: the request context's client full context path, then UrlService's
        // domain context URL, then one rebuilt from the long URL.
        String domainContextUrl = "";
        RequestContext requestContext = RequestContext.get();
        if (null != requestContext) {
            domainContextUrl = requestContext.getClientFullContextPath();
        }

        if (HRStringUtils.isEmpty(domainContextUrl)) {
            domainContextUrl = UrlService.getDomainContextUrl();
        }

        if (HRStringUtils.isEmpty(domainContextUrl)) {
            String protocol = longURL.getProtocol();
            String host = longURL.getHost();
            int port = longURL.getPort();
            String path = longURL.getPath();
            path = path.replace("/mobile.html", "");
            // 未指定端口时getPort()返回-1，此时不拼接端口
            domainContextUrl = protocol + "://" + host + (port != -1 ? ":" + port : "") + path;
        }

        if(HRStringUtils.isNotEmpty(domainContextUrl)) {
            if (domainContextUrl.endsWith("/")) {
                domainContextUrl = domainContextUrl.substring(0, domainContextUrl.length()-1);
            }
        }

        return domainContextUrl + safeUri;
    }

    /**
     * @desc 根据长链查询短链详情
     */   
    public static SafeUrlDTO getLongUrlDetail(String longUrl) {
        // Read-only lookup with no blank check; if no enabled record matches, it returns an empty
        // DTO.
        SafeUrlDTO safeUrlDTO = new SafeUrlDTO();
        //查询safeuri和expirytime
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_HBSS_SAFEURI, "number,originuri,safeuri,businessid,expirytime",
                new QFilter[] {new QFilter("originuri", QCP.equals, longUrl),new QFilter("enable", QCP.equals, "1")}, "createtime", 1);
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            DynamicObject dynamicObject = dynamicObjects[0];

            safeUrlDTO.setSafeUrl(UrlService.getDomainContextUrl() + dynamicObject.getString("safeuri"));
            safeUrlDTO.setExpiryTime(dynamicObject.getDate("expirytime"));
            safeUrlDTO.setOriginUrl(dynamicObject.getString("originuri"));
            safeUrlDTO.setBusinessId(dynamicObject.getString("businessid"));
        }

        return safeUrlDTO;
    }
}
