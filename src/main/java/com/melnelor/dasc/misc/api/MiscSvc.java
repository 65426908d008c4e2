package com.melnelor.dasc.misc.api;

/**
 * 杂项接口
 */
public interface MiscSvc {
    /**
     * 获取版本号
     * 
     * @return
     */
    String getVersion();
    
    /**
     * 重写数据
     * 
     * @param table
     * @param identityColumn
     * @param rewriteColumns
     */
    void rewriteTable(String table, String identityColumn, String rewriteColumns);
    
    /**
     * 检查数据错误
     * 
     * @return
     */
    Object inspectErrorData();
    
    /**
     * 初始化用户默认密码
     * 
     * @param pwd
     */
    void initUserPwd(String pwd);
    
    /**
     * 批量转换AES密码
     * 
     * @return
     */
    String[] batchConvertAESPwd();
    
    /**
     * 检查用户密码
     * 
     * @return
     */
    String checkUserPwdWithoutChange();
    
    /**
     * 根据类型和用户唯一标识获取令牌
     * 
     * @param tokenType
     * @param userIdentity
     * @return 用户的令牌
     */
    String getToken(String tokenType, String userIdentity);
    
    /**
     * 获取JWT格式的用户令牌
     * 
     * @param userIdentity
     * @return 用户JWT令牌
     */
    String getJwtToken(String userIdentity);
}
