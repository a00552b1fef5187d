package com.caldanor.eea.main.user.bean;

/**
 * 账号认证信息。账号与安全页只声明了它, 实际数据见 AccountRealNameBean / RealNameResult。
 */
public class AccountVerifyBean {
}
