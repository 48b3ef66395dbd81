/*
 * Sends account requests: fetching the user, password login and unionid login, registration,
 * captcha requests, password reset and change, and profile edits. Each method packs its arguments
 * into a form map under fixed key names and sends it through the inherited post. getUser,
 * tencentLogin and login read the reply as LoginResponse; the rest read CommonResponse. Key names
 * are shared across calls: userName carries the account name in login, regist, both captcha calls
 * and modifyPassWord, and passWord carries a password in several of them.
 */
package com.pelvano.zeropurchase.dao.impl;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.zeropurchase.dao.LoginDao;
import com.pelvano.zeropurchase.response.LoginResponse;

import java.util.HashMap;
import java.util.Map;

public class LoginDaoImpl extends BaseDaoImpl implements LoginDao {

    private String GET_USER = "json/Login_getUser";

    private String LOGIN = "json/Login_login";

    /**
     * Uses a weidian/ prefix, and tencentLogin joins it to the portal host, not the API host used
     * for the other paths here.
     */
    private String TENCENT_LOGIN = "weidian/tencentLogin";

    private String REGIST = "json/Login_memberRegist";

    private String GET_REG_CAPTCHA = "json/Login_registCaptcha";

    private String GET_BACK_CODE = "json/Login_passWordCaptcha";

    private String MODIFY_PASS_WORD = "json/Login_modifyPassWord";

    private String EDIT_USER_INFO = "json/Login_editUserInfo";

    private String UPDATE_PASSWORD = "json/Login_updatePassWord";

    @Override
    public void getUser(long userId, String sessionId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        post("http://www.api-host.example/" + GET_USER, map,
                new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));
    }

    /**
     * Takes no password or session: the unionid and nickname are the whole request.
     */
    @Override
    public void tencentLogin(String unionid, String nickname, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("unionid", unionid);
        map.put("nickname", nickname);
        post("http://www.portal-host.example/" + TENCENT_LOGIN, map,
                new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));
    }

    @Override
    public void login(String name, String pass, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userName", name);
        map.put("passWord", pass);
        post("http://www.api-host.example/" + LOGIN, map,
                new CustomRequestCallBack<LoginResponse>(handler, LoginResponse.class));

    }

    @Override
    public void regist(String userName, String pass, String code, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userName", userName);
        map.put("passWord", pass);
        map.put("code", code);
        post("http://www.api-host.example/" + REGIST, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    /**
     * getRegCaptcha and getBackCode send the same single userName field and differ only in path.
     */
    @Override
    public void getRegCaptcha(String userName, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userName", userName);
        post("http://www.api-host.example/" + GET_REG_CAPTCHA, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    @Override
    public void getBackCode(String name, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userName", name);
        post("http://www.api-host.example/" + GET_BACK_CODE, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    /**
     * Changes the password from userName, the new passWord and code alone. Unlike updatePassWord
     * it sends no userId, sessionId or old password.
     */
    @Override
    public void modifyPassWord(String userName, String passWord, String code, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userName", userName);
        map.put("passWord", passWord);
        map.put("code", code);
        post("http://www.api-host.example/" + MODIFY_PASS_WORD, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    @Override
    public void editUserInfo(long userId, String sessionId, String realName, String userImage, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("realName", realName);
        map.put("userImage", userImage);
        post("http://www.api-host.example/" + EDIT_USER_INFO, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    /**
     * Sends both the current passWord and newPassWord along with userId and sessionId. Compare
     * modifyPassWord, which relies on a code instead of the old password.
     */
    @Override
    public void updatePassWord(long userId, String sessionId, String passWord, String newPassWord,
                               CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("passWord", passWord);
        map.put("newPassWord", newPassWord);
        post("http://www.api-host.example/" + UPDATE_PASSWORD, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

}
