/*
 * Integration tests that drive the misc endpoints through MockMvc in a full Spring Boot context.
 * They cover the JSON envelope, the mapping listing, cache clearing, typed settings from
 * SystemSupplier, AES encryption, JWT tokens and RSA round trips. The call helper returns the raw
 * body, and data parses it with fastjson and takes the data field. The expected values depend on
 * test settings such as dasc.version, test.flag, test.count and the JWT secret.
 */
package com.melnelor.dasc.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dcc.security.api.system.SystemSupplier;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class MiscControllerTest {
    @Autowired
    MockMvc mockMvc;
    @Autowired
    CacheManager cacheManager;
    @Resource
    SystemSupplier systemSupplier;
    @Value("${dcc.security.jwt.secret}")
    String jwtSecret;

    /**
     * This uses the response's own character encoding, which is ISO-8859-1 in
     * MockHttpServletResponse unless one is set. It suits the ASCII bodies checked here.
     */
    String call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    Object data(MockHttpServletRequestBuilder request) throws Exception {
        // Gives null when the body has no data key, and throws when the body is not JSON.
        return JSON.parseObject(call(request)).get("data");
    }

    @Test
    void emptyAndVersion() throws Exception {
        // The exact-string comparisons depend on key order: success comes first, and data is
        // absent when nothing is returned.
        assertEquals("{\"success\":true}", call(get("/misc/empty")));
        assertEquals("{\"success\":true,\"data\":\"1.0.0\"}", call(get("/version")));
    }

    @Test
    void mappingsNameParameters() throws Exception {
        String mappings = call(get("/misc/mappings"));
        // Each mapping line is tab-separated: method, path, handler class, then a signature with
        // parameter names, ending in CRLF.
        assertTrue(mappings.contains("GET\t/misc/rewriteTable\tcom.melnelor.dasc.misc.restapi.MiscController\t"
                + "String rewriteTable(String table, String identityColumn, String rewriteColumns)\r\n"));
        // Framework handlers such as the error controller must appear in the listing too.
        assertTrue(mappings.contains("BasicErrorController\tResponseEntity error(HttpServletRequest request)"));
    }

    @Test
    void clearCacheEmptiesNamedOrAll() throws Exception {
        Cache first = cacheManager.getCache("first");
        Cache second = cacheManager.getCache("second");
        // Both caches get the same key, so clearing only one of them can be told apart from
        // clearing all.
        first.put("k", "v");
        second.put("k", "v");
        // With keyPrefix "first" only that cache is emptied. The call without keyPrefix then
        // empties the rest.
        call(get("/misc/clearCache").param("keyPrefix", "first"));
        assertNull(first.get("k"));
        assertNotNull(second.get("k"));
        call(get("/misc/clearCache"));
        assertNull(second.get("k"));
    }

    @Test
    void systemSupplierReadsTypedSettings() {
        assertEquals("1.0.0", systemSupplier.getConfigStringValueByFullMark("dasc.version"));
        assertEquals(Boolean.TRUE, systemSupplier.getConfigBooleanValueByFullMark("test.flag"));
        assertEquals(Integer.valueOf(3), systemSupplier.getConfigIntegerValueByFullMark("test.count"));
        // test.none is absent from the settings, so null comes back instead of an exception.
        assertNull(systemSupplier.getConfigStringValueByFullMark("test.none"));
        assertTrue(systemSupplier.isLicenseExpired());
    }

    @Test
    void encryptGivesAesText() throws Exception {
        // The endpoint's Base64 output is decrypted with the same EncryptHelper key, and the mixed
        // Chinese and ASCII text tests the UTF-8 round trip.
        assertEquals("明文abc", EncryptHelper.decrypt((String) data(get("/misc/encrypt").param("plainText", "明文abc"))));
    }

    @Test
    void tokensAreSignedJwtAndUnknownTypeFails() throws Exception {
        // Tokens are verified with HMAC-SHA256 and the configured secret, so changing either
        // breaks these checks.
        Algorithm algorithm = Algorithm.HMAC256(jwtSecret);
        String jwt = (String) data(get("/misc/jwt").param("userIdentity", "u1"));
        assertEquals("u1", JWT.require(algorithm).build().verify(jwt).getSubject());
        String token = (String) data(get("/misc/token").param("type", "JWT").param("userIdentity", "u2"));
        assertEquals("u2", JWT.require(algorithm).build().verify(token).getSubject());
        // MockMvc rethrows the unhandled error wrapped, so the handler's message is read from the
        // cause.
        Exception e = assertThrows(Exception.class, () -> call(get("/misc/token").param("type", "XYZ").param("userIdentity", "u2")));
        assertEquals("找不到类型[XYZ]对应的令牌处理器", e.getCause().getMessage());
    }

    @Test
    void rsaRoundTripWithConfiguredOrGivenKeys() throws Exception {
        // The encrypt response is URL-encoded, so it is decoded before being sent back. Without
        // key parameters, the configured key pair is used both ways.
        String cipher = URLDecoder.decode(call(get("/misc/rsa/encrypt").param("data", "hello")), "UTF-8");
        assertEquals("hello", call(get("/misc/rsa/decypt").param("data", cipher)));
        // A fresh pair, sent as Base64 X.509 and PKCS#8 encodings, checks that keys given as
        // parameters replace the configured ones.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        cipher = URLDecoder.decode(call(get("/misc/rsa/encrypt").param("publicKey", publicKey).param("data", "hello again")), "UTF-8");
        assertEquals("hello again", call(get("/misc/rsa/decypt").param("privateKey", privateKey).param("data", cipher)));
    }
}
