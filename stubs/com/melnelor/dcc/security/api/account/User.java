// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名接口，只含被调用的成员
package com.melnelor.dcc.security.api.account;

public interface User {
    String getGuid();
}
