/*
 * Serves administrative and utility HTTP endpoints, most of which forward to MiscSvc and wrap the
 * outcome with the BaseController success or fail helpers. Other endpoints work directly: listing
 * every registered request mapping through reflection, clearing caches through the injected
 * CacheManager, and encrypting or decrypting text with EncryptHelper or with RSA keys taken from
 * the request or from GlobalConfig. No state is kept between requests beyond the injected beans.
 */
package com.melnelor.dasc.misc.restapi;

import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.framework.core.config.GlobalConfig;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.framework.core.helper.SpringBeanHelper;
import com.melnelor.bdf.util.base.RsaUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.bdf.util.ext.ReflectionUtil;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.misc.api.MiscSvc;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

import javassist.NotFoundException;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 系统级别的常用工具接口
 */
@RestController
@Api(tags = "公共及工具类接口", value = "系统级别的常规工具类接口")
public class MiscController extends BaseController {
    @Resource
    MiscSvc miscSvc;
    @Autowired
    UserDmn userDmn;
    /**
     * clearCache tests this for null before use and returns a failure message instead of touching
     * it.
     */
    @Autowired
    CacheManager cacheManager;

    @ApiOperation("返回空数据的接口")
    @GetMapping("/misc/empty")
    public String empty(){
        return success();
    }

    @ApiOperation("获取应用版本号")
    @GetMapping("/version")
    public String getVersion(){
        return success(this.miscSvc.getVersion());
    }

    /**
     * Builds one line per registered handler mapping, separated by tabs and ended by CRLF: HTTP
     * methods, URL patterns, handler class name, then a Java-style signature made of return type,
     * method name and typed parameter names.
     */
    @ApiOperation("获取版本号")
    @GetMapping("/misc/mappings")
    public Object getMapPaths()throws NotFoundException{
        StringBuffer result = new StringBuffer();
        RequestMappingHandlerMapping rmhp = SpringBeanHelper.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> map = rmhp.getHandlerMethods();
        for(RequestMappingInfo info : map.keySet()){
            result.append(info.getMethodsCondition().toString()).append("\t");
            result.append(info.getPatternsCondition().toString()).append("\t");

            HandlerMethod hm = map.get(info);
            result.append(hm.getBeanType().getName()).append("\t");
            result.append(hm.getMethod().getReturnType().getSimpleName()).append(" ").append(hm.getMethod().getName()).append("(");

            Class<?>[] parameterTypes = hm.getMethod().getParameterTypes();
            // Names are looked up by ReflectionUtil from the class name; the loop below indexes
            // them in step with parameterTypes, so both arrays are expected to be of equal length.
            String[] parameterNames = ReflectionUtil.getMethodParamNames(hm.getBeanType().getName(), hm.getMethod().getName(), parameterTypes);
            for(int i = 0; i < parameterTypes.length; i++){
                result.append(parameterTypes[i].getSimpleName()).append(" ").append(parameterNames[i]).append(", ");
            }
            // Drops the trailing ", " after the last parameter; with no parameters nothing was
            // appended, so the parentheses stay empty, as in "String getVersion()".
            if(parameterTypes.length > 0)result.delete(result.length() - 2, result.length());
            result.append(")");
            result.append("\r\n");
        }
        // Removes every square bracket anywhere in the built text, not only those from the
        // condition strings.
        return result.toString().replace("[", "").replace("]", "");
    }

    @ApiOperation("对已知能导致系统不能正常运行的数据进行检查")

    @RequestMapping("/misc/dataInspection")
    public String inspectData() {
        return success(miscSvc.inspectErrorData());
    }

