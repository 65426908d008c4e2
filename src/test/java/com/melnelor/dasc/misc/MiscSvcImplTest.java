/*
 * Integration tests for MiscSvc and the /misc endpoints that inspect or rewrite stored data. They
 * cover reports of broken references, table rewriting with identifier checks, converting
 * AES-stored passwords to salted MD5, resetting the passwords of normal users and listing users
 * without MD5 passwords. Before each test every account and authorization table is emptied and the
 * scratch table t1 is dropped, so no test sees another's rows. saltedMd5 checks stored values
 * against the {MD5}{salt}digest form that PwdUtil writes.
 */
package com.melnelor.dasc.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.misc.api.MiscSvc;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.jdbc.JdbcTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

@SpringBootTest
@AutoConfigureMockMvc
class MiscSvcImplTest {
    @Autowired
    MockMvc mockMvc;
    @Autowired
    JdbcTemplate jdbc;
    @Resource
    MiscSvc miscSvc;

    @BeforeEach
    void emptyTables() {
        // Only rows are deleted; the tables themselves stay for the next test.
        JdbcTestUtils.deleteFromTables(jdbc, "user_entity", "pwd_history_entity", "org_entity", "role_entity", "org_user_entity",
                "role_member_entity", "realm_entity", "realm_manager_entity", "realm_org_entity", "function_entity", "app_entity",
                "app_manager_entity", "ace_entity");
        // t1 is created by the rewrite test, so dropping it lets that test create it again.
        jdbc.execute("drop table if exists t1");
    }

    String call(MockHttpServletRequestBuilder request) throws Exception {
        // UTF-8 is forced because the messages contain Chinese text, which the default response
        // encoding would garble.
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    void addUsers() {
        // u1 holds the AES encryption of secret1 and u2 is already {MD5}-prefixed. u3 has status 2
        // and text that is not valid Base64, so it cannot be decrypted. History row h1 holds the
        // AES encryption of secret2.
        jdbc.batchUpdate("insert into user_entity(guid, user_name, login_name, login_pwd, status) values"
                + " ('u1', '张三', 'zhangsan', '" + EncryptHelper.encrypt("secret1") + "', 1),"
                + " ('u2', '李四', 'lisi', '{MD5}abc', 1),"
                + " ('u3', '王五', 'wangwu', 'notaes!!', 2)",
                "insert into pwd_history_entity(guid, user_guid, pwd) values ('h1', 'u1', '" + EncryptHelper.encrypt("secret2") + "')");
    }

    Map<String, Object> user(String guid) {
        return jdbc.queryForMap("select * from user_entity where guid = ?", guid);
    }

    static String md5(String plain) {
        // Hex MD5 of the UTF-8 bytes, which is the digest form MessageDigestPasswordEncoder writes
        // by default.
        return DigestUtils.md5DigestAsHex(plain.getBytes(StandardCharsets.UTF_8));
    }

    // 加盐的密文形如{MD5}{盐}摘要，摘要是明文加{盐}的MD5
    static boolean saltedMd5(String plain, Object pwd) {
        String text = (String) pwd;
        // The salt keeps its braces. For "{MD5}{ab}h", indexOf('}', 5) finds the brace after ab,
        // which gives "{ab}".
        String salt = text.startsWith("{MD5}{") ? text.substring(5, text.indexOf('}', 5) + 1) : "";
        // Requiring a length over 2 rejects unsalted text and an empty {} salt. For example,
        // "{MD5}{ab}" + md5(plain + "{ab}") passes.
        return salt.length() > 2 && text.equals("{MD5}" + salt + md5(plain + salt));
    }

    @Test
    void dataInspectionFindsEachKindOfFault() throws Exception {
        // With no rows, nothing is found and data is an empty array.
        assertEquals("[]", JSON.parseObject(call(get("/misc/dataInspection"))).getString("data"));
        // Each fault sits beside a valid row of the same kind. o1 is its own parent, ou1 has no
        // organization, rm1 names a member that exists nowhere and a1 grants a missing function.
        // rm3, a role that is a member of itself, is not expected to be reported.
        jdbc.batchUpdate("insert into org_entity(guid, parent_guid) values ('o1', 'o1'), ('o2', null)",
                "insert into role_entity(guid, parent_guid) values ('r1', null)",
                "insert into function_entity(guid, parent_guid) values ('f1', null)",
                "insert into user_entity(guid, status) values ('u1', 1)",
                "insert into org_user_entity(guid, user_guid, org_guid) values ('ou1', 'u1', null), ('ou2', 'u1', 'o2')",
                "insert into role_member_entity(guid, role_guid, member_guid) values ('rm1', 'r1', 'nobody'), ('rm2', 'r1', 'u1'), ('rm3', 'r1', 'r1')",
                "insert into ace_entity(guid, subject_guid, resource_guid) values ('a1', 'r1', 'nofunc'), ('a2', 'u1', 'f1')");
        JSONArray faults = JSON.parseObject(call(get("/misc/dataInspection"))).getJSONArray("data");
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < faults.size(); i++) {
            // Each fault is a JSON object keyed by the Chinese labels for entity class and entity
            // identifier.
            found.append(faults.getJSONObject(i).getString("实体类")).append(':').append(faults.getJSONObject(i).getString("实体标识")).append(' ');
        }
        // The expected order is organization, organization-user, role-member, then ACE faults.
        assertEquals("OrgEntity:o1 OrgUserEntity:ou1 RoleMemberEntity:rm1 AceEntity:a1 ", found.toString());
    }

