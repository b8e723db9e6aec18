/*
 * Provides the HR login service steps: it checks a phone verification code against the verify-code
 * log, loads an enabled login page configuration into a LoginConfigDTO, and records login
 * operations in the platform login log. Each method is static and stateless. Each call builds its
 * own HRBaseServiceHelper for the entity it reads. The two private helpers turn an operation type
 * string into the localized name and description that insertLoginOpLog stores.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.encrypt.Encrypters;
import kd.bos.ext.hr.web.dto.LoginConfigDTO;
import kd.bos.ext.hr.web.dto.LoginOpDTO;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.util.HrLoginConfigUtil;

public class HrLoginServiceHelper {

    private final static Log LOGGER = LogFactory.getLog(HrLoginServiceHelper.class);

    private static final String HRMP_HBSS_BUSINESS = "hrmp-hbss-business";


    /**
     * Decodes the value with Encrypters, splits it on underscores, and takes element 1 as the
     * phone and element 2 as the code; element 0 is not used. For example, a decoded "x_p_c"
     * checks phone p with code c. The result is true when at least one enabled verify-code log row
     * matches both values.
     */
    public static boolean isHrlogin(String authInfoEncrypt) {

        String authInfo = Encrypters.decode(authInfoEncrypt);
        String[] authInfoArrays = authInfo.split("_");
        String phone = authInfoArrays[1];
        String verifyCode = authInfoArrays[2];
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_verifycodelog");
        DynamicObject[] dobjs = serviceHelper.query("verifyCode,message,status",
                new QFilter[] {new QFilter("phone","=",phone), new QFilter("verifyCode","=", verifyCode),
                        new QFilter("enable","=","1")});
        if (dobjs.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no enabled configuration has this number. Otherwise it fills the DTO from
     * the first matching row and from the privacy statement that row points to.
     */
    public static LoginConfigDTO getHrLoginConfig(String loginConfigNumber) {

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_loginconfig");
        DynamicObject[] dynamicObjects = serviceHelper.query("bannergroup,bannerpic,backgroundgroup,backgroundpic,client,loginscene.number,usertype.id,redirectform.number,privacystmt.id",
                new QFilter[] {new QFilter("number","=",loginConfigNumber),
                        new QFilter("enable","=", '1')});
        if (dynamicObjects.length > 0) {
            LoginConfigDTO loginConfigDTO = new LoginConfigDTO();
            DynamicObject dynamicObject = dynamicObjects[0];
            loginConfigDTO.setLoginConfigNumber(loginConfigNumber);
            String bannerPic = dynamicObject.getString("bannerpic");
            int bannergroup = dynamicObject.getInt("bannergroup");
            // A group value of 99 keeps the picture stored on the row. Any other value replaces it
            // with the picture HrLoginConfigUtil gives for that group. The background picture
            // below follows the same rule.
            if (bannergroup != 99) {
                bannerPic = HrLoginConfigUtil.getBannerPic(bannergroup);
            }
            loginConfigDTO.setBannerPic(bannerPic);
            String backgroundPic = dynamicObject.getString("backgroundpic");
            int backgroundgroup = dynamicObject.getInt("backgroundgroup");
            if (backgroundgroup != 99) {
                backgroundPic = HrLoginConfigUtil.getBackgroundPic(backgroundgroup);
            }
            loginConfigDTO.setBackgroundPic(backgroundPic);
            loginConfigDTO.setClientType(dynamicObject.getString("client"));
            loginConfigDTO.setLoginSceneNumber(dynamicObject.getString("loginscene.number"));
            loginConfigDTO.setUserTypeId(dynamicObject.getLong("usertype.id"));
            loginConfigDTO.setRedirectFormId(dynamicObject.getString("redirectform.number"));
            // The privacy statement is read by the id stored on the configuration. Its id, locale
            // id and locale number become the DTO's privacy id, locale id and language code.
            HRBaseServiceHelper privacyServiceHelper = new HRBaseServiceHelper("privacystatement");
            DynamicObject[] privacyResults = privacyServiceHelper.query("id,locale", new QFilter[]{
                    new QFilter("id","=", dynamicObject.getLong("privacystmt.id"))});
            DynamicObject privacyDynamicObject = privacyResults[0];
            long privacyId = privacyDynamicObject.getLong("id");
            long localeId = privacyDynamicObject.getLong("locale.id");
            String langCode = privacyDynamicObject.getString("locale.number");
            loginConfigDTO.setPrivacyId(privacyId);
            loginConfigDTO.setLocaleId(localeId);
            loginConfigDTO.setLangCode(langCode);
            return loginConfigDTO;
        }
        return null;
    }

    /**
     * Builds one row for bos_login_log_new. The operation name and description come from the DTO's
     * operation type, the client IP comes from the current RequestContext, and the time is now.
     * The row is saved at once, and the method returns true whenever the save call returns.
     */
    public static boolean insertLoginOpLog(LoginOpDTO loginOpDTO) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_login_log_new");
        dynamicObject.set("bizappid", "XYRL3+A8Z+Z");
        dynamicObject.set("bizappname", ResManager.loadKDString("HR基础服务", "HrLoginServiceHelper_5", HRMP_HBSS_BUSINESS, new Object[0]));
        dynamicObject.set("username", loginOpDTO.getUserName());
        dynamicObject.set("opname", getLoginOpName(loginOpDTO.getOpType()));
        dynamicObject.set("opdesc", getLoginOpDescription(loginOpDTO.getOpType()));
        dynamicObject.set("opdate", new Date());
        dynamicObject.set("clientip", RequestContext.get().getLoginIP());
        dynamicObject.set("clientname", loginOpDTO.getClientType());
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        return true;
    }


    /**
     * Only "login" gets the login label. Every other type, including "timeout", gets the logout
     * label.
     */
    private static String getLoginOpName(String opName) {
        String msg = "";
        if (opName.equals("login")) {
            msg = ResManager.loadKDString("登录", "HrLoginServiceHelper_0", HRMP_HBSS_BUSINESS, new Object[0]);
        } else {
            msg = ResManager.loadKDString("退出", "HrLoginServiceHelper_2", HRMP_HBSS_BUSINESS, new Object[0]);
        }
        return msg;
    }

    /**
     * Gives a message for "login", "logout" and "timeout". Any other type leaves the description
     * as an empty string.
     */
    private static String getLoginOpDescription(String opName) {
        String msg = "";
        if (opName.equals("login")) {
            msg = ResManager.loadKDString("登录成功", "HrLoginServiceHelper_1", HRMP_HBSS_BUSINESS, new Object[0]);
        } else if (opName.equals("logout")) {
            msg = ResManager.loadKDString("退出成功", "HrLoginServiceHelper_3", HRMP_HBSS_BUSINESS, new Object[0]);
        } else if (opName.equals("timeout")) {
            msg = ResManager.loadKDString("超时退出用户成功", "HrLoginServiceHelper_4",  HRMP_HBSS_BUSINESS, new Object[0]);
        }
        return msg;
    }
}