    @ApiOperation("批量将用户及密码历史中登录密码的算法由AES转换系统策略设置的算法")
    @RequestMapping(value = "/misc/batchConvertAESPwd", method = RequestMethod.GET)
    public String batchConvertAESPwd() {
        String message = "密码转换出错，请管理员查看";
        // The service result is read by position: total users converted, number of failures, then
        // the failed users as text; null keeps the generic error message.
        String[] result = this.miscSvc.batchConvertAESPwd();
        if (result != null) {
            // Lines are separated with HTML <br> tags rather than newlines.
            message = new StringBuilder("转换密码用户总数为：").append(result[0]).append("<br>")
                    .append("转换异常数量为：").append(result[1]).append("<br>")
                    .append("转换异常用户如下：").append("<br>")
                    .append(result[2]).toString();
        }
        return message;
    }

    @ApiOperation("重写数据表的指定字段，主要用于数据脱敏的数据迁移时自动生成加密列和辅助查询列")
    @RequestMapping(value = "/misc/rewriteTable", method = RequestMethod.GET)
    public String rewriteTable(@ApiParam("表名") @RequestParam String table,
                               @ApiParam("记录的唯一标识字段名") @RequestParam String identityColumn,
                               @ApiParam("需要重写的字段名（注意是原始字段，不是加密字段或辅助查询字段），多个字段以,分隔") @RequestParam String rewriteColumns) {
        // rewriteColumns is handed on unchanged as one comma-separated string.
        this.miscSvc.rewriteTable(table, identityColumn, rewriteColumns);
        return success();
    }

    @GetMapping("/misc/clearCache")
    public String clearCache(String keyPrefix) {
        if (cacheManager == null) {
            return fail("CacheManager为null，请检查是否启用");
        }
        // A blank value clears the contents of every cache the manager knows; otherwise the value
        // must equal a cache name exactly, and an unknown name changes nothing while success is
        // still returned.
        if(StringUtil.isBlank(keyPrefix)) {
            Collection<String> caches = cacheManager.getCacheNames();
            for (String name : caches) {
                cacheManager.getCache(name).clear();
            }
        } else if (cacheManager.getCache(keyPrefix) != null) {
            cacheManager.getCache(keyPrefix).clear();
        }
        return success();
    }

    @GetMapping("/misc/jwt")
    @ApiOperation("获取指定用户的jwt访问令牌")
    public String getJwtToken(@ApiParam("用户标识") @RequestParam String userIdentity){
        return success(miscSvc.getJwtToken(userIdentity));
    }

    @GetMapping("/misc/token")
    @ApiOperation("获取指定用户的指定类型的访问令牌")
    public String getToken(@ApiParam("令牌类型") @RequestParam String type,
                         @ApiParam("用户标识") @RequestParam String userIdentity){
        return success(miscSvc.getToken(type,  userIdentity));
    }

    @GetMapping("/misc/encrypt")
    public String encrypt(@RequestParam String plainText){
        // No key parameter is accepted; EncryptHelper works with its own settings.
        return success(EncryptHelper.encrypt(plainText));
    }

    @GetMapping("/misc/rsa/encrypt")
    public String encrypt(@RequestParam(required = false) String publicKey, @RequestParam String data) throws Exception {
        // A blank publicKey falls back to the key configured as dasc.encrypter.rsa.publicKey.
        String cipher = RsaUtil.encryptToStringByPublicKey(StringUtil.isBlank(publicKey)? GlobalConfig.get("dasc.encrypter.rsa.publicKey") : publicKey,
                data);
        // The cipher is URL-encoded as UTF-8 and returned bare, without the success() wrapper used
        // by most endpoints.
        return URLEncoder.encode(cipher, "UTF-8");
    }

    @GetMapping("/misc/rsa/decypt")
    public String decrypt(@RequestParam(required = false) String privateKey, @RequestParam String data) throws Exception {
        // A blank privateKey falls back to dasc.encrypter.rsa.privateKey; the decrypted bytes
        // become a String in the platform default charset and are returned bare.
        String plain = new String(RsaUtil.decryptByPrivateKey(data,
                StringUtil.isBlank(privateKey)?GlobalConfig.get("dasc.encrypter.rsa.privateKey"):privateKey));
        return plain;
    }




}
