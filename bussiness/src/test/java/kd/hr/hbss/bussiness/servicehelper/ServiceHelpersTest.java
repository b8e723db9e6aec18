package kd.hr.hbss.bussiness.servicehelper;

import static kd.hr.hbss.bussiness.StoreRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.hr.web.dto.LoginConfigDTO;
import kd.bos.ext.hr.web.dto.LoginOpDTO;
import kd.bos.ext.hr.web.dto.SafeUrlDTO;
import kd.bos.orm.EntityStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

class ServiceHelpersTest {

    @BeforeEach
    void clearStore() {
        EntityStore.clear();
        RequestContext.get().setCurrUserId(42L);
        RequestContext.get().setLoginIP("127.0.0.1");
    }

    /**
     * isHrlogin takes Base64 of UTF-8 text, so each test string is built in the clear and encoded
     * here.
     */
    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void hrLoginNeedsAnEnabledVerifyCodeOfThatPhone() {
        // The phone and code taken from the underscore-separated text must match a row whose
        // enable is "1": a wrong code, or the right code of a disabled row, both give false.
        row("hbss_verifycodelog", "phone", "13800000000", "verifyCode", "1234", "enable", "1");
        row("hbss_verifycodelog", "phone", "13900000000", "verifyCode", "5678", "enable", "0");

        assertTrue(HrLoginServiceHelper.isHrlogin(encode("x_13800000000_1234")));
        assertFalse(HrLoginServiceHelper.isHrlogin(encode("x_13800000000_9999")));
        assertFalse(HrLoginServiceHelper.isHrlogin(encode("x_13900000000_5678")));
    }

    @Test
    void loginConfigTakesPresetPicturesUnlessTheGroupIsOwnPicture() {
        DynamicObject locale = row("inte_language", "id", 3L, "number", "zh_CN");
        DynamicObject privacy = row("privacystatement", "id", 9L, "locale", locale);
        // Banner group 2 is swapped for the preset path built from the client "pc" and the group
        // number, while with background group 99 the stored own picture is kept. The privacy
        // statement's locale gives both the locale id and its language code.
        row("hbss_loginconfig", "number", "hr01", "enable", "1", "bannergroup", 2, "bannerpic", "own/banner.png",
                "backgroundgroup", 99, "backgroundpic", "own/background.png", "client", "pc", "privacystmt", privacy);

        LoginConfigDTO config = HrLoginServiceHelper.getHrLoginConfig("hr01");

        assertEquals("/images/pc/hrlogin/banner_2.png", config.getBannerPic());
        assertEquals("own/background.png", config.getBackgroundPic());
        assertEquals("pc", config.getClientType());
        assertEquals(9L, config.getPrivacyId());
        assertEquals(3L, config.getLocaleId());
        assertEquals("zh_CN", config.getLangCode());
        assertNull(HrLoginServiceHelper.getHrLoginConfig("none"));
    }

    @Test
    void loginOperationsAreLoggedWithTheirNameDescriptionAndIp() {
        // Logout and timeout share the opname 退出 and differ only in their description.
        for (String opType : new String[] {"login", "logout", "timeout"}) {
            LoginOpDTO op = new LoginOpDTO();
            op.setUserName("张三");
            op.setOpType(opType);
            op.setClientType("pc");
            HrLoginServiceHelper.insertLoginOpLog(op);
        }

        // Read back in id order, so index 0 is the login written first.
        DynamicObject[] logs = new HRBaseServiceHelper("bos_login_log_new").query("", null, "id");
        assertEquals(Arrays.asList("登录:登录成功", "退出:退出成功", "退出:超时退出用户成功"), Arrays.asList(
                logs[0].getString("opname") + ":" + logs[0].getString("opdesc"), logs[1].getString("opname") + ":" + logs[1].getString("opdesc"),
                logs[2].getString("opname") + ":" + logs[2].getString("opdesc")));
        assertEquals("127.0.0.1", logs[0].getString("clientip"));
    }

