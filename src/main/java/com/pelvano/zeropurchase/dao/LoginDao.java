/*
 * Declares the account calls: fetching the user, third-party and password login, registration with
 * a code, password recovery and change, and profile edits. Replies arrive through the
 * CallBackHandler passed last.
 */
package com.pelvano.zeropurchase.dao;

import com.pelvano.http.callback.CallBackHandler;

/**
 * 用户接口（登录、注册、密码、用户信息）
 */
public interface LoginDao {

    void getUser(long userId, String sessionId, CallBackHandler handler);

    void tencentLogin(String unionid, String nickname, CallBackHandler handler);

    void login(String name, String pass, CallBackHandler handler);

    void regist(String userName, String pass, String code, CallBackHandler handler);

    void getRegCaptcha(String userName, CallBackHandler handler);

    void getBackCode(String name, CallBackHandler handler);

    void modifyPassWord(String userName, String passWord, String code, CallBackHandler handler);

    void editUserInfo(long userId, String sessionId, String realName, String userImage, CallBackHandler handler);

    /**
     * Takes the current password along with the new one, whereas modifyPassWord takes a code in
     * place of the old password.
     */
    void updatePassWord(long userId, String sessionId, String passWord, String newPassWord, CallBackHandler handler);
}