    @Test
    void rewriteTableUpdatesEveryRowAndRefusesBadNames() throws Exception {
        jdbc.execute("create table t1(id int primary key, a varchar(10), b varchar(10))");
        jdbc.update("insert into t1(id, a, b) values (1, 'x', 'y'), (2, 'p', null)");
        // H2的语句统计记录每条执行过的SQL
        jdbc.execute("set query_statistics true");
        // Adds up executions of statements beginning "update t1", so it counts the row updates the
        // rewrite issued.
        String updates = "select sum(execution_count) from information_schema.query_statistics where sql_statement like 'update t1 %'";
        // Each set carries SQL in one parameter: the table, the identity column or a rewrite
        // column.
        String[][] badParams = { { "t1;drop table t1", "id", "a,b" }, { "t1", "id or 1=1", "a,b" }, { "t1", "id", "a,b=null" } };
        for (String[] params : badParams) {
            Exception e = assertThrows(Exception.class, () -> call(get("/misc/rewriteTable").param("table", params[0])
                    .param("identityColumn", params[1]).param("rewriteColumns", params[2])));
            // The refusal reaches the test as the cause of the MockMvc exception.
            assertTrue(e.getCause().getMessage().startsWith("Invalid SQL identifier"));
        }
        // sum over no rows gives null, which shows that no update ran for any bad input.
        assertEquals(null, jdbc.queryForObject(updates, Long.class));
        assertEquals("{\"success\":true}", call(get("/misc/rewriteTable").param("table", "t1").param("identityColumn", "id")
                .param("rewriteColumns", "a,b")));
        // One update per row, so the two rows give 2.
        assertEquals(Long.valueOf(2), jdbc.queryForObject(updates, Long.class));
        // The values are unchanged, the null in b included. H2 reports unquoted column names in
        // upper case.
        assertEquals("[{A=x, B=y}, {A=p, B=null}]", jdbc.queryForList("select a, b from t1 order by id").toString());
    }

    @Test
    void batchConvertAESPwdConvertsUsersAndHistories() throws Exception {
        addUsers();
        String message = call(get("/misc/batchConvertAESPwd"));
        // u2 already has a prefix and keeps it, which leaves u1 and u3 to convert. u3's text
        // cannot be decrypted and is reported as the one failure.
        assertEquals("转换密码用户总数为：2<br>转换异常数量为：1<br>转换异常用户如下：<br>用户:王五(wangwu)的密码转换异常请管理员查看；<br>", message);
        assertTrue(saltedMd5("secret1", user("u1").get("login_pwd")));
        // reserved_str1 gets the salted MD5 form without a prefix, so one is added before
        // checking.
        assertTrue(saltedMd5("secret1", "{MD5}" + user("u1").get("reserved_str1")));
        assertEquals("{MD5}abc", user("u2").get("login_pwd"));
        // History rows are converted as well: h1 becomes salted MD5 of secret2.
        assertTrue(saltedMd5("secret2", jdbc.queryForObject("select pwd from pwd_history_entity", String.class)));
    }

    @Test
    void initUserPwdChangesNormalUsersOnly() {
        addUsers();
        // The service is called directly, with no HTTP layer in between.
        miscSvc.initUserPwd("newPwd1");
        for (String guid : new String[] { "u1", "u2" }) {
            assertTrue(saltedMd5("newPwd1", user(guid).get("login_pwd")));
            assertTrue(saltedMd5("newPwd1", user(guid).get("sign_pwd")));
            assertTrue(saltedMd5("newPwd1", "{MD5}" + user(guid).get("reserved_str1")));
            // The LIKE filter skips u1's AES history row. queryForObject also requires exactly one
            // new row per user, equal to login_pwd.
            assertEquals(user(guid).get("login_pwd"), jdbc.queryForObject(
                    "select pwd from pwd_history_entity where user_guid = ? and pwd like '{MD5}%'", String.class, guid));
        }
        // u3 has status 2 and so keeps its old password.
        assertEquals("notaes!!", user("u3").get("login_pwd"));
    }

    @Test
    void checkUserPwdWithoutChangeNamesNonMd5Users() {
        addUsers();
        String result = miscSvc.checkUserPwdWithoutChange();
        // u1's AES password and u3's undecryptable text are both listed, while u2's {MD5} password
        // is not.
        assertTrue(result.contains("用户：张三(zhangsan),密码异常请管理管注意<br>"));
        assertTrue(result.contains("用户：王五(wangwu)"));
        assertFalse(result.contains("李四"));
    }
}