    @Test
    void aLongUrlGetsOneShortLinkWhoseExpiryIsRenewed() {
        // With this config the expiry lands two days after the call, as checked below within one
        // minute.
        row("hbss_safeuriconfig", "number", "day2", "enable", "1", "expiryduration", 2, "expiryunit", "2");
        String longUrl = "http://localhost:8080/ierp/mobile.html?form=hr&accountId=77";
        long before = System.currentTimeMillis();

        SafeUrlDTO first = SafeUrlServiceHelper.convertLongToShort(longUrl, "day2", "biz1");
        Date later = new Date(before + 10L * 24 * 3600 * 1000);
        SafeUrlDTO renewed = SafeUrlServiceHelper.convertLongToShort(longUrl, later, "biz2");
        // The short link is the long URL's base plus "/hr/", a 32-hex-digit key and ".do", with
        // the long URL's accountId, 77, carried on as a.
        String safeUri = first.getSafeUrl().substring("http://localhost:8080/ierp".length());
        SafeUrlDTO back = SafeUrlServiceHelper.convertShortToLong(safeUri);

        assertTrue(safeUri.matches("/hr/[0-9a-f]{32}\\.do\\?a=77"), safeUri);
        assertTrue(Math.abs(first.getExpiryTime().getTime() - before - 2L * 24 * 3600 * 1000) < 60000L);
        // Converting the same long URL again returns the same link and moves its expiry to the new
        // date, ten days on, while the business id stays the first call's biz1.
        assertEquals(first.getSafeUrl(), renewed.getSafeUrl());
        assertEquals(later, back.getExpiryTime());
        assertEquals(longUrl, back.getOriginUrl());
        assertEquals("biz1", back.getBusinessId());
        assertEquals(first.getSafeUrl(), SafeUrlServiceHelper.getLongUrlDetail(longUrl).getSafeUrl());
        // A long URL differing only in an extra parameter gets its own link.
        assertNotEquals(first.getSafeUrl(), SafeUrlServiceHelper.convertLongToShort(longUrl + "&b=1", "day2", "biz3").getSafeUrl());
    }

    @Test
    void badShortLinkRequestsGiveAnEmptyDtoOrTheirError() {
        // The store was cleared, so day2 is unknown here: only a well-formed URL gets far enough
        // to report the missing config. An empty long URL yields a DTO with no link, and an
        // unknown short link one with no origin URL.
        assertNull(SafeUrlServiceHelper.convertLongToShort("", "day2", "biz").getSafeUrl());
        assertEquals("longUrl is invalid", SafeUrlServiceHelper.convertLongToShort("not a url", "day2", "biz").getErrorMsg());
        assertEquals("day2 not found", SafeUrlServiceHelper.convertLongToShort("http://localhost/?accountId=1", "day2", "biz").getErrorMsg());
        assertNull(SafeUrlServiceHelper.convertShortToLong("/hr/none.do?a=1").getOriginUrl());
    }

    @Test
    void signingCompanyChangesPublishOneActionAndCompaniesAreReadById() {
        row("hbss_signcompany", "id", 5L, "name", "甲公司");
        row("hbss_signcompany", "id", 6L, "name", "乙公司");
        // The published list is read as a baseline because it is not cleared along with the store.
        int published = HRProducerServiceHelper.getPublished().size();

        SignCompHelper.companyChgSendMsg(Arrays.asList(5L, 6L));
        SignCompHelper.companyChgSendMsg(Collections.emptyList());
        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) SignCompHelper.getSignCompanyByEventId(Arrays.asList(6L)).get("data");

        // Only one action was added, so the call with an empty id list published nothing.
        assertEquals(published + 1, HRProducerServiceHelper.getPublished().size());
        Map<String, Object> action = HRProducerServiceHelper.getPublished().get(published);
        assertEquals("{\"eventIds\":[5,6]}", action.get("params"));
        assertEquals(105100L, action.get("actionId"));
        assertEquals(200, response.get("code"));
        // The response map carries code 200 and a data map keyed only by the asked-for company 6.
        assertEquals(Collections.singleton(6L), ((Map<?, ?>) response.get("data")).keySet());
    }

    @Test
    void lawEntityChangesAreLoggedIntoTheLogView() {
        // The log's bizapp is the id of the app row numbered hbss.
        row("bos_devportal_bizapp", "id", "hbss-id", "number", "hbss");
        DynamicObject lawEntity = row("hbss_lawentity", "id", 8L, "number", "LE01", "name", "旧名");
        // Stored as 旧名 and changed only in memory, so the logged change reads old against new
        // value for that one field.
        lawEntity.set("name", "新名");

        new LawEntityModifyDirtyManager().batchInsertLog(new DynamicObject[] {lawEntity});

        DynamicObject[] logs = new HRBaseServiceHelper("hbss_logview").query(null);
        assertEquals(1, logs.length);
        assertEquals(42L, logs[0].getLong("user"));
        assertEquals("hbss-id", logs[0].getString("bizapp"));
        assertEquals(8L, logs[0].getLong("modifybillid"));
        assertEquals("LE01", logs[0].getString("modifybillno"));
        assertEquals("name: 旧名 -> 新名", logs[0].getString("modifyContent"));
    }
}
