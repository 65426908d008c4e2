/*
 * Provides maintenance operations over the account and authorization data: reporting the
 * configured version, rewriting table columns in place with native SQL, scanning entities for
 * broken tree and relation data, resetting normal users' passwords, converting AES-stored
 * passwords to the current strategy, listing users whose login password lacks the MD5 prefix, and
 * issuing access tokens by type. inspectErrorData drives the two validateRelationExist overloads,
 * which append JSON error objects to the array it passes down. Native SQL goes through the
 * EntityManager, while JPQL queries and counts go through genericDao.
 */
package com.melnelor.dasc.misc.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.SyncUserSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppManagerEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.misc.api.MiscSvc;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.shiro.accesstoken.AccessTokenProcessable;
import com.melnelor.dcc.security.shiro.accesstoken.AccessTokenProcessorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.transaction.Transactional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class MiscSvcImpl implements MiscSvc {
    @Autowired
    ApplicationContext applicationContext;
    Logger            logger               = LoggerFactory.getLogger(getClass());
    @Resource
    GenericDao        genericDao;
    @Resource
    UserDmn           userDmn;
    @Autowired
    AccountSvc        accountSvc;
    @Autowired
    PwdHistoryDmn     pwdHistoryDmn;
    @Autowired
    SyncUserSvc       syncUserSvc;
    @Autowired
    ExtendedInfoDmn   extendedInfoDmn;
    @Autowired
    PwdUtil           pwdUtil;
    @Autowired
    AccessTokenProcessorManager accessTokenProcessorManager;

    /**
     * Marker that checkUserPwdWithoutChange searches for anywhere in a stored login password.
     */
    private static final String USER_MD5_PREFIX = "{MD5}";

    /**
     * Accepts a letter or underscore, then letters, digits, underscore, dollar or hash, optionally
     * in dot-separated segments, so "t_user.login_name" matches, while spaces, quotes, commas,
     * semicolons and parentheses all fail.
     */
    private static final Pattern SQL_IDENTIFIER = Pattern.compile(
            "[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)*");

    /**
     * Used only for the native SQL in rewriteTable; entity-level JPQL queries go through
     * genericDao instead.
     */
    @Autowired
    EntityManager entityManager;

    /** 版本号 */
    @Value("${dasc.version}")
    private String version;

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    @Transactional
    public void rewriteTable(String table, String identityColumn, String rewriteColumns) {
        // The raw rewriteColumns string, not the split parts, is pasted into both statements, so
        // each part must pass the check below before any SQL is built; checkIdentifier trims, so
        // "name, code" is accepted.
        String[] columnArray = rewriteColumns.split(",");
        checkIdentifier(table);
        checkIdentifier(identityColumn);
        for (String column : columnArray) {
            checkIdentifier(column);
        }
        // Rewrite columns come first and the identity column last, so row index i matches
        // columnArray[i] and index columnArray.length holds the identity value; for "name,code"
        // and "id" this selects name, code, id.
        Query query = entityManager.createNativeQuery(String.format("select %s, %s from %s", rewriteColumns, identityColumn, table));
        List list = query.getResultList();
        for (Object objArray : list) {
            // The cast holds because at least two columns are always selected, so each result row
            // is an Object[].
            Object[] array = (Object[]) objArray;
            // Each comma becomes " = ? ," and " = ? " is appended, so "name,code" yields "name = ?
            // ,code = ? " with one positional parameter per column, followed by the one in the
            // WHERE clause.
            Query updateQuery = entityManager.createNativeQuery(String.format("update %s set %s where %s = ?",
                    table,
                    new StringBuilder(rewriteColumns.replaceAll(",", " = ? ,")).append(" = ? ").toString(),
                    identityColumn));
            // Positional parameters are 1-based: positions 1..n take array[0..n-1], and when the
            // loop ends i equals n, so position n+1 below receives the identity value at array[n].
            int i = 0;
            while (i < columnArray.length) {
                updateQuery.setParameter(i + 1, array[i]);
                i++;
            }
            // 标识值
            updateQuery.setParameter(i + 1, array[i]);
            // Each row's own values are written back unchanged, one update per row, all inside the
            // transaction opened for this method.
            updateQuery.executeUpdate();
        }
    }

    /**
     * Rejects null or non-matching names with IllegalArgumentException before any statement
     * exists; surrounding whitespace is ignored for the check only.
     */
    private static void checkIdentifier(String name) {
        if (name == null || !SQL_IDENTIFIER.matcher(name.trim()).matches()) {
            throw new IllegalArgumentException("Invalid SQL identifier: " + name);
        }
    }

    @Override
    public Object inspectErrorData() {
        // Every reported problem is an object with the same three keys (error type, entity class,
        // entity guid); the array stays empty when nothing is wrong.
        JSONArray jsonArray = new JSONArray();
        // 树形结构错误数据
        Class<?>[] treeClazzes = { OrgEntity.class, RoleEntity.class, FunctionEntity.class };
        // The simple class name serves as the JPQL entity name; a row whose parentGuid equals its
        // own guid is its own parent.
        for (Class<?> treeClass : treeClazzes) {
            String className = treeClass.getSimpleName();
            String jpql = String.format("select guid from %s where guid = parentGuid", className);
            List<String> errorTreeData = genericDao.query(String.class, jpql);
            if (CollectionUtils.isNotEmpty(errorTreeData)) {
                for (Object errorDataGuid : errorTreeData) {
                    JSONObject jsonObject = new JSONObject();
                    jsonArray.add(jsonObject);
                    jsonObject.put("数据错误类型", "树形数据的parentGuid=guid");
                    jsonObject.put("实体类", treeClass.getSimpleName());
                    jsonObject.put("实体标识", errorDataGuid);
                }
            }
        }
        // 关联表检查
        Object[][] relations = new Object[][] {
            {
                OrgUserEntity.class, "userGuid", UserEntity.class, "orgGuid", OrgEntity.class
            },
            {
                RoleMemberEntity.class, "roleGuid", RoleEntity.class, "memberGuid", new Class[] { RoleEntity.class, UserEntity.class }
            },
            {
                RealmManagerEntity.class, "userGuid", UserEntity.class, "realmGuid", RealmEntity.class
            },
            {
                AppManagerEntity.class, "userGuid", UserEntity.class, "appGuid", AppEntity.class
            },
            {
                AceEntity.class, "subjectGuid", new Class[] { UserEntity.class, RoleEntity.class }, "resourceGuid", FunctionEntity.class
            },
            {
                RealmOrgEntity.class, "realmGuid", RealmEntity.class, "orgGuid", OrgEntity.class
            } };
        // Each relation row is {relation entity, primary attribute, primary target, secondary
        // attribute, secondary target}; a target given as Class[] means the guid may exist in any
        // of those entities, as RoleMemberEntity.memberGuid may point to a role or a user.
        for (Object[] relationMetas : relations) {
            Class<?> relationClass = (Class<?>) relationMetas[0];
            String relationClassName = relationClass.getSimpleName();
            // 检查关联表中关联数据不能为空
            String jpql = String.format("select guid from %s where %s is null or %s is null", relationClassName, relationMetas[1],
                    relationMetas[3]);
            // Rows with either link null are reported here, and the "is not null" filter in the
            // next query keeps them out of the existence check.
            List<String> errorRelationDatas = genericDao.query(String.class, jpql);
            if (errorRelationDatas != null && CollectionUtils.isNotEmpty(errorRelationDatas)) {
                for (Object errorRelationGuid : errorRelationDatas) {
                    JSONObject jsonObject = new JSONObject();
                    jsonArray.add(jsonObject);
                    jsonObject.put("数据错误类型", "关联关系表中关联数据为空");
                    jsonObject.put("实体类", relationClassName);
                    jsonObject.put("实体标识", errorRelationGuid);
                }
            }
            // 校验关联表中关联关系是否可以找到对应的实体存在
            jpql = String.format("from %s where %s is not null and %s is not null", relationClass.getSimpleName(), relationMetas[1],
                    relationMetas[3]);
            // Full entities are loaded so validateRelationExist can read their link fields by
            // reflection; each row is checked for its primary target first, then its secondary,
            // and may add up to two errors.
            List<?> otherRelationData = genericDao.query(relationClass, jpql);
            if (otherRelationData != null && CollectionUtils.isNotEmpty(otherRelationData)) {
                for (Object relationRecord : otherRelationData) {
                    // 先校验主表关联是否存在，再校验次表关联是否存在
                    // 主实体关联是否存在
                    String attributeName = (String) relationMetas[1];
                    Object clazzes = relationMetas[2];
                    validateRelationExist(jsonArray, relationClass, relationRecord, attributeName, clazzes);
                    // 次实体关联是否存在
                    attributeName = (String) relationMetas[3];
                    clazzes = relationMetas[4];
                    validateRelationExist(jsonArray, relationClass, relationRecord, attributeName, clazzes);
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void initUserPwd(String pwd) {
        // 查询正常状态的用户
        List<User> users = userDmn.findNormal();
        if (CollectionUtils.isNotEmpty(users)) {
            // One DTO is reused for every user; only the user guid changes per iteration, and
            // login and sign passwords with their confirmations are all set to pwd. An empty user
            // list changes nothing.
            PwdChangeDTO pwdChangeDTO = new PwdChangeDTO();
            pwdChangeDTO.setNewLoginPwd(pwd);
            pwdChangeDTO.setConfirmLoginPwd(pwd);
            pwdChangeDTO.setNewSignPwd(pwd);
            pwdChangeDTO.setConfirmSignPwd(pwd);
            for (User user : users) {
                pwdChangeDTO.setUserGuid(user.getGuid());
                accountSvc.changePwd(pwdChangeDTO, true);
            }
        }
    }

    @Override
    public String[] batchConvertAESPwd() {
        // Layout: [0] users whose password was detected as AES (failed conversions included), [1]
        // failures across users and history records, [2] the failure messages joined with "<br>".
        String[] result = new String[3];
        StringBuffer buffer = new StringBuffer();
        int errorCount = 0;
        int changeCount = 0;
        List<UserDTO> allUsers = BeanHelper.copyProperties(userDmn.findAll(), UserDTO.class);
        if (CollectionUtils.isNotEmpty(allUsers)) {
            for (UserDTO u : allUsers) {
                // Only AES-detected passwords are touched: decrypted to plain text, re-encrypted
                // by the current strategy, and the MD5 of the plain text stored in reservedStr1
                // before saving.
                if ("AES".equals(pwdUtil.getPwdAlgorithm(u.getLoginPwd()))) {
                    changeCount++;
                    try {
                        String plainPwd = EncryptHelper.decrypt(u.getLoginPwd());
                        u.setLoginPwd(pwdUtil.encryptByStrategy(plainPwd));
                        u.setReservedStr1(pwdUtil.md5(plainPwd));
                        userDmn.modify(u);
                    } catch (Exception e) {
                        logger.error(new StringBuilder("用户:").append(u.getUserName()).append("(").append(u.getLoginName()).append(")")
                                .append("的密码转换异常，请检查改密码是否未AES加密的密文").toString(), e);
                        errorCount++;
                        buffer.append(
                                new StringBuilder("用户:").append(u.getUserName()).append("(").append(u.getLoginName()).append(")")
                                        .append("的密码转换异常请管理员查看；<br>")
                                        .toString());
                    }
                }
            }
        }
        // 处理历史记录
        List<PwdHistoryEntity> phes = pwdHistoryDmn.findAll();
        // History records get the same re-encryption but no MD5 copy, and they add only to the
        // error count, never to the change count.
        if (CollectionUtils.isNotEmpty(phes)) {
            for (PwdHistoryEntity phd : phes) {
                if ("AES".equals(pwdUtil.getPwdAlgorithm(phd.getPwd()))) {
                    try {
                        String plainPwd = EncryptHelper.decrypt(phd.getPwd());
                        phd.setPwd(pwdUtil.encryptByStrategy(plainPwd));
                        pwdHistoryDmn.save(phd);
                    } catch (Exception e) {
                        logger.error(new StringBuilder("历史密码Guid=").append(phd.getGuid()).append("转换异常").toString(), e);
                        errorCount++;
                        buffer.append(new StringBuilder("历史密码Guid=").append(phd.getGuid()).append("转换异常请管理员查看；<br>").toString());
                    }
                }
            }
        }
        result[0] = String.valueOf(changeCount);// 转换数量
        result[1] = String.valueOf(errorCount);// 错误数量
        result[2] = buffer.toString();// 错误信息
        return result;
    }

    /**
     * 获取所有用户密码部位MD5加密的用户
     *
     * @return
     */
    @Override
    public String checkUserPwdWithoutChange() {
        StringBuffer buffer = new StringBuffer();
        List<UserDTO> allUsers = BeanHelper.copyProperties(userDmn.findAll(), UserDTO.class);
        if (CollectionUtils.isNotEmpty(allUsers)) {
            // Walks the list from last to first, so users are reported in reverse order of
            // findAll; with no offending users the result is an empty string.
            for (int i = allUsers.size() - 1; i > -1; i--) {
                UserDTO userDTO = allUsers.get(i);
                if (!userDTO.getLoginPwd().contains(USER_MD5_PREFIX)) {
                    buffer.append(new StringBuilder("用户：").append(userDTO.getUserName()).append("(").append(userDTO.getLoginName())
                            .append("),密码异常请管理管注意<br>").toString());
                }
            }
        }
        return buffer == null ? null : buffer.toString();
    }

    /**
     * 校验树形结构code是否符合规范 注意：需要先校验树结构节点关系 此为单机节点检查
     *
     * @param guid
     * @param entityClassName
     * @param treeCode
     * @param parentTreeCode
     * @return
     */
    @Deprecated
    JSONObject validateTreeCode(String guid, String entityClassName, String treeCode, String parentTreeCode) {
        // A root node has a blank parent code and a 3-character code; any other node must be its
        // parent's code plus exactly 3 characters, e.g. parent "001" accepts "001002" but rejects
        // "002003" and "0010020". Valid nodes return null, invalid ones an error object.
        if (StringUtils.isBlank(parentTreeCode) && (treeCode.length() == 3)) {
            return null;
        }
        if (StringUtils
                .isNotBlank(parentTreeCode) &&
                StringUtils.isNotBlank(treeCode) &&
                (treeCode.length() - 3 == parentTreeCode.length()) &&
                treeCode.startsWith(parentTreeCode)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("数据错误类型", "TreeCode指向错误,所指的Parent不正确");
        jsonObject.put("实体类", entityClassName);
        jsonObject.put("实体标识", guid);
        return jsonObject;
    }

    /**
     * 校验关联属性关联指向是否存在
     *
     * @param jsonArray
     * @param relationClass
     * @param relationRecord
     * @param attributeName
     * @param clazzes
     */
    void validateRelationExist(JSONArray jsonArray, Class<?> relationClass, Object relationRecord, String attributeName, Object clazzes) {
        // Dispatches on whether the target descriptor is a single class or a class array; both
        // reach the varargs overload, only a non-null result is added, and a null descriptor adds
        // nothing.
        JSONObject errorDesc = null;
        // 校验主实体关联是否存在
        if (clazzes != null) {
            if (clazzes instanceof Class<?>) {
                errorDesc = validateRelationExist(relationClass, relationRecord, attributeName, (Class<?>) clazzes);
            }
            if (clazzes instanceof Class<?>[]) {
                errorDesc = validateRelationExist(relationClass, relationRecord, attributeName, (Class<?>[]) clazzes);
            }
        }
        if (errorDesc != null) {
            jsonArray.add(errorDesc);
        }
    }

    /**
     * 校验关联属性关联指向是否存在
     *
     * @param associationClass
     * @param relationRecord
     * @param relationField
     * @param entityClasses
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    JSONObject validateRelationExist(Class associationClass, Object relationRecord, String relationField, Class... entityClasses) {
        // Reads the link guid by reflection, then counts rows with that guid in each target entity
        // in order, stopping at the first hit; with no hit it returns an error naming every
        // checked class, e.g. ["RoleEntity","UserEntity"] for a memberGuid found in neither.
        try {
            if (entityClasses != null && entityClasses.length > 0) {
                Field field = BeanUtil.getField(associationClass, relationField);
                // Makes the entity field readable through reflection even when it is declared
                // private.
                field.setAccessible(true);
                String guidEntity = (String) field.get(relationRecord);
                long entityCount = 0;
                List<String> entityClassNames = new ArrayList<>();
                for (Class entityClass : entityClasses) {
                    String className = entityClass.getSimpleName();
                    entityClassNames.add(className);
                    String jpql = String.format("from %s where guid = ?1", className);
                    // The guid is bound to the ?1 parameter rather than pasted into the JPQL text.
                    long count = genericDao.count(jpql, guidEntity);
                    if (count > 0) {
                        entityCount = count;
                        break;
                    }
                }
                if (entityCount == 0) {
                    JSONObject jsonObject = new JSONObject();
                    Field guidField = BeanUtil.getField(associationClass, "guid");
                    String guid = (String) guidField.get(relationRecord);
                    jsonObject.put("数据错误类型", String.format("关系表%s对应的实体表[%s]中没有数据", associationClass.getSimpleName(),
                            JSON.toJSONString(entityClassNames)));
                    jsonObject.put("实体类", associationClass.getSimpleName());
                    jsonObject.put("实体标识", guid);
                    return jsonObject;
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            logger.error("检查关联关系数据出现错误,访问的实体[{}]中属性[{}]出现错误,数据为[{}],所以将会跳过对它的数据检查", associationClass.getSimpleName(),
                    relationField, JSON.toJSONString(relationRecord));
        }
        return null;
    }

    @Override
    public String getToken(String tokenType, String userIdentity) {
        // An unknown token type has no processor and raises BusinessException with the type filled
        // into the message.
        AccessTokenProcessable processable = accessTokenProcessorManager.getProcessor(tokenType);
        if (processable == null) {
            throw new BusinessException("找不到类型[{0}]对应的令牌处理器", tokenType);
        }
        String tokenString = processable.createTokenString(userIdentity);
        logger.debug("access token of user [{}] ： [{}]", userIdentity, tokenType);
        return tokenString;
    }

    @Override
    public String getJwtToken(String userIdentity) {
        // Delegates to getToken with the fixed type key "JWT", so it fails the same way if no
        // processor is registered under that key.
        return getToken("JWT", userIdentity);
    }
}
